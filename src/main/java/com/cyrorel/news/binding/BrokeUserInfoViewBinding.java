/*
 * Binds a NewsItemViewModel to a header row showing an avatar, a nickname, a formatted creation
 * time and a follow button. Three observables are tracked: the user's followed flag (local id 0),
 * the News returned by getNews() (local id 1), and the user itself (local id 2). Each change sets
 * a dirty bit, and executeBindings recomputes only the values whose masks include set bits. The
 * followed flag hides or shows the follow button, while the news's isFollow value picks the
 * button's text and background. Avatar and follow clicks go to two listener objects cached on this
 * binding and pointed at the current user whenever it is replaced.
 */
package com.cyrorel.news.binding;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.util.TimeUtils;
import com.cyrorel.news.viewmodel.NewsItemViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class BrokeUserInfoViewBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    /**
     * Null because every view here is found by its binding tag rather than by id.
     */
    private static final SparseIntArray viewsWithIds = null;
    /**
     * Bits: 1 followed flag changed, 2 news replaced or user property 18, 4 user replaced, 8 news
     * property 14, 0x10 user property 6, 0x20 full refresh. executeBindings combines these into
     * one mask per view.
     */
    private long dirtyFlags = -1;
    public final TextView nickNameView;
    public final CircleImageView avatarView;
    private final RelativeLayout rootLayout;
    private final TextView createTimeView;
    private final TextView followView;
    private NewsItemViewModel user;
    // Click listeners are cached and re-bound to the current user on each rebind
    private OnClickListenerImpl1 avatarClickListener;
    private OnClickListenerImpl followClickListener;

    public BrokeUserInfoViewBinding(DataBindingComponent bindingComponent, View root) {
        // Three observed slots, matching the three cases in onFieldChange.
        super(bindingComponent, root, 3);
        // Five tagged slots: 0 root layout, 1 avatar, 2 nickname, 3 time, 4 follow button. Each
        // tag is cleared after its view is taken.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.nickNameView = (TextView) bindings[2];
        this.nickNameView.setTag(null);
        this.avatarView = (CircleImageView) bindings[1];
        this.avatarView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.createTimeView = (TextView) bindings[3];
        this.createTimeView.setTag(null);
        this.followView = (TextView) bindings[4];
        this.followView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x20 is in every mask in executeBindings, so this forces every value to be
            // recomputed and every view to be set.
            dirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 25:
                setUser((NewsItemViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setUser(NewsItemViewModel user) {
        // Registers the new user as local field 2, replacing any earlier one, so onChangeUser
        // hears only from the user now shown.
        updateRegistration(2, user);
        this.user = user;
        synchronized (this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public NewsItemViewModel getUser() {
        return user;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFollowFlag((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeNews((News) object, fieldId);
            case 2 :
                return onChangeUser((NewsItemViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Only property id 0 of the flag marks bit 1, and that bit refreshes the button's visibility
     * alone (mask 0x25).
     */
    private boolean onChangeFollowFlag(ObservableBoolean followFlag, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    /**
     * Property 0 maps to bit 2 and property 14 to bit 8. Bit 8 reaches only the follow text and
     * background (mask 0x2e), while bit 2 also refreshes the nickname and creation time.
     */
    private boolean onChangeNews(News news, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 2;
                }
                return true;
            case 14:
                synchronized (this) {
                    dirtyFlags |= 8;
                }
                return true;
        }
        return false;
    }

    /**
     * Property 18 sets the same bit as a news replacement, so it refetches getNews() and refreshes
     * nickname, time and button. Property 6 maps to bit 0x10, which refetches the news but only
     * resets the creation time (mask 0x36).
     */
    private boolean onChangeUser(NewsItemViewModel user, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 4;
                }
                return true;
            case 18:
                synchronized (this) {
                    dirtyFlags |= 2;
                }
                return true;
            case 6:
                synchronized (this) {
                    dirtyFlags |= 0x10;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the bits under the lock, so changes made during the pass set new bits
        // for another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        boolean newsIsFollow = false;
        java.lang.Long newsIsFollowGetValue = null;
        java.lang.String createTimeViewCreateTimeStringFormatNews = null;
        Context context = null;
        OnClickListenerImpl1 avatarListener = null;
        OnClickListenerImpl followListener = null;
        java.lang.Long newsCreateTime = null;
        android.graphics.drawable.Drawable followBackground = null;
        int followTextId = 0;
        NewsItemViewModel user = this.user;
        int followFlagFollowVISIBLEGone = 0;
        java.lang.String newsNickName = null;
        java.lang.String createTimeViewCreateTimeStringFormat = null;
        boolean userGetValue = false;
        News newsGetValue = null;
        ObservableBoolean userFollowed = null;

        if ((dirtyFlags & 0x3f) != 0) {
            // The listeners depend only on the user, so they are redone only when it is replaced
            // or on a full refresh. With a null user both stay null, and the views below lose
            // their click listeners.
            if (((dirtyFlags & 0x24) != 0) && (user) != (null)) {

                if (avatarClickListener == null) {
                    avatarClickListener = new OnClickListenerImpl1();
                }
                avatarListener = avatarClickListener.setUser(user);


                if (followClickListener == null) {
                    followClickListener = new OnClickListenerImpl();
                }
                followListener = followClickListener.setUser(user);
            }
            if ((dirtyFlags & 0x36) != 0) {
                if ((user) != (null)) {
                    context = user.getContext();
                }

                if ((context) != (null)) {
                    // The format string is read from the user's context; with no user or context
                    // it stays null and is still passed to TimeUtils.formatDate.
                    createTimeViewCreateTimeStringFormatNews = context.getString(R.string.formate_date_time);
                }
            }
            if ((dirtyFlags & 0x25) != 0) {

                if ((user) != (null)) {
                    userFollowed = user.followed;
                }
                // Re-registering on each pass makes the observed flag follow the current user's
                // followed field when the user is replaced; a null flag releases slot 0.
                updateRegistration(0, userFollowed);
                // A missing user or flag counts as false.
                userGetValue = ((userFollowed) != (null)) ? (userFollowed.get()) : (false);
                if ((dirtyFlags & 0x25) != 0) {
                    if (userGetValue) {
                        dirtyFlags |= 0x200;
                    } else {
                        dirtyFlags |= 0x100;
                    }
                }


                // Example: followed true gives GONE and hides the button; false gives 0, which is
                // View.VISIBLE.
                followFlagFollowVISIBLEGone = (userGetValue) ? (android.view.View.GONE) : (0);
            }
            if ((dirtyFlags & 0x3e) != 0) {

                if ((user) != (null)) {
                    newsGetValue = user.getNews();
                }
                // The same pattern as the flag: the observed News always tracks what the current
                // user's getNews() returns.
                updateRegistration(1, newsGetValue);


                if ((dirtyFlags & 0x2e) != 0) {
                    newsIsFollowGetValue = ((newsGetValue) != (null)) ? (newsGetValue.getIsFollow()) : (null);

                    // True only when isFollow is 0 or null, since safeUnbox turns null into 0, and
                    // the button then gets action_follow and btn_un_follow. Any other value, such
                    // as 1, gives action_followed and btn_followed.
                    newsIsFollow = (DynamicUtil.safeUnbox(newsIsFollowGetValue) == 0);
                    if ((dirtyFlags & 0x2e) != 0) {
                        if (newsIsFollow) {
                            dirtyFlags |= 0x800;
                        } else {
                            dirtyFlags |= 0x400;
                        }
                    }
                    if ((dirtyFlags & 0x2e) != 0) {
                        if (newsIsFollow) {
                            dirtyFlags |= 0x80;
                        } else {
                            dirtyFlags |= 0x40;
                        }
                    }


                    followTextId = ((newsIsFollow)) ? (R.string.action_follow) : (R.string.action_followed);
                    followBackground = ((newsIsFollow)) ? (getDrawableFromResource(this.followView, R.drawable.btn_un_follow)) : (getDrawableFromResource(this.followView, R.drawable.btn_followed));
                }
                if ((dirtyFlags & 0x26) != 0) {

                    newsNickName = ((newsGetValue) != (null)) ? (newsGetValue.getNickName()) : (null);
                }
                if ((dirtyFlags & 0x36) != 0) {
                    newsCreateTime = ((newsGetValue) != (null)) ? (newsGetValue.getCreateTime()) : (null);

                    // With no news the time is passed as 0 after safeUnbox.
                    createTimeViewCreateTimeStringFormat = TimeUtils.formatDate(createTimeViewCreateTimeStringFormatNews, DynamicUtil.safeUnbox(newsCreateTime));
                }
            }
        }
        // Bits 2, 4 or 0x20 only; with no news the nickname is set to null.
        if ((dirtyFlags & 0x26) != 0) {

            TextViewBindingAdapter.setText(this.nickNameView, newsNickName);
        }
        if ((dirtyFlags & 0x24) != 0) {

            this.avatarView.setOnClickListener(avatarListener);
            // Each listener is either null or the cached instance now pointing at the current
            // user.
            this.followView.setOnClickListener(followListener);
        }
        if ((dirtyFlags & 0x36) != 0) {
            TextViewBindingAdapter.setText(this.createTimeView, createTimeViewCreateTimeStringFormat);
        }
        if ((dirtyFlags & 0x2e) != 0) {
            ViewBindingAdapter.setBackground(this.followView, followBackground);

            this.followView.setText(followTextId);
        }
        if ((dirtyFlags & 0x25) != 0) {

            // Reached only on bits 1, 4 or 0x20; a news change leaves visibility as it was.
            this.followView.setVisibility(followFlagFollowVISIBLEGone);
        }
    }

    public static BrokeUserInfoViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BrokeUserInfoViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (BrokeUserInfoViewBinding) DataBindingUtil.inflate(inflater, R.layout.broke_user_info_view, root, attachToRoot, bindingComponent);
    }

    public static BrokeUserInfoViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static BrokeUserInfoViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.broke_user_info_view, null, false), bindingComponent);
    }

    public static BrokeUserInfoViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static BrokeUserInfoViewBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/broke_user_info_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BrokeUserInfoViewBinding(bindingComponent, view);
    }

    /**
     * Avatar listener that forwards taps to openStarInfo on the user it was last given.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private NewsItemViewModel user;

        public OnClickListenerImpl1 setUser(NewsItemViewModel user) {
            this.user = user;
            // Returns null for a null user, so the result can go straight to setOnClickListener
            // and clear the listener.
            return ((user) == (null)) ? (null) : (this);
        }

        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings calls setUser only with a non-null user, so user is set whenever
            // this listener is attached.
            user.openStarInfo(arg0);
        }
    }

    /**
     * Follow listener that forwards taps to toggleFollow on the user it was last given, with the
     * same null rule as OnClickListenerImpl1.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private NewsItemViewModel user;

        public OnClickListenerImpl setUser(NewsItemViewModel user) {
            this.user = user;
            return ((user) == (null)) ? (null) : (this);
        }

        @Override
        public void onClick(android.view.View arg0) {
            user.toggleFollow(arg0);
        }
    }
}
