/*
 * Binds the news detail screen to a HotNewsDetailViewModel: the title, web content and photo
 * slider, plus the included user-info and action layouts. Change events from the view model, its
 * detail, object bean, news and presenter set bits in mDirtyFlags. executeBindings clears those
 * bits, walks view model → detail → object bean → news, writes the title and content, passes the
 * presenter to the action view and the view model to the user-info view, then runs both included
 * bindings. Invalidation and pending checks cover the children too. A click on the detail layout
 * goes to the view model's onUnlikeClick.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.HotNewsDetail;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.hotnews.NewsViewModel;
import com.cyrorel.news.viewmodel.HotNewsDetailViewModel;
import com.cyrorel.news.widget.MyWebView;
import com.cyrorel.news.widget.RichTextView;
import com.cyrorel.news.widget.autoscrollviewpager.AutoScrollViewPager;

public class HotNewsDetailBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private NewsViewModel mDetailModel;
    private HotNewsDetailViewModel mViewModel;
    /**
     * Bits: 1 detail, 2 presenter, 4 object bean, 8 slot 3, 16 news, 32 user info, 64 action view,
     * 128 view model, 256 full refresh. The masks in executeBindings combine these: 405 =
     * 256+128+16+4+1 (news chain), 386 = 256+128+2 (presenter), 384 = 256+128 (view model only).
     */
    private long mDirtyFlags = -1L;
    public final HotnewsActionViewBinding actionView;
    public final UserInfoViewBinding userInfo;
    public final LinearLayout detailLayout;
    private final LinearLayout rootLayout;
    private final TextView titleText;
    public final AutoScrollViewPager photoSlide;
    public final MyWebView contentWebView;
    private final View.OnClickListener mClickListener;
    /**
     * 7 is the view count. setIncludes on slot 0, the root, places the two included layouts at
     * binding slots 4 and 5.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[]{"hotnews_user_info_view", "hotnews_action_view"}, new int[]{4, 5},
                new int[]{R.layout.hotnews_user_info_view, R.layout.hotnews_action_view});
        // Only the photo slider is looked up by id. No expression touches it, so its tag is left
        // alone.
        sViewsWithIds.put(R.id.news_detail_photo_slide, 6);
    }

    public HotNewsDetailBinding(DataBindingComponent bindingComponent, View root) {
        // 8 observable slots, matching local ids 0–7 in onFieldChange.
        super(bindingComponent, root, 8);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.actionView = (HotnewsActionViewBinding) bindings[5];
        // Records this binding as the child's container so the child is tied to the parent
        // binding.
        setContainedBinding(this.actionView);
        this.userInfo = (UserInfoViewBinding) bindings[4];
        setContainedBinding(this.userInfo);
        this.detailLayout = (LinearLayout) bindings[3];
        this.detailLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.photoSlide = (AutoScrollViewPager) bindings[6];
        this.contentWebView = (MyWebView) bindings[2];
        this.contentWebView.setTag(null);
        setRootTag(root);
        this.mClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 256 alone passes every mask in executeBindings. The children keep their own flags,
            // so they are invalidated separately.
            this.mDirtyFlags = 256;
        }
        this.userInfo.invalidateAll();
        this.actionView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are checked first, then either child, so a pending child makes the whole tree
        // pending.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.userInfo.hasPendingBindings() || this.actionView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 1 only stores the field, while id 25 goes through setViewModel, which also
            // registers and rebinds.
            case 1:
                setDetailModel((NewsViewModel) variable);
                break;
            case 25:
                setViewModel((HotNewsDetailViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setDetailModel(NewsViewModel DetailModel) {
        // Stores the reference only: no registration, no dirty bit and no rebind. executeBindings
        // reads the presenter from the view model instead.
        this.mDetailModel = DetailModel;
    }

    public NewsViewModel getDetailModel() {
        return this.mDetailModel;
    }

    public void setViewModel(HotNewsDetailViewModel ViewModel) {
        // Slot 7 listens on the new view model. Bit 128 falls inside masks 405, 386 and 384, so
        // everything derived from the view model is recomputed.
        updateRegistration(7, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public HotNewsDetailViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateRegistration calls (0 detail, 1 presenter, 2 object bean, 4 news,
        // 7 view model), and 5 and 6 are the included bindings. Returning true schedules a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeDetail((HotNewsDetail) object, fieldId);
            case 1:
                return onChangeDetailModel((NewsViewModel) object, fieldId);
            case 2:
                return onChangeObjectBean((HotNewsDetail.ObjectBean) object, fieldId);
            case 3:
                return onChangeDetailModelMember((NewsViewModel) object, fieldId);
            case 4:
                return onChangeNews((News) object, fieldId);
            case 5:
                return onChangeUserInfo((UserInfoViewBinding) object, fieldId);
            case 6:
                return onChangeActionView((HotnewsActionViewBinding) object, fieldId);
            case 7:
                return onChangeViewModel((HotNewsDetailViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeDetail(HotNewsDetail Detail, int fieldId) {
        // Field 19 on the detail marks the object bean stale (bit 4) rather than the detail
        // itself.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 19:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeDetailModel(NewsViewModel DetailModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeObjectBean(HotNewsDetail.ObjectBean ObjectBean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            // Field 18 on the bean marks the news stale (bit 16), the same as a change to the news
            // itself.
            case 18:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeDetailModelMember(NewsViewModel DetailModelMember, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeNews(News News, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeUserInfo(UserInfoViewBinding UserInfo, int fieldId) {
        // Bit 32 is in none of the masks in executeBindings. It only makes a pass owed, and
        // executeBindingsOn runs the child on every pass anyway.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeActionView(HotnewsActionViewBinding ActionView, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(HotNewsDetailViewModel ViewModel, int fieldId) {
        // Field 1 marks the presenter stale (bit 2) and field 7 marks the detail stale (bit 1).
        // Field 0 redoes everything tied to the view model.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 128;
                }
                return true;
            case 1:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            case 7:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking a snapshot and resetting under the lock keeps changes made during binding for
            // the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String newsTitle = null;
        String content = null;
        boolean isShowTypeEmpty = false;
        HotNewsDetailViewModel viewModel = this.mViewModel;
        HotNewsDetail detail = null;
        NewsViewModel detailModel = null;
        News news = null;
        Long bindBooleanToLongIsShowType = null;
        // 407 is 405 | 386, so this block runs when either the news chain or the presenter needs
        // refreshing.
        if ((407 & dirtyFlags) != 0) {
            HotNewsDetail.ObjectBean objectBean = null;
            // 405: the view model, the detail, its object bean or its news changed
            if ((405 & dirtyFlags) != 0) {
                // Each getter is guarded. A null link leaves news null, so the title, content and
                // show type stay null.
                if (viewModel != null) {
                    detail = viewModel.getDetail();
                }
                updateRegistration(0, detail);
                if (detail != null) {
                    objectBean = detail.getObjectBean();
                }
                updateRegistration(2, objectBean);
                if (objectBean != null) {
                    news = objectBean.getNews();
                }
                updateRegistration(4, news);
                if (news != null) {
                    bindBooleanToLongIsShowType = news.getShowType();
                    content = news.getContent();
                    newsTitle = news.getTitle();
                }
                // safeUnbox turns a null show type into 0, so missing news counts as zero. For
                // example, show type 2 gives false here, then true after the flip below, and that
                // value is what bindWebView receives.
                isShowTypeEmpty = DynamicUtil.safeUnbox(bindBooleanToLongIsShowType) == 0;
                if ((405 & dirtyFlags) != 0) {
                    if (isShowTypeEmpty) {
                        dirtyFlags |= 1024;
                    } else {
                        dirtyFlags |= 512;
                    }
                }
                // After this flip the flag is true only for a nonzero show type.
                if (isShowTypeEmpty) {
                    isShowTypeEmpty = false;
                } else {
                    isShowTypeEmpty = true;
                }
            }
            // The presenter is re-read only when the view model, its presenter field or a full
            // refresh changed (mask 386).
            if ((386 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    detailModel = viewModel.getPresenter();
                }
                updateRegistration(1, detailModel);
            }
        }
        if ((386 & dirtyFlags) != 0) {
            // Passes the presenter to the action view, or null when there is no view model.
            this.actionView.setHandler(detailModel);
        }
        if ((384 & dirtyFlags) != 0) {
            // The user-info view gets the whole view model, and only when the view model changed
            // or a full refresh ran.
            this.userInfo.setQuestion(viewModel);
        }
        if ((256 & dirtyFlags) != 0) {
            // Only a full refresh attaches the listener.
            this.detailLayout.setOnClickListener(this.mClickListener);
        }
        if ((405 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.titleText, newsTitle);
            // The title, content and show-type flag are written together. With no news they
            // receive null, null and false.
            RichTextView.bindWebView(this.contentWebView, content, isShowTypeEmpty);
        }
        // The children run after this binding has passed them their variables, so they bind with
        // the values just set.
        executeBindingsOn(this.userInfo);
        executeBindingsOn(this.actionView);
    }

    @Override
    public final void _internalCallbackOnClick(int flag, View view) {
        boolean viewModelNull;
        HotNewsDetailViewModel viewModel = this.mViewModel;
        // With no view model the click is ignored, and its detail data is never consulted.
        if (viewModel != null) {
            viewModelNull = true;
        } else {
            viewModelNull = false;
        }
        if (viewModelNull) {
            viewModel.onUnlikeClick(view);
        }
    }

    public static HotNewsDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HotNewsDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns its binding, which the cast expects to
        // be this class.
        return (HotNewsDetailBinding) DataBindingUtil.inflate(inflater, R.layout.hotnews_detail_view, root, attachToRoot, bindingComponent);
    }

    public static HotNewsDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HotNewsDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.hotnews_detail_view, null, false), bindingComponent);
    }

    public static HotNewsDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HotNewsDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag identifies the layout this class binds. Any other view, including an
        // untagged one, throws.
        if ("layout/hotnews_detail_view_0".equals(view.getTag())) {
            return new HotNewsDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
