/*
 * Binds the author row of a hot-news detail, which holds an avatar, a nickname, a formatted create
 * time and a follow button whose text, background and visibility depend on the model. Data is read
 * along the chain question, detail, objectBean and news, and each link is registered as an
 * observable local field. A change anywhere in that chain, or in question.unliked, therefore sets
 * a dirty bit through onFieldChange. executeBindings takes the mask under the lock and recomputes
 * only the views whose masks are hit, and two cached click listeners are pointed at the current
 * model. The static inflate and bind methods end in the constructor, which maps the five views and
 * requests a first full rebind.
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
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.HotNewsDetail;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.util.TimeUtils;
import com.cyrorel.news.viewmodel.HotNewsDetailViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are found by id alone; all five slots come from layout tags, with the root at index
     * 0.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final TextView nickName;
    public final CircleImageView avatar;
    private final RelativeLayout rootLayout;
    private final TextView createTime;
    private final TextView followButton;
    // variables
    private HotNewsDetailViewModel mQuestion;
    // listeners
    private FollowClickListener mFollowClickListener;
    /**
     * Both listeners are created on first use in executeBindings and then reused, and only the
     * model they point at changes between rebinds.
     */
    private AvatarClickListener mAvatarClickListener;
    private long mDirtyFlags = -1;

    public UserInfoViewBinding(DataBindingComponent bindingComponent, View root) {
        // Five observable local fields: 0 detail, 1 objectBean, 2 news, 3 unliked and 4 the model,
        // the same indices that updateRegistration and onFieldChange use.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.nickName = (TextView) bindings[2];
        this.nickName.setTag(null);
        this.avatar = (CircleImageView) bindings[1];
        this.avatar.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.createTime = (TextView) bindings[3];
        this.createTime.setTag(null);
        this.followButton = (TextView) bindings[4];
        this.followButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is part of every mask tested in executeBindings, so each view is refreshed.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (25 == variableId) {
            setQuestion((HotNewsDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setQuestion(HotNewsDetailViewModel Question) {
        // Uses local field 4 and replaces any previous registration, so changes of the new model
        // reach onChangeQuestion.
        updateRegistration(4, Question);
        this.mQuestion = Question;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public HotNewsDetailViewModel getQuestion() {
        return mQuestion;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeDetail((HotNewsDetail) object, fieldId);
            case 1:
                return onChangeObjectBean((HotNewsDetail.ObjectBean) object, fieldId);
            case 2:
                return onChangeNews((News) object, fieldId);
            case 3:
                return onChangeFollowFlag((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeQuestion((HotNewsDetailViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeDetail(HotNewsDetail detail, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Field 19 of detail sets the objectBean bit, the same bit that a whole-objectBean
            // change sets, so the chain below detail is read again.
            case 19: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeObjectBean(HotNewsDetail.ObjectBean objectBean, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // Field 18 of objectBean sets the news bit, so news and the values read from it are
            // fetched again.
            case 18: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeNews(News news, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // Field 14 of news sets 0x20, which only the 0xb7 mask includes, so only the follow
            // button's background and text are refreshed.
            case 14: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeFollowFlag(ObservableBoolean followFlag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeQuestion(HotNewsDetailViewModel question, int fieldId) {
        switch (fieldId) {
            // Field 7 of the model marks detail dirty so the whole chain is re-read, while field 6
            // sets 0x40, which only 0xd7 includes, so only the create time is reformatted.
            case 7: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 6: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int followButtonShow = 0;
        Drawable followButtonDrawable = null;
        HotNewsDetail detail = null;
        News news = null;
        String nickNameStr = null;
        HotNewsDetail.ObjectBean objectBean = null;
        ObservableBoolean followFlag = null;
        boolean followFlagGet = false;
        long createTimeLong = 0;
        String createTime = null;
        Context context = null;
        long isFollowLong = 0;
        AvatarClickListener authorClickViewModelOnAuthorClickAndroidViewViewAvatarClickListener = null;
        FollowClickListener followClickViewModelOnFollowClickAndroidViewViewFollowClickListener = null;
        int followTextId = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HotNewsDetailViewModel question = mQuestion;

        // 0xff covers all eight bits, so nothing is computed when no change is pending.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xf7 is every bit except unliked (0x8), so a change of unliked alone skips reading
            // the chain.
            if ((dirtyFlags & 0xf7L) != 0) {


                if (question != null) {
                    // read question.detail
                    detail = question.getDetail();
                }
                // Each link is re-registered even when it is null, so the old object stops being
                // observed; a null link leaves every later link null.
                updateRegistration(0, detail);


                if (detail != null) {
                    // read detail.objectBean
                    objectBean = detail.getObjectBean();
                }
                updateRegistration(1, objectBean);


                if (objectBean != null) {
                    // read objectBean.news
                    news = objectBean.getNews();
                }
                updateRegistration(2, news);


                // 0x97 is invalidate-all, question, detail, objectBean or news, the inputs of the
                // nickname.
                if ((dirtyFlags & 0x97L) != 0) {


                    // read news.nickName
                    nickNameStr = news != null ? news.getNickName() : null;
                }
                // 0xd7 adds bit 0x40 to 0x97; DynamicUtil.safeUnbox turns a null createTime, or a
                // null news, into 0.
                if ((dirtyFlags & 0xd7L) != 0) {


                    // read news.createTime
                    createTimeLong = DynamicUtil.safeUnbox(news != null ? news.getCreateTime() : null);
                }
                // 0xb7 adds the isFollow bit 0x20 to 0x97. An isFollow of 0, or a null news
                // unboxed to 0, picks btn_un_follow and action_follow, and any other value such as
                // 1 picks btn_followed and action_followed.
                if ((dirtyFlags & 0xb7L) != 0) {


                    // read news.isFollow
                    isFollowLong = DynamicUtil.safeUnbox(news != null ? news.getIsFollow() : null);

                    // read news.isFollow == 0 ? @drawable/btn_un_follow : @drawable/btn_followed
                    followButtonDrawable = isFollowLong == 0 ? getDrawableFromResource(this.followButton, R.drawable.btn_un_follow) : getDrawableFromResource(this.followButton, R.drawable.btn_followed);
                    if ((dirtyFlags & 0xb7L) != 0) {
                        if (isFollowLong == 0) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x2000L;
                        } else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                        }
                    }
                    // read news.isFollow == 0 ? @string/action_follow : @string/action_followed
                    followTextId = isFollowLong == 0 ? R.string.action_follow : R.string.action_followed;
                }
                // 0x90 means a new model or a full invalidate; the listeners are pointed at the
                // model only when it is non-null, otherwise both locals stay null and the clicks
                // are cleared below.
                if ((dirtyFlags & 0x90L) != 0 && question != null) {


                    // reuse the cached listeners, bound to the current question
                    followClickViewModelOnFollowClickAndroidViewViewFollowClickListener = ((mFollowClickListener == null) ? (mFollowClickListener = new FollowClickListener()) : mFollowClickListener).setQuestion(question);
                    authorClickViewModelOnAuthorClickAndroidViewViewAvatarClickListener = ((mAvatarClickListener == null) ? (mAvatarClickListener = new AvatarClickListener()) : mAvatarClickListener).setQuestion(question);
                }
                // The date pattern comes from the model's Context; with a null model or context,
                // TimeUtils.formatDate receives a null pattern together with the unboxed time.
                if ((dirtyFlags & 0xd7L) != 0) {


                    // read question.getContext()
                    context = question != null ? question.getContext() : null;
                    // format news.createTime with @string/formate_date_time
                    createTime = TimeUtils.formatDate(context != null ? context.getString(R.string.formate_date_time) : null, createTimeLong);
                }
            }
            // 0x98 is invalidate-all, question or unliked; a true unliked hides the follow button,
            // while false or a null flag shows it.
            if ((dirtyFlags & 0x98L) != 0) {

                if (question != null) {
                    // read question.unliked
                    followFlag = question.unliked;
                }
                // Points local field 3 at the current model's unliked, so a later toggle sets bit
                // 0x8; a null flag drops the old listener.
                updateRegistration(3, followFlag);


                if (followFlag != null) {
                    // read followFlag.get()
                    followFlagGet = followFlag.get();
                }
                if ((dirtyFlags & 0x98L) != 0) {
                    if (followFlagGet) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }


                // read followFlag.get() ? View.GONE : View.VISIBLE
                followButtonShow = followFlagGet ? View.GONE : View.VISIBLE;
            }
        }
        // A null listener removes the click handler from both avatar and followButton.
        if ((dirtyFlags & 0x90L) != 0) {

            this.avatar.setOnClickListener(authorClickViewModelOnAuthorClickAndroidViewViewAvatarClickListener);
            this.followButton.setOnClickListener(followClickViewModelOnFollowClickAndroidViewViewFollowClickListener);
        }
        if ((dirtyFlags & 0x97L) != 0) {

            TextViewBindingAdapter.setText(this.nickName, nickNameStr);
        }
        if ((dirtyFlags & 0xd7L) != 0) {

            TextViewBindingAdapter.setText(this.createTime, createTime);
        }
        // Background and text are set together from the same isFollow value, so they always match
        // each other.
        if ((dirtyFlags & 0xb7L) != 0) {

            ViewBindingAdapter.setBackground(this.followButton, followButtonDrawable);
            this.followButton.setText(followTextId);
        }
        // Visibility has its own mask because unliked can change without any change to the news
        // data.
        if ((dirtyFlags & 0x98L) != 0) {

            this.followButton.setVisibility(followButtonShow);
        }
    }


    public static UserInfoViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static UserInfoViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (UserInfoViewBinding) DataBindingUtil.inflate(inflater, R.layout.hotnews_user_info_view, root, attachToRoot, bindingComponent);
    }

    public static UserInfoViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static UserInfoViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.hotnews_user_info_view, null, false), bindingComponent);
    }

    public static UserInfoViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UserInfoViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for this layout; any other view throws a RuntimeException.
        if (!"layout/hotnews_user_info_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserInfoViewBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): question.detail
        flag 1 (0x2L): question.detail.objectBean
        flag 2 (0x4L): question.detail.objectBean.news
        flag 3 (0x8L): question.unliked
        flag 4 (0x10L): question
        flag 5 (0x20L): news.isFollow
        flag 6 (0x40L): question, property 6
        flag 7 (0x80L): invalidate all
    flag mapping end*/

    public static class AvatarClickListener implements View.OnClickListener {
        private HotNewsDetailViewModel question;

        /**
         * Returns this for a non-null model and null otherwise, so the result can go straight to
         * setOnClickListener and clear the handler when there is no model.
         */
        public AvatarClickListener setQuestion(HotNewsDetailViewModel Question) {
            this.question = Question;
            return Question == null ? null : this;
        }

        /**
         * Hands the clicked view to the model's onAuthorClick.
         */
        @Override
        public void onClick(android.view.View view) {
            question.onAuthorClick(view);
        }
    }

    public static class FollowClickListener implements View.OnClickListener {
        private HotNewsDetailViewModel question;

        /**
         * Like AvatarClickListener.setQuestion, it returns null for a null model, so the follow
         * button's click is cleared.
         */
        public FollowClickListener setQuestion(HotNewsDetailViewModel Question) {
            this.question = Question;
            return Question == null ? null : this;
        }

        /**
         * Hands the clicked view to the model's onFollowClick.
         */
        @Override
        public void onClick(android.view.View view) {
            question.onFollowClick(view);
        }
    }
}
