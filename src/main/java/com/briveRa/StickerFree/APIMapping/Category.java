/*
 * Gson target for one category entry; annotated fields map snake_case or reserved JSON keys, while
 * id and title bind by field name.
 */
package com.briveRa.StickerFree.APIMapping;

import com.google.gson.annotations.SerializedName;

public class Category
{

    @SerializedName("default")
    public boolean isDefault;
    public String id;
    public String title;
    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("en_title")
    public String enTitle;

    @SerializedName("text_color")
    public String textColor;

    @SerializedName("icon")
    public String iconFile;

}
