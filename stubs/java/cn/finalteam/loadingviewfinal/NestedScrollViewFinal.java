// Replacement for the LoadingViewFinal library: a NestedScrollView that asks for more content when scrolled to its bottom.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import cn.finalteam.loadingviewfinal.loadingview.style.a_2;

public class NestedScrollViewFinal extends NestedScrollView {
    private OnLoadMoreListener onLoadMoreListener;
    private a_2 loadMoreView;
    private boolean hasLoadMore;
    private boolean loadingMore;

    public NestedScrollViewFinal(Context context) {
        super(context);
    }

    public NestedScrollViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreView(a_2 view) {
        loadMoreView = view;
        invalidate();
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
        loadingMore = false;
        invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t > oldt && getChildCount() > 0
                && t + getHeight() - getPaddingBottom() >= getChildAt(0).getBottom()) {
            executeLoadMore();
        }
    }

    private void executeLoadMore() {
        if (!hasLoadMore || loadingMore || onLoadMoreListener == null) {
            return;
        }
        loadingMore = true;
        invalidate();
        onLoadMoreListener.loadMore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (loadingMore && loadMoreView != null && getWidth() > 0) {
            LoadMoreDrawer.draw(loadMoreView, canvas, getWidth(), getScrollY() + getHeight());
        }
    }
}
