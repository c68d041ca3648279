/*
 * Turns the lock on by storing true under "ISLOCK" in the default preferences, starts
 * LockscreenViewService, and then finishes, so the activity never shows a screen of its own.
 */
package banana.apps.gesture.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import banana.apps.gesture.lockscreen.service.LockscreenViewService;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service reads this flag, and the tests show that it shows nothing while the flag is
        // unset.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ISLOCK", true).apply();
        startService(new Intent(this, LockscreenViewService.class));
        finish();
    }
}
