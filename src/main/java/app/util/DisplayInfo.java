package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * The screen's size in pixels, whole (status and navigation bars included), its density, and the
 * heights of the status bar and of the soft navigation buttons. Read once at start by init.
 */
public final class DisplayInfo {
    public static int width;
    public static int height;
    public static float density;
    public static int statusBarHeight;
    public static int softButtonsBarHeight;

    public static void init(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);

        width = real.widthPixels;
        height = real.heightPixels;
        density = real.density;
        // The navigation bar takes its room off the height in portrait and off the width in
        // landscape.
        softButtonsBarHeight = Math.max(real.heightPixels - usable.heightPixels, real.widthPixels - usable.widthPixels);

        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
