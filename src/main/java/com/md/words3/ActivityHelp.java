/*
 * Shows the help screen with an up arrow in the toolbar that closes it. Only on the first run, it
 * shows a checkbox whose changes are saved straight to the ignore2x preference; it then clears the
 * first-run flag in the settings and saves them, so later visits hide the checkbox.
 */
package com.md.words3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.md.words3.model.Settings;
import com.md.words3.model.SettingsRepository;

public class ActivityHelp extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utils.setScreenMode(this);

        // The theme must be applied before setContentView so the inflated views pick it up.
        boolean isBlackTheme = Utils.readPreferenceBoolean(this, R.string.pref_key_black_theme, false);
        if (isBlackTheme)
        {
            setTheme(R.style.AppThemeBlack_NoActionBar);
        }

        setContentView(R.layout.activity_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final Settings settings = SettingsRepository.getSettings(this);
        if (settings.isFirstRun())
        {
            CheckBox cbIgnore2x = findViewById(R.id.cb_ignore2x);
            cbIgnore2x.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Each toggle is saved right away, because nothing else saves the checkbox
                    // state when the screen closes.
                    Utils.savePreferenceBoolean(getApplicationContext(), R.string.pref_key_ignore2x, isChecked);
                }
            });
            // The flag is cleared and saved as soon as the screen opens, so the checkbox is
            // offered on one visit only, even if it is never touched.
            settings.setFirstRun(false);
            SettingsRepository.updateSettings(getApplicationContext(), settings);
        }
        else
        {
            findViewById(R.id.cb_ignore2x).setVisibility(View.GONE);
        }

        setResult(RESULT_OK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar up arrow arrives as android.R.id.home and simply closes the screen.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
