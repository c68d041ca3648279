/*
 * Turns the platform gesture overlay into two events for one listener: a reset when a new touch
 * starts or clearGesture is called, and the finished gesture once the overlay has performed one.
 * The finished path is kept and drawn on top of the overlay on every draw, in the current gesture
 * colour. A listener must be set before the first touch, because reset and onGesturePerformed call
 * it without a check.
 */
package banana.apps.gesture.lockscreen.gester;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

// The gesture pad: hands each finished gesture on, and shows it in the colour of the display mode.
public class LockGestureView extends GestureOverlayView implements GestureOverlayView.OnGesturePerformedListener {
    public enum DisplayMode { Ready, Correct, Wrong }

    public interface OnGestureListener {
        void onGestureReset();

        void onGestureFinished(Gesture gesture);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGestureListener listener;
    private Path finishedPath;

    public LockGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MULTIPLE lets one gesture span several strokes, so lifting the finger does not end it
        // until the overlay's stroke timeout passes.
        setGestureStrokeType(GESTURE_STROKE_TYPE_MULTIPLE);
        // any stroke shape counts, not only the near-horizontal ones
        setGestureStrokeSquarenessTreshold(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getGestureStrokeWidth());
        addOnGesturePerformedListener(this);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        // Green for Correct, red for Wrong, and yellow for Ready. invalidate makes draw repaint
        // the kept path in the new colour.
        setGestureColor(mode == DisplayMode.Correct ? Color.GREEN : mode == DisplayMode.Wrong ? Color.RED : Color.YELLOW);
        invalidate();
    }

    public void clearGesture() {
        // false clears without the fade animation, then reset drops the kept path and tells the
        // listener.
        clear(false);
        reset();
    }

    private void reset() {
        finishedPath = null;
        listener.onGestureReset();
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        finishedPath = gesture.toPath();
        listener.onGestureFinished(gesture);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each new touch wipes the previous result before the overlay begins the next gesture, so
        // the listener hears a reset first.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            reset();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (finishedPath != null) {
            // The colour is read at draw time, so a later setDisplayMode recolours a path that is
            // already drawn.
            paint.setColor(getGestureColor());
            canvas.drawPath(finishedPath, paint);
        }
    }
}
