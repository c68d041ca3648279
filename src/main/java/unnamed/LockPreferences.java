/*
 * Holds the default preferences in a static field. init must run before getBoolean, which returns
 * false for absent keys.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockPreferences {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
