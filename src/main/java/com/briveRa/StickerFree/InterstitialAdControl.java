/*
 * Static holder for one interstitial shared across the app. It is created on the first call, and
 * each later call rebinds it to the latest activity.
 */
package com.briveRa.StickerFree;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows a loaded interstitial before a pack goes to WhatsApp; the pack is sent when the ad closes.
 */
public class InterstitialAdControl {

    private static InterstitialAd interstitialAd;
    private static AddStickerPackActivity activity;
    private static String pendingIdentifier;
    /**
     * Pack held between show and onAdClosed; each shown ad overwrites it.
     */
    private static String pendingName;

    public static void initClassIfNot(AddStickerPackActivity addStickerPackActivity) {
        activity = addStickerPackActivity;
        if (interstitialAd != null) return;
        interstitialAd = new InterstitialAd(addStickerPackActivity.getApplicationContext());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                activity.addStickerPackToWhatsApp(pendingIdentifier, pendingName);
                // After the pending pack is sent, a new ad loads so the next add can show one.
                interstitialAd.loadAd(AdsManagement.adRequest);
            }
        });
        interstitialAd.loadAd(AdsManagement.adRequest);
    }

    /**
     * Needs initClassIfNot first, since interstitialAd is null before that call.
     */
    public static void showAdIfConditionalAndAddPack(String identifier, String name) {
        if (interstitialAd.isLoaded()) {
            pendingIdentifier = identifier;
            pendingName = name;
            interstitialAd.show();
        } else {
            // With no ad ready, the pack is added at once.
            activity.addStickerPackToWhatsApp(identifier, name);
        }
    }
}
