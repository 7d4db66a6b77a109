// Replacement for the LoadingViewFinal library: a RecyclerView that asks for more items when scrolled to its end.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import cn.finalteam.loadingviewfinal.loadingview.style.a_2;

public class RecyclerViewFinal extends RecyclerView {
    private OnLoadMoreListener onLoadMoreListener;
    private a_2 loadMoreView;
    private View emptyView;
    private boolean hasLoadMore;
    private boolean loadingMore;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerViewFinal(Context context) {
        super(context);
        init();
    }

    public RecyclerViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && reachedEnd()) {
                    executeLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && reachedEnd()) {
                    executeLoadMore();
                }
            }
        });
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

    public void onLoadMoreComplete() {
        loadingMore = false;
        invalidate();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private boolean reachedEnd() {
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (layoutManager == null || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            last = -1;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        } else {
            return !canScrollVertically(1);
        }
        return last >= adapter.getItemCount() - 1;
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
            LoadMoreDrawer.draw(loadMoreView, canvas, getWidth(), getHeight());
        }
    }
}
