package com.briveRa.StickerFree;

import android.app.Activity;
import android.widget.TextView;

import java.io.File;

public class DynamicNotice {

    /** Content on disk means packs were downloaded before and can be listed offline. */
    public static void updateNoticeText(Activity activity) {
        boolean downloadedBefore = new File(activity.getFilesDir(), "app_stickers/content.json").exists();
        TextView notice = activity.findViewById(R.id.recycler_notice);
        notice.setText(downloadedBefore ? R.string.notice_downloaded_before : R.string.notice_first_start);
    }
}
