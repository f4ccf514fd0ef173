package com.briveRa.StickerFree.APIMapping;

import java.util.ArrayList;

import qa.b_2;

public class Categories
{

    /**
     * Version is kept as a String, so compare it textually, not numerically.
     */
    @b_2("v")
    public String version;

    @b_2("categories")
    public ArrayList<Category> list;

}
