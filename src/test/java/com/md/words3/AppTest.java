package com.md.words3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Starts the app as Android does and drives its real views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Starts the activity that the manifest names for the launcher. */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.md.words3");
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!cls.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps list row 0 of a fresh start (level 1) and returns the game. */
    static ActivityGame openFirstLevel(Activity main) {
        shadowOf(main).getNextStartedActivity(); // help, on the first start
        android.widget.ListView list = main.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return next(main, ActivityGame.class);
    }

    /** Presses the visible letter buttons that spell word. */
    static void type(Activity game, String word) {
        for (char c : word.toCharArray()) {
            Button button = letter(game, c);
            if (button == null)
                throw new AssertionError("no button " + c);
            button.performClick();
            idle();
        }
    }

    static Button letter(Activity game, char c) {
        for (int row : new int[] {R.id.ll_word1, R.id.ll_word2}) {
            ViewGroup group = game.findViewById(row);
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = (Button) group.getChildAt(i);
                if (b.getVisibility() == View.VISIBLE && b.getText().charAt(0) == c)
                    return b;
            }
        }
        return null;
    }

    /** Draws frames so that animations, such as the drawer's, run as on a device. */
    static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** Clicks the toolbar's navigation button (the drawer toggle or the back arrow). */
    static void clickNavigation(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
