/*
 * Checks a first start: the list has MAX_LEVEL_COUNT rows, with only level 1 named and the rest
 * shown as "? ? ?", and the total score is 0. Help opens by itself, and only unlocked rows start a
 * game.
 */
package com.md.words3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.md.words3.model.LevelItem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void firstStartListsLevelOneThenLockedRows() throws Exception {
        Activity main = launch();
        ListAdapter rows = ((ListView) main.findViewById(R.id.list_view)).getAdapter();
        assertEquals(ActivityMain.MAX_LEVEL_COUNT, rows.getCount());
        assertEquals("апельсин", ((LevelItem) rows.getItem(0)).getWord());
        for (int i = 1; i < rows.getCount(); i++)
            assertEquals("? ? ?", ((LevelItem) rows.getItem(i)).getWord());
        assertEquals("0", text(main, R.id.tv_total_score));
    }

    @Test
    public void firstStartOpensHelpWhoseCheckboxIsOfferedOnce() throws Exception {
        Activity main = launch();
        ActivityHelp help = next(main, ActivityHelp.class);
        CheckBox ignore2x = help.findViewById(R.id.cb_ignore2x);
        assertEquals(View.VISIBLE, ignore2x.getVisibility());
        // Clicking the box stores the ignore-two-letter-words setting at once.
        ignore2x.performClick();
        assertTrue(Utils.readPreferenceBoolean(help, R.string.pref_key_ignore2x, false));

        // The toolbar's back arrow closes help.
        clickNavigation(help);
        assertTrue(help.isFinishing());

        // A later help screen hides the box, so it is offered only on the first one.
        ActivityHelp again = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.cb_ignore2x).getVisibility());
    }

    @Test
    public void unlockedRowOpensItsLevelAndLockedRowNothing() throws Exception {
        Activity main = launch();
        shadowOf(main).getNextStartedActivity(); // help
        ListView list = main.findViewById(R.id.list_view);
        // Row 1 is locked on a first start, so its click starts nothing.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(main).getNextStartedActivity());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Level 1's row starts the game for a result and passes the level number in the "numLevel"
        // extra.
        Intent game = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActivityGame.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("numLevel", -1));
    }
}
