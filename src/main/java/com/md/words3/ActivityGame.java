/*
 * Runs one level of a word game: it lays out one letter button for each character of the level
 * word in two rows, plus a grid of anagrams that are masked until found. Each tap adds a letter to
 * inputWord, hides the tapped button and records its id in pushedButtons, so back and cancel can
 * restore the buttons in order. Every change goes to checkInputWord, which reveals a match,
 * updates level and global scores, saves both through the repositories and marks the level
 * completed at 70 percent. A local broadcast whose "DO" extra is ACTION_OPEN_WORD opens a word
 * with a doubled penalty instead of a reward.
 */
package com.md.words3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.md.words3.model.LevelItem;
import com.md.words3.model.LevelRepository;
import com.md.words3.model.Settings;
import com.md.words3.model.SettingsRepository;

import java.util.ArrayList;
import java.util.List;

public class ActivityGame extends AppCompatActivity
{
    /**
     * Local broadcast action this screen listens for; the wanted operation travels in the "DO"
     * extra.
     */
    public static final String BROADCAST_ACTION = "md.words3.action.activitygame";
    public static final String ACTION_OPEN_WORD = "md_words3_open_word";

    private static final String TAG = "myLog_ActivityGame";

    private Context context;
    /**
     * Stays -1 when the launching intent has no extras, and initCurrentLevel loads a level only
     * when it is not -1.
     */
    private int numLevel = -1;
    private String inputWord = "";
    /**
     * View ids of the letter buttons hidden by taps, in tap order, so the last entry belongs to
     * the last letter of inputWord.
     */
    private List<Integer> pushedButtons = new ArrayList<>();
    private LinearLayout llWord1;
    private LinearLayout llWord2;
    private TextView tvInputWord;
    /**
     * Text colors of the input view as inflated, captured before any green is applied, so they can
     * be restored later.
     */
    private ColorStateList oldColors;
    private ImageButton btnClear;
    private ImageButton btnBack;
    private Button btnCounts;
    private Button btnMenu;
    private GridLayout glAnagrams;
    private ScrollView svAnagrams;
    private TextView tvTotalScore;
    private TextView tvScore;
    private Settings settings;
    private LevelItem currentLevel;
    /**
     * When set, two-letter anagrams are left out of the grid, and counts and scores use the Over2
     * variants.
     */
    private boolean ignore2x;
    private boolean isBlackTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utils.setScreenMode(this);

        // The theme must be applied before setContentView so the inflated views pick it up.
        isBlackTheme = Utils.readPreferenceBoolean(this, R.string.pref_key_black_theme, false);
        if (isBlackTheme)
        {
            setTheme(R.style.AppThemeBlack);
        }

        setContentView(R.layout.activity_game);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        getSupportActionBar().hide();

        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            numLevel = extras.getInt("numLevel");
        }

        btnMenu = findViewById(R.id.btn_menu);
        tvTotalScore = findViewById(R.id.tv_total_score);
        tvScore = findViewById(R.id.tv_score);
        btnClear = findViewById(R.id.btn_cancel);
        btnBack = findViewById(R.id.btn_back);
        tvInputWord = findViewById(R.id.tv_input_word);
        llWord1 = findViewById(R.id.ll_word1);
        llWord2 = findViewById(R.id.ll_word2);
        btnCounts = findViewById(R.id.btn_counts);
        glAnagrams = findViewById(R.id.gl_anagrams);
        svAnagrams = findViewById(R.id.sv_anagrams);
        // Captured once here, before setInputWordColor can change the color.
        oldColors = tvInputWord.getTextColors();

        btnMenu.setOnClickListener(menuOnClickListener);
        btnClear.setOnClickListener(cancelOnClickListener);
        btnBack.setOnClickListener(backOnClickListener);

        // Read before initCurrentLevel, which uses it to load the level and filter the grid.
        ignore2x = Utils.readPreferenceBoolean(context, R.string.pref_key_ignore2x, false);

        settings = SettingsRepository.getSettings(context);
        initCurrentLevel();

        // Registered here and unregistered in onDestroy, so broadcasts reach this screen only
        // while it exists.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                mMessageReceiver, new IntentFilter(BROADCAST_ACTION));

        // The caller sees OK however this screen is closed.
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    View.OnClickListener menuOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    View.OnClickListener cancelOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            cancel();
        }
    };

    View.OnClickListener backOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Removes the last letter and shows again the button that produced it; this works
            // because each tap adds exactly one character and one id.
            if (inputWord != null && inputWord.length() > 0)
            {
                inputWord = inputWord.substring(0, inputWord.length() - 1);
                tvInputWord.setText(inputWord);

                int viewId = pushedButtons.get(pushedButtons.size() - 1);
                findViewById(viewId).setVisibility(View.VISIBLE);
                pushedButtons.remove(pushedButtons.size() - 1);

                // The shorter word may now equal an already opened anagram, so the color is
                // checked again.
                setInputWordColor(inputWord);
            }
        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getExtras() != null)
            {
                // The "DO" extra selects the operation, and the word to open comes in "str_param".
                String action = (String)intent.getExtras().get("DO");
                if (action != null)
                {
                    switch (action)
                    {
                        case ACTION_OPEN_WORD:
                            // true marks the word as opened by the broadcast, which costs points
                            // instead of earning them.
                            checkInputWord(intent.getExtras().getString("str_param"), true);
                            break;
                    }
                }
            }
        }
    };

    /**
     * In landscape it places a 1 dp divider rightShift pixels from one edge and anchors the two
     * panes on either side of it; it then loads the level, builds the letter buttons and fills the
     * anagram grid. In portrait rightShift stays 0, so the anagram text area uses the full screen
     * width.
     */
    private void initCurrentLevel()
    {
        int rightShift = 0;

        int orientation = getResources().getConfiguration().orientation;

        double screenDiagonal = Utils.getScreenDiagonal(this);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            View dividerView = findViewById(R.id.center_point);
            RelativeLayout leftLayout = findViewById(R.id.left_layout);
            RelativeLayout rightLayout = findViewById(R.id.right_layout);

            //set center line position and right shift
            rightShift = Utils.dpToPx(320);
            // Screens with a diagonal of 6.5 or more get 420 dp instead of 320 dp.
            if (screenDiagonal >= 6.5)
            {
                rightShift = Utils.dpToPx(420);
            }

            // The left-buttons preference mirrors the layout: the divider is measured from the
            // left edge, left_layout fills the space to its right and right_layout fills the space
            // to its left.
            if (Utils.readPreferenceBoolean(context, R.string.pref_key_left_buttons, false))
            {
                RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(Utils.dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(rightShift, 0, 0, 0);
                dividerView.setLayoutParams(layoutParams);

                layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.center_point);
                leftLayout.setLayoutParams(layoutParams);

                layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.center_point);
                rightLayout.setLayoutParams(layoutParams);
            }
            else
            {
                // By default the divider sits rightShift pixels from the right edge, with
                // left_layout to its left and right_layout to its right.
                RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(Utils.dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 0, rightShift, 0);
                dividerView.setLayoutParams(layoutParams);

                layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.center_point);
                leftLayout.setLayoutParams(layoutParams);

                layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.center_point);
                rightLayout.setLayoutParams(layoutParams);
            }
        }

        if (numLevel != -1)
        {
            currentLevel = LevelRepository.getLevel(context, numLevel, ignore2x);
        }

        // Back and cancel later look up hidden buttons by these ids, and because charIds[i] is
        // read for each character, the level word can be at most twelve characters long.
        final int charIds[] = new int[] {R.id.btn_char1, R.id.btn_char2, R.id.btn_char3, R.id.btn_char4, R.id.btn_char5, R.id.btn_char6,
            R.id.btn_char7, R.id.btn_char8, R.id.btn_char9, R.id.btn_char10, R.id.btn_char11, R.id.btn_char12};

        //create char buttons
        String word = currentLevel.getWord();

        // The first row gets the larger half: a 7-letter word gives (7-1)/2+1 = 4 buttons on top
        // and 3 below, while an 8-letter word gives 4 and 4.
        int countInWord1 = (currentLevel.getWord().length() % 2 == 0) ?
            word.length() / 2 : (word.length() - 1) / 2 + 1;

        // Square buttons of 56 dp, or 70 dp on screens with a diagonal of 6.5 or more.
        int buttonWidth = Utils.dpToPx(56);
        if (screenDiagonal >= 6.5)
        {
            buttonWidth = Utils.dpToPx(70);
        }

        for (int i = 0; i < word.length(); i++)
        {
            final Button btnChar = new Button(context);
            // ch and id are final so each button's listener keeps its own letter and view id.
            final String ch = Character.toString(word.charAt(i));
            final int id = charIds[i];

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
            btnChar.setLayoutParams(llp);
            btnChar.setText(ch);
            btnChar.setTextSize(26);
            btnChar.setTextColor(Color.WHITE);
            btnChar.setId(id);
            if (isBlackTheme)
            {
                btnChar.setBackgroundResource(R.drawable.selector_button_char_d);
            }
            else
            {
                btnChar.setBackgroundResource(R.drawable.selector_button_char);
            }

            btnChar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    inputWord = inputWord + ch;
                    tvInputWord.setText(inputWord);
                    v.setVisibility(View.INVISIBLE);
                    pushedButtons.add(id);

                    // false means a word completed by typing earns points.
                    checkInputWord(inputWord, false);
                }
            });

            if (i < countInWord1) //first row of buttons
            {
                llWord1.addView(btnChar);
            }
            else //second row of buttons
            {
                llWord2.addView(btnChar);
            }
        }

        displayCounts();
        displayScore();

        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);
        // The anagram area is the screen width minus the landscape pane width.
        int textAreaWidth = displaySize.x - rightShift;

        int wordSize = 18;
        if (screenDiagonal >= 6.5)
        {
            wordSize = 24;
        }
        int textWidth = Utils.textWidth(currentLevel.getWord(), wordSize);

        // Each column is as wide as the full level word plus 10%; for example, a width of 1080 px
        // and a text width of 200 give 1080 / 220 = 4 columns, each 270 px wide. If the word is
        // wider than the area the count would be 0, so it is forced to 1.
        int columnCount = (textAreaWidth) / (textWidth + (textWidth * 10 / 100));
        if (columnCount == 0)
        {
            columnCount = 1;
        }
        glAnagrams.setColumnCount(columnCount);
        int itemWidth = textAreaWidth / columnCount;

        boolean openAnagramsOk = false;
        if (currentLevel.getOpenAnagrams() != null)
        {
            openAnagramsOk = true;
        }

        // View ids start at 101 and increase only for anagrams that are shown, so checkInputWord
        // and the click handler add or subtract 101 to move between view ids and list positions.
        int index = 101;
        for (final String anagram : currentLevel.getAnagrams())
        {
            // With ignore2x set, two-letter anagrams get no view and do not advance index.
            if ((anagram.length() != 2) || !ignore2x)
            {
                TextView tvAnagram = new TextView(context);
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = itemWidth;
                tvAnagram.setLayoutParams(lp);
                tvAnagram.setTextSize(wordSize);
                tvAnagram.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                if (openAnagramsOk && (currentLevel.getOpenAnagrams().contains(anagram)))
                {
                    tvAnagram.setText(anagram);
                }
                else
                {
                    // An unopened anagram shows one dot per character, so "cat" becomes "...";
                    // (?s) lets the dot match any character, so the length is always kept.
                    String replaceStr = anagram.replaceAll("(?s).", ".");
                    tvAnagram.setText(replaceStr);
                }
                if (isBlackTheme)
                {
                    tvAnagram.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextDark, null));
                }
                else
                {
                    tvAnagram.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorText, null));
                }
                tvAnagram.setId(index);
                final int pos = index;
                tvAnagram.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Checked at click time, so a word opened after the grid was built is
                        // treated as open.
                        boolean isOpen =
                            currentLevel.getOpenAnagrams() != null && currentLevel.getOpenAnagrams().contains(anagram);
                        DialogDescription.newInstance(isOpen, anagram, currentLevel.getDescriptions().get(pos - 101))
                            .show(getSupportFragmentManager(), "dlgDescr");
                    }
                });
                glAnagrams.addView(tvAnagram);
                index++;
            }
        }
    }

    /**
     * Clears the input and shows again every button hidden since the last clear.
     */
    private void cancel()
    {
        inputWord = "";
        tvInputWord.setText("");

        for (int viewId : pushedButtons)
        {
            findViewById(viewId).setVisibility(View.VISIBLE);
        }
        pushedButtons.clear();
    }

    /**
     * If str is still among the unopened anagrams, it reveals that view, scrolls it into sight,
     * records it as open, updates counters and scores, and saves the level and settings. Any other
     * string only changes the input color. isPunishment is true only when called from the
     * broadcast receiver.
     */
    private void checkInputWord(String str, boolean isPunishment)
    {
        if (currentLevel.leftAnagramsContains(str))
        {
            TextView textView = findViewById(currentLevel.getAnagramIndexOf(str) + 101);
            textView.setText(str);
            Rect rect = new Rect();
            svAnagrams.getHitRect(rect);
            // getLocalVisibleRect returns false when the view is fully out of sight, and only then
            // does the grid scroll to its top.
            if (!textView.getLocalVisibleRect(rect))
            {
                svAnagrams.smoothScrollTo(0, textView.getTop());
            }

            // Removing the word from the unopened set here means the same word cannot be matched
            // and scored a second time.
            currentLevel.leftAnagramsRemove(str);

            // After a match, cancel empties the input and shows all letter buttons again.
            cancel();

            currentLevel.addOpenAnagram(str);
            currentLevel.setCountOpenWords(currentLevel.getCountOpenWords() + 1);
            // The Over2 counters grow only for words longer than two letters, matching what the
            // ignore2x display counts.
            if (str.length() > 2)
            {
                currentLevel.setOver2CountOpenWords(currentLevel.getOver2CountOpenWords() + 1);
            }

            LevelRepository.insertLevelWord(context, currentLevel.getNum(), str);

            // Typing a word adds its length, and the broadcast subtracts twice its length: a
            // 4-letter word earns 4 when typed and costs 8 when opened by the broadcast.
            if (!isPunishment)
            {
                settings.setScore(settings.getScore() + str.length());
                currentLevel.setScore(currentLevel.getScore() + str.length());
                if (str.length() > 2)
                {
                    settings.setOver2Score(settings.getOver2Score() + str.length());
                    currentLevel.setOver2Score(currentLevel.getOver2Score() + str.length());
                }
            }
            else
            {
                settings.setScore(settings.getScore() - str.length() * 2);
                currentLevel.setScore(currentLevel.getScore() - str.length() * 2);
                if (str.length() > 2)
                {
                    settings.setOver2Score(settings.getOver2Score() - str.length() * 2);
                    currentLevel.setOver2Score(currentLevel.getOver2Score() - str.length() * 2);
                }
            }

            SettingsRepository.updateSettings(context, settings);
            LevelRepository.updateLevel(context, currentLevel);

            displayScore();
            displayCounts();

            // The completion ratio uses all words, or only longer-than-two-letter words when
            // ignore2x is set; for example, 7 open out of 10 rounds to 70 and completes the level.
            if (!currentLevel.getIsCompleted())
            {
                int percent = Math.round((float) currentLevel.getCountOpenWords() /
                    (float) currentLevel.getCountAllWords() * 100F);
                if (ignore2x)
                {
                    percent = Math.round((float) currentLevel.getOver2CountOpenWords() /
                        (float) currentLevel.getOver2CountAllWords() * 100F);
                }
                if (percent >= 70)
                {
                    currentLevel.setIsCompleted(true);
                    // No toast or next-level load for the last level.
                    if (currentLevel.getNum() < ActivityMain.MAX_LEVEL_COUNT)
                    {
                        Toast toast = Toast.makeText(context, getString(R.string.opened_next_level), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                        LevelRepository.getLevel(context, currentLevel.getNum() + 1, ignore2x);
                    }
                }
            }
        }
        else
        {
            setInputWordColor(str);
        }
    }

    /**
     * Turns the input green when str matches an already opened anagram and restores the original
     * colors otherwise; if the level has no open-anagram list, the color is left unchanged.
     */
    private void setInputWordColor(String str)
    {
        if (currentLevel.getOpenAnagrams() != null)
        {
            if (currentLevel.getOpenAnagrams().contains(str))
            {
                tvInputWord.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorGreen, null));
            }
            else
            {
                tvInputWord.setTextColor(oldColors);
            }
        }
    }

    /**
     * Shows "open / total" for all words, or for words longer than two letters when ignore2x is
     * set.
     */
    private void displayCounts()
    {
        if (!ignore2x)
        {
            btnCounts.setText(currentLevel.getCountOpenWords() + " / " + currentLevel.getCountAllWords());
        }
        else
        {
            btnCounts.setText(currentLevel.getOver2CountOpenWords() + " / " + currentLevel.getOver2CountAllWords());
        }
    }

    /**
     * Shows the global and the level score, using the Over2 totals when ignore2x is set.
     */
    private void displayScore()
    {
        if (!ignore2x)
        {
            tvTotalScore.setText(String.valueOf(settings.getScore()));
            tvScore.setText(String.valueOf(currentLevel.getScore()));
        }
        else
        {
            tvTotalScore.setText(String.valueOf(settings.getOver2Score()));
            tvScore.setText(String.valueOf(currentLevel.getOver2Score()));
        }
    }
}
