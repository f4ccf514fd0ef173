/*
 * Gson-mapped sticker pack from content.json, with snake_case keys mapped onto camelCase fields,
 * plus flags the app sets after loading.
 */
package com.briveRa.StickerFree;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StickerPack implements Serializable {

    public String identifier;
    public String name;
    public String publisher;
    @SerializedName("tray_image_file")
    public String trayImageFile;
    @SerializedName("publisher_email")
    public String publisherEmail;
    @SerializedName("publisher_website")
    public String publisherWebsite;
    @SerializedName("privacy_policy_website")
    public String privacyPolicyWebsite;
    @SerializedName("license_agreement_website")
    public String licenseAgreementWebsite;
    @SerializedName("image_data_version")
    public String imageDataVersion;
    @SerializedName("avoid_cache")
    public boolean avoidCache;
    /**
     * Filled by Gson from the stickers key; with no setter, the list comes only from parsing or
     * deserialization.
     */
    private List<Sticker> stickers;
    private String androidPlayStoreLink;
    private String iosAppStoreLink;
    private boolean readyToView;
    private boolean isWhitelisted;

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    /**
     * The list adapter checks this to decide whether to draw previews.
     */
    public boolean isReadyToView() {
        return readyToView;
    }

    public void setReadyToView(boolean readyToView) {
        this.readyToView = readyToView;
    }

    /**
     * Whether WhatsApp reports the pack as added; the adapter hides the add button when it is set.
     */
    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }
}
