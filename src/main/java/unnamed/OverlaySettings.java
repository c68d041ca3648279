/*
 * Reads the boolean "alert_window" flag from the app's default shared preferences through a
 * wrapper built by a static factory.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OverlaySettings {
    private final SharedPreferences prefs;

    private OverlaySettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each call builds a new wrapper, and no instance is cached.
     */
    public static OverlaySettings get(Context context) {
        return new OverlaySettings(context);
    }

    public boolean useAlertWindow() {
        // An unset key reads as false.
        return prefs.getBoolean("alert_window", false);
    }
}
