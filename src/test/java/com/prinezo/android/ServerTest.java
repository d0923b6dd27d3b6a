/*
 * Checks the HTTP helpers and CryptLib against the local backend. HttpMain.HttpGet sends a GET
 * when its last argument is true and a POST otherwise, and gives null when the status is not 200.
 * A background registration sets IsRegV1 only when the backend records a uid. CryptLib's random-IV
 * scheme round-trips its text and throws on a wrong key or a changed ciphertext. The backend
 * encrypts the registration reply under "your key", so that key decrypts it here.
 */
package com.prinezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prinezo.android.Custom.CryptLib;
import com.prinezo.android.Server.HttpBackgroundClassV3;
import com.prinezo.android.Server.HttpMain;

import org.json.JSONObject;
import org.junit.Test;

import java.security.GeneralSecurityException;

public class ServerTest extends AppTest {

    @Test
    public void httpGetSendsAGetOrAPostAndGivesTheBodyOnlyOn200() throws Exception {
        HttpMain http = new HttpMain();
        // The backend needs a non-empty uid in the query: uid=x gives result 1, and an empty query
        // gives 0.
        assertEquals(1, new JSONObject(http.HttpGet(backend.url() + "/api/registration", "uid=x", true)).getInt("result"));
        assertEquals(0, new JSONObject(http.HttpGet(backend.url() + "/api/registration", "", true)).getInt("result"));

        // The body goes as a POST, and its query is not ciphertext under the backend's key, so the
        // encrypted reply decrypts to result 0.
        String reply = http.HttpGet(backend.url() + "/api/api_user_registration", "{\"query\":\"x\"}", false);
        String result = new CryptLib().decryptCipherTextWithRandomIV(new JSONObject(reply).getString("result"), "your key");
        assertEquals(0, new JSONObject(result).getInt("result"));

        // An unknown path gets 404, and HttpGet returns null instead of the body.
        assertNull(http.HttpGet(backend.url() + "/api/unknown", "", true));
    }

    @Test
    public void registrationIsStoredOnlyOnResultOne() throws Exception {
        String url = MainApp.getDomain() + "/api/api_user_registration";
        // A body without a uid is not recorded by the backend, so the flag stays false.
        HttpBackgroundClassV3.sendHttpBackgroundRequest(app, url, "{\"model\":\"x\"}", 1, false, true);
        // Settling lets the background request finish before the flag is read.
        host.settle();
        assertFalse(prefs.getIsRegV1());

        HttpBackgroundClassV3.sendHttpBackgroundRequest(app, url, "{\"uid\":\"u1\"}", 1, false, true);
        host.settle();
        assertTrue(prefs.getIsRegV1());
        assertTrue(backend.registrations().containsKey("u1"));
    }

    @Test
    public void cryptLibRoundTripsWithAFreshIvAndRejectsAWrongKeyOrDamage() throws Exception {
        CryptLib crypt = new CryptLib();
        String first = crypt.encryptPlainTextWithRandomIV("{\"uid\":\"u1\"}", "key");
        // Each encryption draws a fresh IV, so the same text encrypts differently twice.
        assertNotEquals(first, crypt.encryptPlainTextWithRandomIV("{\"uid\":\"u1\"}", "key"));
        assertEquals("{\"uid\":\"u1\"}", crypt.decryptCipherTextWithRandomIV(first, "key"));

        char[] damaged = first.toCharArray();
        // The character at index 20 is swapped between 'A' and 'B', so it always changes. fail()
        // throws an AssertionError that the catch does not take, so a decrypt that does not throw
        // fails the test.
        damaged[20] = damaged[20] == 'A' ? 'B' : 'A';
        for (String[] bad : new String[][]{{first, "other key"}, {new String(damaged), "key"}}) {
            try {
                crypt.decryptCipherTextWithRandomIV(bad[0], bad[1]);
                fail();
            } catch (GeneralSecurityException expected) {
            }
        }
    }
}
