/*
 * Reads two settings on demand: the gesture match threshold from the default preferences, which
 * defaults to 2, and whether the gesture file "gu_gestures" is still missing from app storage.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

public class ExtendedPreferences {
    private final Context context;

    public ExtendedPreferences(Context context) {
        this.context = context;
    }

    public float getGestureThreshold() {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat("gesture_threshold", 2);
    }

    public boolean shouldCreateGestureFile() {
        return !new File(context.getFilesDir(), "gu_gestures").exists();
    }
}
