/*
 * Robolectric tests that drive the lock screen from end to end. Services are built and started,
 * the window they add is read back from the shadow window manager, and touches are dispatched
 * straight to views. idle advances the main looper's clock so that delayed work and animations
 * run, which the gesture, swipe and slide tests depend on. Preferences written with commit before
 * a service starts decide what the lock screen shows.
 */
package banana.apps.gesture.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import banana.apps.gesture.lockscreen.gester.LockGestureView;
import banana.apps.gesture.lockscreen.service.LockscreenViewService;
import banana.apps.gesture.lockscreen.service.LockscreenViewService1;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockscreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Lists the views added through the window manager. The lock screen is the only one, so get(0)
     * is its root and an empty list means unlocked.
     */
    private List<View> views() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sets the lock flag, then creates and starts the service with start id 7, which the unlock
     * test expects back from stopSelf. The 100 ms idle lets posted start-up work run.
     */
    private ServiceController<LockscreenViewService> lock() {
        prefs.edit().putBoolean("ISLOCK", true).commit();
        ServiceController<LockscreenViewService> controller =
                Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 7);
        idle(100);
        return controller;
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event with downTime 0, the current event time and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    // A finger's stroke through the corners, ten moves between two corners.
    private static List<GesturePoint> stroke(View view, float... corners) {
        List<GesturePoint> points = new ArrayList<>();
        // Each pair of corners gives points at step/10 of the way. For example, (60,20) to
        // (60,150) gives y = 20, 33, 46 and so on up to 137. The last corner is added after the
        // loop, so two corners make 11 points and three make 21, with times 0, 10, 20 ms and so
        // on.
        for (int i = 0; i + 3 < corners.length; i += 2)
            for (int step = 0; step < 10; step++)
                points.add(new GesturePoint(corners[i] + (corners[i + 2] - corners[i]) * step / 10,
                        corners[i + 1] + (corners[i + 3] - corners[i + 1]) * step / 10, 10L * points.size()));
        points.add(new GesturePoint(corners[corners.length - 2], corners[corners.length - 1], 10L * points.size()));

        // With a null view only the points are built, which the master gesture uses. Otherwise
        // they are replayed as a down, a move to each point and an up.
        if (view != null) {
            touch(view, MotionEvent.ACTION_DOWN, points.get(0).x, points.get(0).y);
            for (GesturePoint point : points)
                touch(view, MotionEvent.ACTION_MOVE, point.x, point.y);
            touch(view, MotionEvent.ACTION_UP, points.get(points.size() - 1).x, points.get(points.size() - 1).y);
        }
        return points;
    }

    @Test
    public void startTurnsTheLockOnAndStartsTheLockScreen() {
        // setup runs the create, start and resume steps, during which the activity stores the flag
        // and starts the service.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(prefs.getBoolean("ISLOCK", false));
        assertEquals(LockscreenViewService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lockScreenShowsTheClockOnThePreset() {
        // "clock" is a hex colour for the time and date, and "im1" names the preset background
        // drawable the root should get.
        prefs.edit().putString("clock", "#FF0000").putString("im1", "a3").commit();
        ServiceController<LockscreenViewService> controller = lock();
        // A second start command must not add a second window, as the size check of 1 shows.
        controller.startCommand(0, 8);

        assertEquals(1, views().size());
        View root = views().get(0);
        Date now = new Date();
        TextView time = root.findViewById(R.id.time);
        assertEquals(new SimpleDateFormat("h:mm").format(now), time.getText().toString());
        assertEquals(new SimpleDateFormat("a").format(now), ((TextView) root.findViewById(R.id.pm)).getText().toString());
        assertEquals(new SimpleDateFormat(" EE, d  MMM yyyy").format(now), ((TextView) root.findViewById(R.id.date)).getText().toString());
        assertEquals(Color.RED, time.getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) root.findViewById(R.id.date)).getCurrentTextColor());
        assertEquals(R.drawable.a3, shadowOf(root.findViewById(R.id.r0).getBackground()).getCreatedFromResId());
        // Only these three flags are checked, masked out of whatever else the window sets.
        int kept = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        assertEquals(kept, ((WindowManager.LayoutParams) root.getLayoutParams()).flags & kept);
        // The service is expected to create an empty gesture file when none exists, the case
        // ExtendedPreferences.shouldCreateGestureFile reports.
        assertEquals(0, new File(app.getFilesDir(), "gu_gestures").length());
        assertTrue(new File(app.getFilesDir(), "gu_gestures").exists());

        // Destroying the service must also take its window down.
        controller.destroy();
        assertTrue(views().isEmpty());
    }

    @Test
    public void imageFileWinsOverThePresetOnAnAlertWindowWithAWhiteClock() throws Exception {
        // A 4x4 blue PNG in app storage. Its path under "img" must take precedence over the "im1"
        // preset.
        File image = new File(app.getFilesDir(), "bg.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putString("img", image.getPath()).putString("im1", "a3").putBoolean("alert_window", true).commit();
        lock();

        View root = views().get(0);
        // The background must be a bitmap drawable decoded from the file, so pixel (1,1) is blue.
        assertEquals(Color.BLUE, ((BitmapDrawable) root.findViewById(R.id.r0).getBackground()).getBitmap().getPixel(1, 1));
        assertEquals(Color.WHITE, ((TextView) root.findViewById(R.id.time)).getCurrentTextColor());
        // With alert_window true the lock window is TYPE_SYSTEM_ERROR, and without a "clock"
        // colour the time is white.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams) root.getLayoutParams()).type);
    }

    @Test
    public void nothingShowsWhenTheLockIsOff() {
        // No ISLOCK flag is written, so the lookup defaults to false and the service must add
        // nothing.
        Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 1);

        assertTrue(views().isEmpty());
    }

    @Test
    public void unlockButtonRemovesTheLockScreen() {
        LockscreenViewService service = lock().get();

        views().get(0).findViewById(R.id.bt_click).performClick();

        assertTrue(views().isEmpty());
        // The unlock must stop the service with the id of the start that showed it, which is 7
        // from lock().
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(7, shadowOf(service).getStopSelfId());
    }

    /**
     * Saves a master gesture to the file the service loads, before lock(), so the service finds
     * it. The gesture is an L shape: down from (60,20) to (60,150), then right to (200,150).
     */
    private LockGestureView gesturePadWithMaster() {
        GestureLibrary library = GestureLibraries.fromFile(new File(app.getFilesDir(), "gu_gestures"));
        Gesture master = new Gesture();
        // Built from the points stroke returns without touching any view, and copied into a new
        // ArrayList for GestureStroke.
        master.addStroke(new GestureStroke(new ArrayList<>(stroke(null, 60, 20, 60, 150, 200, 150))));
        library.addGesture("master", master);
        library.save();
        lock();
        return views().get(0).findViewById(R.id.gestures_overlay);
    }

    @Test
    public void redrawnMasterGestureUnlocks() {
        LockGestureView pad = gesturePadWithMaster();

        // The same L with each corner a few pixels off must still match. The 1000 ms idle covers
        // the overlay's stroke timeout and the unlock.
        stroke(pad, 64, 24, 62, 152, 205, 148);
        idle(1000);

        assertTrue(views().isEmpty());
    }

    @Test
    public void otherGesturesDoNotUnlock() {
        LockGestureView pad = gesturePadWithMaster();

        // A diagonal is wrong: after 700 ms the pad is red and the window stays, and after 500 ms
        // more it is back to yellow.
        stroke(pad, 60, 150, 200, 20);
        idle(700);
        assertEquals(1, views().size());
        assertEquals(Color.RED, pad.getGestureColor());
        idle(500);
        assertEquals(Color.YELLOW, pad.getGestureColor());

        // Only the first leg of the L: the test expects the pad still yellow after 700 ms.
        stroke(pad, 60, 20, 60, 75);
        idle(700);
        assertEquals(Color.YELLOW, pad.getGestureColor());

        // The L drawn as two separate strokes straight after the partial one must not unlock and
        // must end red.
        stroke(pad, 64, 24, 62, 152);
        stroke(pad, 62, 152, 205, 148);
        idle(1000);
        assertEquals(1, views().size());
        assertEquals(Color.RED, pad.getGestureColor());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsAreListedAndSwipedAway() {
        // The listener gets two notifications, one with a large icon and one without.
        // onListenerConnected then fills its static snapshot before the lock screen reads it.
        NotificationMonitor monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
        shadowOf(monitor).addActiveNotification("mail", 1, new Notification.Builder(app)
                .setSmallIcon(android.R.drawable.ic_dialog_email).setContentTitle("Ann").setContentText("Lunch?")
                .setLargeIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).build());
        Notification chat = new Notification.Builder(app)
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Bob").setContentText("On my way").build();
        // Where the platform keeps the small icon in the extras, it is an Icon.
        chat.extras.putParcelable(Notification.EXTRA_SMALL_ICON, chat.getSmallIcon());
        shadowOf(monitor).addActiveNotification("chat", 2, chat);
        monitor.onListenerConnected();
        lock();

        // The notification list is the first child of the list_view container, not the container
        // itself.
        ListView list = (ListView) ((ViewGroup) views().get(0).findViewById(R.id.list_view)).getChildAt(0);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Ann", text(first, R.id.title));
        assertEquals("Lunch?", text(first, R.id.text));
        // Ann's notification carries a large icon, so that is the image expected here.
        assertTrue(((ImageView) first.findViewById(R.id.icon)).getDrawable() != null);
        assertEquals("Bob", text(list.getChildAt(1), R.id.title));

        // Swipes at mid-height of the first row. A 60 px drag must spring back to translation 0,
        // and a drag to 250 must remove the row. The 500 ms idle covers the removal animation.
        float y = first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        touch(list, MotionEvent.ACTION_MOVE, 80, y);
        touch(list, MotionEvent.ACTION_UP, 80, y);
        assertEquals(0, first.getTranslationX(), 0);
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        touch(list, MotionEvent.ACTION_MOVE, 60, y);
        touch(list, MotionEvent.ACTION_MOVE, 250, y);
        touch(list, MotionEvent.ACTION_UP, 250, y);
        idle(500);

        assertEquals(1, list.getChildCount());
        assertEquals("Bob", text(list.getChildAt(0), R.id.title));
        assertEquals("On my way", text(list.getChildAt(0), R.id.text));
        // Bob has no large icon, so this image comes from the small-icon fallback.
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable() != null);
    }

    @Test
    public void passwordScreenUnlocksOnlyWithThePassword() {
        // A stored password makes the bt_click1 button hand over to LockscreenViewService1, which
        // the test then starts itself from the captured intent.
        prefs.edit().putString("pass", "1234").commit();
        lock();
        views().get(0).findViewById(R.id.bt_click1).performClick();
        assertTrue(views().isEmpty());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(LockscreenViewService1.class.getName(), intent.getComponent().getClassName());

        LockscreenViewService1 service = Robolectric.buildService(LockscreenViewService1.class, intent).create().startCommand(0, 1).get();
        EditText password = views().get(0).findViewById(R.id.password);
        // The password window must be focusable, unlike the main lock window.
        assertEquals(0, ((WindowManager.LayoutParams) views().get(0).getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // A wrong entry keeps the window and empties the field. The right one removes the window
        // and stops the service.
        password.setText("4321");
        views().get(0).findViewById(R.id.bt_password).performClick();
        assertEquals(1, views().size());
        assertEquals("", password.getText().toString());

        password.setText("1234");
        views().get(0).findViewById(R.id.bt_password).performClick();
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void shortSlideSpringsBackAndLongSlideUnlocks() {
        lock();
        View root = views().get(0);
        View slider = root.findViewById(R.id.slider);

        // A 90 px drag springs the slider back to x 0 and keeps the lock. Dragging to 210 switches
        // the lock icon to the unlock drawable before release, and releasing there unlocks.
        touch(slider, MotionEvent.ACTION_DOWN, 10, 10);
        touch(slider, MotionEvent.ACTION_MOVE, 100, 10);
        touch(slider, MotionEvent.ACTION_UP, 100, 10);
        idle(500);
        assertEquals(0, slider.getX(), 0);
        assertEquals(1, views().size());

        touch(slider, MotionEvent.ACTION_DOWN, 10, 10);
        touch(slider, MotionEvent.ACTION_MOVE, 200, 10);
        touch(slider, MotionEvent.ACTION_MOVE, 210, 10);
        idle(10);
        assertEquals(R.drawable.unlock, shadowOf(root.findViewById(R.id.lock_icon).getBackground()).getCreatedFromResId());
        touch(slider, MotionEvent.ACTION_UP, 210, 10);
        idle(500);
        assertTrue(views().isEmpty());
    }
}
