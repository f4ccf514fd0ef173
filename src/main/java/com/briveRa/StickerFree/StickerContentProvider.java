/*
 * Answers WhatsApp's content queries by rereading content.json on each call and serving pack files
 * from the download folder. query fills a MatrixCursor with pack or sticker columns, depending on
 * the first path segment, and filters by the identifier in the second segment when there is one.
 * openFile hands out read-only descriptors for stickers_asset paths, and all writes throw.
 */
package com.briveRa.StickerFree;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.briveRa.StickerFree.APIMapping.Content;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * WhatsApp's sticker provider contract over the packs of content.json and their files on disk:
 * metadata, metadata/<identifier>, stickers/<identifier> and stickers_asset/<identifier>/<file>.
 */
public class StickerContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.briveRa.StickerFree.stickercontentprovider";
    static final String STICKERS_ASSET = "stickers_asset";
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // Any first segment other than stickers, such as metadata, gets pack rows.
        boolean stickers = segments.get(0).equals("stickers");
        MatrixCursor cursor = new MatrixCursor(stickers ? STICKER_COLUMNS : PACK_COLUMNS);
        Content content;
        try {
            // Read fresh on every query, so newly downloaded content appears without a restart;
            // the queue goes unused here, so null is passed.
            content = new ApiDownloader(getContext(), null).readContentFile("content.json");
        } catch (FileNotFoundException e) {
            // With no content yet, the result is an empty cursor with the right columns, not an
            // error.
            return cursor;
        }
        for (StickerPack pack : content.sticker_packs) {
            // With an identifier segment, as in metadata/abc, only pack abc is returned; without
            // one, every pack is.
            if (segments.size() > 1 && !pack.identifier.equals(segments.get(1))) continue;
            if (stickers) {
                for (Sticker sticker : pack.getStickers())
                    cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
            } else {
                // Values follow PACK_COLUMNS order exactly, so a change to one needs the same
                // change to the other; the store links come from the top-level content, not from
                // the pack.
                cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                        content.android_play_store_link, content.ios_app_store_link, pack.publisherEmail,
                        pack.publisherWebsite, pack.privacyPolicyWebsite, pack.licenseAgreementWebsite,
                        pack.imageDataVersion, pack.avoidCache ? 1 : 0});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The segments are stickers_asset, identifier and file name, the shape that
        // StickerPackLoader.getStickerAssetUri builds.
        return ParcelFileDescriptor.open(StickerPackLoader.getStickerFile(getContext(), segments.get(1), segments.get(2)),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().get(0).equals(STICKERS_ASSET) ? "image/*" : "vnd.android.cursor.dir/vnd." + AUTHORITY;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
