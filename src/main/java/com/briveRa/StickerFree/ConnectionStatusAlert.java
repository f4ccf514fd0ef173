/*
 * Network UI tied to one activity: a status bar whose text and colour switch between online and
 * offline, a dialog that points to wireless settings, and the mobile-data prompt.
 * askToAllowDownload only asks. The caller stores the answer through storeAskToDownloadResult from
 * inside its yes and no listeners.
 */
package com.briveRa.StickerFree;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class ConnectionStatusAlert {

    private final Activity activity;
    private final TextView bar;

    public ConnectionStatusAlert(Activity activity, TextView bar) {
        this.activity = activity;
        this.bar = bar;
    }

    public void showBar(boolean connected) {
        bar.setText(connected ? R.string.connection_online : R.string.connection_offline);
        bar.setBackgroundColor(activity.getResources().getColor(connected ? R.color.connectionOnline : R.color.connectionOffline));
        bar.setVisibility(View.VISIBLE);
    }

    public void showNoConnectionDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.no_connection)
                .setPositiveButton(R.string.wireless_settings, (dialog, which) ->
                        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 401))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void askToAllowDownload(DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ask_mobile_data)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, yes)
                .setNegativeButton(android.R.string.no, no)
                .show();
    }

    public void storeAskToDownloadResult(boolean allowed) {
        // Yes stores 2 (download) and no stores 1 (never), overwriting the ask value 0.
        new AppSettings(activity).setIntSetting(AppSettings.USE_MOBILE_DATA_PERMISSION, allowed ? 2 : 1);
    }

    public void notifyNotPermittedMobileData() {
        Toast.makeText(activity, R.string.mobile_data_not_permitted, Toast.LENGTH_LONG).show();
    }
}
