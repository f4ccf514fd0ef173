package com.briveRa.StickerFree.APIMapping;

import qa.b_2;

public class Category
{

    @b_2("default")
    public boolean isDefault;
    public String id;
    public String title;
    /**
     * Both color fields stay raw strings; this class never parses or checks them.
     */
    @b_2("background_color")
    public String backgroundColor;

    @b_2("en_title")
    public String enTitle;

    @b_2("text_color")
    public String textColor;

    @b_2("icon")
    public String iconFile;

}
