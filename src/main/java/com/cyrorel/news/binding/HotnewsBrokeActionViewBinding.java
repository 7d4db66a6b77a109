/*
 * Binds the hot-news action bar layout variant without an award view to a NewsViewModel. It shows
 * like and unlike counts on two buttons, marks the like, unlike and collection states with icons
 * and color, and sends five clicks back to the view model. setHandler observes the view model in
 * slot 0, and executeBindings observes its News in slot 1. Each property change reported to
 * onFieldChange sets one bit of mDirtyFlags. executeBindings takes those bits under the lock and
 * refreshes only the views whose mask overlaps them; 0x80 marks a full refresh, which also
 * attaches the listeners.
 */
package com.cyrorel.news.binding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.hotnews.NewsViewModel;
import com.cyrorel.news.widget.DrawableCenterTextView;

/**
 * Implements the click callback interface, so each OnClickListener made in the constructor reports
 * back to _internalCallbackOnClick with its id.
 */
public class HotnewsBrokeActionViewBinding extends ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
	
    /**
     * No included sub-layouts exist, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null here means no view is held only by its id; every view in the array has a bound
     * expression.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final Button likeButton;
    public final Button unlikeButton;
    private final DrawableCenterTextView commentView;
    private final DrawableCenterTextView collectView;
    private final LinearLayout rootLayout;
    private final DrawableCenterTextView shareView;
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
     * The base class gets two observed-object slots: 0 for the handler and 1 for the News read
     * from it.
     */
    public HotnewsBrokeActionViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2);
        // Every bit starts set, and invalidateAll() narrows this to 0x80, which every mask in executeBindings() includes.
        mDirtyFlags = -1L;
        // Gathers the 6 views of the layout into an array by binding index, with index 0 as the
        // root LinearLayout.
        Object[] os = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.unlikeButton = (Button) os[2];
        // Removes the binding tag from each view once a field holds it.
        this.unlikeButton.setTag(null);
        this.likeButton = (Button) os[1];
        this.likeButton.setTag(null);
        this.rootLayout = (LinearLayout) os[0];
        this.rootLayout.setTag(null);
        this.collectView = (DrawableCenterTextView) os[3];
        this.collectView.setTag(null);
        this.shareView = (DrawableCenterTextView) os[4];
        this.shareView.setTag(null);
        this.commentView = (DrawableCenterTextView) os[5];
        this.commentView.setTag(null);
        // Links this binding to its root view so DataBindingUtil can look it up from that view.
        setRootTag(root);
        // listeners
        this.likeClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.commentClickListener = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.collectClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.shareClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.unlikeClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Requests the first pass; until it runs, the buttons show no counts and ignore clicks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
    	synchronized(this) {
            // A plain assignment is enough, because 0x80 lies in every mask and so refreshes every
            // view.
            mDirtyFlags = 0x80L;
        }
        // Defers executeBindings to a scheduled pass, so several invalidations made before it runs
        // produce one pass.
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
	 * Switches slot 0 to the new view model before storing it, so changes from the old model are
	 * no longer observed. It then sets 0x1, which every data mask contains, so the next pass
	 * re-reads News from the new handler. With null, the buttons show "0", the icons turn plain
	 * and clicks are ignored.
	 */
	public void setHandler(NewsViewModel Handler) {
        updateRegistration(0, Handler);
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports to this binding's own observers that variable id 1 changed.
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
     * Field 0 of the view model sets 0x1, and its news property, field 18, sets 0x2. Either one
     * refreshes every News view and re-registers slot 1 with the current News.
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
     * The bit order differs from the other action bar: hasLike 0x4, likeCount 0x8, hasUnlike 0x10,
     * unlikeCount 0x20, isCollection 0x40. Field 0, a change to the whole object, sets 0x2.
     * Unknown fields return false, and no pass follows.
     */
    private boolean onChangeNews(News News, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // hasLike
            case 11: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // hasUnlike
            case 12: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // isCollection
            case 13: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            // likeCount
            case 15: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // unlikeCount
            case 22: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyValue = 0;
        java.lang.Long newsLikeCount = null;
        com.cyrorel.news.bean.News news = null;
        java.lang.String newsLikeCountJavaLangStringValueOfJavaLangLong = null;
        int colorVal = 0;
        android.graphics.drawable.Drawable unlikeButtonDrawableJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeButtonDrawableJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse = null;
        java.lang.Long newsIsCollection = null;
        android.graphics.drawable.Drawable likeButtonDrawableJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeButtonDrawableJavaLangObjectNewsHasLikeJavaLangBooleanFalse = null;
        android.graphics.drawable.Drawable collectViewDrawableJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewDrawableJavaLangObjectNewsIsCollectionJavaLangBooleanFalse = null;
        java.lang.String newsHasUnlike = null;
        java.lang.String newsHasLike = null;
        java.lang.Long newsUnlikeCount = null;
        java.lang.String newsUnlikeCountJavaLangStringValueOfJavaLangLong = null;
        boolean unlikeButtonJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeButtonJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse = false;
        boolean likeButtonJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeButtonJavaLangObjectNewsHasLikeJavaLangBooleanFalse = false;
        boolean collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewJavaLangObjectNewsIsCollectionJavaLangBooleanFalse = false;
        // dirty flags
        synchronized(this) {
            // Reads and clears the bits together under the lock; changes reported later set new
            // bits and trigger another pass.
            dirtyValue = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value in this pass is derived from this one read of the handler.
        com.cyrorel.news.hotnews.NewsViewModel handler = mHandler;

        // 0xff spans the handler, news, property and full-refresh bits, so any of them causes News
        // to be read.
        if ((dirtyValue & 0xffL) != 0) {
        	
                if (handler != null) {
                    // read handler.news
                    news = handler.getNews();
                }
                // Points slot 1 at the current News and stops observing the previous one. When the
                // handler or its News is null, nothing is observed, and the values below fall back
                // to "0", false or the plain resources.
                updateRegistration(1, news);

                

                // likeCount goes through safeUnbox, so a null count shows "0" on the like button.
                if ((dirtyValue & 0x8bL) != 0) {
                

                        if (news != null) {
                            // read news.likeCount
                            newsLikeCount = news.getLikeCount();
                        }


                        // read android.databinding.DynamicUtil.safeUnbox(news.likeCount)
                        newsLikeCountJavaLangStringValueOfJavaLangLong = String.valueOf(android.databinding.DynamicUtil.safeUnbox(newsLikeCount));
                }
                // Collected means isCollection unboxes to exactly 2. Any other value, including
                // null, which unboxes to 0, selects the plain favorite icon and secondary color.
                if ((dirtyValue & 0xc3L) != 0) {
                

                        if (news != null) {
                            // read news.isCollection
                            newsIsCollection = news.getIsCollection();
                        }


                        // read android.databinding.DynamicUtil.safeUnbox(news.isCollection) == 2L
                        collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewJavaLangObjectNewsIsCollectionJavaLangBooleanFalse = (android.databinding.DynamicUtil.safeUnbox(newsIsCollection) == 2L);
                    if((dirtyValue & 0xc3L) != 0) {
                        if(collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewJavaLangObjectNewsIsCollectionJavaLangBooleanFalse) {
                                dirtyValue |= 0x200L;
                                dirtyValue |= 0x800L;
                        }
                        else {
                                dirtyValue |= 0x100L;
                                dirtyValue |= 0x400L;
                        }
                    }
                

                        // read collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrue ? @drawable/favorite_mark : @drawable/favorite
                        collectViewDrawableJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewDrawableJavaLangObjectNewsIsCollectionJavaLangBooleanFalse = collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewJavaLangObjectNewsIsCollectionJavaLangBooleanFalse ? getDrawableFromResource(collectView, R.drawable.favorite_mark) : getDrawableFromResource(collectView, R.drawable.favorite);
                    


                        // read collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrue ? @color/favorite_text_color : @color/secondary_text_color_dark
                        colorVal = collectViewJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewJavaLangObjectNewsIsCollectionJavaLangBooleanFalse ? getColorFromResource(collectView, R.color.favorite_text_color) : getColorFromResource(collectView, R.color.secondary_text_color_dark);
                }
                // news.hasLikeUnlike, given the hasUnlike string, chooses between the marked and
                // the plain unlike icon; a missing News yields the plain icon.
                if ((dirtyValue & 0x93L) != 0) {
                

                        if (news != null) {
                            // read news.hasUnlike
                            newsHasUnlike = news.getHasUnlike();
                        }
                

                        // read news.hasLikeUnlike(news.hasUnlike)
                        unlikeButtonJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeButtonJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse = (news)!= null?news.hasLikeUnlike(newsHasUnlike):false;
                        if ((dirtyValue & 0x93L) != 0) {
                                if(unlikeButtonJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeButtonJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse) {
                                        dirtyValue |= 0x8000L;
                                }
                                else {
                                        dirtyValue |= 0x4000L;
                                }
                        }
                        unlikeButtonDrawableJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeButtonDrawableJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse = unlikeButtonJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeButtonJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse ? getDrawableFromResource(unlikeButton, R.drawable.icon_unlike_mark) : getDrawableFromResource(unlikeButton, R.drawable.icon_unlike);
                }
                // A null unlikeCount unboxes to 0, so the unlike button then reads "0".
                if ((dirtyValue & 0xa3L) != 0) {
                

                        if (news != null) {
                            // read news.unlikeCount
                            newsUnlikeCount = news.getUnlikeCount();
                        }


                        // read android.databinding.DynamicUtil.safeUnbox(news.unlikeCount)
                        newsUnlikeCountJavaLangStringValueOfJavaLangLong = String.valueOf(android.databinding.DynamicUtil.safeUnbox(newsUnlikeCount));
                }
                // Same choice as the unlike state, but it passes the hasLike string and uses the
                // like icons.
                if ((dirtyValue & 0x87L) != 0) {
                

                        if (news != null) {
                            // read news.hasLike
                            newsHasLike = news.getHasLike();
                        }
                

                        // read news.hasLikeUnlike(news.hasLike)
                        likeButtonJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeButtonJavaLangObjectNewsHasLikeJavaLangBooleanFalse = (news)!= null?news.hasLikeUnlike(newsHasLike):false;
                        if ((dirtyValue & 0x87L) != 0) {
                                if(likeButtonJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeButtonJavaLangObjectNewsHasLikeJavaLangBooleanFalse) {
                                        dirtyValue |= 0x2000L;
                                }
                                else {
                                        dirtyValue |= 0x1000L;
                                }
                        }
                        likeButtonDrawableJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeButtonDrawableJavaLangObjectNewsHasLikeJavaLangBooleanFalse = likeButtonJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeButtonJavaLangObjectNewsHasLikeJavaLangBooleanFalse ? getDrawableFromResource(likeButton, R.drawable.icon_like_mark) : getDrawableFromResource(likeButton, R.drawable.icon_like);
                }
        }
        // Every view write is guarded by the same mask as the value it uses, so no view receives a
        // value that this pass left at its initial null or 0.
        if ((dirtyValue & 0x93L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.unlikeButton, unlikeButtonDrawableJavaLangObjectNewsHasUnlikeJavaLangBooleanTrueUnlikeButtonDrawableJavaLangObjectNewsHasUnlikeJavaLangBooleanFalse);
        }
        // Listeners are set only on a full refresh; because they read mHandler when clicked,
        // replacing the handler needs no re-attach.
        if ((dirtyValue & 0x80L) != 0) {
            this.unlikeButton.setOnClickListener(this.unlikeClickListener);
            this.likeButton.setOnClickListener(this.likeClickListener);
            this.collectView.setOnClickListener(this.collectClickListener);
            this.shareView.setOnClickListener(this.shareClickListener);
            this.commentView.setOnClickListener(this.commentClickListener);
        }
        if ((dirtyValue & 0xa3L) != 0) {
            TextViewBindingAdapter.setText(this.unlikeButton, newsUnlikeCountJavaLangStringValueOfJavaLangLong);
        }
        if ((dirtyValue & 0x87L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.likeButton, likeButtonDrawableJavaLangObjectNewsHasLikeJavaLangBooleanTrueLikeButtonDrawableJavaLangObjectNewsHasLikeJavaLangBooleanFalse);
        }
        if ((dirtyValue & 0x8bL) != 0) {
            TextViewBindingAdapter.setText(this.likeButton, newsLikeCountJavaLangStringValueOfJavaLangLong);
        }
        // The icon and the text color both come from the same isCollection check, so one mask
        // guards both.
        if ((dirtyValue & 0xc3L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.collectView, collectViewDrawableJavaLangObjectNewsIsCollectionJavaLangBooleanTrueCollectViewDrawableJavaLangObjectNewsIsCollectionJavaLangBooleanFalse);
            this.collectView.setTextColor(colorVal);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int __internalId, View __source) {
        com.cyrorel.news.hotnews.NewsViewModel handler2;
        boolean handlerNewsIsCollectionJavaLangBooleanTrue;
        com.cyrorel.news.hotnews.NewsViewModel handler1;
        com.cyrorel.news.hotnews.NewsViewModel handler4;
        com.cyrorel.news.hotnews.NewsViewModel handler3;
        com.cyrorel.news.hotnews.NewsViewModel handler6;
        android.view.View collectViewClickCallbackLaunchCollectionFull;
        com.cyrorel.news.bean.News news1;
        switch(__internalId) {
            // Ids 1 and 2 both call clickCallbackLikeOrUnlike, with true for like and false for
            // unlike.
            case 1: {
                // like
                handler1 = mHandler;
                handlerNewsIsCollectionJavaLangBooleanTrue = (handler1) != (null);


                if (handlerNewsIsCollectionJavaLangBooleanTrue) {
                    handler1.clickCallbackLikeOrUnlike(true);
                }
                break;
            }
            case 2: {
                // unlike
                handler3 = mHandler;
                handlerNewsIsCollectionJavaLangBooleanTrue = (handler3) != (null);


                if (handlerNewsIsCollectionJavaLangBooleanTrue) {
                    handler3.clickCallbackLikeOrUnlike(false);
                }
                break;
            }
            // Passes the clicked view and the isCollection value read at click time. A null value
            // unboxes to 0, and a missing News drops the click.
            case 3: {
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
            case 4: {
                // handler.clickCallbackShowShareDialog
                handler4 = mHandler;
                handlerNewsIsCollectionJavaLangBooleanTrue = (handler4) != (null);


                if (handlerNewsIsCollectionJavaLangBooleanTrue) {
                    handler4.clickCallbackShowShareDialog();
                }
                break;
            }
            // Comment is id 5 here, while the other action bar uses 3 for comment.
            case 5: {
                // handler.clickCallbackLaunchComment
                handler6 = mHandler;
                handlerNewsIsCollectionJavaLangBooleanTrue = (handler6) != (null);


                if (handlerNewsIsCollectionJavaLangBooleanTrue) {
                    handler6.clickCallbackLaunchComment();
                }
                break;
            }
        }
    }

    /**
     * Inflates R.layout.hotnews_broke_action_view with the default binding component.
     */
    public static HotnewsBrokeActionViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }    
    
    public static HotnewsBrokeActionViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HotnewsBrokeActionViewBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.hotnews_broke_action_view, root, attachToRoot, bindingComponent);
    }
    
    public static HotnewsBrokeActionViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }    
    
    /**
     * Inflates with no parent, then checks the root tag in bind before building the binding.
     */
    public static HotnewsBrokeActionViewBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.hotnews_broke_action_view, null, false), bindingComponent);
    }
    
    public static HotnewsBrokeActionViewBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    public static HotnewsBrokeActionViewBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged layout/hotnews_broke_action_view_0 passes. Any other tag, including
        // none, throws RuntimeException.
        if (!"layout/hotnews_broke_action_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HotnewsBrokeActionViewBinding(bindingComponent, view);
    }
}
