package device;

import android.content.Context;

/**
 * Tells tablets from phones.
 */
public class TabletUtils {

    /** A tablet's screen is at least 600 dp wide on its shorter side. */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp ignores rotation, so the answer stays the same in landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
