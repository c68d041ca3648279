/*
 * Shows a full-screen lock overlay through the WindowManager when the ISLOCK preference is set,
 * and removes it again on unlock. onStartCommand builds the window parameters, inflates the layout
 * and adds it, and then initViews wires up the clock, wallpaper, notification list, slider and
 * gesture pad. There are three ways to unlock, and each one ends in hideView, which detaches the
 * overlay and stops the service: the buttons, a slide released past half the screen width, or a
 * drawn gesture recognised as "master". Notifications are copied from NotificationMonitor into
 * four index-aligned lists, which the adapter reads and the swipe-dismiss listener trims together.
 */
package banana.apps.gesture.lockscreen.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import banana.apps.gesture.lockscreen.MainActivity;
import banana.apps.gesture.lockscreen.NotificationMonitor;
import banana.apps.gesture.lockscreen.R;
import banana.apps.gesture.lockscreen.gester.LockGestureView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.ExtendedPreferences;
import unnamed.LockPreferences;
import unnamed.NotificationListAdapter;
import unnamed.OverlaySettings;
import unnamed.SwipeDismissListView;

/**
 * Implements the gesture pad callbacks, so LockGestureView reports finished and reset gestures
 * straight to this service.
 */
public class LockscreenViewService extends Service implements LockGestureView.OnGestureListener {
    private static final String LOG_PREFIX = "[" + MainActivity.class.getSimpleName() + "] ";
    /**
     * Width in pixels of the strip at the slider's left where ACTION_DOWN must land for a slide to
     * start.
     */
    private final int touchEdge = 50;
    private Context context = null;
    private LayoutInflater inflater = null;
    private WindowManager windowManager;
    /**
     * Built by initWindow and handed to addView in showView; onStartCommand nulls it before
     * rebuilding.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Non-null only while an overlay is inflated; hideView and onStartCommand test it to decide
     * whether there is a view to remove.
     */
    View rootView = null;
    private RelativeLayout sideLayout = null;
    private ImageView lockIcon = null;
    private RelativeLayout slider = null;
    private boolean useAlertWindow = false, translucentStatus = false;
    /**
     * initViews sets both to half the screen width, so a 1080 px wide screen gives 540 for each.
     */
    private int lockThreshold = 0, slideDistance = 0;
    /**
     * Slider x read by SlideHandler when it picks the lock or unlock icon.
     */
    private float slidePosition = 0;
    /**
     * Passed to stopSelf so that the stop matches the most recent start request.
     */
    private int lastStartId = 0;
    private SlideHandler handler = null;
    private Gesture pendingGesture;
    LockGestureView gestureView = null;
    private GestureLibrary gestureLibrary;
    private File gestureFile;
    /**
     * initViews sets it to -1, which makes a matched gesture hide the overlay instead of sending
     * the settings broadcast.
     */
    private int requestCode = -1;
    private LinearLayout listContainer;
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat timeFormat;
    /**
     * These four lists stay index-aligned: element i of each describes the same notification, and
     * the adapter and RemoveListener both depend on this.
     */
    ArrayList<Bitmap> largeIcons;
    ArrayList<Bitmap> smallIcons;
    ArrayList<String> titles;
    ArrayList<String> texts;
    NotificationListAdapter adapter;

    private SwipeDismissListView listView;
    Button serviceButton;

    TextView timeView;
    TextView amPmView;
    TextView dateView;
    public Bitmap backgroundBitmap;
    String password;
    String clockColor;
    String imagePath, presetImageName;
    RelativeLayout backgroundLayout;
    SharedPreferences prefs;

    /**
     * Both runnables are created in initViews and posted on gestureView after a gesture is judged.
     */
    Runnable unlockRunnable;
    Runnable resetRunnable;

    @Override
    public void onGestureReset() {
        // Cancelling the pending resetRunnable keeps a late clear from wiping a stroke drawn after
        // the reset.
        gestureView.setDisplayMode(LockGestureView.DisplayMode.Ready);
        gestureView.removeCallbacks(resetRunnable);
    }

    /**
     * Accepts only when the top prediction (recognize returns them sorted by score) beats the
     * stored threshold, has the given name, and has the same stroke count as the first stored
     * gesture under that name. For example, with threshold 2.0, a top "master" at score 3.1, 2
     * stored strokes and 2 drawn strokes, the result is true; with 1 drawn stroke it is false.
     */
    private boolean matchesGesture(Gesture g, String name) {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(g);
        float t = new ExtendedPreferences(context).getGestureThreshold();

        // An empty list, as with an empty library, falls through to false.
        if (predictions.size() > 0) {
            Log.println(Log.ASSERT, "currect", "currect " + predictions);

            Prediction prediction = predictions.get(0);

            if (prediction.score > t && prediction.name.equals(name)) {
                ArrayList<Gesture> gestures = gestureLibrary.getGestures(name);
                // The name came from a prediction, so the library holds at least one gesture under
                // it.
                Gesture master = gestures.get(0);
                return master.getStrokesCount() == g.getStrokesCount();
            }
        } else {
            Log.println(Log.ASSERT, "error", "predictions " + predictions);
        }

        return false;
    }


    @Override
    public void onGestureFinished(Gesture gesture) {
        // A total stroke length under 60 is treated as a stray touch and cleared without being
        // judged.
        if (gesture.getLength() < 60.0F) {
            gestureView.clearGesture();
            pendingGesture = null;
        } else {
            pendingGesture = gesture;

            if (requestCode == -1) {
                if (matchesGesture(pendingGesture, "master")) {
                    gestureView.setDisplayMode(LockGestureView.DisplayMode.Correct);
                    // The 50 ms delay lets the Correct state draw before unlockRunnable hides the
                    // overlay.
                    gestureView.postDelayed(unlockRunnable, 50);
                } else {
                    gestureView.setDisplayMode(LockGestureView.DisplayMode.Wrong);
                    pendingGesture = null;
                    // The Wrong state stays visible for 500 ms, then resetRunnable clears the pad.
                    gestureView.postDelayed(resetRunnable, 500);
                }
            } else {
                Log.println(Log.ASSERT, "mRequestCode", "mRequestCode=-1");
            }
        }
    }

    /**
     * Rebuilds the four lists from the active notifications and returns a text listing of them. A
     * notification with no title is logged and skipped in all four lists at once, so the lists
     * stay aligned, but their indexes can then differ from indexes in the notification array.
     */
    private String getNotificationText() {
        StatusBarNotification[] notifications = NotificationMonitor.getCurrentNotifications();
        String notifText = "";
        String notificationTitle;
        CharSequence text;

        // A null array from the monitor leaves the lists as they were.
        if (notifications != null) {

            titles.clear();
            texts.clear();
            largeIcons.clear();
            smallIcons.clear();

            for (int i = 0; i < notifications.length; i++) {
                Bundle extras = notifications[i].getNotification().extras;
                notificationTitle = extras.getString(Notification.EXTRA_TITLE);

                text = extras.getCharSequence(Notification.EXTRA_TEXT);
                // Icons may be absent, so null bitmaps can be stored in the icon lists.
                Bitmap notificationLargeIcon = iconBitmap(extras.getParcelable(Notification.EXTRA_LARGE_ICON));
                Bitmap notificationSmallIcon = iconBitmap(extras.getParcelable(Notification.EXTRA_SMALL_ICON));
                CharSequence conversationTitle = extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE);
                CharSequence largeIconBig = extras.getCharSequence(Notification.EXTRA_LARGE_ICON_BIG);

                if (notificationTitle == "null") {
                    Log.println(Log.ASSERT, "error17117", "5550000000000");
                }

                Log.println(Log.ASSERT, "EXTRA_LARGE_ICON_BIG ", "" + largeIconBig);

                if (notificationTitle == "") {
                    Log.println(Log.ASSERT, "error11", "5550000000000");
                }

                if (notificationTitle == null) {
                    Log.println(Log.ASSERT, "notificationTitle", "" + conversationTitle);

                    Log.println(Log.ASSERT, "error12", extras.toString());
                } else {
                    titles.add(notificationTitle);
                    texts.add("" + text);
                    largeIcons.add(notificationLargeIcon);
                    smallIcons.add(notificationSmallIcon);
                }

                // Each entry is put in front of the text built so far, so notifications A then B
                // produce B's entry first and A's after it.
                notifText = i + "   " + notificationTitle + "\n" +
                        "    " + text + "    \n" +
                        "     " + notifText;
            }
        }
        return notifText;
    }

    // The notification keeps its icons as Icons.
    private Bitmap iconBitmap(Icon icon) {
        // A null icon passes through as null; otherwise the drawable is loaded with this service
        // as context and its bitmap is taken.
        return icon == null ? null : ((BitmapDrawable) icon.loadDrawable(context)).getBitmap();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        // Preferences are read once per service instance, so a changed password, wallpaper or
        // clock colour takes effect only in a new instance.
        super.onCreate();

        context = this;
        // LockPreferences must be initialised here, before isLocked reads ISLOCK in
        // onStartCommand.
        LockPreferences.init(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        password = prefs.getString("pass", "");
        imagePath = prefs.getString("img", "");
        presetImageName = prefs.getString("im1", "");
        clockColor = prefs.getString("clock", "#FFFFFF");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        // A new handler on each start; it is created on the main thread, so slider messages are
        // handled there.
        handler = new SlideHandler();
        if (isLocked()) {
            // Any earlier overlay is removed and all window state is dropped, so the following
            // three calls rebuild everything instead of reusing a stale view.
            if (windowManager != null) {
                if (rootView != null)
                    windowManager.removeView(rootView);

                windowManager = null;
                layoutParams = null;
                inflater = null;
                rootView = null;
            }

            initWindow();
            inflateView();
            showView();
        }

        // If the process is killed, the overlay is not recreated until the service is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the overlay if it is still attached; if it was already hidden, nothing happens.
        hideView();
    }

    void initWindow() {
        // The alert-window setting chooses between a TYPE_SYSTEM_ERROR window and a TYPE_PHONE
        // window that also dismisses the keyguard and shows when locked. Both are not focusable,
        // so they do not take key focus.
        useAlertWindow = OverlaySettings.get(context).useAlertWindow();

        if (useAlertWindow)
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        else
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

        // From Lollipop on, the status bar is made translucent only for the alert window with
        // translucentStatus set; otherwise the window draws its own system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (useAlertWindow && translucentStatus)
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            else
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        } else
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        // An existing manager is reused; after hideView it is null and is fetched again here.
        if (windowManager == null)
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    void inflateView() {
        // Inflating with a null parent ignores the root layout's own layout attributes; the window
        // LayoutParams given to addView size the view instead.
        if (inflater == null)
            inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (rootView == null)
            rootView = inflater.inflate(R.layout.view_locokscreen, null);
    }

    private boolean isLocked() {
        return LockPreferences.getBoolean("ISLOCK");
    }

    private void showView() {
        // initViews runs only when the overlay was actually added, so its findViewById calls run
        // on a view that is now in a window.
        if (windowManager != null && rootView != null && layoutParams != null) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves touches on the root to its own handling.
                    return false;
                }
            });

            windowManager.addView(rootView, layoutParams);

            initViews();
        }
    }

    boolean hideView() {
        // Returns true only when a view was removed. Nulling rootView and windowManager makes a
        // second call a no-op that returns false.
        boolean flag = false;

        if (windowManager != null && rootView != null) {
            windowManager.removeView(rootView);
            rootView = null;
            windowManager = null;
            stopSelf(lastStartId);

            flag = true;
        }

        return flag;
    }

    void initViews() {
        // The lists must exist before the adapter, which is handed these same references;
        // getNotificationText then fills them in place.
        titles = new ArrayList<>();
        texts = new ArrayList<>();
        largeIcons = new ArrayList<>();
        smallIcons = new ArrayList<>();

        listContainer = rootView.findViewById(R.id.list_view);
        listView = new SwipeDismissListView(LockscreenViewService.this);
        listContainer.addView(listView);

        adapter = new NotificationListAdapter(this, titles, texts, largeIcons, smallIcons);
        getNotificationText();
        listView.setAdapter(adapter);
        listView.setOnRemoveListener(new RemoveListener());

        backgroundLayout = rootView.findViewById(R.id.r0);
        timeView = rootView.findViewById(R.id.time);
        amPmView = rootView.findViewById(R.id.pm);
        dateView = rootView.findViewById(R.id.date);

        // Color.parseColor throws IllegalArgumentException if the stored clock colour is
        // malformed, so the default "#FFFFFF" matters when nothing is saved.
        timeView.setTextColor(Color.parseColor(clockColor));
        amPmView.setTextColor(Color.parseColor(clockColor));
        dateView.setTextColor(Color.parseColor(clockColor));

        calendar = Calendar.getInstance();
        // "h:mm" with "a" shows 14:05 as "2:05" and "PM", each in its own view.
        timeFormat = new SimpleDateFormat("h:mm");
        SimpleDateFormat amPmFormat = new SimpleDateFormat("a");

        String amPm = amPmFormat.format(calendar.getTime());
        String time = timeFormat.format(calendar.getTime());
        timeView.setText(time);
        amPmView.setText(amPm);
        // The same field is reused for the date pattern, so after initViews timeFormat holds the
        // date format.
        timeFormat = new SimpleDateFormat(" EE, d  MMM yyyy");

        String date = timeFormat.format(calendar.getTime());
        dateView.setText(date);
        // A saved image path wins over a preset; a preset name other than a1 to a12 leaves the
        // layout's own background.
        if ((imagePath != null) && !imagePath.isEmpty()) {
            backgroundBitmap = BitmapFactory.decodeFile(imagePath);
            backgroundLayout.setBackground(new BitmapDrawable(backgroundBitmap));
        } else {
            if (presetImageName.equals("a1")) {
                backgroundLayout.setBackgroundResource(R.drawable.a1);
            } else if (presetImageName.equals("a2")) {
                backgroundLayout.setBackgroundResource(R.drawable.a2);
            } else if (presetImageName.equals("a3")) {
                backgroundLayout.setBackgroundResource(R.drawable.a3);
            } else if (presetImageName.equals("a4")) {
                backgroundLayout.setBackgroundResource(R.drawable.a4);
            } else if (presetImageName.equals("a5")) {
                backgroundLayout.setBackgroundResource(R.drawable.a5);
            } else if (presetImageName.equals("a6")) {
                backgroundLayout.setBackgroundResource(R.drawable.a6);
            } else if (presetImageName.equals("a7")) {
                backgroundLayout.setBackgroundResource(R.drawable.a7);
            } else if ((presetImageName.equals("a8"))) {
                backgroundLayout.setBackgroundResource(R.drawable.a8);
            } else if ((presetImageName.equals("a9"))) {
                backgroundLayout.setBackgroundResource(R.drawable.a9);
            } else if ((presetImageName.equals("a10"))) {
                backgroundLayout.setBackgroundResource(R.drawable.a10);
            } else if ((presetImageName.equals("a11"))) {
                backgroundLayout.setBackgroundResource(R.drawable.a11);
            } else if ((presetImageName.equals("a12"))) {
                backgroundLayout.setBackgroundResource(R.drawable.a12);
            }
        }


        rootView.findViewById(R.id.bt_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides without asking for a gesture.
                LockscreenViewService.this.hideView();
            }
        });
        serviceButton = rootView.findViewById(R.id.bt_click1);
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts LockscreenViewService1 before removing this overlay.
                Intent intent = new Intent(context, LockscreenViewService1.class);
                startService(intent);
                hideView();
            }
        });
        gestureView = rootView.findViewById(R.id.gestures_overlay);
        slider = rootView.findViewById(R.id.slider);
        lockIcon = rootView.findViewById(R.id.lock_icon);
        slider.setOnTouchListener(slideTouchListener);
        slideDistance = lockThreshold = getResources().getDisplayMetrics().widthPixels / 2;

        // The library lives in the app's private files directory; load reads it into memory, and
        // the second load's result decides the log line.
        gestureFile = new File(context.getFilesDir(), "gu_gestures");
        gestureFile.setReadable(true, true);
        gestureLibrary = GestureLibraries.fromFile(gestureFile);
        gestureLibrary.load();

        if (gestureLibrary.load()) {
            Log.println(Log.ASSERT, "Hello", "found");
        } else {
            Log.println(Log.ASSERT, "Hello", "not found");
        }

        gestureView.setOnGestureListener(this);


        unlockRunnable = new Runnable() {
            public void run() {
                // The in-memory library is written back to gu_gestures before unlocking.
                gestureLibrary.save();
                gestureFile.setReadable(true, true);

                // A value of -1 hides the overlay; any other value only broadcasts a settings
                // change.
                if (requestCode == -1) {
                    hideView();
                } else {
                    context.sendBroadcast(new Intent("banana.apps.gesture.lockscreen_SETTINGS_CHANGED"));
                }
            }
        };

        resetRunnable = new Runnable() {
            public void run() {
                gestureView.clearGesture();
            }
        };
        // openFileOutput without MODE_APPEND truncates the file, so it is empty on disk until
        // unlockRunnable saves the loaded library back.
        if (new ExtendedPreferences(context).shouldCreateGestureFile())
            try {
                context.openFileOutput("gu_gestures", Context.MODE_PRIVATE).close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        try {
            // Resets the mode on every initViews, so a match unlocks.
            requestCode = -1;
        } catch (NullPointerException ignored) {
            requestCode = -1;
        }
    }

    /**
     * Messages carry no data; the handler reads slidePosition when the message is handled.
     */
    class SlideHandler extends Handler {
        private SlideHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateLockIcon(slidePosition);
        }
    }

    /**
     * Shows the lock icon below lockThreshold and the unlock icon at or above it, so with 540 a
     * position of 539 locks and 540 unlocks. setBackground exists only from Jelly Bean, hence the
     * older call.
     */
    private void updateLockIcon(float position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (position < lockThreshold)
                lockIcon.setBackground(getResources().getDrawable(R.drawable.lock));
            else
                lockIcon.setBackground(getResources().getDrawable(R.drawable.unlock));
        } else {
            if (position < lockThreshold)
                lockIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock));
            else
                lockIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.unlock));
        }
    }

    /**
     * A release short of slideDistance runs the loop on the UI thread in one pass, so only x = 0
     * is drawn and the slider snaps back. At or past it, a 300 ms translation plays and its end
     * hides the overlay. With slideDistance 540, a release at 300 snaps back and a release at 600
     * unlocks.
     */
    private void slideBack(final float position) {

        if (position < slideDistance) {
            for (int i = slideDistance; i >= 0; i--)
                slider.setX(i);
        } else {
            TranslateAnimation translate = new TranslateAnimation(0, slideDistance, 0, 0);
            translate.setDuration(300);
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    slider.setX(slideDistance);
                    slider.setY(0);
                    hideView();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            slider.startAnimation(translate);
        }
    }

    // Drags the slider when the touch starts near the left edge.
    private View.OnTouchListener slideTouchListener = new View.OnTouchListener() {
        // Per-touch state; ACTION_UP resets it so each slide starts fresh.
        private float downRawX = 0, sliderStartX = 0, lastSliderX = 0;
        private float sideStartX = 0;
        private boolean swiping = false;
        private int deltaX = 0;

        private int pendingOffset = 0;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking drops the pointer index, so multi-touch actions match the cases below.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getX();
                    sliderStartX = slider.getX();
                    sideStartX = lockIcon.getX();

                    // A slide starts only from within touchEdge of the slider's left; any other
                    // touch never moves it.
                    if (downRawX <= touchEdge)
                        swiping = true;

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    break;

                case MotionEvent.ACTION_POINTER_UP:

                    break;

                case MotionEvent.ACTION_MOVE:
                    if (swiping) {
                        // Distance travelled since the down event; the slider follows it one to
                        // one.
                        deltaX = (int) (event.getRawX() - downRawX);

                        // A move while the slider sits left of 0 is ignored.
                        if (slider.getX() < 0) {
                            break;
                        }
                        slider.setX((int) (sliderStartX + deltaX));
                        // The lock icon moves more slowly than the finger; a deltaX of 180 moves
                        // it 100 px.
                        lockIcon.setX((int) (sideStartX + (deltaX / 1.8)));
                        // This is the x from the previous move, so the icon choice lags one move
                        // event behind.
                        slidePosition = lastSliderX;
                        handler.sendEmptyMessage(0);

                        // Clamps the slider so it never rests left of the screen edge.
                        if (slider.getX() < 0)
                            slider.setX(0);

                        lastSliderX = slider.getX();
                        break;
                    }
                    // Moves that are not part of a slide are left to other handlers.
                    return false;
                case MotionEvent.ACTION_UP:
                    if (swiping) {
                        // The slider is pinned to its last recorded position, and slideBack then
                        // decides between snapping back and unlocking.
                        slider.setX(lastSliderX);
                        slider.setY(0);
                        slideBack(lastSliderX);
                    }

                    swiping = false;
                    downRawX = 0;
                    sliderStartX = 0;
                    sideStartX = 0;
                    deltaX = 0;

                    lastSliderX = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            // Every other action is consumed, so this listener keeps the gesture.
            return true;
        }
    };

    /**
     * Once the row's removal animation ends, it deletes that index from all four lists and
     * refreshes the adapter. The bounds check skips an index past the end, for example when the
     * lists have shrunk since the swipe began.
     */
    class RemoveListener implements SwipeDismissListView.OnRemoveListener {
        private RemoveListener() {
        }

        @Override
        public void onItemRemove(final int position, final SwipeDismissListView.RemoveDirection direction) {

            listView.animateRemoval(position, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (position <= titles.size() - 1) {
                        if (direction == SwipeDismissListView.RemoveDirection.LEFT) {

                        }

                        titles.remove(position);
                        texts.remove(position);
                        largeIcons.remove(position);
                        smallIcons.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
