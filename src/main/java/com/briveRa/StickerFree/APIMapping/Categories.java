/*
 * Gson target for JSON holding a version string "v" and a "categories" array of Category objects.
 */
package com.briveRa.StickerFree.APIMapping;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Categories
{

    @SerializedName("v")
    public String version;

    @SerializedName("categories")
    public ArrayList<Category> list;

}
