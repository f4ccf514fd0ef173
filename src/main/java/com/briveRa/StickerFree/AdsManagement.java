package com.briveRa.StickerFree;

import com.google.android.gms.ads.AdRequest;

public class AdsManagement {

    /** The request the list's banner and the interstitial load. */
    public static final AdRequest adRequest = new AdRequest.Builder().build();
}
