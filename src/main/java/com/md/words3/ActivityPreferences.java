package com.md.words3;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: dark theme, ignore two-letter words, letter buttons on the left and screen
 * orientation, saved on the keys that Utils reads. It always returns RESULT_OK, so ActivityMain
 * reads the settings again.
 */
public class ActivityPreferences extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Utils.readPreferenceBoolean(this, R.string.pref_key_black_theme, false))
            setTheme(R.style.AppThemeBlack);
        super.onCreate(savedInstanceState);
        Utils.setScreenMode(this);
        addPreferencesFromResource(R.xml.preferences);
        setResult(RESULT_OK);
    }
}
