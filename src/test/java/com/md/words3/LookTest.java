/*
 * Checks that the dark-theme setting reaches the main, help, game and settings screens. It also
 * checks that in landscape the game's two panels swap sides once the letter buttons are set to the
 * left.
 */
package com.md.words3;

import static com.md.words3.MainScreenTest.isLight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class LookTest extends AppTest {
    @Test
    public void darkThemeReachesEveryScreen() throws Exception {
        // The setting is saved before launch, so the first onCreate of each screen already reads
        // it.
        Utils.savePreferenceBoolean(RuntimeEnvironment.getApplication(), R.string.pref_key_black_theme, true);
        Activity main = launch();
        assertFalse(isLight(main));
        assertFalse(isLight(next(main, ActivityHelp.class)));
        ListView list = main.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityGame game = next(main, ActivityGame.class);
        assertFalse(isLight(game));
        TextView word = (TextView) ((GridLayout) game.findViewById(R.id.gl_anagrams)).getChildAt(0);
        // Grid words take the dark text colour as well, not only the theme.
        assertEquals(ContextCompat.getColor(game, R.color.colorTextDark), word.getCurrentTextColor());
        assertFalse(isLight(Robolectric.buildActivity(ActivityPreferences.class).setup().get()));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeGameSwapsItsPanelsForLeftButtons() throws Exception {
        Activity main = launch();
        ActivityGame game = openFirstLevel(main);
        // By default left_layout lies to the left of right_layout.
        assertTrue(left(game, R.id.left_layout) < left(game, R.id.right_layout));

        // The game reads this setting when it is built, so the level is opened again from the
        // list.
        Utils.savePreferenceBoolean(main, R.string.pref_key_left_buttons, true);
        ListView list = main.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        game = next(main, ActivityGame.class);
        assertTrue(left(game, R.id.right_layout) < left(game, R.id.left_layout));
    }

    static int left(Activity activity, int id) {
        return activity.findViewById(id).getLeft();
    }
}
