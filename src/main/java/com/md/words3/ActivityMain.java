/*
 * Shows the main level list with a navigation drawer, the app's interstitial ad and the total
 * score. onCreate applies the saved theme, sets up the ad, toolbar and drawer, then starts
 * MyLoadTask, which reads settings and levels, pads the list with locked rows up to
 * MAX_LEVEL_COUNT and installs a new MyListViewAdapter. Tapping an unlocked row starts
 * ActivityGame with request 111; a successful return counts games toward the ad and reloads the
 * list. Help and settings use request 222, and on return the screen mode, theme and ignore2x
 * preference are checked again. Drawer items are posted to MyHandler with a delay, and the handler
 * opens the matching screen or action.
 */
package com.md.words3;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.md.words3.model.LevelItem;
import com.md.words3.model.LevelRepository;
import com.md.words3.model.Settings;
import com.md.words3.model.SettingsRepository;

import java.lang.ref.WeakReference;
import java.util.List;

public class ActivityMain
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener  {

    private final static String TAG = "myLog_ActivityMain";
    /**
     * The loaded levels are padded with locked rows up to this count, so the list always shows 185
     * rows unless the repository returns more.
     */
    public static final int MAX_LEVEL_COUNT = 185;
    private Context context;
    private InterstitialAd mInterstitialAd;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ListView listView;
    private ProgressBar progressBar;
    private List<LevelItem> levelItems;
    private MyListViewAdapter adapter;
    private Settings settings;
    /**
     * Chooses which score and counts are shown and read: the over2 columns when true, the regular
     * ones when false; it is also passed to LevelRepository.
     */
    private boolean ignore2x;
    /**
     * Theme in force when this instance was created; onActivityResult compares it with the stored
     * preference to decide whether to recreate the screen.
     */
    private boolean isBlackTheme;
    private TextView tvTotalScore;
    /**
     * Compared with 6.5 in onPostExecute to decide whether rows use the larger tablet font sizes.
     */
    private double screenDiagonal;
    /**
     * Index of the last loaded (playable) level, set by doInBackground and used to scroll the list
     * when no saved position is pending.
     */
    private int scrollTo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // не переключать ориентацию экарна
        Utils.setScreenMode(this);

        // The theme has to be set before setContentView so the layout is inflated with it.
        isBlackTheme = Utils.readPreferenceBoolean(this, R.string.pref_key_black_theme, false);
        if (isBlackTheme)
            setTheme(R.style.AppThemeBlack_NoActionBar);
        else
            setTheme(R.style.AppTheme_NoActionBar);

        setContentView(R.layout.activity_main);

        // инициализация Ads
        MobileAds.initialize(this, getString(R.string.ads_app_id));
        // One ad is requested at start, and the listener below requests a new one each time an ad
        // is closed, so a loaded ad is usually ready for the next show.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // инициализация элементов
        context = this;
        screenDiagonal = Utils.getScreenDiagonal(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Empties the toolbar title.
        getSupportActionBar().setTitle("");
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();                     // вызов синхронизации стрелки и toggle
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        listView = findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_bar);
        tvTotalScore = findViewById(R.id.tv_total_score);

        // получить настройку игнорирования жетонов - "2х"
        ignore2x = Utils.readPreferenceBoolean(context, R.string.pref_key_ignore2x, false);

        // получить настройки
        settings = SettingsRepository.getSettings(context);

        // запустить задачу в фоновом потоке
        new MyLoadTask(ActivityMain.this).execute();

        // On first run help opens with request 222, so its return goes through the same settings
        // check as the settings screen.
        if (settings.isFirstRun()) {
            Intent intent = new Intent(context, ActivityHelp.class);
            startActivityForResult(intent, 222);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);

        // Results other than RESULT_OK are ignored, so leaving a game or settings without OK
        // neither reloads the list nor counts toward the ad.
        if (resultCode == RESULT_OK) {
            // был запущен экран уровня
            if (requestCode == 111) {
                // показать рекламу после каждых 5 игр
                int adCount = Utils.readPreferenceInt(context, R.string.pref_key_ad_count, 0);
                Utils.savePreferenceInt(context, R.string.pref_key_ad_count, ++adCount);
                if (adCount >= 5) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        Utils.savePreferenceInt(context, R.string.pref_key_ad_count, 0);
                    } else {
                        Log.d(TAG, "The interstitial wasn't loaded yet.");
                    }
                }
                // перезагрузка списка
                new MyLoadTask(ActivityMain.this).execute();
            }

            // была запущена настройка или справка, установить настроечные параметры
            if (requestCode == 222) {
                // установка ориентации экрана
                Utils.setScreenMode(context);

                // проверка изменения темы, при изменении пересоздать активити
                boolean isBlackThemeNew = Utils.readPreferenceBoolean(this, R.string.pref_key_black_theme, false);
                // restartActivity relaunches with the same intent, so onCreate runs again and
                // applies the new theme.
                if (isBlackTheme != isBlackThemeNew)
                    restartActivity();

                // проверка изменения настройки игнорирования жетонов - "2х"
                boolean ignore2xNew = Utils.readPreferenceBoolean(context, R.string.pref_key_ignore2x, false);
                // Row contents and the total score depend on this flag, so the list is reloaded
                // only when it has changed.
                if (ignore2x != ignore2xNew) {
                    ignore2x = ignore2xNew;
                    // перезагрузить список
                    new MyLoadTask(ActivityMain.this).execute();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The toolbar's action bar would take the menu key for itself, so it goes to onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            return event.getAction() != KeyEvent.ACTION_DOWN || onKeyDown(event.getKeyCode(), event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer and is reported as handled; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    // при входе в игру сохраним позицию списка, при выходе буду проверять и устанавить ее
    int listFirstPosition = 0;
    int listFirstTop = 0;
    boolean needRestoreListPosition = false;
    void saveListPosition() {
        listFirstPosition = listView.getFirstVisiblePosition();
        // With no child view, listFirstTop keeps its previous value.
        View v = listView.getChildAt(0);
        if (v != null)
            listFirstTop = v.getTop();
    }
    void restoreListPosition() {
        // After a game the exact saved scroll is restored once. Otherwise the list scrolls to
        // scrollTo when it is off screen, leaving one row above it. Example: scrollTo 10 with rows
        // 0 to 6 visible gives setSelection(9), while scrollTo 0 gives setSelection(0).
        if (needRestoreListPosition) {
            listView.setSelectionFromTop(listFirstPosition, listFirstTop);
            needRestoreListPosition = false;
        } else {
            // Posted so the check runs after the new adapter has been laid out; before that the
            // visible positions do not reflect the new rows.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // Subtracting 1 from the last visible index treats the bottom row, which may
                    // be only partly shown, as off screen.
                    if ((scrollTo < listView.getFirstVisiblePosition()) || (scrollTo > (listView.getLastVisiblePosition() - 1))) {
                        int rowAbove = 0;
                        if (scrollTo != 0) rowAbove = -1;
                        listView.setSelection(scrollTo + rowAbove);
                    }
                }
            });
        }
    }

    // событие нажатия на элемент списка
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Locked rows do not open. The list position is saved before the game starts. The row is
        // read from the shown adapter, as a reload may be refilling levelItems in the background.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LevelItem listItem = (LevelItem) parent.getItemAtPosition(position);
            // The "? ? ?" word marks a locked placeholder row created in doInBackground.
            if (! listItem.getWord().equals("? ? ?")) {
                saveListPosition();
                needRestoreListPosition = true;
                Intent intent = new Intent(context, ActivityGame.class);
                // The game screen receives the level number under the key "numLevel".
                intent.putExtra("numLevel", listItem.getNum());
                startActivityForResult(intent, 111);
            }
        }
    };

    /**
     * Загрузка списка в фоновом потоке
     */
    private static class MyLoadTask extends AsyncTask<Void, Void, Boolean>{
        /**
         * A weak reference keeps the task from holding a finished activity; each phase returns
         * early when it has been collected.
         */
        private final WeakReference<ActivityMain> activityReference;

        MyLoadTask(ActivityMain activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before loading. It rereads settings and shows the total score
            // for the current ignore2x mode, e.g. getOver2Score when true, then shows the progress
            // bar.
            ActivityMain activity = activityReference.get();
            if (activity == null) {
                return;
            }

            // получить настройки
            activity.settings = SettingsRepository.getSettings(activity.context);
            activity.tvTotalScore.setText(activity.ignore2x ? String.valueOf(activity.settings.getOver2Score()) : String.valueOf(activity.settings.getScore()));
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread and writes levelItems and scrollTo on the activity directly;
            // the result is always true.
            ActivityMain activity = activityReference.get();
            if (activity == null) {
                return true;
            }
            // загрузить список уровней
            activity.levelItems = LevelRepository.getLevels(activity.context, activity.ignore2x);
            // этот список нужно дополнить
            if (activity.levelItems.size() == 0)
                activity.levelItems.add(LevelRepository.getLevel(activity.context, 1, activity.ignore2x));
            // позиция прокрутки списка (последний уровень)
            activity.scrollTo = activity.levelItems.size() - 1;
            // дополнить список уровней
            for (int i = activity.levelItems.size() + 1; i <= MAX_LEVEL_COUNT; i++) {
                activity.levelItems.add(new LevelItem(i, "? ? ?", 0, 0, 0, 0, 0, 0));
            }

            return true;
        }
        @Override
        protected void onPostExecute(Boolean success) {
            ActivityMain activity = activityReference.get();
            if (activity == null) {
                return;
            }

            // Runs on the UI thread. A new adapter is built on each load from the list filled in
            // the background, with the tablet flag set when the diagonal is at least 6.5.
            activity.progressBar.setVisibility(View.GONE);
            // создать и установить адаптер
            activity.adapter = new MyListViewAdapter(activity.context, activity.levelItems, activity.ignore2x, activity.screenDiagonal >= 6.5);
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setOnItemClickListener(activity.onItemClickListener);

            // позиционировать список после загрузки
            activity.restoreListPosition();

        }
    }

    /**
     * Runs the actions posted by onNavigationItemSelected on the main thread. The weak reference
     * lets a pending message do nothing once the activity is gone.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ActivityMain> activityReference;

        MyHandler(ActivityMain activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityMain activity = activityReference.get();
            if (activity == null) {
                return;
            }

            // значения совпадают с HDL_* в ActivityMain
            switch (msg.what) {
                case HDL_MORE_APPS:
                    Utils.moreApp(activity.context);
                    break;
                case HDL_START_SETTINGS:
                    // Settings use request 222, so their return reapplies preferences; help opened
                    // from the drawer uses startActivity, so no check follows it.
                    Intent intentSettings = new Intent(activity.getApplication(), ActivityPreferences.class);
                    activity.startActivityForResult(intentSettings, 222);
                    break;
                case HDL_START_HELP:
                    Intent intentHelp = new Intent(activity.context, ActivityHelp.class);
                    activity.startActivity(intentHelp);
                    break;
                case HDL_SHARE:
                    Utils.shareApp(activity.context);
                    break;
                case HDL_PRIVACY:
                    Utils.privacy(activity);
                    break;
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every item except exit closes the drawer; exit just finishes the screen.
        boolean closeDrawer = true;

        switch (item.getItemId()) {
            case R.id.nav_other_games:
                // Each action is posted with a 300 ms delay, so it runs after closeDrawer below
                // has been called.
                mHandler.sendEmptyMessageDelayed(HDL_MORE_APPS, 300);
                break;
            case R.id.nav_settings:
                mHandler.sendEmptyMessageDelayed(HDL_START_SETTINGS, 300);
                break;
            case R.id.nav_help:
                mHandler.sendEmptyMessageDelayed(HDL_START_HELP, 300);
                break;
            case R.id.nav_share:
                mHandler.sendEmptyMessageDelayed(HDL_SHARE, 300);
                break;
            case R.id.nav_privacy:
                mHandler.sendEmptyMessageDelayed(HDL_PRIVACY, 300);
                break;
            case R.id.nav_exit:
                closeDrawer = false;
                finish();
                break;
        }

        if (closeDrawer) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    private void restartActivity() {
        // Finishing and then starting the same intent creates a fresh instance that reads the
        // theme preference again.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Messages that onNavigationItemSelected sends to MyHandler.
     */
    static final int HDL_MORE_APPS = 2;
    static final int HDL_START_SETTINGS = 3;
    static final int HDL_START_HELP = 4;
    static final int HDL_SHARE = 5;
    static final int HDL_PRIVACY = 7;
    // обработчик нажатия на пункты меню
    private MyHandler mHandler = new MyHandler(this);
}
