/*
 * ViewPager that advances one page every interval milliseconds through a Handler on the main
 * looper while auto scroll is on. startAutoScroll and stopAutoScroll set isAutoScroll and add or
 * remove the single pending message; each handled message moves one page and schedules the next. A
 * touch pauses scrolling that was running and resumes it when the finger lifts, and the border
 * mode decides what a drag past the first or last page does.
 */
package com.cyrorel.news.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
    /**
     * In milliseconds, the unit sendEmptyMessageDelayed takes.
     */
    public static final int DEFAULT_INTERVAL = 1500;
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
    private static final int SCROLL_WHAT = 0;

    private long interval = DEFAULT_INTERVAL;
    private boolean isCycle = true;
    private boolean stopScrollWhenTouch = true;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch paused scrolling that was running, so lifting the finger restarts only
     * what that touch stopped.
     */
    private boolean isStopByTouch = false;
    /**
     * X of the latest ACTION_DOWN; later events of the same gesture compare against it to tell the
     * drag direction.
     */
    private float downX = 0f;
    private Handler handler;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // isAutoScroll is checked again so the chain ends once scrolling is stopped, even
                // if a message is still delivered.
                if (msg.what == SCROLL_WHAT && isAutoScroll) {
                    scrollOnce();
                    // Reschedules even when scrollOnce moved nothing (one page, or the last page
                    // without cycling), so the timer keeps running.
                    sendScrollMessage(interval);
                }
            }
        };
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // The first move comes one full interval after the start, not at once.
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    public void setInterval(long interval) {
        // Takes effect from the next message scheduled, not the one already pending.
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    private void sendScrollMessage(long delayTimeInMills) {
        // Removing first keeps at most one pending scroll message, so repeated starts do not speed
        // up scrolling.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        int totalCount;
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }
        int nextItem = currentItem + 1;
        // With 3 pages at page 2, next is 3, which is at least 3: cycling jumps to page 0 without
        // animation, and without cycling the pager stays on the last page.
        if (nextItem >= totalCount) {
            if (isCycle) {
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (stopScrollWhenTouch) {
            // A touch stops scrolling only when it is running; UP or CANCEL then restarts it
            // through isStopByTouch.
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT || slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
            float touchX = ev.getX();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = touchX;
            }
            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int pageCount = adapter == null ? 0 : adapter.getCount();
            // True at page 0 when the finger is at or right of where it went down, or at the last
            // page when it is at or left of it.
            if ((currentItem == 0 && downX <= touchX) || (currentItem == pageCount - 1 && downX >= touchX)) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    // The parent is allowed to take the gesture, for example an outer pager or a
                    // scroll view.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        // Jumps to the mirrored position at the other end: with 5 pages, 0 goes to
                        // 4 and 4 goes to 0.
                        setCurrentItem(pageCount - currentItem - 1, false);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        // Away from the borders the pager keeps the gesture from its parent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
