/*
 * Covers the level list after games, the navigation drawer and the settings round trip. Results do
 * not reach the main screen by themselves here, so the tests hand each one over with receiveResult
 * and then idle. LookTest also uses isLight.
 */
package com.md.words3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.ListPreference;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.md.words3.model.LevelItem;
import com.md.words3.model.LevelRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void afterGamesTheListReloadsInPlaceAndEveryFifthShowsTheAd() throws Exception {
        // Loading levels 1 to 30 first makes the list start scrolled down, so first is above 0.
        for (int num = 1; num <= 30; num++)
            LevelRepository.getLevel(app, num, false);
        Activity main = launch();
        shadowOf(main).getNextStartedActivity(); // help
        ListView list = main.findViewById(R.id.list_view);
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);
        // Row 1 on screen is list position first + 1, which shows level first + 2, because
        // positions count from 0 and levels from 1. For example, with first 27 the game is level
        // 29.
        LevelItem played = LevelRepository.getLevel(app, first + 2, false);
        int all = played.getCountAllWords();
        for (int game = 1; game <= 5; game++) {
            list.performItemClick(list.getChildAt(1), first + 1, 0);
            // The intent is only peeked, so next() can still build the game from it and
            // receiveResult can name the same request.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            ActivityGame level = next(main, ActivityGame.class);
            // Each round types the next anagram. With all = 7, the first round shows 1/7 and 14%.
            type(level, played.getAnagrams().get(game - 1));
            level.findViewById(R.id.btn_menu).performClick();
            shadowOf(main).receiveResult(intent, shadowOf(level).getResultCode(), null);
            idle();
            assertEquals(first, list.getFirstVisiblePosition());
            View row = list.getChildAt(1);
            assertEquals(game + "/" + all, text(row, R.id.tv_counts));
            assertEquals(Math.round(game * 100f / all) + "%", text(row, R.id.tv_percent));
            // The ad counter runs 1, 2, 3, 4 and is back at 0 after the fifth game.
            assertEquals(game % 5, Utils.readPreferenceInt(app, R.string.pref_key_ad_count, -1));
        }
    }

    @Test
    public void drawerOpensByToggleOrMenuKeyAndItsItemsDoWhatTheySay() throws Exception {
        Activity main = launch();
        shadowOf(main).getNextStartedActivity(); // help
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer slides with an animation, so frames are drawn before its state is checked.
        clickNavigation(main);
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back first closes an open drawer and leaves the activity running.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        // The menu key toggles the drawer: the first press opens it and the second closes it.
        for (boolean open : new boolean[] {true, false}) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            frames(main);
            assertEquals(open, drawer.isDrawerOpen(GravityCompat.START));
        }

        select(main, R.id.nav_settings);
        // Settings are started for a result with request code 222.
        assertEquals(222, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        next(main, ActivityPreferences.class);
        select(main, R.id.nav_help);
        next(main, ActivityHelp.class);
        select(main, R.id.nav_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps an ACTION_SEND whose text carries the store link with this package
        // name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.md.words3"));
        select(main, R.id.nav_other_games);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        select(main, R.id.nav_privacy);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        select(main, R.id.nav_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsApplyOnReturnAndAThemeChangeRecreatesTheScreen() throws Exception {
        LevelRepository.getLevel(app, 1, false);
        LevelRepository.getLevel(app, 8, false); // столица, with the two-letter word ил
        Activity main = launch();
        shadowOf(main).getNextStartedActivity(); // help
        ListView list = main.findViewById(R.id.list_view);
        assertEquals("0/7", text(list.getChildAt(1), R.id.tv_counts));

        ActivityPreferences settings = openSettings(main);
        // Item 1 of the settings list is the ignore-two-letter-words box, and clicking it flips
        // the stored value.
        settings.getListView().performItemClick(null, 1, 0); // ignore two-letter words
        ((ListPreference) settings.findPreference(settings.getString(R.string.pref_key_screen_mode)))
                .setValue("2"); // landscape, as its dialog sets it
        // With no theme change, the main screen applies orientation and word counts in place: the
        // second row drops from 0/7 to 0/6 and the activity keeps running.
        returnFrom(settings, main);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals("0/6", text(list.getChildAt(1), R.id.tv_counts));
        assertFalse(main.isFinishing());

        settings = openSettings(main);
        // A theme change makes the main screen finish and start a new ActivityMain, which comes up
        // dark.
        settings.getListView().performItemClick(null, 0, 0); // dark theme
        returnFrom(settings, main);
        assertTrue(main.isFinishing());
        assertFalse(isLight(next(main, ActivityMain.class)));
    }

    static ActivityPreferences openSettings(Activity main) {
        select(main, R.id.nav_settings);
        return next(main, ActivityPreferences.class);
    }

    /**
     * Hands the settings screen's own result code, RESULT_OK, to the main screen as the reply to a
     * request for ActivityPreferences.
     */
    static void returnFrom(ActivityPreferences settings, Activity main) {
        settings.finish();
        shadowOf(main).receiveResult(new Intent(main, ActivityPreferences.class),
                shadowOf(settings).getResultCode(), null);
        idle();
    }

    /**
     * performIdentifierAction runs the drawer menu's handler for that item, as a tap would, and
     * idling lets the posted work finish.
     */
    static void select(Activity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * A nonzero isLightTheme value means a light theme. An unresolved attribute leaves data at 0,
     * so it also counts as dark.
     */
    static boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
