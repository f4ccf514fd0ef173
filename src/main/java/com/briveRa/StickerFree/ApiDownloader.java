/*
 * Wraps a Volley queue to GET files from the base URL and mirror them under a local root, and
 * reads them back with Gson. Every network call goes through fetch, which writes the body to its
 * target file before the listener runs. So when a download callback arrives without an error, the
 * file is already on disk. The last known content version is kept in a separate preferences store,
 * apart from the downloaded files.
 */
package com.briveRa.StickerFree;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.briveRa.StickerFree.APIMapping.Categories;
import com.briveRa.StickerFree.APIMapping.Content;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches the version document, content.json, the changelog and the pack files from the content
 * server named by R.string.content_server_url. Files are kept under files/app_stickers/.
 */
public class ApiDownloader {

    /**
     * Callback for download: the tag that was passed in, the full URL, and null on success or the
     * Volley error on failure.
     */
    public interface DownloadResponse {
        void onDownload(String downloadTag, String downloadUrl, Exception exception);
    }

    private static final Gson GSON = new Gson();
    private static final String SAVED_VERSION = "contentVersion";

    /**
     * Used only by fetch and cancelAllRequests; the disk and preference methods work without it.
     */
    private final RequestQueue requestQueue;
    private final File root;
    private final String baseUrl;
    private final SharedPreferences preferences;

    public ApiDownloader(Context context, RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        // Every path below is relative to this directory, so identifier/file maps to the same file
        // StickerPackLoader.getStickerFile points at.
        root = new File(context.getFilesDir(), "app_stickers");
        // Paths are appended with no separator, so this string needs a trailing slash for
        // "version.json" to land under it.
        baseUrl = context.getString(R.string.content_server_url);
        preferences = context.getSharedPreferences("api_downloader", Context.MODE_PRIVATE);
    }

    public void checkRemoteVersion(Response.Listener<String> listener) {
        // No target file, so version.json is only parsed and its version field handed on; a
        // network error gives null instead.
        fetch(baseUrl + "version.json", null,
                data -> listener.onResponse(GSON.fromJson(new String(data, StandardCharsets.UTF_8), Categories.class).version),
                error -> listener.onResponse(null));
    }

    public void loadChangelog(Response.Listener<String> listener) {
        // Errors are dropped, so the listener is never called when the changelog can't be fetched.
        fetch(baseUrl + "changelog.txt", null, data -> listener.onResponse(new String(data, StandardCharsets.UTF_8)), error -> { });
    }

    public void loadContentFile(DownloadResponse response) {
        download("content.json", "content.json", response);
    }

    public void downloadFile(String identifier, String fileName, DownloadResponse response) {
        // The pack identifier is the tag, so a callback can tell packs apart but not which file of
        // a pack finished.
        download(identifier, identifier + "/" + fileName, response);
    }

    private void download(String downloadTag, String path, DownloadResponse response) {
        String url = baseUrl + path;
        // Success and failure report through the same callback; a null or non-null exception tells
        // them apart.
        fetch(url, new File(root, path), data -> response.onDownload(downloadTag, url, null),
                error -> response.onDownload(downloadTag, url, error));
    }

    /** Saves the body to target, if any, on Volley's worker thread. */
    private void fetch(String url, File target, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, url, errorListener) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                try {
                    if (target != null) {
                        // Creates the pack folder on its first file; mkdirs' result is ignored,
                        // and a failed write shows up as the IOException below.
                        target.getParentFile().mkdirs();
                        Files.write(target.toPath(), response.data);
                    }
                } catch (IOException e) {
                    // Turns a disk failure into a Volley error, so the caller's error listener
                    // gets it as if the request had failed.
                    return Response.error(new VolleyError(e));
                }
                return Response.success(response.data, null);
            }

            @Override
            protected void deliverResponse(byte[] response) {
                listener.onResponse(response);
            }
        };
        // Every call goes to the server, so a new version or content file is never served from
        // Volley's cache.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    public boolean isFileExist(String directory, String fileName) {
        return new File(new File(root, directory), fileName).exists();
    }

    public Content readContentFile(String fileName) throws FileNotFoundException {
        // Throws FileNotFoundException when the file is absent, which StickerContentProvider
        // treats as no packs.
        FileReader reader = new FileReader(new File(root, fileName));
        try {
            return GSON.fromJson(reader, Content.class);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    public String getSavedVersion() {
        // Empty string until saveVersion has run once.
        return preferences.getString(SAVED_VERSION, "");
    }

    public void saveVersion(String versionName) {
        preferences.edit().putString(SAVED_VERSION, versionName).apply();
    }

    public void copyContentFileToOld() throws IOException {
        File content = new File(root, "content.json");
        // Keeps the previous content as old_content.json, overwriting any earlier copy; on a first
        // run, with no content yet, it does nothing.
        if (content.exists())
            Files.copy(content.toPath(), new File(root, "old_content.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public void cancelAllRequests() {
        // The predicate accepts every request, so all pending fetches are cancelled, whatever
        // their tag.
        requestQueue.cancelAll(request -> true);
    }
}
