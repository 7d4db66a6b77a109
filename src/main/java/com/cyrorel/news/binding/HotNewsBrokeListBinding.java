/*
 * Binds a card that shows a news item's broke count and an action button to a
 * HotNewsDetailViewModel. Setting the view model, or a change reported by any link of the chain
 * view model → detail → object bean → news, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then clears the bits, walks that chain, re-registers each link for change events
 * and updates the two text views. A click on the action view walks the same chain and calls the
 * reply handler if the current user owns the news, or the comment handler if not.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.HotNewsDetail;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.viewmodel.HotNewsDetailViewModel;

public class HotNewsBrokeListBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private HotNewsDetailViewModel mViewModel;
    /**
     * Bit set of pending work, read and written under the instance lock: 1 detail, 2 object bean,
     * 4 news, 8 view model, 16 full refresh that also attaches the click listener. The starting
     * value of -1 marks everything pending until the constructor's invalidateAll narrows it to 16.
     */
    private long mDirtyFlags = -1L;
    public final RecyclerView brokeListView;
    public final TextView brokeActionView;
    public final LinearLayout brokeLayout;
    public final LinearLayout brokeList;
    public final Spinner hotNewsSpinner;
    public final LinearLayout moreBrokesLayout;
    private final CardView rootCard;
    public final TextView brokeTotalText;
    private final View.OnClickListener mClickListener;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that no expression touches to their slot in the array filled by mapBindings.
     * Slots 0–2 hold the root card and the two text views, which get their tags cleared below
     * instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.hotnews_broke_layout, 3);
        sViewsWithIds.put(R.id.hotnews_spinner, 4);
        sViewsWithIds.put(R.id.hotnews_broke_list, 5);
        sViewsWithIds.put(R.id.broke_list_view, 6);
        sViewsWithIds.put(R.id.ll_more_brokes, 7);
    }

    public HotNewsBrokeListBinding(DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observable slots, matching local ids 0–3 in onFieldChange. The 8
        // passed to mapBindings below is the size of the view array, slots 0–7.
        super(bindingComponent, root, 4);
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.brokeListView = (RecyclerView) bindings[6];
        this.brokeActionView = (TextView) bindings[2];
        this.brokeActionView.setTag(null);
        this.brokeLayout = (LinearLayout) bindings[3];
        this.brokeList = (LinearLayout) bindings[5];
        this.hotNewsSpinner = (Spinner) bindings[4];
        this.moreBrokesLayout = (LinearLayout) bindings[7];
        this.rootCard = (CardView) bindings[0];
        this.rootCard.setTag(null);
        this.brokeTotalText = (TextView) bindings[1];
        this.brokeTotalText.setTag(null);
        setRootTag(root);
        // One listener with id 1 for the action view, and clicks arrive in
        // _internalCallbackOnClick. It is attached in executeBindings, not here.
        this.mClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Bit 16 lies inside the 31 mask, so the first executeBindings sets the listener and both
        // texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 16 alone already passes every mask in
            // executeBindings and recomputes all values.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            // Any bit still set means a rebind is owed. Only executeBindings clears the bits.
            if (this.mDirtyFlags != 0) {
                pending = true;
            }
        }

        return pending;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 25 is accepted, and it is the id setViewModel reports through
        // notifyPropertyChanged. Any other id returns false. An object of another type under 25
        // fails the cast with ClassCastException.
        boolean variableSet = true;
        switch (variableId) {
            case 25:
                setViewModel((HotNewsDetailViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(HotNewsDetailViewModel ViewModel) {
        // Slot 3 moves change listening from the previous view model to this one, and bit 8 makes
        // the next pass re-read the whole chain.
        updateRegistration(3, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public HotNewsDetailViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration calls: 0 detail, 1 object bean, 2 news, 3 view
        // model. Returning true lets the base class schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeDetail((HotNewsDetail) object, fieldId);
            case 1:
                return onChangeObjectBean((HotNewsDetail.ObjectBean) object, fieldId);
            case 2:
                return onChangeNews((News) object, fieldId);
            case 3:
                return onChangeViewModel((HotNewsDetailViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeDetail(HotNewsDetail Detail, int fieldId) {
        // Field 0 means the whole detail changed (bit 1). Field 19 only invalidates from the
        // object bean down, so it sets bit 2.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 19:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeObjectBean(HotNewsDetail.ObjectBean ObjectBean, int fieldId) {
        // The same pattern one level lower: field 18 on the bean marks the news stale (bit 4).
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            case 18:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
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
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(HotNewsDetailViewModel ViewModel, int fieldId) {
        // Field 7 on the view model marks its detail stale (bit 1). Field ids other than 0 and 7
        // are ignored.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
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
        // Taking a snapshot and resetting under the lock keeps changes that arrive during binding
        // for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        HotNewsDetailViewModel viewModel = this.mViewModel;
        News news = null;
        String brokeTotal = null;
        boolean viewModelCurrentUserUserid = false;
        String userid = null;
        int brokeActionTextId = 0;
        // 31: the view model, the detail, its object bean or its news changed
        if ((31 & dirtyFlags) != 0) {
            HotNewsDetail detail = null;
            HotNewsDetail.ObjectBean objectBean = null;
            // Each getter is guarded, so a null anywhere in the chain leaves news, userid and
            // brokeTotal null. The view model still gets called with those nulls below.
            if (viewModel != null) {
                detail = viewModel.getDetail();
            }
            // Re-registering on each pass moves listeners to whichever detail, bean and news are
            // current, so a replaced detail stops reporting its old bean's events.
            updateRegistration(0, detail);
            if (detail != null) {
                objectBean = detail.getObjectBean();
            }
            updateRegistration(1, objectBean);
            if (objectBean != null) {
                news = objectBean.getNews();
            }
            updateRegistration(2, news);
            if (news != null) {
                userid = news.getUserId();
                brokeTotal = news.getBorkeCount();
            }
            if (viewModel != null) {
                viewModelCurrentUserUserid = viewModel.isCurrentUser(userid);
                // The raw count is replaced by the formatted text. For example, a count of "3"
                // becomes the hotnews_broke_total string filled with "3".
                brokeTotal = viewModel.formatString(R.string.hotnews_broke_total, brokeTotal);
            }
            if ((31 & dirtyFlags) != 0) {
                if (viewModelCurrentUserUserid) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            // The manage text shows only when the view model reports the news owner as the current
            // user. With no view model the flag stays false, and the plain broke text shows.
            if (viewModelCurrentUserUserid) {
                brokeActionTextId = R.string.hotnews_action_manage_broke;
            } else {
                brokeActionTextId = R.string.hotnews_action_broke;
            }
        }
        // Only a full refresh attaches the listener, and changes to single fields skip it.
        if ((16 & dirtyFlags) != 0) {
            this.brokeActionView.setOnClickListener(this.mClickListener);
        }
        // Both texts are written together whenever any of bits 1–16 was set, and null clears the
        // total text.
        if ((31 & dirtyFlags) != 0) {
            this.brokeActionView.setText(brokeActionTextId);
            TextViewBindingAdapter.setText(this.brokeTotalText, brokeTotal);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int flag, View view) {
        // The click re-reads the live view model rather than values from the last executeBindings.
        // If the view model, detail, bean or news is null, the click does nothing.
        boolean viewModelNull;
        boolean isNewsNull;
        HotNewsDetailViewModel viewModel = this.mViewModel;
        boolean isCurrentUser = false;
        if (viewModel != null) {
            viewModelNull = true;
        } else {
            viewModelNull = false;
        }
        if (viewModelNull) {
            HotNewsDetail detail = viewModel.getDetail();
            if (detail != null) {
                isNewsNull = true;
            } else {
                isNewsNull = false;
            }
            if (isNewsNull) {
                HotNewsDetail.ObjectBean objectBean = detail.getObjectBean();
                if (objectBean != null) {
                    viewModelNull = true;
                } else {
                    viewModelNull = false;
                }
                if (viewModelNull) {
                    News news = objectBean.getNews();
                    if (news != null) {
                        isNewsNull = true;
                    } else {
                        isNewsNull = false;
                    }
                    if (isNewsNull) {
                        // This is the same ownership test that chose the button text, so the label
                        // and the action agree: the owner gets the reply handler and everyone else
                        // the comment handler.
                        if (viewModel.isCurrentUser(news.getUserId())) {
                            isCurrentUser = true;
                        }
                        if (isCurrentUser) {
                            viewModel.onReplyClick(view);
                        } else {
                            viewModel.onCommentClick(view);
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates with the default binding component. attachToRoot decides whether the inflated view
     * is added to root.
     */
    public static HotNewsBrokeListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HotNewsBrokeListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (HotNewsBrokeListBinding) DataBindingUtil.inflate(inflater, R.layout.hotnews_broke_list_view, root, attachToRoot, bindingComponent);
    }

    public static HotNewsBrokeListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HotNewsBrokeListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then relies on bind to check the layout tag.
        return bind(inflater.inflate(R.layout.hotnews_broke_list_view, null, false), bindingComponent);
    }

    public static HotNewsBrokeListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HotNewsBrokeListBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag identifies the layout this class binds. Any other view, including one with
        // no tag, throws.
        if ("layout/hotnews_broke_list_view_0".equals(view.getTag())) {
            return new HotNewsBrokeListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
