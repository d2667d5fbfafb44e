/*
 * Loads each level from 1 to MAX_LEVEL_COUNT in both modes and checks its word length, its
 * anagrams and their descriptions. It also checks that loading a level closes the raw resource
 * stream it opens.
 */
package com.md.words3.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.md.words3.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelFilesTest {
    @Test
    public void everyLevelLoadsInBothModesAndItsAnagramsCanBeTyped() {
        Context context = RuntimeEnvironment.getApplication();
        for (int num = 1; num <= ActivityMain.MAX_LEVEL_COUNT; num++) {
            for (boolean over2 : new boolean[] {false, true}) {
                // With over2 true, two-letter words must be left out, and the anagram count must
                // match getOver2CountAllWords instead of getCountAllWords.
                LevelItem level = LevelRepository.getLevel(context, num, over2);
                String word = level.getWord();
                String at = "level " + num + " " + word;
                assertTrue(at, word.length() >= 6 && word.length() <= 12);
                assertTrue(at, level.getAnagrams().size() >= 5);
                assertEquals(at, level.getAnagrams().size(), level.getDescriptions().size());
                assertEquals(at, over2 ? level.getOver2CountAllWords() : level.getCountAllWords(),
                        level.getAnagrams().size());
                for (int i = 0; i < level.getAnagrams().size(); i++) {
                    String anagram = level.getAnagrams().get(i);
                    assertTrue(at + " " + anagram, !over2 || anagram.length() > 2);
                    // Descriptions run parallel to the anagrams, and each starts with its word and
                    // a newline.
                    assertTrue(at + " " + anagram, level.getDescriptions().get(i).startsWith(anagram + "\n"));
                    // An anagram can be typed when each of its letters takes a distinct position
                    // of the level word, and a used position is blanked with a space. For
                    // апельсин, ель takes positions 2, 3 and 4, while a word needing two с fails
                    // on the second one.
                    StringBuilder buttons = new StringBuilder(word);
                    for (char c : anagram.toCharArray()) {
                        int button = buttons.indexOf(String.valueOf(c));
                        assertTrue(at + " cannot type " + anagram, button >= 0);
                        buttons.setCharAt(button, ' ');
                    }
                }
            }
        }
    }

    @Test
    public void loadingALevelClosesItsFile() {
        final List<Boolean> closed = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Each openRawResource call appends false, and closing any wrapped stream sets entry 0 to
        // true. So "[true]" means exactly one stream was opened and it was closed; a second open
        // would add another entry.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                closed.add(false);
                return new FilterInputStream(super.openRawResource(id)) {
                    @Override
                    public void close() throws IOException {
                        closed.set(0, true);
                        super.close();
                    }
                };
            }
        };
        // The wrapper hands out the counting resources, so the level is read through them.
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        LevelRepository.getLevel(context, 1, false);
        assertEquals("[true]", closed.toString());
    }
}
