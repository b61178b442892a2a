/*
 * onInterceptTouchEvent and onTouchEvent share downY and dragging. The intercept records where the
 * finger lands on each ACTION_DOWN, and takes over the gesture once the finger moves down past the
 * touch slop while the content cannot scroll up. From then on onTouchEvent moves the header and
 * the content by the drag distance. On a release that triggers a refresh, the content stays parked
 * at the header height until finishRefresh posts the reset. The header is added through
 * setRefreshHeader; the content is the first other child.
 */
package refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container: a downward drag of its content, starting while the content is
 * scrolled to the top, shows the header and, once the drag reaches the header height, calls the
 * refresh listener when released. finishRefresh hides the header again.
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullRefreshLayout layout);
    }

    private OnRefreshListener refreshListener;
    private View header;
    private int headerHeight;
    private boolean enableRefresh = true;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Default height of 64 dp, stored in pixels like every height here.
        headerHeight = dp(64);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setRefreshHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        header.setVisibility(GONE);
        // Added after the content so that it draws on top of it; an earlier header is removed
        // first, so getContent never mistakes it for the content.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    /** Header height in dp; a drag this long triggers the refresh. */
    public void setHeaderHeight(int heightDp) {
        headerHeight = dp(heightDp);
        if (header != null) {
            // Relies on the layout params given by setRefreshHeader.
            header.getLayoutParams().height = headerHeight;
            header.requestLayout();
        }
    }

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    public void finishRefresh(int delayMs) {
        // The reset is posted even with a delay of 0, so the header stays shown at least until the
        // current message ends.
        postDelayed(this::resetDrag, delayMs);
    }

    public View getLayout() {
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableRefresh) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop lets taps and small jitters reach the children, and the scroll check
                // leaves an already scrolled list its own upward scrolling.
                if (ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the children get a cancel and the rest of the gesture goes to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableRefresh) {
            return super.onTouchEvent(ev);
        }
        // Upward movement past the starting point clamps to 0.
        float dy = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Capped at twice the header height: with a 160 px header the content follows the
                // finger to 320 px and then stops.
                moveContent(Math.min(dy, headerHeight * 2f));
                return true;
            case MotionEvent.ACTION_UP:
                // With a 160 px header, a release at 200 px parks the content at 160 px and calls
                // the listener, while a release at 100 px springs back to 0. Without a listener,
                // even a long pull just resets.
                if (dy >= headerHeight && refreshListener != null) {
                    moveContent(headerHeight);
                    refreshListener.onRefresh(this);
                } else {
                    resetDrag();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetDrag();
                return true;
            default:
                return true;
        }
    }

    private boolean contentCanScrollUp() {
        View content = getContent();
        return content != null && content.canScrollVertically(-1);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void moveContent(float offset) {
        if (header != null) {
            header.setVisibility(offset > 0 ? VISIBLE : GONE);
            // Keeps the header's bottom edge on the content's top edge: at offset 0 it sits one
            // height above (and is GONE), and at the header height it reaches 0.
            header.setTranslationY(offset - headerHeight);
        }
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private void resetDrag() {
        dragging = false;
        moveContent(0);
    }

    private int dp(int value) {
        // For example, 64 dp at density 2.75 gives 176 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
