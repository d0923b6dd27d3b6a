package com.prinezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.prinezo.android.Activites.MainActivity;
import com.prinezo.android.Custom.CircleCheckBox;
import com.prinezo.android.Service.ForgroundServiceMain;

import org.junit.Test;

import java.lang.reflect.Field;

public class MainScreenTest extends AppTest {

    private static TextView country(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.slmav_textview_country);
    }

    private static CircleCheckBox checkBox(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.slmav_circelcheckbox_terms);
    }

    private static boolean checked(RecyclerView list, int row) throws Exception {
        Field checked = CircleCheckBox.class.getDeclaredField("checked");
        checked.setAccessible(true);
        return checked.getBoolean(checkBox(list, row));
    }

    @Test
    public void fetchesCachesAndShowsTheServers() throws Exception {
        MainActivity main = acceptTerms();
        RecyclerView list = main.findViewById(R.id.ma_recyclerview_main);
        assertEquals(2, list.getChildCount());
        assertEquals("Germany", country(list, 0).getText().toString());
        assertEquals("United States", country(list, 1).getText().toString());
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        assertEquals(2, prefs.getVpnProfilesList().size());
        assertTrue(shown(main, R.id.am_linearlayout_main_view));

        // a later launch shows the cached first entry, without asking the backend
        backend.stop();
        main.finish();
        list = openMain().findViewById(R.id.ma_recyclerview_main);
        assertEquals(1, list.getChildCount());
        assertEquals("Germany", country(list, 0).getText().toString());
    }
}
