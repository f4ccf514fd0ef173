/*
 * A MaterialButton that carries an extra string value, set and read from code, alongside its
 * label.
 */
package com.briveRa.StickerFree;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

public class FilterButton extends MaterialButton {

    public String buttonValue;

    /**
     * This constructor lets layouts inflate the button from XML; buttonValue stays null until set.
     */
    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getButtonValue() {
        return buttonValue;
    }

    public void setButtonValue(String buttonValue) {
        this.buttonValue = buttonValue;
    }
}
