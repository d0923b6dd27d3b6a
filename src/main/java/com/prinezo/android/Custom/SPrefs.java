/*
 * Persists app state in one private SharedPreferences file named by Constants.APPID: a VPN profile
 * list stored as Gson JSON, a user id, and flags for rating, terms acceptance and v1 registration.
 * The constructor opens the reader and the editor once. Each setter writes through the shared
 * editor and commits at once, and each getter reads the same key back with a fallback default.
 */
package com.prinezo.android.Custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.prinezo.android.Models.VPNProfile;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class SPrefs {
	private final String TAG = "SPrefs";
	private Context CONTEXT = null;
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	
	/**
	 * Context must be non-null; otherwise editor and prefs stay null and later calls fail.
	 */
	public SPrefs(Context context){
		try{
			CONTEXT = context;
			// The early return still runs the finally block, which repeats the null check before
			// opening preferences.
			if(CONTEXT == null)
				return;
		}catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();	
		}finally {
			if(CONTEXT != null) {
				// Both handles point to the same file, so values committed through editor are
				// visible to prefs.
				editor = CONTEXT.getSharedPreferences(Constants.APPID, Context.MODE_PRIVATE).edit();
				prefs = CONTEXT.getSharedPreferences(Constants.APPID, Context.MODE_PRIVATE);
			}
		}
	}
	// Setters
    // VPN API Profiles public
    public void setVpnProfilesList(ArrayList<VPNProfile> profiles){
    	Log.e("SPrefs","setVpnProfilesList");
    	Gson gson = new Gson();
        // The whole list is serialized as one JSON string, replacing any list saved before.
        String jsonStr = gson.toJson(profiles);
        Log.e("TAGF1",jsonStr);
        editor.putString("vpnprofiles_list",jsonStr);
        // commit writes synchronously before returning, as do the other setters.
        editor.commit();
    }

    // getters
    // VPN Profiles public
    public ArrayList<VPNProfile> getVpnProfilesList(){
        Log.e("SPrefs","getVpnProfilesList");
        try {
        	String json = prefs.getString("vpnprofiles_list", null);
            // A missing key means no list was ever saved, so callers must handle null.
            if(json == null){
                return null;
            }
            Log.e("TAGF",json);
			Gson gson = new Gson();
            // Gson builds an ArrayList for a Collection type, which the ArrayList return type
            // relies on.
            Type type = new TypeToken<Collection<VPNProfile>>(){}.getType();
            return gson.fromJson(json, type);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return null;
    }
    
    // VPN Profiles public
    public String getVpnProfilesString(){
        Log.e("SPrefs","getVpnProfilesList");
        try {
        	String json = prefs.getString("vpnprofiles_list", null);
            if(json == null){
                return null;
            }
            Log.e("TAGF",json);
            // Returns the raw JSON written by setVpnProfilesList, unparsed.
            return json;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return null;
    }
    
    
    // Setters
    // User Rate status
    public void setIsUserMarketRateFinished(Boolean state){
        editor.putBoolean("is_user_market_rate_finished",state);
        editor.commit();
    }

    // getters
    // User Rate status
    public boolean getIsUserMarketRateFinished(){
        // Defaults to false until a setter has stored a value.
        return prefs.getBoolean("is_user_market_rate_finished",false);
    }

    // Setters
    // User Accepted Terms status
    public void setIsUserAcceptTerms(Boolean state){
        editor.putBoolean("is_user_accept_terms",state);
        editor.commit();
    }

    // getters
    // User Accept Terms status
    public boolean getIsUserAcceptTerms(){
        return prefs.getBoolean("is_user_accept_terms",false);
    }

    // Setters
    // setUID
    public void setUID(String uid){
        editor.putString("uid",uid);
        editor.commit();
    }

    // getters
    // getUID
    public String getUID(){
        try {
			// Returns null when no uid was stored.
			return prefs.getString("uid", null);
		} catch(NullPointerException e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}catch (Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
		// Only reached after an exception: the literal text "null", not a null reference.
		return "null";
    }

 // Setters
    // V1 API User Register
    public void setIsRegV1(Boolean state){
        editor.putBoolean("is_user_reg_v1",state);
        editor.commit();
    }

    // getters
    // V1 API User Register
    public boolean getIsRegV1(){
        // False until setIsRegV1 stores true.
        return prefs.getBoolean("is_user_reg_v1",false);
    }

}
