/*
 * Gson target for content.json: store links plus the list of sticker packs.
 */
package com.briveRa.StickerFree.APIMapping;

import com.briveRa.StickerFree.StickerPack;

import java.util.List;

public class Content
{

    public String android_play_store_link;
    public String ios_app_store_link;
    public List<StickerPack> sticker_packs;

}
