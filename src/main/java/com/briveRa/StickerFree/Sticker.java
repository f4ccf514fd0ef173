/*
 * Gson-mapped sticker entry: image file name, emojis and version, plus a readyToView flag that the
 * list adapter checks before drawing a preview.
 */
package com.briveRa.StickerFree;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Sticker implements Serializable {

    @SerializedName("image_file")
    public String imageFileName;
    public List<String> emojis;
    public String version;
    private boolean readyToView;

    public boolean isReadyToView() {
        return readyToView;
    }

    public void setReadyToView(boolean readyToView) {
        this.readyToView = readyToView;
    }
}
