package com.briveRa.StickerFree;

import java.io.Serializable;
import java.util.List;

import qa.b_2;

public class StickerPack implements Serializable {

    public String identifier;
    public String name;
    public String publisher;
    @b_2("tray_image_file")
    public String trayImageFile;
    @b_2("publisher_email")
    public String publisherEmail;
    @b_2("publisher_website")
    public String publisherWebsite;
    @b_2("privacy_policy_website")
    public String privacyPolicyWebsite;
    @b_2("license_agreement_website")
    public String licenseAgreementWebsite;
    @b_2("image_data_version")
    public String imageDataVersion;
    @b_2("avoid_cache")
    public boolean avoidCache;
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

    public boolean isReadyToView() {
        return readyToView;
    }

    public void setReadyToView(boolean readyToView) {
        this.readyToView = readyToView;
    }

    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }
}
