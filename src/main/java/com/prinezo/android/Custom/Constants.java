/*
 * Holds app-wide constant values: the name SPrefs uses for its SharedPreferences file, the server
 * domain and API path, an ads setting and ad unit identifiers.
 */
package com.prinezo.android.Custom;

public class Constants {
    public static final String APPID = "prinezo";
    public static final String SERVER_API_PATH = "/api";
    public static final String DOMAIN = "https://vpn-service.example";
    
    public static final int ADS_CAT = 1;
    
    public static final String MA_Banner = "YOUR_BANNER_AD_UNIT_ID";
    
    public static final String prinezo_Interstital = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    
    public static final String AppOpenMain = "YOUR_APP_OPEN_AD_UNIT_ID";
}
