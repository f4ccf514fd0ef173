/*
 * Int settings in a private preferences file, read with 0 as the default, plus a helper that opens
 * the settings screen.
 */
package com.briveRa.StickerFree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The app's stored settings. "useMobileDataPermission": 0 asks, 1 never downloads on mobile data,
 * 2 downloads.
 */
public class AppSettings {

    public static final String USE_MOBILE_DATA_PERMISSION = "useMobileDataPermission";
    private final SharedPreferences preferences;

    public AppSettings(Context context) {
        preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public int getIntSetting(String key) {
        // Returns 0 for a missing key, so a fresh install starts at the ask choice for mobile
        // data.
        return preferences.getInt(key, 0);
    }

    public void setIntSetting(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void launchSettingsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
