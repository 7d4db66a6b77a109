/*
 * Binds the hot-news action bar layout to a NewsViewModel. It shows a news item's award total, its
 * like and unlike counts, and its like, unlike and collection states, and it sends five button
 * clicks back to the view model. setHandler observes the view model in slot 0, and executeBindings
 * observes that model's News in slot 1. A property change from either object lands in
 * onFieldChange, which sets one bit of mDirtyFlags for that property. executeBindings then takes
 * the bits under the lock and writes only the views whose mask overlaps them. Bit 0x100 means a
 * full refresh, which also attaches the click listeners.
 */
package com.cyrorel.news.binding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.hotnews.NewsViewModel;
import com.cyrorel.news.util.CommonUtils;
import com.cyrorel.news.widget.DrawableCenterTextView;

/**
 * Implements the click callback interface, so each OnClickListener built in the constructor calls
 * _internalCallbackOnClick with its own id.
 */
public class HotnewsActionViewBinding extends ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
   
    /**
     * The layout has no included sub-layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Lists views that have an id but no bound expression, so mapBindings still places them in its
     * array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
    	sViewsWithIds = new SparseIntArray();
        // Puts tv_pay_bonus at slot 7 of the array that mapBindings returns, which is where the
        // constructor reads payBonusView from.
        sViewsWithIds.put(R.id.tv_pay_bonus, 7);
    }
    // views
    public final DrawableCenterTextView unlikeView;
    private final LinearLayout rootLayout;
    public final TextView awardView;
    private final DrawableCenterTextView collectView;
    private final DrawableCenterTextView shareView;
    private final DrawableCenterTextView commentView;
    private final DrawableCenterTextView likeView;
    /**
     * Nothing in executeBindings writes to this view; it is only exposed to callers.
     */
    public final TextView payBonusView;
    // variables
    private NewsViewModel mHandler;
    
    // listeners
    private final View.OnClickListener unlikeClickListener;
    private final View.OnClickListener likeClickListener;
    private final View.OnClickListener commentClickListener;
    private final View.OnClickListener shareClickListener;
    private final View.OnClickListener collectClickListener;
    // bits of the bindings that still have to be refreshed
    private long mDirtyFlags;


    /**
     * Passing 2 gives the base class two observed-object slots: slot 0 for the handler and slot 1
     * for its News.
     */
    public HotnewsActionViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2);
        // Every bit starts set, and invalidateAll() at the end narrows this to 0x100. Every mask in executeBindings()
        // includes 0x100, so the first pass still refreshes every view.
        mDirtyFlags = -1L;
        // Collects the layout's 8 views into an array by binding index: 0 is the root, 1 to 6 are
        // the bound views and 7 comes from sViewsWithIds.
        Object[] os = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.unlikeView = (DrawableCenterTextView) os[6];
        // Clears the binding tag the layout placed on each bound view, now that a field holds the
        // view.
        this.unlikeView.setTag(null);
        this.rootLayout = (LinearLayout) os[0];
        this.rootLayout.setTag(null);
        this.collectView = (DrawableCenterTextView) os[2];
        this.collectView.setTag(null);
        this.shareView = (DrawableCenterTextView) os[3];
        this.shareView.setTag(null);
        this.commentView = (DrawableCenterTextView) os[4];
        this.commentView.setTag(null);
        this.likeView = (DrawableCenterTextView) os[5];
        this.likeView.setTag(null);
        this.awardView = (TextView) os[1];
        this.awardView.setTag(null);
        this.payBonusView = (TextView) os[7];
        // Links this binding to its root view, so DataBindingUtil can find the binding from the
        // view later.
        setRootTag(root);
        // listeners
        this.unlikeClickListener = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.likeClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.commentClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.shareClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.collectClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the first pass. Until it runs, no view shows News data and no click listener
        // is attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
    	synchronized(this) {
            // Assigns rather than ORs, because 0x100 on its own lies in every mask of
            // executeBindings and already forces every view to refresh.
            mDirtyFlags = 0x100L;
        }
        // Schedules a pass instead of running one now, so several requests made before it runs
        // lead to a single executeBindings.
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
        	case 1 :
        	    // handler
        	    setHandler((NewsViewModel) variable);
        	    return true;
            default :
                return false;
        }
    }

    /**
     * Moves slot 0 onto the new view model, so the old one stops reporting changes and the new one
     * starts. It then sets bit 0x1, which is in every data mask, so every News-derived view is
     * recomputed from the new handler's News. Passing null clears slot 0; the next pass then finds
     * no News, shows both counts as "0" with plain icons, and every click does nothing.
     */
    public void setHandler(NewsViewModel Handler) {
        updateRegistration(0, Handler);
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its variable with id 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public NewsViewModel getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHandler((NewsViewModel) object, fieldId);
            case 1 :
                return onChangeNews((News) object, fieldId);
        }
        return false;
    }
    /**
     * Field 0, a change to the whole view model, sets 0x1. Field 18, its news property, sets 0x2.
     * Both bits are in every data mask, so either one refreshes every News view and re-registers
     * slot 1 with the current News.
     */
    private boolean onChangeHandler(NewsViewModel Handler, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // news
            case 18: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Gives each News property its own bit: awardTotal 0x4, isCollection 0x8, hasLike 0x10,
     * likeCount 0x20, hasUnlike 0x40, unlikeCount 0x80. Field 0, a change to the whole object,
     * sets 0x2 so that every News view refreshes.
     */
    private boolean onChangeNews(News News, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // awardTotal
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // hasLike
            case 11: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // hasUnlike
            case 12: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            // isCollection
            case 13: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // likeCount
            case 15: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            // unlikeCount
            case 22: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        int collectColor = 0;
        long dirtyValue = 0;
        
        java.lang.String awardTotalJavaLangStringformatPriceNewsAwardTotal = null;
        com.cyrorel.news.bean.News news = null;
        java.lang.Long newsLikeCount = null;
        android.graphics.drawable.Drawable unlikeViewJavaLangObjectNewsHasUnlike = null;
        android.graphics.drawable.Drawable collectViewJavaLangObjectNewsIsCollection = null;
        java.lang.String newsHasUnlike = null;
        android.graphics.drawable.Drawable likeViewJavaLangObjectNewsHasLike = null;
        com.cyrorel.news.hotnews.NewsViewModel handler = null;
        java.lang.Long newsUnlikeCount = null;
        java.lang.String newsLikeCountJavaLangStringValueOfJavaLangLong = null;
        boolean unlikeViewJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeViewJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse = false;
        java.lang.String newsUnlikeCountJavaLangStringValueOfJavaLangLong = null;
        java.lang.String newsAwardTotal = null;
        java.lang.String newsHasLike = null;
        boolean collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewJavaLangObjectNewsIsCollectionJavaLangBooleanFalse = false;
        java.lang.Long newsIsCollection = null;
        boolean likeViewJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeViewJavaLangObjectNewsHasLikeJavaLangBooleanFalse = false;
        // dirty flags
        synchronized(this) {
            // Takes the bits and clears them in one locked step. A change reported while the views
            // are being written then sets fresh bits for another pass instead of being lost.
            dirtyValue = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value in this pass comes from this single read of mHandler.
        handler = mHandler;

        // 0x1ff covers every data bit plus the full-refresh bit, so any change leads to reading
        // the current News.
        if ((dirtyValue & 0x1ffL) != 0) {

                if (handler != null) {
                    // read handler.news
                    news = handler.getNews();
                }
                // Moves slot 1 onto the current News, so this object's later property changes
                // reach onChangeNews and the previous News is no longer observed. With no handler
                // or no News, the value is null and nothing is observed.
                updateRegistration(1, news);


                // The award text depends on the handler, news, awardTotal and full-refresh bits
                // (0x1, 0x2, 0x4, 0x100).
                if ((dirtyValue & 0x107L) != 0) {

                        if (news != null) {
                            // read news.awardTotal
                            newsAwardTotal = news.getAwardTotal();
                        }


                        // read CommonUtils.formatPrice(news.awardTotal)
                        awardTotalJavaLangStringformatPriceNewsAwardTotal = CommonUtils.formatPrice(newsAwardTotal);
                }
                // DynamicUtil.safeUnbox turns a null Long into 0, so a missing News or count shows
                // "0" instead of throwing.
                if ((dirtyValue & 0x123L) != 0) {

                        if (news != null) {
                            // read news.likeCount
                            newsLikeCount = news.getLikeCount();
                        }


                        // read android.databinding.DynamicUtil.safeUnbox(news.likeCount)
                        newsLikeCountJavaLangStringValueOfJavaLangLong = String.valueOf(android.databinding.DynamicUtil.safeUnbox(newsLikeCount));
                }
                // The item counts as collected only when isCollection unboxes to exactly 2. A null
                // value unboxes to 0, so a missing value gives the plain favorite icon and the
                // secondary text color.
                if ((dirtyValue & 0x10bL) != 0) {

                        if (news != null) {
                            // read news.isCollection
                            newsIsCollection = news.getIsCollection();
                        }


                        // read android.databinding.DynamicUtil.safeUnbox(news.isCollection) == 2L
                        collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewJavaLangObjectNewsIsCollectionJavaLangBooleanFalse = (android.databinding.DynamicUtil.safeUnbox(newsIsCollection) == 2L);
                    if((dirtyValue & 0x10bL) != 0) {
                        if(collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewJavaLangObjectNewsIsCollectionJavaLangBooleanFalse) {
                                dirtyValue |= 0x400L;
                                dirtyValue |= 0x4000L;
                        }
                        else {
                                dirtyValue |= 0x200L;
                                dirtyValue |= 0x2000L;
                        }
                    }


                        // read collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrue ? @color/favorite_text_color : @color/secondary_text_color_dark
                        collectColor = collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewJavaLangObjectNewsIsCollectionJavaLangBooleanFalse ? getColorFromResource(collectView, R.color.favorite_text_color) : getColorFromResource(collectView, R.color.secondary_text_color_dark);

                        // read collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrue ? @drawable/favorite_mark : @drawable/favorite
                        collectViewJavaLangObjectNewsIsCollection = collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewJavaLangObjectNewsIsCollectionJavaLangBooleanFalse ? getDrawableFromResource(collectView, R.drawable.favorite_mark) : getDrawableFromResource(collectView, R.drawable.favorite);
                }
                // news.hasLikeUnlike, given the hasUnlike string, picks the marked or the plain
                // unlike icon. With no News the plain icon is used.
                if ((dirtyValue & 0x143L) != 0) {

                        if (news != null) {
                            // read news.hasUnlike
                            newsHasUnlike = news.getHasUnlike();
                        }


                        // read news.hasLikeUnlike(news.hasUnlike)
                        unlikeViewJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeViewJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse = (news)!= null?news.hasLikeUnlike(newsHasUnlike):false;
                    if((dirtyValue & 0x143L) != 0) {
                        if(unlikeViewJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeViewJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse) {
                                dirtyValue |= 0x10000L;
                        }
                        else {
                                dirtyValue |= 0x8000L;
                        }
                    }


                        // read unlikeViewJavaLangObjectNewsHasUnlikeJavaLangBooleanTrue ? @drawable/icon_unlike_mark : @drawable/icon_unlike
                        unlikeViewJavaLangObjectNewsHasUnlike = unlikeViewJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeViewJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse ? getDrawableFromResource(unlikeView, R.drawable.icon_unlike_mark) : getDrawableFromResource(unlikeView, R.drawable.icon_unlike);
                }
                // The unlike count goes through safeUnbox and String.valueOf, so a null count
                // shows "0".
                if ((dirtyValue & 0x183L) != 0) {

                        if (news != null) {
                            // read news.unlikeCount
                            newsUnlikeCount = news.getUnlikeCount();
                        }


                        // read android.databinding.DynamicUtil.safeUnbox(news.unlikeCount)
                        newsUnlikeCountJavaLangStringValueOfJavaLangLong = String.valueOf(android.databinding.DynamicUtil.safeUnbox(newsUnlikeCount));
                }
                // Same as the unlike state, but it passes the hasLike string and uses the like
                // icons.
                if ((dirtyValue & 0x113L) != 0) {

                        if (news != null) {
                            // read news.hasLike
                            newsHasLike = news.getHasLike();
                        }


                        // read news.hasLikeUnlike(news.hasLike)
                        likeViewJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeViewJavaLangObjectNewsHasLikeJavaLangBooleanFalse = (news)!= null?news.hasLikeUnlike(newsHasLike):false;
                    if((dirtyValue & 0x113L) != 0) {
                        if(likeViewJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeViewJavaLangObjectNewsHasLikeJavaLangBooleanFalse) {
                                dirtyValue |= 0x1000L;
                        }
                        else {
                                dirtyValue |= 0x800L;
                        }
                    }


                        // read likeViewJavaLangObjectNewsHasLikeJavaLangBooleanTrue ? @drawable/icon_like_mark : @drawable/icon_like
                        likeViewJavaLangObjectNewsHasLike = likeViewJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeViewJavaLangObjectNewsHasLikeJavaLangBooleanFalse ? getDrawableFromResource(likeView, R.drawable.icon_like_mark) : getDrawableFromResource(likeView, R.drawable.icon_like);
                }
        }
        // Each write below uses the same mask as the value it depends on. A view is therefore
        // written only in a pass that computed its value; otherwise it would get the null or 0
        // that the local starts with.
        if ((dirtyValue & 0x143L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.unlikeView, unlikeViewJavaLangObjectNewsHasUnlike);
        }
        // Only invalidateAll sets 0x100, so the listeners are attached on a full refresh. They
        // read mHandler when clicked, so a new handler needs no re-attach.
        if ((dirtyValue & 0x100L) != 0) {
            this.unlikeView.setOnClickListener(this.unlikeClickListener);
            this.collectView.setOnClickListener(this.collectClickListener);
            this.shareView.setOnClickListener(this.shareClickListener);
            this.commentView.setOnClickListener(this.commentClickListener);
            this.likeView.setOnClickListener(this.likeClickListener);
        }
        if ((dirtyValue & 0x183L) != 0) {
            TextViewBindingAdapter.setText(this.unlikeView, newsUnlikeCountJavaLangStringValueOfJavaLangLong);
        }
        // The collect view's icon and its text color both depend only on the isCollection check,
        // so they share one mask.
        if ((dirtyValue & 0x10bL) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.collectView, collectViewJavaLangObjectNewsIsCollection);
            this.collectView.setTextColor(collectColor);
        }
        if ((dirtyValue & 0x113L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.likeView, likeViewJavaLangObjectNewsHasLike);
        }
        if ((dirtyValue & 0x123L) != 0) {
            TextViewBindingAdapter.setText(this.likeView, newsLikeCountJavaLangStringValueOfJavaLangLong);
        }
        if ((dirtyValue & 0x107L) != 0) {
            TextViewBindingAdapter.setText(this.awardView, awardTotalJavaLangStringformatPriceNewsAwardTotal);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int __internalId, View __source) {
        com.cyrorel.news.hotnews.NewsViewModel handler2;
        boolean handlerNewsIsCollectionJavaLangBooleanTrue;
        android.view.View collectViewClickCallbackLaunchCollectionFull;
        com.cyrorel.news.hotnews.NewsViewModel handler1;
        com.cyrorel.news.hotnews.NewsViewModel handler4;
        com.cyrorel.news.hotnews.NewsViewModel handler3;
        com.cyrorel.news.hotnews.NewsViewModel handler6;
        com.cyrorel.news.hotnews.NewsViewModel handler5;
        com.cyrorel.news.bean.News news1;
        switch(__internalId) {
            // Passes the clicked view and the isCollection value read at click time, not the value
            // last bound. A null isCollection unboxes to 0, and a missing News drops the click.
            case 1: {
                // handler.clickCallbackLaunchCollection
                handler2 = mHandler;
                handlerNewsIsCollectionJavaLangBooleanTrue = (handler2) != (null);
                // fullData
                collectViewClickCallbackLaunchCollectionFull = __source;


                if (handlerNewsIsCollectionJavaLangBooleanTrue) {
                    // read handler.news
                    news1 = handler2.getNews();

                    if (news1 != null) {
                        // read news.isCollection
                        handler2.clickCallbackLaunchCollection(collectViewClickCallbackLaunchCollectionFull, android.databinding.DynamicUtil.safeUnbox(news1.getIsCollection()));
                    }
                }
                break;
            }
            case 2: {
                // handler.clickCallbackShowShareDialog
                handler1 = mHandler;
                handler3 = handler1;


                if (handler3 != null) {
                    handler3.clickCallbackShowShareDialog();
                }
                break;
            }
            case 3: {
                // handler.clickCallbackLaunchComment
                handler6 = mHandler;
                handler5 = handler6;


                if (handler5 != null) {
                    handler5.clickCallbackLaunchComment();
                }
                break;
            }
            // Ids 4 and 5 both call clickCallbackLikeOrUnlike, with true for like and false for
            // unlike.
            case 4: {
                // like
                handler4 = mHandler;
                handler3 = handler4;


                if (handler3 != null) {
                    handler3.clickCallbackLikeOrUnlike(true);
                }
                break;
            }
            case 5: {
                // unlike
                handler3 = mHandler;


                if (handler3 != null) {
                    handler3.clickCallbackLikeOrUnlike(false);
                }
                break;
            }
        }
    }
    /**
     * Uses the default binding component; root and attachToRoot work as they do for
     * LayoutInflater.
     */
    public static HotnewsActionViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HotnewsActionViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HotnewsActionViewBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.hotnews_action_view, root, attachToRoot, bindingComponent);
    }
    public static HotnewsActionViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, then binds the result, so the returned root is not attached to any
     * view group.
     */
    public static HotnewsActionViewBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.hotnews_action_view, null, false), bindingComponent);
    }
    public static HotnewsActionViewBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HotnewsActionViewBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root tagged layout/hotnews_action_view_0. An untagged view fails as well,
        // because equals(null) is false, and its message then ends in null.
        if (!"layout/hotnews_action_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HotnewsActionViewBinding(bindingComponent, view);
    }
}
