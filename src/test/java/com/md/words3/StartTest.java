package com.md.words3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.md.words3.model.LevelItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** Starts the activity that the manifest names for the launcher, the way Android does. */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.md.words3");
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstStartListsLevelOneThenLockedRows() throws Exception {
        Activity main = launch();
        ListAdapter rows = ((ListView) main.findViewById(R.id.list_view)).getAdapter();
        assertEquals(ActivityMain.MAX_LEVEL_COUNT, rows.getCount());
        assertEquals("апельсин", ((LevelItem) rows.getItem(0)).getWord());
        for (int i = 1; i < rows.getCount(); i++)
            assertEquals("? ? ?", ((LevelItem) rows.getItem(i)).getWord());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_total_score)).getText().toString());
    }
}
