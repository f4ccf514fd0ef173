/*
 * Radio buttons reflect the stored mobile-data value and write it back on each change.
 */
package com.briveRa.StickerFree;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows and changes the mobile data choice; the button at index i stores the value i.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Reordering this array changes the meaning of values already stored.
     */
    private static final int[] CHOICES = {R.id.mobile_data_ask, R.id.mobile_data_never, R.id.mobile_data_always};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AppSettings appSettings = new AppSettings(this);
        RadioGroup group = findViewById(R.id.mobile_data_choice);
        // The stored int indexes straight into CHOICES; for example, 1 checks the never button.
        group.check(CHOICES[appSettings.getIntSetting(AppSettings.USE_MOBILE_DATA_PERMISSION)]);
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            for (int i = 0; i < CHOICES.length; i++) {
                // Reverse lookup: the position of the checked id is saved, so mobile_data_always
                // at index 2 stores 2.
                if (CHOICES[i] == checkedId) appSettings.setIntSetting(AppSettings.USE_MOBILE_DATA_PERMISSION, i);
            }
        });
    }
}
