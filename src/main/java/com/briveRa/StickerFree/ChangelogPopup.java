package com.briveRa.StickerFree;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the server's changelog once per version. The changelog's first line is its version number,
 * the rest is the text; the last version shown is kept in AppSettings.
 */
public class ChangelogPopup {

    private static final String SHOWN_VERSION = "changelogVersion";
    private final Activity activity;
    private final ApiDownloader apiDownloader;

    public ChangelogPopup(Activity activity, ApiDownloader apiDownloader) {
        this.activity = activity;
        this.apiDownloader = apiDownloader;
    }

    public void initDialogProcess() {
        apiDownloader.loadChangelog(changelog -> {
            String[] versionAndText = changelog.split("\n", 2);
            int version = Integer.parseInt(versionAndText[0].trim());
            AppSettings appSettings = new AppSettings(activity);
            if (version == appSettings.getIntSetting(SHOWN_VERSION) || activity.isFinishing()) return;
            appSettings.setIntSetting(SHOWN_VERSION, version);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.changelog_title)
                    .setMessage(versionAndText[1].trim())
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });
    }
}
