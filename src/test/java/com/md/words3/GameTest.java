/*
 * Plays level 1 through its letter buttons, grid cells and description dialog, then plays level 8
 * with and without two-letter words. Each step checks the input line, both score fields, the
 * "found / all" counts button, the unlock toast and the number of levels LevelRepository returns.
 * Each test begins with launch(), so row 0 of a fresh list is level 1. In these checks the points
 * equal the letters of the words found: ель gives 3, and пенал plus ель give 8.
 */
package com.md.words3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.md.words3.model.LevelRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends AppTest {
    // level 1: апельсин; спина пенал лиса липа пила сила ель

    @Test
    public void lettersBuildWordsThatOpenScoreAndUnlockTheNextLevel() throws Exception {
        Activity main = launch();
        ActivityGame game = openFirstLevel(main);
        assertEquals("0 / 7", text(game, R.id.btn_counts));

        // апельсин has one с, so once it is typed its button is hidden and letter() returns null.
        // Back removes only the last letter and shows its button again, while cancel clears the
        // whole input.
        type(game, "сп");
        assertEquals("сп", text(game, R.id.tv_input_word));
        assertNull(letter(game, 'с'));
        game.findViewById(R.id.btn_back).performClick();
        assertEquals("с", text(game, R.id.tv_input_word));
        assertTrue(letter(game, 'п') != null);
        game.findViewById(R.id.btn_cancel).performClick();
        assertEquals("", text(game, R.id.tv_input_word));
        assertTrue(letter(game, 'с') != null);

        type(game, "ель");
        GridLayout grid = game.findViewById(R.id.gl_anagrams);
        // Grid cells follow the level's word order, so cell 6 is ель and cell 2 is лиса, still
        // shown as one dot per letter.
        assertEquals("ель", ((TextView) grid.getChildAt(6)).getText().toString());
        assertEquals("....", ((TextView) grid.getChildAt(2)).getText().toString());
        assertEquals("", text(game, R.id.tv_input_word));
        assertEquals("3", text(game, R.id.tv_score));
        assertEquals("3", text(game, R.id.tv_total_score));
        assertEquals("1 / 7", text(game, R.id.btn_counts));

        // A word found before is not scored again; the input turns green instead, and cancel
        // empties it before the next word.
        type(game, "ель");
        assertEquals(ContextCompat.getColor(game, R.color.colorGreen),
                ((TextView) game.findViewById(R.id.tv_input_word)).getCurrentTextColor());
        game.findViewById(R.id.btn_cancel).performClick();

        type(game, "лиса");
        type(game, "липа");
        type(game, "пила");
        // After лиса, липа and пила the level has 4 of 7 words (57%) and nothing unlocks. сила
        // makes 5 of 7 (71%), which raises the toast and adds a second level.
        assertEquals(1, LevelRepository.getLevels(game, false).size());
        assertNull(ShadowToast.getLatestToast());
        type(game, "сила");
        assertEquals("5 / 7", text(game, R.id.btn_counts));
        assertEquals(game.getString(R.string.opened_next_level), ShadowToast.getTextOfLatestToast());
        assertEquals(2, LevelRepository.getLevels(game, false).size());

        game.findViewById(R.id.btn_menu).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void gridWordsOpenTheirDescriptionOrOfferToBuyThem() throws Exception {
        ActivityGame game = openFirstLevel(launch());
        GridLayout grid = game.findViewById(R.id.gl_anagrams);

        // With 0 points, a hidden word's dialog shows the not-guessed text and hides the open
        // button.
        grid.getChildAt(0).performClick(); // спина, hidden, 0 points
        DialogDescription dialog = dialog(game);
        assertEquals(game.getString(R.string.not_guessed2), text(dialog, R.id.tv_description));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.btn_open).getVisibility());
        dialog.dismiss();

        type(game, "пенал");
        type(game, "ель"); // 8 points
        // Opening лиса uses all 8 points: the total drops to 0, and the cell and counts change as
        // if the word had been typed.
        grid.getChildAt(2).performClick(); // лиса costs 8
        dialog = dialog(game);
        assertTrue(text(dialog, R.id.tv_description).contains("8"));
        dialog.getView().findViewById(R.id.btn_open).performClick();
        idle();
        assertEquals("лиса", ((TextView) grid.getChildAt(2)).getText().toString());
        assertEquals("0", text(game, R.id.tv_total_score));
        assertEquals("3 / 7", text(game, R.id.btn_counts));
        dialog.dismiss();

        // A found word's dialog shows the word in capitals with its description. The web button
        // starts an ACTION_VIEW intent whose data holds the word.
        grid.getChildAt(6).performClick(); // ель, found
        dialog = dialog(game);
        assertEquals("ЕЛЬ", text(dialog, R.id.tv_descr_word));
        assertEquals("Хвойное дерево с шишками.", text(dialog, R.id.tv_description));
        dialog.getView().findViewById(R.id.btn_web).performClick();
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().contains("ель"));
    }

    @Test
    public void ignoringTwoLetterWordsDropsThemFromGridCountsScoresAndTheSeventyPercentRule() throws Exception {
        // Level 8 is built straight from an intent that carries numLevel, not through the list.
        // Its four words give 2 + 3 + 4 + 4 = 13 points and 4 of 7 words, which is below the
        // unlock mark.
        Activity main = launch();
        // level 8: столица; лист лицо стол сито аист оса ил
        Intent intent = new Intent(main, ActivityGame.class).putExtra("numLevel", 8);
        ActivityGame game = Robolectric.buildActivity(ActivityGame.class, intent).setup().get();
        type(game, "ил");
        assertEquals("1 / 7", text(game, R.id.btn_counts));
        assertEquals("2", text(game, R.id.tv_score));
        type(game, "оса");
        type(game, "лист");
        type(game, "лицо"); // 4 of 7: 57%

        // The setting is read when the game is built, so a second instance shows the stored
        // progress without ил: 6 cells, 3 of 6 words and 11 points, which is 13 less ил's 2.
        Utils.savePreferenceBoolean(main, R.string.pref_key_ignore2x, true);
        game = Robolectric.buildActivity(ActivityGame.class, intent).setup().get();
        assertEquals(6, ((GridLayout) game.findViewById(R.id.gl_anagrams)).getChildCount());
        assertEquals("3 / 6", text(game, R.id.btn_counts));
        assertEquals("11", text(game, R.id.tv_score));
        assertEquals("11", text(game, R.id.tv_total_score));
        // With the setting on, ил no longer counts, and the input is cleared by hand before the
        // next word.
        type(game, "ил");
        assertEquals("3 / 6", text(game, R.id.btn_counts));
        game.findViewById(R.id.btn_cancel).performClick();
        // The unlock mark is checked against the filtered total, so стол unlocks nothing; сито
        // then makes 5 of 6 (83%) and raises the toast.
        type(game, "стол"); // 4 of 6: 67%, though 5 of 7 would be 71%
        assertEquals("15", text(game, R.id.tv_score));
        assertNull(ShadowToast.getLatestToast());
        type(game, "сито");
        assertEquals(game.getString(R.string.opened_next_level), ShadowToast.getTextOfLatestToast());
        assertEquals(3, LevelRepository.getLevels(game, true).size());
    }

    /**
     * Idles first so the dialog's fragment transaction runs; the result is null if no fragment
     * tagged "dlgDescr" is shown.
     */
    static DialogDescription dialog(ActivityGame game) {
        idle();
        return (DialogDescription) game.getSupportFragmentManager().findFragmentByTag("dlgDescr");
    }

    static String text(DialogDescription dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }
}
