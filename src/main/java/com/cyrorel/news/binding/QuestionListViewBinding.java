/*
 * Binds the question list card layout to a HotNewsDetailViewModel, whose three ObservableBoolean
 * fields fullScreen, collectOpen and commentOpen drive the visibility of the card, the question
 * image, the two hint texts and the status text. setQuestion, or setVariable with id 25, stores
 * the model, registers for its changes and sets a dirty bit, and each observed boolean sets its
 * own bit when it changes. executeBindings takes the mask under the lock and re-reads and
 * re-registers only the booleans whose masks are hit. It then sets the visibility of just the
 * views those masks cover. The static inflate and bind methods end in the constructor, which maps
 * the views and requests a first full rebind.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.cyrorel.news.R;
import com.cyrorel.news.viewmodel.HotNewsDetailViewModel;

public class QuestionListViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps six view ids to slots 5 to 10 of the binding array; slots 0 to 4 are found through
     * layout tags, which is why only those views have their tags cleared below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView questionImage;
    public final LinearLayout titleBar;
    private final CardView cardView;
    public final RecyclerViewFinal questionList;
    public final TextView questionnaireHint;
    public final TextView questionNum;
    public final TextView questionTitle;
    public final TextView questionnaireTitle;
    public final TextView statusText;
    public final TextView hint;
    public final LinearLayout voteListLayout;
    // variables
    private HotNewsDetailViewModel mQuestion;
    /**
     * Bits follow the flag mapping at the end of the class; -1 holds only until the constructor's
     * invalidateAll sets 0x10.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.vote_list_linear_layout, 5);
        sViewsWithIds.put(R.id.ll_questionnaire_title_bar, 6);
        sViewsWithIds.put(R.id.tv_questionnaire, 7);
        sViewsWithIds.put(R.id.tv_question_title, 8);
        sViewsWithIds.put(R.id.tv_question_num, 9);
        sViewsWithIds.put(R.id.question_list, 10);
    }

    public QuestionListViewBinding(DataBindingComponent bindingComponent, View root) {
        // Four observable local fields: indices 0 to 2 are fullScreen, collectOpen and
        // commentOpen, and 3 is the model, the same indices that updateRegistration and
        // onFieldChange use.
        super(bindingComponent, root, 4);
        // Eleven slots with the root at index 0; tagged views take 1 to 4 and id-mapped views take
        // 5 to 10.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.questionImage = (ImageView) bindings[2];
        this.questionImage.setTag(null);
        this.titleBar = (LinearLayout) bindings[6];
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.questionList = (RecyclerViewFinal) bindings[10];
        this.questionnaireHint = (TextView) bindings[3];
        this.questionnaireHint.setTag(null);
        this.questionNum = (TextView) bindings[9];
        this.questionTitle = (TextView) bindings[8];
        this.questionnaireTitle = (TextView) bindings[7];
        this.statusText = (TextView) bindings[4];
        this.statusText.setTag(null);
        this.hint = (TextView) bindings[1];
        this.hint.setTag(null);
        this.voteListLayout = (LinearLayout) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the invalidate-all bit; every mask tested in executeBindings includes
            // 0x10, so all three visibility groups are recomputed.
            mDirtyFlags = 0x10L;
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
        // Registers the new model as local field 3 and drops the listener on any previous model,
        // so later changes of this model reach onChangeQuestion.
        updateRegistration(3, Question);
        this.mQuestion = Question;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that variable 25 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public HotNewsDetailViewModel getQuestion() {
        return mQuestion;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index that was passed to updateRegistration, and each handler sets
        // the flag bit of the same number.
        switch (localFieldId) {
            case 0:
                return onChangeVisibleFlag((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeExpandFlag((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeCheckedFlag((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeQuestion((HotNewsDetailViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * An ObservableBoolean reports a value change under field id 0, which sets bit 0x1; any other
     * id returns false and triggers no rebind.
     */
    private boolean onChangeVisibleFlag(ObservableBoolean visibleFlag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeExpandFlag(ObservableBoolean expandFlag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeCheckedFlag(ObservableBoolean checkedFlag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeQuestion(HotNewsDetailViewModel Question, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        ObservableBoolean visibleFlag = null;
        int questionnaireButtonShow = 0;
        int cardShow = 0;
        int questionnaireContentLayoutShow = 0;

        ObservableBoolean expandFlag = null;
        int buttonHintShow = 0;

        ObservableBoolean checkedFlag = null;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HotNewsDetailViewModel question = mQuestion;

        // 0x1f covers all five bits, so nothing is read when no change is pending.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is invalidate-all, question or fullScreen. For example, a change to collectOpen
            // alone gives 0x2, which misses this mask and leaves the card's visibility alone.
            if ((dirtyFlags & 0x19L) != 0) {
                if (question != null) {
                    // read question.fullScreen
                    visibleFlag = question.fullScreen;
                }
                // Points local field 0 at the current model's fullScreen; with a null model
                // visibleFlag stays null, which removes the listener from the old flag.
                updateRegistration(0, visibleFlag);


                // A null model or flag counts as false, so the card becomes GONE.
                boolean visibleFlagGet = false;
                if (visibleFlag != null) {
                    // read visibleFlag.get()
                    visibleFlagGet = visibleFlag.get();
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if (visibleFlagGet) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }


                // read visibleFlag.get() ? View.VISIBLE : View.GONE
                cardShow = visibleFlagGet ? View.VISIBLE : View.GONE;
            }
            // 0x1a is invalidate-all, question or collectOpen; a true collectOpen shows the image
            // and questionnaire hint and hides the plain hint, and false does the reverse.
            if ((dirtyFlags & 0x1aL) != 0) {


                if (question != null) {
                    // read question.collectOpen
                    expandFlag = question.collectOpen;
                }
                // Re-registers local field 1 to the current collectOpen, so that a later toggle
                // sets bit 0x2 through onChangeExpandFlag.
                updateRegistration(1, expandFlag);


                boolean expandFlagGet = false;
                if (expandFlag != null) {
                    // read expandFlag.get()
                    expandFlagGet = expandFlag.get();
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (expandFlagGet) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    }
                }


                // read expandFlag.get() ? View.GONE : View.VISIBLE
                questionnaireButtonShow = expandFlagGet ? View.GONE : View.VISIBLE;
                // read expandFlag.get() ? View.VISIBLE : View.GONE
                questionnaireContentLayoutShow = expandFlagGet ? View.VISIBLE : View.GONE;
            }
            // 0x1c is invalidate-all, question or commentOpen; a true commentOpen hides the status
            // text, while false or a null model shows it.
            if ((dirtyFlags & 0x1cL) != 0) {


                if (question != null) {
                    // read question.commentOpen
                    checkedFlag = question.commentOpen;
                }
                updateRegistration(2, checkedFlag);


                boolean checkedFlagGet = false;
                if (checkedFlag != null) {
                    // read checkedFlag.get()
                    checkedFlagGet = checkedFlag.get();
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                    if (checkedFlagGet) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }


                // read checkedFlag.get() ? View.GONE : View.VISIBLE
                buttonHintShow = checkedFlagGet ? View.GONE : View.VISIBLE;
            }
        }
        // Views are written only for groups whose mask was hit, so a group that was not hit keeps
        // its current visibility instead of receiving the default 0 held in the unused locals.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.questionImage.setVisibility(questionnaireContentLayoutShow);
            this.questionnaireHint.setVisibility(questionnaireContentLayoutShow);
            this.hint.setVisibility(questionnaireButtonShow);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The card follows fullScreen: VISIBLE when it is true, GONE when it is false or
            // missing.
            this.cardView.setVisibility(cardShow);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.statusText.setVisibility(buttonHintShow);
        }
    }

    public static QuestionListViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static QuestionListViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding for its root.
        return (QuestionListViewBinding) DataBindingUtil.inflate(inflater, R.layout.hotnews_question_list_view, root, attachToRoot, bindingComponent);
    }

    public static QuestionListViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static QuestionListViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.hotnews_question_list_view, null, false), bindingComponent);
    }

    public static QuestionListViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static QuestionListViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for this layout; any other view throws a RuntimeException
        // instead of producing a binding with wrong views.
        if (!"layout/hotnews_question_list_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QuestionListViewBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): question.fullScreen
        flag 1 (0x2L): question.collectOpen
        flag 2 (0x4L): question.commentOpen
        flag 3 (0x8L): question
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
