// Replacement for the LoadingViewFinal library: the callback a list fires when it reaches its end.
package cn.finalteam.loadingviewfinal;

public interface OnLoadMoreListener {
    void loadMore();
}
