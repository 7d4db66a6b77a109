/*
 * Binds the hotnews_abstract_view layout to a HotNewsDetailViewModel. It fills text views from the
 * news reached through viewModel.getDetail().getObjectBean().getNews() and hides one block while
 * viewModel.liked is true. Each link is observed in its own slot (detail 0, objectBean 1, liked 2,
 * news 3, view model 4), and onFieldChange turns relevant changes into dirtyFlags bits under the
 * object lock. executeBindings snapshots and clears those bits, re-reads the chain and formats
 * view count, award total and creation time. It then writes only the views whose mask meets the
 * snapshot.
 */
package com.cyrorel.news.binding;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.HotNewsDetail;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.util.CommonUtils;
import com.cyrorel.news.util.TimeUtils;
import com.cyrorel.news.viewmodel.HotNewsDetailViewModel;

public class HotnewsAbstractViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final TextView nicknameView;
    private final RelativeLayout mboundView0;
    private final LinearLayout mboundView1;
    private final TextView mboundView10;
    private final TextView mboundView2;
    private final TextView mboundView4;
    private final LinearLayout mboundView9;
    public final ImageView pictureView;
    public final RelativeLayout pictureContainer;
    public final TextView titleLabel;
    public final TextView sectionView;
    public final TextView createTimeView;
    public final TextView viewCountView;
    private HotNewsDetailViewModel viewModel;
    /**
     * Bits: 0x1 detail replaced or view-model field 7; 0x2 detail field 19 or objectBean replaced;
     * 0x4 liked; 0x8 objectBean field 18 or news replaced; 0x10 view model; 0x20 news field 4;
     * 0x40 view-model field 6; 0x80 full invalidation.
     */
    private long dirtyFlags = -1L;

    static {
        // The picture container and image carry no expressions, so they are found by id into slots
        // 11 and 12 and their tags are left alone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_picture_layout, 11);
        sViewsWithIds.put(R.id.picture, 12);
    }

    public HotnewsAbstractViewBinding(DataBindingComponent bindingComponent, View root) {
        // Five observable slots, matching local ids 0–4 in onFieldChange; sIncludes is null
        // because this layout includes no others.
        super(bindingComponent, root, 5);
        // 13 slots: 0–10 hold the views with expressions and 11–12 the id-only views.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.nicknameView = (TextView) bindings[6];
        this.nicknameView.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.pictureView = (ImageView) bindings[12];
        this.pictureContainer = (RelativeLayout) bindings[11];
        // titleLabel and mboundView2 both display the title; mboundView10 displays the award total
        // inside mboundView9.
        this.titleLabel = (TextView) bindings[3];
        this.titleLabel.setTag(null);
        this.sectionView = (TextView) bindings[5];
        this.sectionView.setTag(null);
        this.createTimeView = (TextView) bindings[8];
        this.createTimeView.setTag(null);
        this.viewCountView = (TextView) bindings[7];
        this.viewCountView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 alone matches every mask in executeBindings, forcing every view to be
            // rewritten.
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // There are no child bindings here, so only this binding's own bits decide.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        switch (variableId) {
            // Id 25 maps to setViewModel; any other id is ignored and reported with false.
            case 25:
                setViewModel((HotNewsDetailViewModel) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(HotNewsDetailViewModel ViewModel) {
        // Moves slot 4 onto the new model so its property changes reach onChangeViewModel.
        updateRegistration(4, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x10 is part of every mask in executeBindings, so a new model refreshes all views.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public HotNewsDetailViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true makes the framework schedule a rebind; unknown slots or field ids return
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeDetail((HotNewsDetail) object, fieldId);
            case 1:
                return onChangeDetailObject((HotNewsDetail.ObjectBean) object, fieldId);
            case 2:
                return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeNews((News) object, fieldId);
            case 4:
                return onChangeViewModel((HotNewsDetailViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeDetail(HotNewsDetail Detail, int fieldId) {
        // Field 0 means the detail object itself changed. Field 19 is routed to 0x2, which, like
        // 0x1, reaches every text mask but not the liked mask 0x94.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            case 19:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeDetailObject(HotNewsDetail.ObjectBean DetailObject, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            // Field 18 shares bit 0x8 with a replaced news object.
            case 18:
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    /**
     * Watches viewModel.liked, registered in slot 2. Bit 0x4 appears only in mask 0x94, so a
     * toggle updates nothing but mboundView1's visibility.
     */
    private boolean onChangeViewModelLoading(ObservableBoolean ViewModelLoading, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeNews(News News, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            // Field 4 sets 0x20, which is present only in masks 0xfb and 0xbb: the chain is
            // re-read and only the award total text is rewritten.
            case 4:
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModel(HotNewsDetailViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            // Field 6 sets 0x40, which reaches only 0xfb and 0xdb, so only the creation time is
            // rewritten. Field 7 reuses 0x1 and refreshes all news-derived text.
            case 6:
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            case 7:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving mid-pass sets fresh bits for a
        // later pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HotNewsDetail detail = null;
        java.lang.String nicknameViewNickName = null;
        java.lang.String extractViewExtract = null;
        int mboundView9AndroidViewVISIBLEAndroidViewGONE = 0;
        java.lang.String titleViewTitle = null;
        java.lang.String mboundView10TextFormateMoneyObjectBeanNewsAwardTotal = null;
        java.lang.String viewModelFormatString = null;
        HotNewsDetailViewModel viewModel = this.viewModel;
        java.lang.String sectionViewSectionName = null;
        // Left unassigned here; every branch below assigns it before it is read.
        int mboundView1AndroidViewGONEAndroidViewVISIBLE;
        java.lang.String createTimeViewTextFormateDate;

        // 0xff covers every source bit; if none is set, all write masks below are zero too, so the
        // nulled locals are never applied.
        if ((dirtyFlags & 0xffL) != 0) {
            long newsGetCreateTime;

            // 0xfb is every bit except liked (0x4), so a liked-only change skips re-reading
            // detail, objectBean and news.
            if ((dirtyFlags & 0xfbL) != 0) {

                if (viewModel != null) {
                    // read viewModel.detail
                    detail = viewModel.getDetail();
                }
                // Slots 0, 1 and 3 are re-pointed at the links now in use; a null link clears its
                // slot.
                updateRegistration(0, detail);

                // read detail.objectBean
                HotNewsDetail.ObjectBean objectBean = detail != null ? detail.getObjectBean() : null;
                updateRegistration(1, objectBean);

                // read objectBean.news
                News news = objectBean != null ? objectBean.getNews() : null;
                updateRegistration(3, news);

                // Example: with only 0x20 set, 0x20 & 0x9b is 0, so the plain text fields are
                // skipped; 0x20 & 0xbb is not, so the award total is still formatted.
                if ((dirtyFlags & 0x9bL) != 0) {
                    java.lang.Long newsViewCount;
                    boolean newsHasAward;
                    // A null news leaves the strings null, hasAward false and viewCount null,
                    // which hides mboundView9.
                    if (news != null) {
                        nicknameViewNickName = news.getNickName();
                        newsViewCount = news.getViewCount();
                        extractViewExtract = news.getExtract();
                        newsHasAward = news.hasAward();
                        titleViewTitle = news.getTitle();
                        sectionViewSectionName = news.getSectionName();
                    } else {
                        newsHasAward = false;
                        newsViewCount = null;
                    }
                    if ((dirtyFlags & 0x9bL) != 0) {
                        if (newsHasAward) {
                            dirtyFlags |= 0x200L;
                        } else {
                            dirtyFlags |= 0x100L;
                        }
                    }
                    // Without a view model, the view-count text stays null.
                    if (viewModel != null) {
                        // read viewModel.formatString(R.string.view_count, news.viewCount)
                        viewModelFormatString = viewModel.formatString(R.string.view_count, newsViewCount);
                    }
                    // read news.hasAward() ? View.VISIBLE : View.GONE
                    mboundView9AndroidViewVISIBLEAndroidViewGONE = newsHasAward ? View.VISIBLE : View.GONE;
                }
                if ((dirtyFlags & 0xbbL) != 0) {
                    // read CommonUtils.formatPrice(news.awardTotal)
                    mboundView10TextFormateMoneyObjectBeanNewsAwardTotal = CommonUtils.formatPrice(news != null ? news.getAwardTotal() : null);
                }
                if ((dirtyFlags & 0xdbL) != 0) {
                    // safeUnbox turns a missing createTime into 0L.
                    newsGetCreateTime = DynamicUtil.safeUnbox(news != null ? news.getCreateTime() : null);
                } else {
                    // Placeholder only: the creation time is formatted and written solely under
                    // the same 0xdb mask.
                    newsGetCreateTime = 0L;
                }
            } else {
                // Liked-only pass: these locals are nulled, but the only write mask that matches
                // 0x4 is 0x94, so these values are never applied.
                sectionViewSectionName = null;
                viewModelFormatString = null;
                mboundView10TextFormateMoneyObjectBeanNewsAwardTotal = null;
                titleViewTitle = null;
                mboundView9AndroidViewVISIBLEAndroidViewGONE = 0;
                extractViewExtract = null;
                nicknameViewNickName = null;
                newsGetCreateTime = 0L;
            }
            // 0x94 is full invalidation, a new view model, or a liked change.
            if ((dirtyFlags & 0x94L) != 0) {

                // read viewModel.liked
                ObservableBoolean viewModelLoading = viewModel != null ? viewModel.liked : null;
                // Slot 2 follows the current liked field; a null model clears it.
                updateRegistration(2, viewModelLoading);

                // read viewModel.liked.get()
                boolean viewModelLoadingGet = viewModelLoading != null ? viewModelLoading.get() : false;
                if ((dirtyFlags & 0x94L) != 0) {
                    if (viewModelLoadingGet) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                // read viewModel.liked.get() ? View.GONE : View.VISIBLE
                mboundView1AndroidViewGONEAndroidViewVISIBLE = viewModelLoadingGet ? View.GONE : View.VISIBLE;
            } else {
                mboundView1AndroidViewGONEAndroidViewVISIBLE = 0;
            }
            // The date pattern comes from a string resource read through the view model's context;
            // without a model, formatDate receives a null pattern.
            if ((dirtyFlags & 0xdbL) != 0) {
                Context viewModelGetContext;
                if (viewModel != null) {
                    viewModelGetContext = viewModel.getContext();
                } else {
                    viewModelGetContext = null;
                }
                // read TimeUtils.formatDate(context.getString(R.string.formate_date_time_2), news.createTime)
                createTimeViewTextFormateDate = TimeUtils.formatDate(viewModelGetContext != null ? viewModelGetContext.getString(R.string.formate_date_time_2) : null, newsGetCreateTime);
            } else {
                createTimeViewTextFormateDate = null;
            }
        } else {
            sectionViewSectionName = null;
            mboundView1AndroidViewGONEAndroidViewVISIBLE = 0;
            createTimeViewTextFormateDate = null;
            viewModelFormatString = null;
            mboundView10TextFormateMoneyObjectBeanNewsAwardTotal = null;
            titleViewTitle = null;
            mboundView9AndroidViewVISIBLEAndroidViewGONE = 0;
            extractViewExtract = null;
            nicknameViewNickName = null;
        }

        // Written under 0x9b: full invalidation, a new model, or any change along the
        // detail/objectBean/news chain.
        if ((dirtyFlags & 0x9bL) != 0) {

            TextViewBindingAdapter.setText(this.nicknameView, nicknameViewNickName);
            TextViewBindingAdapter.setText(this.mboundView2, titleViewTitle);
            TextViewBindingAdapter.setText(this.mboundView4, extractViewExtract);
            // mboundView9 holds the award block and is shown only when news.hasAward() is true.
            this.mboundView9.setVisibility(mboundView9AndroidViewVISIBLEAndroidViewGONE);
            TextViewBindingAdapter.setText(this.titleLabel, titleViewTitle);
            TextViewBindingAdapter.setText(this.sectionView, sectionViewSectionName);
            TextViewBindingAdapter.setText(this.viewCountView, viewModelFormatString);
        }
        if ((dirtyFlags & 0x94L) != 0) {

            // mboundView1 is hidden while liked is true and visible otherwise, including when
            // there is no view model.
            this.mboundView1.setVisibility(mboundView1AndroidViewGONEAndroidViewVISIBLE);
        }
        if ((dirtyFlags & 0xbbL) != 0) {

            // Written under 0xbb, which is the text mask plus news field 4.
            TextViewBindingAdapter.setText(this.mboundView10, mboundView10TextFormateMoneyObjectBeanNewsAwardTotal);
        }
        if ((dirtyFlags & 0xdbL) != 0) {

            // Written under 0xdb, which is the text mask plus view-model field 6.
            TextViewBindingAdapter.setText(this.createTimeView, createTimeViewTextFormateDate);
        }
    }

    public static HotnewsAbstractViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HotnewsAbstractViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding for its root.
        return (HotnewsAbstractViewBinding) DataBindingUtil.inflate(inflater, R.layout.hotnews_abstract_view, root, attachToRoot, bindingComponent);
    }

    public static HotnewsAbstractViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HotnewsAbstractViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds the detached view directly.
        return bind(inflater.inflate(R.layout.hotnews_abstract_view, null, false), bindingComponent);
    }

    public static HotnewsAbstractViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HotnewsAbstractViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/hotnews_abstract_view_0; any other view, including
        // one with no tag, throws.
        if (!"layout/hotnews_abstract_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HotnewsAbstractViewBinding(bindingComponent, view);
    }
}
