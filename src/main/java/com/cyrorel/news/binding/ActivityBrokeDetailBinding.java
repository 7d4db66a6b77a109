/*
 * Binds the broke-detail layout to a NewsItemViewModel. It maps the inflated views, owns four
 * included layout bindings, and pushes the presenter's news title and content, plus the presenter
 * and its handler, into the views. Changes arrive through setPresenter or through observable
 * callbacks, which only set bits in mDirtyFlags and request a rebind. executeBindings later reads
 * and clears those bits under the lock, updates only what they cover, then lets each included
 * binding run its own pending work. The static inflate and bind methods create instances from the
 * layout.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.hotnews.NewsViewModel;
import com.cyrorel.news.viewmodel.NewsItemViewModel;
import com.cyrorel.news.widget.RichTextView;
import com.cyrorel.news.widget.autoscrollviewpager.AutoScrollViewPager;

import cn.finalteam.loadingviewfinal.NestedScrollViewFinal;

public class ActivityBrokeDetailBinding extends ViewDataBinding {
    /**
     * Ten binding slots: the four included layouts take slots 4 to 7 inside the view in slot 1,
     * and the two id-only views take slots 8 and 9.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(10);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(1, new String[]{"broke_user_info_view", "hotnews_broke_action_view", "broke_award_bar", "attend_broke_list_layout"},
                new int[]{4, 5, 6, 7},
                new int[]{R.layout.broke_user_info_view, R.layout.hotnews_broke_action_view, R.layout.broke_award_bar, R.layout.attend_broke_list_layout});
        sViewsWithIds.put(R.id.scroll_view, 8);
        sViewsWithIds.put(R.id.image_pager, 9);
    }

    public final BrokeUserInfoViewBinding authorHeader;
    public final HotnewsBrokeActionViewBinding actionView;
    public final BrokeAwardBarBinding awardBar;
    public final AttendBrokeListLayoutBinding listContent;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final NestedScrollViewFinal scrollView;
    public final AutoScrollViewPager imagePager;
    private final LinearLayout contentLayout;
    private final TextView titleView;
    private final RichTextView contentView;
    private NewsItemViewModel mPresenter;
    /**
     * Bits: 0x1 presenter, 0x2 presenter's news, 0x4 full rebind.
     */
    private long mDirtyFlags = -1L;

    public ActivityBrokeDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 reserves two observer slots: slot 0 watches the presenter and slot 1 watches its
        // News.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.authorHeader = (BrokeUserInfoViewBinding) bindings[4];
        setContainedBinding(this.authorHeader);
        this.actionView = (HotnewsBrokeActionViewBinding) bindings[5];
        setContainedBinding(this.actionView);
        this.awardBar = (BrokeAwardBarBinding) bindings[6];
        setContainedBinding(this.awardBar);
        this.listContent = (AttendBrokeListLayoutBinding) bindings[7];
        setContainedBinding(this.listContent);
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[0];
        // Clearing each bound view's tag removes the layout marker once that view is mapped into a
        // field.
        this.swipeRefreshLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.contentView = (RichTextView) bindings[3];
        this.contentView.setTag(null);
        this.scrollView = (NestedScrollViewFinal) bindings[8];
        this.imagePager = (AutoScrollViewPager) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // The included bindings are invalidated too; otherwise they would keep stale values after
        // a full rebind.
        authorHeader.invalidateAll();
        actionView.invalidateAll();
        awardBar.invalidateAll();
        listContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return authorHeader.hasPendingBindings() || actionView.hasPendingBindings()
                || awardBar.hasPendingBindings() || listContent.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // 20 is the variable id for presenter, the same id setPresenter passes to
            // notifyPropertyChanged; any other id is refused with false.
            case 20:
                setPresenter((NewsItemViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setPresenter(NewsItemViewModel presenter) {
        // Moves the slot-0 observer from the old presenter to the new one, so later property
        // changes on it reach onFieldChange.
        updateRegistration(0, presenter);
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public NewsItemViewModel getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePresenter((NewsItemViewModel) object, fieldId);
            case 1:
                return onChangeNews((News) object, fieldId);
        }
        return false;
    }

    private boolean onChangePresenter(NewsItemViewModel presenter, int fieldId) {
        switch (fieldId) {
            // Field id 0 means all properties changed, so it is treated like a new presenter and
            // sets 0x1.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            // news
            case 18:
                // Only the news reference changed, so 0x2 refreshes title and content without
                // pushing the presenter to the included layouts again.
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeNews(News news, int fieldId) {
        // Only the all-properties id 0 is handled; a change to a single News property returns
        // false and triggers no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so bits set while this method runs
            // are kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NewsItemViewModel presenter = mPresenter;
        NewsViewModel handler = null;
        News news = null;
        String title = null;
        String content = null;

        // 0x7 matches any dirty bit. For example, after setPresenter only 0x1 is set; 0x1 & 0x7 is
        // non-zero, so news and handler are read from the presenter.
        if ((dirtyFlags & 0x7L) != 0) {
            if (presenter != null) {
                news = presenter.getNews();
                handler = presenter.getPresenter();
            }
            // Re-registers slot 1 on the current News and drops the previous one; a null news
            // simply removes the observer.
            updateRegistration(1, news);
            if (news != null) {
                title = news.getTitle();
                content = news.getContent();
            }
        }
        // 0x5 leaves out the news bit. When only 0x2 is set, 0x2 & 0x5 is 0, so the included
        // layouts keep their presenter and handler and only the text below is refreshed.
        if ((dirtyFlags & 0x5L) != 0) {
            this.authorHeader.setUser(presenter);
            this.actionView.setHandler(handler);
            this.listContent.setUser(presenter);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With no presenter or no news, title and content are null, and the views are bound
            // with null.
            TextViewBindingAdapter.setText(this.titleView, title);
            RichTextView.bindRichText(this.contentView, content, false);
        }
        // Runs each included binding's own pending updates after this binding has handed them new
        // values.
        executeBindingsOn(authorHeader);
        executeBindingsOn(actionView);
        executeBindingsOn(awardBar);
        executeBindingsOn(listContent);
    }

    public static ActivityBrokeDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBrokeDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityBrokeDetailBinding>inflate(inflater, R.layout.activity_broke_detail, root, attachToRoot, bindingComponent);
    }

    public static ActivityBrokeDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBrokeDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no container's layout params are applied before binding.
        return bind(inflater.inflate(R.layout.activity_broke_detail, null, false), bindingComponent);
    }

    public static ActivityBrokeDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBrokeDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the activity_broke_detail layout tag; any other view, including the
        // root of a different layout, fails here with an exception.
        if (!"layout/activity_broke_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBrokeDetailBinding(bindingComponent, view);
    }
}
