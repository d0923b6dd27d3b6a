/*
 * Main screen of a VPN client. On start it takes server profiles from preferences or fetches them
 * from a registration endpoint, then checks terms acceptance and the overlay permission. After
 * that it wires a power button that asks for VPN consent and starts or stops an OpenVPN tunnel
 * with the selected profile. Connection progress arrives as local "connectionState" broadcasts,
 * which drive the status text, the byte counters and which of three power views is visible. Order
 * matters: onCreate fills serverProfiles, then onCreateStepTwo leads to install, which binds
 * views, registers the receiver and builds the list adapter. A counter in MainApp lets only the
 * newest instance keep its receiver.
 */
package com.prinezo.android.Activites;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.prinezo.android.Adapters.ServersListMainAdapter;
import com.prinezo.android.Custom.CheckInternetConnection;
import com.prinezo.android.Custom.SPrefs;
import com.prinezo.android.Interface.SLMAINAdapterClicked;
import com.prinezo.android.MainApp;
import com.prinezo.android.Models.VPNProfile;
import com.prinezo.android.R;
import com.prinezo.android.Server.HttpBackgroundClassV3;
import com.prinezo.android.Server.HttpMain;
import com.prinezo.android.Service.ForgroundServiceMain;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zhl.cbdialog.CBDialogBuilder;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements MaxAdViewAdListener {
    private final String TAG = "MainActivity";

    private LinearLayout ma_linearlayout_error;
    private RecyclerView ma_recyclerview_main;
    private Window window;
    /**
     * The list the adapter shows and startVpn indexes with CurrentServer. onCreate fills it with
     * one cached entry, or getServerData and updateVpnProfiles append to it. The adapter is built
     * on this same list object, so later additions appear once notifyDataSetChanged runs.
     */
    private ArrayList<VPNProfile> serverProfiles = new ArrayList<>();
    private SPrefs sprefs;
    private ServersListMainAdapter serversListAdapter;
    private String androidID = "";
    /**
     * Set true only after OpenVpnApi.startVpn returns without throwing, and false after a
     * successful stopVpn; install also sets it from the service status. OpenVpnStartAction reads
     * it to choose between the disconnect dialog and prepareVpn.
     */
    boolean vpnStart = false;
    private TextView textview_connection_status, am_textview_download_main, am_textview_upload_main, am_textview_duration;
    private LinearLayout am_linearlayout_main, am_linearlayout_connection_byte_main;
    private LinearLayout am_linearlayout_main_view, am_linearlayout_main_loading;
    private LottieAnimationView lottie_power_off_animation, lottie_power_on_animation, lottie_power_on_loading;
    private Dialog RateDialogObject;
    private Handler handler = null;

    /**
     * The value of MainApp.current_broadcast_id taken in onCreate. The receiver compares it with
     * the live counter to tell whether a newer instance exists.
     */
    private int instance_broadcast_id = 0;
    /**
     * Read from the launching intent. On API 23 and above, true skips the overlay permission check
     * in onCreateStepTwo.
     */
    boolean is_fist_time = false;

    private CheckInternetConnection connection;
    /**
     * The chosen row index goes into the static ForgroundServiceMain.CurrentServer, which startVpn
     * later reads. The refresh is posted so it runs after the current click dispatch finishes.
     */
    private SLMAINAdapterClicked serverClickListener = new SLMAINAdapterClicked() {
        @Override
        public void onItemClick(VPNProfile serverProfile, int index) {
            ForgroundServiceMain.CurrentServer = index;
            if (serversListAdapter != null) {
                ma_recyclerview_main.post(new Runnable() {
                    @Override
                    public void run() {
                        serversListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    /**
     * Created in createBannerAd from onCreate and destroyed in onDestroy, so it is non-null for
     * the rest of the instance's life.
     */
    private MaxAdView adView;

    // Load your banner in your onCreate() method or in some other
    // initialization method:

    void createBannerAd() {
        adView = new MaxAdView("YOUR_AD_UNIT_ID", this);
        adView.setListener(this);

        // The adaptive banner height is given in dp and converted to pixels for the layout params.
        // For example, 50 dp on a screen of density 2.0 gives a height of 100 px.
        int heightPx = AppLovinSdkUtils.dpToPx(this, MaxAdFormat.BANNER.getAdaptiveSize(this).getHeight());

        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));

        adView.setExtraParameter("adaptive_banner", "true");

        // createBannerAd looks this container up itself, because it runs before install binds
        // am_linearlayout_main. The banner is appended as the container's last child.
        ViewGroup rootView = findViewById(R.id.am_linearlayout_main);
        rootView.addView(adView);

        // Load the ad
        adView.loadAd();
    }

    /**
     * All MaxAdViewAdListener callbacks only log under the tag "HHT". Nothing here retries a
     * failed load or reacts to display or click events.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.e("HHT", "onAdLoaded");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.e("HHT", "onAdLoadFailed");
        Log.e("HHT", "" + error.getMessage());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.e("HHT", "onAdDisplayFailed");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.e("HHT", "onAdClicked");
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        Log.e("HHT", "onAdExpanded");
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        Log.e("HHT", "onAdCollapsed");
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.e("HHT", "onAdDisplayed");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.e("HHT", "onAdHidden");
    }

    /**
     * Dismissing here keeps the rate dialog from outliving its window. The receiver and the banner
     * go with this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("BVB", "onDestroy");
        Log.e("ADSBB", "03");
        if (RateDialogObject != null) {
            RateDialogObject.dismiss();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        adView.destroy();
    }

    @Override
    public void onBackPressed() {
        Log.e("ADSBB", "03");
        // Back sends the whole task to the background instead of taking the default finish path.
        moveTaskToBack(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("BVB", "onStop");
        // The activity finishes every time it leaves the foreground. Each return to the app
        // therefore builds a new instance through onCreate, which is why receivers and broadcast
        // ids are tied to one instance.
        finish();
    }

    /**
     * prepareVpn sends the only request from here, code 1 for VPN consent, so requestCode is not
     * checked. RESULT_OK for any request starts the VPN; a refusal puts the power-on button back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            startVpn();
        } else {
            Log.e("MainActivity", "Permission Deny !! ");
            showPowerOnMainButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // setContentView must come first, because createBannerAd finds its container in the
        // inflated layout.
        createBannerAd();

        am_linearlayout_main_view = findViewById(R.id.am_linearlayout_main_view);
        am_linearlayout_main_loading = findViewById(R.id.am_linearlayout_main_loading);

        // The loading panel stays up until showMainActivityViewV2 is called: by install's status
        // check, by updateVpnProfiles' cached branch, or by the first broadcast the receiver gets.
        showMainActivityLoadingV2();

        // bind the current broadcast id to this activity instance
        MainApp.current_broadcast_id++;
        // Each new instance takes the next id. The first instance gets 1 and a second gets 2. On
        // its next broadcast the first instance's receiver sees 1 != 2 and unregisters itself.
        this.instance_broadcast_id = MainApp.current_broadcast_id;

        is_fist_time = getIntent().getBooleanExtra("is_fist_time", false);

        try {
            // Read before anything else because updateVpnProfiles sends it as the uid query
            // parameter.
            androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            sprefs = new SPrefs(MainActivity.this);

            Log.e("TAGUU4", "01");
            // Three cases lead to a network fetch through updateVpnProfiles: the stored list is
            // null, it is empty, or its first entry has a null OVPN. Only when the first entry has
            // OVPN text does startup go straight on to onCreateStepTwo.
            if (sprefs.getVpnProfilesList() != null) {
                Log.e("TAGUU4", "02");
                if (sprefs.getVpnProfilesList().size() != 0) {
                    Log.e("TAGUU4", "03");
                    Log.e("TAGUU4", sprefs.getVpnProfilesString());
                    if (sprefs.getVpnProfilesList().get(0).OVPN == null) {
                        Log.e("TAGUU4", "1- OVPN NULL");
                        updateVpnProfiles();
                    } else {
                        // Only index 0 of the stored list is copied, so on this path the server
                        // list has exactly one row even if more profiles are stored.
                        serverProfiles.add(new VPNProfile(sprefs.getVpnProfilesList().get(0).COUNTRY_NAME, sprefs.getVpnProfilesList().get(0).ICON_ID, sprefs.getVpnProfilesList().get(0).NODE_ID, sprefs.getVpnProfilesList().get(0).OVPN));
                        // the one entry listed is the selected server
                        ForgroundServiceMain.CurrentServer = 0;
                        onCreateStepTwo();
                    }
                } else {
                    Log.e("TAGUU4", "04");
                    updateVpnProfiles();
                }
            } else {
                Log.e("TAGUU4", "05");
                updateVpnProfiles();
            }
            handler = new Handler();
            // startForegroundService is called when the service is absent and also when it runs
            // but not in the foreground, because isServiceRunningInForeground returns false in
            // both cases.
            if (!isServiceRunningInForeground(this, ForgroundServiceMain.class)) {
                startService();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate when a cached profile exists, or from getServerData once profiles are
     * fetched. Without accepted terms it opens TermsActivity and finishes. Below API 23 it goes on
     * directly. On API 23 and above, a first-time launch skips the overlay check, and otherwise a
     * missing overlay permission opens DrawOverPermissionActivity and finishes. Every branch that
     * goes on calls checkRegistration and then install.
     */
    private void onCreateStepTwo() {
        if (!sprefs.getIsUserAcceptTerms()) {
            MainActivity.this.startActivity(new Intent(MainActivity.this, TermsActivity.class));
            finish();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    checkRegistration();
                    androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    install();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } else {
                if (is_fist_time) {
                    // This branch has no local try, so an exception here reaches the caller's
                    // catch in onCreate or onPostExecute.
                    checkRegistration();
                    androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    install();
                } else {
                    if (!Settings.canDrawOverlays(this)) {
                        MainActivity.this.startActivity(new Intent(MainActivity.this, DrawOverPermissionActivity.class));
                        finish();
                    } else {
                        try {
                            checkRegistration();
                            install();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds every view field and must run before anything that touches them, such as the receiver,
     * the showPower methods or getInternetStatus. It wires the three power views, registers the
     * receiver, builds the adapter, shows the battery or rate prompt, and finally matches the
     * buttons to the tunnel status if the service exists.
     */
    private void install() {
        window = this.getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        am_linearlayout_main = findViewById(R.id.am_linearlayout_main);

        ma_linearlayout_error = findViewById(R.id.ma_linearlayout_error);

        am_linearlayout_connection_byte_main = findViewById(R.id.am_linearlayout_connection_byte_main);

        ma_recyclerview_main = findViewById(R.id.ma_recyclerview_main);
        am_textview_download_main = findViewById(R.id.am_textview_download_main);
        am_textview_upload_main = findViewById(R.id.am_textview_upload_main);
        am_textview_duration = findViewById(R.id.am_textview_duration);
        textview_connection_status = findViewById(R.id.textview_connection_status);
        lottie_power_on_animation = findViewById(R.id.lottie_power_on_animation);

        // Power-on needs an active network. It swaps in the loading view before
        // OpenVpnStartAction, which with vpnStart false goes to prepareVpn.
        lottie_power_on_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetAvailable()) {
                    showPowerLoadingMainButton();
                    OpenVpnStartAction();
                } else {
                    Toast.makeText(MainActivity.this, "There is no internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        lottie_power_off_animation = findViewById(R.id.lottie_power_off_animation);
        // The power-off view is shown while vpnStart is true, so the same OpenVpnStartAction path
        // opens the disconnect confirmation. The finally makes the action run even if swapping in
        // the loading view throws.
        lottie_power_off_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showPowerLoadingMainButton();
                } finally {
                    if (isInternetAvailable()) {
                        OpenVpnStartAction();
                    } else {
                        Toast.makeText(MainActivity.this, "There is no internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        lottie_power_on_loading = findViewById(R.id.lottie_power_on_loading);
        // The loading view only answers taps with a toast, so a second connect cannot start while
        // one is pending.
        lottie_power_on_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Loading", Toast.LENGTH_LONG).show();
            }
        });

        openvpnSetup();

        ma_recyclerview_main.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        ma_recyclerview_main.setLayoutManager(llm);
        // The adapter receives the listener that writes ForgroundServiceMain.CurrentServer, which
        // links a row tap to the profile startVpn uses.
        serversListAdapter = new ServersListMainAdapter(this, serverProfiles, serverClickListener);
        ma_recyclerview_main.setAdapter(serversListAdapter);

        // Runs after the adapter exists, so a dialog or settings screen opened here appears over a
        // populated list.
        BetteryCheck();

        // Runs only when the service's static vpnService is set. "CONNECTED" shows the power-off
        // view, "DISCONNECTED" shows power-on and the main view, and any other non-empty status
        // shows the loading view. An empty status reveals the main view. In the connected and
        // in-progress cases the main view is left for the first broadcast, which is why
        // show_main_view_connected is reset to false.
        if (ForgroundServiceMain.vpnService != null) {
            if (OpenVPNService.getStatus().length() != 0) {
                if (OpenVPNService.getStatus().equals("CONNECTED")) {
                    show_main_view_connected = false;
                    vpnStart = true;
                    showPowerOffMainButton();
                } else if (OpenVPNService.getStatus().equals("DISCONNECTED")) {
                    show_main_view_connected = false;
                    vpnStart = false;
                    showPowerOnMainButton();

                    // open main page after the connection is closed
                    showMainActivityViewV2();
                } else {
                    show_main_view_connected = false;
                    showPowerLoadingMainButton();
                }
            } else {
                showMainActivityViewV2();
            }
        }
    }

    /**
     * vpnStart decides the direction: true opens the disconnect dialog, false calls prepareVpn.
     * Because of this, prepareVpn's own stop branch is not reached from the buttons.
     */
    private void OpenVpnStartAction() {
        Log.e("MainActivity", "SS: 1");
        Log.e("MainActivity", "SS2: " + vpnStart);

        if (vpnStart) {
            Log.e("MainActivity", "SS: 8");
            confirmDisconnect();
        } else {
            Log.e("MainActivity", "SS: 9");
            Log.e("MainActivity", "OpenVpn Action PrepareVpn");
            prepareVpn();
        }
    }

    /**
     * On API 23 and above, if the app is not exempt from battery optimization, it opens the system
     * exemption request. The rate dialog appears only when the app is already exempt, or below API
     * 23, and only until the user has chosen to rate. At most one of the two prompts shows per
     * install call.
     */
    private void BetteryCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            } else {
                if (!sprefs.getIsUserMarketRateFinished()) {
                    showRateDialogV2(MainActivity.this);
                }
            }
        } else {
            if (!sprefs.getIsUserMarketRateFinished()) {
                showRateDialogV2(MainActivity.this);
            }

        }
    }

    /**
     * The receiver stays registered on this instance until it sees a newer broadcast id or this
     * instance is destroyed. VpnStatus writes its log cache under the cache dir.
     */
    private void openvpnSetup() {
        VpnStatus.initLogCache(this.getCacheDir());
        // getInternetStatus uses this object, so prepareVpn must not run before install has called
        // openvpnSetup.
        connection = new CheckInternetConnection();
        try {
            LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BVB", e.getMessage());
        }

    }

    /**
     * Fetches the profile list off the UI thread. doInBackground issues a GET to params[0] with
     * the query params[1] and returns null when offline or on IOException. onPostExecute runs on
     * the UI thread and expects {"result":1,"value":[...]}, where each entry has country_name,
     * icon_id, node_id and ovpn.
     */
    private class getServerData extends AsyncTask<String, Void, String> {

        /**
         * These overrides only call super and add no behaviour.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpMain http = new HttpMain();
            String res = null;
            try {
                Log.e("MainActivity", "in-03");
                // Returning null here leads onPostExecute to log and do nothing, so startup never
                // leaves the loading panel on this path.
                if (isInternetAvailable()) {
                    res = http.HttpGet(params[0], params[1], true);
                }
            } catch (IOException e) {
                Log.e("MainActivity", "in-04");
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            // A null response only logs. Nothing retries the fetch or leaves the loading panel.
            if (res != null) {
                Log.e("MainActivity", "res:" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int result = jsonObject.getInt("result");
                    // A result other than 1 is logged and dropped the same way, with no call to
                    // onCreateStepTwo.
                    if (result == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        Log.e("MainActivity", "=================================== LENGTH =========================");
                        Log.e("MainActivity", "" + jsonArray.length());
                        Log.e("MainActivity", jsonArray.toString());
                        ArrayList<VPNProfile> fetched_profiles = new ArrayList<>();
                        // The finally keeps whatever was parsed before a bad entry. If the third
                        // entry lacks "ovpn", entries 0 and 1 are parsed, i = 2 throws, two
                        // profiles are saved and shown, and startup still continues. The exception
                        // is then recorded by the outer catch.
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Log.e("RRRRR", "0");
                                JSONObject jsonServer = jsonArray.getJSONObject(i);
                                Log.e("RRRRR", "1");
                                String country_name = jsonServer.getString("country_name");
                                Log.e("RRRRR", "2");
                                int icon_id = jsonServer.getInt("icon_id");
                                Log.e("RRRRR", "3");
                                String node_id = jsonServer.getString("node_id");
                                Log.e("RRRRR", "4");
                                String ovpn = jsonServer.getString("ovpn");
                                Log.e("RRRRR", "5");
                                fetched_profiles.add(new VPNProfile(country_name, icon_id, node_id, ovpn));
                            }
                        } finally {
                            Log.e("MainActivity", "XX2 -- " + fetched_profiles.size());
                            Log.e("TAGF0", "in");
                            // Replaces the stored profiles. On the next launch onCreate takes the
                            // cached path if the first saved entry has OVPN text.
                            sprefs.setVpnProfilesList(fetched_profiles);

                            Log.e("MainActivity", "XX3");
                            // Appended to the list the adapter will use. install builds the
                            // adapter from this list afterwards, inside onCreateStepTwo.
                            serverProfiles.addAll(fetched_profiles);

                            Log.e("MainActivity", "XX4 -- " + serverProfiles.size());
                            Log.e("MainActivity", "XX5");

                            onCreateStepTwo();
                        }
                    } else {
                        Log.e("MainActivity", "RESULT NOT EQUAL ONE: " + jsonObject.toString());
                    }
                } catch (Exception e) {
                    // The nested try only guards the reporting itself, so a failure in Crashlytics
                    // does not escape onPostExecute.
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                        Log.e("MainActivity", "res: 3");
                    }
                }
            } else {
                Log.e("MainActivity", "res: 2");
            }
        }
    }


    /**
     * Called from onCreate only on the cases where no usable cached profile was found. Each branch
     * either starts getServerData against the registration endpoint with the device's ANDROID_ID
     * as uid, or copies every stored profile into serverProfiles and reveals the main view.
     */
    private void updateVpnProfiles() {
        // Update servers profile if last time failed to do that
        if (sprefs.getVpnProfilesList() == null) {
            Log.e("XXXX", "============================= 0 =================================");
            new getServerData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{MainApp.getDomain()+"/api/registration",
                    "uid=" + androidID});
        } else {
            Log.e("XXX", "" + sprefs.getVpnProfilesList().size());

            if (sprefs.getVpnProfilesList().size() == 0) {
                Log.e("XXXX", "============================= 2 =================================");
                new getServerData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{MainApp.getDomain()+"/api/registration",
                        "uid=" + androidID});
            } else {
                Log.e("XXXX", "============================= 3 =================================");
                Log.e("XXXX", "" + sprefs.getVpnProfilesList().size());
                Log.e("XXXX", "" + sprefs.getVpnProfilesList().get(0).getProfileString());
                try {
                    // This checks getProfileString on the first entry, while onCreate checked the
                    // OVPN field. A null here sends the request again.
                    if (sprefs.getVpnProfilesList().get(0).getProfileString() == null) {
                        Log.e("XXXX", "============================= 4 =================================");
                        new getServerData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                                MainApp.getDomain()+"/api/registration",
                                "uid=" + androidID});
                    } else {
                        Log.e("XXXX", "============================= 5 =================================");
                        Log.e("MainActivity", "" + sprefs.getVpnProfilesList().size());
                        // Unlike onCreate's cached path, this copies all stored profiles, not just
                        // the first.
                        serverProfiles.addAll(sprefs.getVpnProfilesList());
                        serversListAdapter.notifyDataSetChanged();
                        Log.e("XXX", "" + sprefs.getVpnProfilesList().get(0).NODE_ID.toString());
                        this.showMainActivityViewV2();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new getServerData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                            MainApp.getDomain()+"/api/registration",
                            "uid=" + androidID});
                }
            }
        }
    }

    /**
     * Builds a TLS context that trusts only the one CA certificate read from the app's assets.
     * That certificate becomes the single entry "ca" in an empty keystore of the default type.
     */
    private SSLContext trustCert() throws CertificateException, IOException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // Load CAs from an InputStream
        AssetManager assetManager = getAssets();
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        Certificate ca = cf.generateCertificate(assetManager.open("COMODORSADomainValidationSecureServerCA.crt"));

// Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // load(null, null) initialises an empty keystore. setCertificateEntry throws
        // KeyStoreException on a keystore that was never loaded.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

// Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

// Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    /**
     * Delegates to CheckInternetConnection. The connection field is set in openvpnSetup, so this
     * needs install to have run.
     */
    public boolean getInternetStatus() {
        return connection.netCheck(MainActivity.this);
    }

    /**
     * VpnService.prepare returns an intent when user consent is still needed and null once it has
     * been granted. With consent pending, the system dialog's answer comes back through
     * onActivityResult, which calls startVpn. When getInternetStatus is false nothing happens
     * here.
     */
    private void prepareVpn() {
        if (!vpnStart) {
            if (getInternetStatus()) {
                Intent intent = VpnService.prepare(this);
                if (intent != null) {
                    Log.e("MainActivity", "in not null intent");
                    startActivityForResult(intent, 1);
                } else {
                    Log.e("MainActivity", "in null intent");
                    startVpn();
                }
            }
        } else {
            stopVpn();
        }
    }

    /**
     * CurrentServer must be a valid index into serverProfiles.
     */
    private void startVpn() {
        try {
            Log.e("MainActivity", "in start ovpn");
            if (serverProfiles == null) {
                Log.e("TAGR", "L 3");
                if (sprefs.getVpnProfilesList() == null) {
                    Log.e("TAGR", "L 3 - NULL");
                } else {
                    Log.e("TAGR", "L 3 - NOT NULL");
                }
                Log.e("TAGR", "" + sprefs.getVpnProfilesList().size());
                Log.e("TAGR", "" + sprefs.getVpnProfilesList().get(0).COUNTRY_NAME);
                Log.e("TAGR", "" + sprefs.getVpnProfilesList().size());

            } else {
                if (serverProfiles.size() != 0) {
                    Log.e("MainActivity", "==================== SIZE: " + serverProfiles.size() + " ====================");
                    Log.e("MainActivity", "==================== SIZE1: " + ForgroundServiceMain.CurrentServer + " ====================");
                    Log.e("MainActivity", "==================== SIZE1: " + serverProfiles.get(0).NODE_ID + " ====================");
                    Log.e("MainActivity", "==================== SIZE1: " + serverProfiles.get(0).COUNTRY_NAME + " ====================");
                    Log.e("MainActivity", "==================== SIZE1: " + serverProfiles.get(0).OVPN + " ====================");

                    Log.e("MainActivity", "==================== SIZE1: " + serverProfiles.get(0).getProfileString() + " ====================");
                    // These null checks on the first profile and on the stored first profile only
                    // log. They do not stop the start.
                    if (serverProfiles.get(0).getProfileString() == null) {
                        Log.e("TAGEE", "is null");
                    }
                    if (sprefs.getVpnProfilesList().get(0).getProfileString() == null) {
                        Log.e("TAGEE", "is one null");
                        Log.e("TAGEE", sprefs.getVpnProfilesString());
                    }

                    // Copies the selected profile line by line so every line ends in "\n". For
                    // example "a\r\nb" becomes "a\nb\n", because readLine strips both "\r\n" and
                    // "\n".
                    StringReader stringReader = new StringReader(serverProfiles.get(ForgroundServiceMain.CurrentServer).getProfileString());
                    BufferedReader bufferedReader = new BufferedReader(stringReader);
                    String line, config = "";

                    while ((line = bufferedReader.readLine()) != null) {
                        config += line + "\n";
                    }
                    Log.e("MainActivity", "======================== START =============================");
                    Log.e("MainActivity", config);
                    Log.e("XXX", serverProfiles.get(ForgroundServiceMain.CurrentServer).NODE_ID);
                    // Passes the normalised config text and the selected entry's NODE_ID, with two
                    // empty strings for the last two arguments. vpnStart is set only if this call
                    // returns normally.
                    OpenVpnApi.startVpn(this, config, serverProfiles.get(ForgroundServiceMain.CurrentServer).NODE_ID, "", "");
                    vpnStart = true;

                    Log.e("MainActivity", "SS3: " + vpnStart);
                } else {
                    Log.e("TAGR", "L 2");
                }
            }
        } catch (IOException | RemoteException ri) {
            Log.e("MainActivity", ri.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ri);
            ri.printStackTrace();
        }
    }

    /**
     * Stops the tunnel thread through OpenVPNThread.stop. It returns true and clears vpnStart only
     * when no exception is thrown; on failure vpnStart stays true and it returns false.
     */
    public boolean stopVpn() {
        try {
            OpenVPNThread.stop();
            vpnStart = false;
            Log.e("MainActivity", "SS4: " + vpnStart);
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a cancelable bottom-sliding dialog and keeps it in RateDialogObject so onDestroy can
     * dismiss it. Button index 0 marks rating as finished and opens the store listing. Other
     * indexes only dismiss, without setting the flag, so the dialog returns on the next install
     * call.
     */
    private void showRateDialogV2(Context mContext) {
        try {
            final String appPackageName = mContext.getPackageName();
            RateDialogObject = new CBDialogBuilder(this)
                    .setTouchOutSideCancelable(true)
                    .showCancelButton(true)
                    .setTitle(getString(R.string.rate_title))
                    .setMessage(getString(R.string.rate_content))
                    .setConfirmButtonText(getString(R.string.rate))
                    .setCancelButtonText(getString(R.string.cancel))
                    .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_SLID_BOTTOM)
                    .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                        @Override
                        public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                            // A null context makes the click do nothing at all, including not
                            // dismissing.
                            if (context != null) {
                                switch (whichBtn) {
                                    case 0:
                                        sprefs.setIsUserMarketRateFinished(true);
                                        try {
                                            // open the store page, falling back to the web page
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            FirebaseCrashlytics.getInstance().recordException(anfe);
                                            anfe.printStackTrace();
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                        break;
                                    case 1:
                                        dialog.dismiss();
                                        break;
                                    default:
                                        dialog.dismiss();
                                }
                            }
                        }
                    })
                    .create();
            RateDialogObject.show();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Set once per instance, on the first broadcast that carries "duration", to force the
     * power-off view once. Later broadcasts re-show it only when it is hidden.
     */
    private boolean is_timer_started = false;
    /**
     * False until the first broadcast reveals the main view. install resets it so a status already
     * in progress still waits for a broadcast.
     */
    private boolean show_main_view_connected = false;

    /**
     * Opened when a power tap finds vpnStart true. Yes stops the tunnel and shows power-on. No
     * shows power-off again, because the tap had already swapped in the loading view.
     */
    public void confirmDisconnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.connection_close_confirm));

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("MainActivity", "Dialog Yes");
                stopVpn();
                showPowerOnMainButton();
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPowerOffMainButton();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The loading and main panels are kept mutually exclusive: this method and the next each show
     * one and hide the other.
     */
    private void showMainActivityViewV2() {
        this.am_linearlayout_main_loading.setVisibility(View.GONE);
        this.am_linearlayout_main_view.setVisibility(View.VISIBLE);
    }

    private void showMainActivityLoadingV2() {
        this.am_linearlayout_main_loading.setVisibility(View.VISIBLE);
        this.am_linearlayout_main_view.setVisibility(View.GONE);
    }

    /**
     * Counts broadcasts received by this instance. The first one starts the full-screen ad screen,
     * and at 300 the count resets to 0. Broadcast 1 shows the ad, broadcasts 2 to 299 do nothing,
     * broadcast 300 resets, and broadcast 301 counts as 1 and shows the ad again.
     */
    int broadcast_count = 0;

    int showAdsInt = 0;
    /**
     * Registered in openvpnSetup for the "connectionState" action. It reads the extras "duration",
     * "byteIn", "byteOut" and "state", and any one broadcast may carry only some of them.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            broadcast_count++;
            try {

                // The first broadcast reveals the main panel, even if install left the loading
                // panel up.
                if (!show_main_view_connected) {
                    show_main_view_connected = true;
                    showMainActivityViewV2();
                }
                Log.e("TAGX1", instance_broadcast_id + " | " + MainApp.current_broadcast_id);
                // A stale instance unregisters itself but still handles the current broadcast to
                // the end.
                if (instance_broadcast_id != MainApp.current_broadcast_id) {
                    LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(this);
                }

                Log.e("TIME33", "in : " + intent.getStringExtra("duration"));

                Log.e("BVB", "" + broadcast_count);
                if (broadcast_count == 1) {
                    showAdsFull(context);
                } else if (broadcast_count >= 300) {
                    broadcast_count = 0;
                }

                if (!is_timer_started) {
                    if (intent.getStringExtra("duration") != null) {
                        is_timer_started = true;
                        showPowerOffMainButton();
                    }
                }

                // A non-null duration is treated as live connection stats. The three strings are
                // shown as received, and the status is forced to "CONNECTED" in green.
                if (intent.getStringExtra("duration") != null) {

                    Log.e("TIME55", "in : " + intent.getStringExtra("duration"));
                    String duration = intent.getStringExtra("duration");
                    String byteIn = intent.getStringExtra("byteIn");
                    String byteOut = intent.getStringExtra("byteOut");
                    am_textview_download_main.setText(byteIn);
                    am_textview_upload_main.setText(byteOut);
                    am_textview_duration.setText(duration);
                    textview_connection_status.setText("CONNECTED");
                    textview_connection_status.setTextColor(getResources().getColor(R.color.green));
                    if (lottie_power_off_animation.getVisibility() == View.GONE) {
                        showPowerOffMainButton();
                    }
                }

                if (intent.getStringExtra("state") != null) {
                    Log.e("TIMEFF1", "in : " + intent.getStringExtra("state"));

                    // "DISCONNECTED" shows as "NOT CONNECTED" in red, and any other state string
                    // is shown as is in white. This branch changes only the text, not vpnStart or
                    // which power view is visible.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (intent.getStringExtra("state").equals("DISCONNECTED")) {
                                Log.e("MainActivity", "TT:05-11");
                                textview_connection_status.setText("NOT CONNECTED");
                                textview_connection_status.setTextColor(getResources().getColor(R.color.red));
                            } else {
                                Log.e("MainActivity", "TT:05-12");
                                textview_connection_status.setText(intent.getStringExtra("state"));
                                textview_connection_status.setTextColor(getResources().getColor(R.color.white));
                            }

                        }
                    });
                }

            } catch (Exception e) {
                // Exceptions are recorded, for example when a view field is null because install
                // never ran on this instance.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores a UID from getUDID if none is stored. The finally runs the registration check even if
     * generating the UID threw, and registers only when not yet registered and a UID is present.
     */
    private void checkRegistration() {
        try {
            // make sure a UID exists
            if (sprefs.getUID() == null) {
                sprefs.setUID(getUDID());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } finally {
            // register if not registered yet
            if (!sprefs.getIsRegV1()) {
                if (sprefs.getUID() != null) {
                    this.Registration();
                }
            }
        }
    }

    /**
     * Asks Firebase Messaging for the token asynchronously. On failure it only logs and stops. On
     * success it subscribes to the topic "all", gathers device, locale, screen and network
     * details, and posts them as JSON to the user registration endpoint through
     * HttpBackgroundClassV3.
     */
    private void Registration() {

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("MainActivity", "getInstanceId failed", task.getException());
                    return;
                }
                FirebaseMessaging.getInstance().subscribeToTopic("all");

                String token = task.getResult();
                Log.e("MainActivity", "FCMTOKEN: " + token);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Pixel size of the default display, taken from the activity's window manager.
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int device_height = displayMetrics.heightPixels;
                int device_width = displayMetrics.widthPixels;

                String android_sdk_version = Build.VERSION.SDK.toLowerCase();
                String android_device = Build.DEVICE.toLowerCase();
                String android_model = Build.MODEL.toLowerCase();
                String android_product = Build.PRODUCT.toLowerCase();
                String android_country = Locale.getDefault().getCountry().toLowerCase();
                String android_language = Locale.getDefault().getDisplayLanguage().toLowerCase();
                String android_timezone = TimeZone.getDefault().getDisplayName().toLowerCase();
                String android_manufacturer = Build.MANUFACTURER.toLowerCase();
                String android_macaddress = getMacAddress(MainActivity.this).toLowerCase();
                String android_network = get_network().toLowerCase();
                String android_android_id = Settings.Secure.getString(MainActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);

                // Set up the POST parameters of Json type
                try {
                    JSONObject postDataParams = new JSONObject();
                    // An empty SDK string is sent as "nothing", so sdkv is never empty.
                    if (android_sdk_version.length() != 0) {
                        postDataParams.put("sdkv", android_sdk_version);
                    } else {
                        postDataParams.put("sdkv", "nothing");
                    }
                    postDataParams.put("deviceUUid", android_android_id);
                    postDataParams.put("deviceid", android_device);
                    postDataParams.put("model", android_model);
                    postDataParams.put("product", android_product);
                    postDataParams.put("country", android_country);
                    postDataParams.put("lang", android_language);
                    postDataParams.put("timezone", android_timezone);
                    postDataParams.put("macaddress", android_macaddress);
                    postDataParams.put("network", android_network);
                    postDataParams.put("manufacturer", android_manufacturer);
                    postDataParams.put("screen_h", device_height);
                    postDataParams.put("screen_w", device_width);
                    // Width and height joined with "x". A width of 1080 and a height of 2340 give
                    // "1080x2340".
                    postDataParams.put("screen", device_width + "x" + device_height);
                    postDataParams.put("uid", sprefs.getUID());
                    postDataParams.put("is_first", 0);
                    postDataParams.put("fcm", token);
                    HttpBackgroundClassV3.sendHttpBackgroundRequest(MainActivity.this, MainApp.getDomain()+"/api/api_user_registration", postDataParams.toString(), 1, false, true);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    Log.e("MainActivity", e.getMessage());
                }
            }
        });

    }

    /**
     * MD5 of "prinezo" plus ANDROID_ID in hex. Returns an empty string if hashing throws.
     */
    private String getUDID() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            String text = "prinezo" + Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
            byte[] digest = messageDigest.digest();
            for (int i = 0; i < digest.length; i++) {
                // Each byte is masked to 0 to 255 and written in hex without zero padding. A byte
                // of 10 gives "a", not "0a", so the result can be shorter than 32 characters.
                stringBuffer.append(Integer.toHexString(digest[i] & 255));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the MAC address that WifiManager reports for the current connection, or a fixed
     * explanatory message when it reports null.
     */
    private String getMacAddress(Context context) {
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        String macAddress = wimanager.getConnectionInfo().getMacAddress();
        if (macAddress == null) {
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }
        return macAddress;
    }

    /**
     * Returns "WIFI" for Wi-Fi, the mobile subtype name such as "LTE" for mobile data, and
     * "UNKNOWN" when there is no active or connecting network. Any other network type also stays
     * "UNKNOWN".
     */
    private String get_network() {
        String type = "UNKNOWN";
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = cm.getActiveNetworkInfo();
        if (i != null && i.isConnectedOrConnecting()) {
            if (i.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "WIFI";
            } else if (i.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getSubtypeName();
            }
        }
        return type;
    }

    /**
     * True when an active network exists and reports connected. This does not test whether any
     * server is reachable.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Receives the receiver's context. FLAG_ACTIVITY_NEW_TASK allows the start from a context that
     * may not be an activity, and REORDER_TO_FRONT brings an existing AdsActivity forward instead
     * of stacking a new one.
     */
    private void showAdsFull(Context context) {
        Log.e("MainActivity", "showAdsFull");
        startActivity(new Intent(context, AdsActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * On Android 8 and above, startForegroundService requires the service to call startForeground
     * shortly after it starts.
     */
    public void startService() {
        Intent serviceIntent = new Intent(this, ForgroundServiceMain.class);
        serviceIntent.putExtra("inputExtra", "input");
        ContextCompat.startForegroundService(this, serviceIntent);
    }

    public void stopService() {
        Intent serviceIntent = new Intent(this, ForgroundServiceMain.class);
        // This call resolves to Context.stopService(Intent), not to this no-argument method, so
        // there is no recursion.
        stopService(serviceIntent);
    }

    /**
     * Returns the foreground flag of the first running service whose class name matches, or false
     * when none matches. On Android 8 and above getRunningServices lists only the caller's own
     * services, which is enough for this check.
     */
    public static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return service.foreground;
            }
        }
        return false;
    }

    /*
     * Show power off button
     * */
    private void showPowerOffMainButton() {
        // Each of the three button methods shows exactly one of the three power views. The byte
        // and duration panel shows only in the power-off state. Posting through runOnUiThread lets
        // them be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lottie_power_on_animation.setVisibility(View.GONE);
                lottie_power_off_animation.setVisibility(View.VISIBLE);
                lottie_power_on_loading.setVisibility(View.GONE);
                am_linearlayout_connection_byte_main.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showPowerOnMainButton() {
        // Shown when the tunnel is down or the consent was refused; it hides the stats panel.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lottie_power_on_animation.setVisibility(View.VISIBLE);
                lottie_power_off_animation.setVisibility(View.GONE);
                lottie_power_on_loading.setVisibility(View.GONE);
                am_linearlayout_connection_byte_main.setVisibility(View.GONE);
            }
        });
    }

    private void showPowerLoadingMainButton() {
        // Shown while a connect or disconnect is pending. Its own click only shows a toast, which
        // keeps new actions out until a state change swaps the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lottie_power_on_animation.setVisibility(View.GONE);
                lottie_power_off_animation.setVisibility(View.GONE);
                lottie_power_on_loading.setVisibility(View.VISIBLE);
                am_linearlayout_connection_byte_main.setVisibility(View.GONE);
            }
        });
    }
}
