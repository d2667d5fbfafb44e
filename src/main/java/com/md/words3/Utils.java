package com.md.words3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Helpers shared by the screens: preferences on the default shared preferences (keyed by string
 * resources, the same keys as the settings screen), screen sizes, and the drawer's intents.
 */
public class Utils {

    /**
     * Locks the activity to the orientation chosen in settings: "1" portrait, "2" landscape, else
     * the sensor decides.
     */
    public static void setScreenMode(Context context) {
        String mode = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_screen_mode), "0");
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (mode.equals("1"))
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if (mode.equals("2"))
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        ((Activity) context).setRequestedOrientation(orientation);
    }

    public static boolean readPreferenceBoolean(Context context, int keyId, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(keyId), defValue);
    }

    public static void savePreferenceBoolean(Context context, int keyId, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(keyId), value).apply();
    }

    public static int readPreferenceInt(Context context, int keyId, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(keyId), defValue);
    }

    public static void savePreferenceInt(Context context, int keyId, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(context.getString(keyId), value).apply();
    }

    /**
     * The screen's diagonal in inches.
     */
    public static double getScreenDiagonal(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Width in pixels of the text drawn at textSizeSp.
     */
    public static int textWidth(String text, int textSizeSp) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                Resources.getSystem().getDisplayMetrics()));
        return Math.round(paint.measureText(text));
    }

    /**
     * Opens the store's search for the maker's apps (the package prefix com.md).
     */
    public static void moreApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/search?q=com.md&c=apps")));
    }

    /**
     * Shares the app's store link as plain text.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.nav_share)));
    }

    /**
     * Shows the privacy policy in a dialog.
     */
    public static void privacy(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.nav_privacy)
                .setMessage(R.string.privacy_text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
