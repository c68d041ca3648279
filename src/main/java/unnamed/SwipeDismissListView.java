/*
 * Tracks one touched row per gesture. The down event picks the row under the finger. A move past
 * the touch slop that is more horizontal than vertical becomes a swipe and slides the row. The up
 * event either reports removal to the listener or snaps the row back. The listener decides what to
 * remove, and animateRemoval is a separate step a caller can use to slide the row off before
 * dropping its data.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

// A ListView whose rows are swiped sideways to remove them.
public class SwipeDismissListView extends ListView {
    public enum RemoveDirection { LEFT, RIGHT }

    public interface OnRemoveListener {
        void onItemRemove(int position, RemoveDirection direction);
    }

    /**
     * The distance in pixels a finger may move before it counts as a drag, scaled for the screen
     * density.
     */
    private final int touchSlop;
    private OnRemoveListener removeListener;
    private View row;
    private int rowPosition;
    private float downX, downY;
    private boolean swiping = false;

    public SwipeDismissListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Measured from the last down position. On the down event itself the value is stale, but
        // that case does not read it.
        float deltaX = event.getX() - downX;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                rowPosition = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position turns it into a child index. Off any row the index is negative,
                // getChildAt yields null, and the move case checks row for null.
                row = getChildAt(rowPosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                if (row != null && !swiping)
                    swiping = Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(event.getY() - downY);

                if (swiping)
                    row.setTranslationX(deltaX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // Only a release past a third of the width removes the row. On a 300-wide list
                    // that is 100, so a 60 drag springs back and a 230 drag is reported. A cancel
                    // always springs back.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(deltaX) > getWidth() / 3f)
                        removeListener.onItemRemove(rowPosition, deltaX < 0 ? RemoveDirection.LEFT : RemoveDirection.RIGHT);
                    else
                        row.setTranslationX(0);
                }
                swiping = false;
                row = null;
                break;
        }

        // while a row is swiped, the list itself neither scrolls nor presses a row
        if (swiping)
            event.setAction(MotionEvent.ACTION_CANCEL);
        return super.onTouchEvent(event);
    }

    // Slides the row at position out of the list, then tells the listener.
    public void animateRemoval(int position, Animation.AnimationListener listener) {
        View view = getChildAt(position - getFirstVisiblePosition());
        // The row's current offset is the start point, and its sign picks the side. A row at -120
        // slides to -width, and one at 0 or to the right slides to +width.
        float fromX = view.getTranslationX();
        // Reset to 0 so the translate animation, which moves the row relative to its laid-out
        // place, does not add to the old offset.
        view.setTranslationX(0);

        Animation animation = new TranslateAnimation(fromX, fromX < 0 ? -getWidth() : getWidth(), 0, 0);
        animation.setDuration(200);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
