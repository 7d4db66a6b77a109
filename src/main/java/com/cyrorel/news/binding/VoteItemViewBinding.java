/*
 * Binds the vote_item_view layout to a Question and a Context. It fills the question text, a total
 * line built from a string resource and the question's total people, and a vote button. The button
 * is enabled with R.string.vote while the question is not voted, and disabled with R.string.voted
 * once it is. Setters and callbacks only set dirty bits under the lock. executeBindings takes and
 * clears the bits and updates each view only when its mask matches. Only the Question is observed.
 * The list view is looked up by id and not bound here.
 */
package com.cyrorel.news.binding;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.Question;
import com.cyrorel.news.widget.ListViewForScrollView;

public class VoteItemViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // The list is the only view found by id, at index 4. Indices 0 to 3 come from the layout's
        // binding tags.
        viewIdMap.put(R.id.hotnews_vote_list, 4);
    }
    // views
    public final ListViewForScrollView hotnewsVoteList;
    public final LinearLayout rootLayout;
    public final TextView questionText;
    private final TextView totalText;
    public final Button voteButton;
    // variables
    private Question question;
    /**
     * No listener is registered for the context, so only setContext refreshes the total line.
     */
    private Context context;
    // dirty flags: 0x1 question, 0x2 context, 0x4 question text, 0x8 invalidate all
    private long mDirtyFlags = -1L;

    public VoteItemViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIdMap);
        this.hotnewsVoteList = (ListViewForScrollView) bindings[4];
        this.totalText = (TextView) bindings[2];
        this.totalText.setTag(null);
        this.questionText = (TextView) bindings[1];
        this.questionText.setTag(null);
        this.voteButton = (Button) bindings[3];
        this.voteButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The 0x8 bit is in every mask below, so the first pass fills all three bound views even
        // with no question or context set.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Id 21 sets the question and id 6 sets the context. Any other id returns false.
            case 21 :
                setQuestion((Question) variable);
                return true;
            case 6 :
                setContext((Context) variable);
                return true;
        }
        return false;
    }

    public void setQuestion(Question question) {
        // Moves the listener from the old question to this one, or drops it for null. The new
        // question's changes then arrive through slot 0.
        updateRegistration(0, question);
        this.question = question;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public Question getQuestion() {
        return question;
    }
    public void setContext(Context context) {
        this.context = context;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public Context getContext() {
        return context;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onQuestionChanged((Question) object, fieldId);
        }
        return false;
    }
    private boolean onQuestionChanged(Question question, int fieldId) {
        switch (fieldId) {
            // Field id 0 reports that the whole question changed and sets 0x1, which is in all
            // three masks. Id 21 sets only 0x4, which appears only in 0xd, so just the question
            // text is refreshed.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 21: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String questionQuestion = null;
        boolean voteEnabled = false;
        java.lang.Long questionTotalPeople = null;
        android.content.Context context = this.context;
        java.lang.String voteTotalText = null;
        int voteButtonTextId = 0;
        boolean questionIsVoted = false;
        Question question = this.question;

        // Mask 0xd (0x1, 0x4, 0x8) drives the question text, 0x9 (0x1, 0x8) drives the vote
        // button, and 0xb (0x1, 0x2, 0x8) drives the total line. So setContext alone rewrites only
        // the total line.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (question != null) {
                        // read question.question
                        questionQuestion = question.getQuestion();
                    }
            }
            if ((dirtyFlags & 0x9L) != 0) {

                    // With no question, isVoted stays false, so the button is enabled and shows
                    // R.string.vote.
                    if (question != null) {
                        // read question.isVoted
                        questionIsVoted = question.isVoted();
                    }
                if((dirtyFlags & 0x9L) != 0) {
                    if(questionIsVoted) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read !question.isVoted
                    voteEnabled = !questionIsVoted;
                    // read question.isVoted ? R.string.voted : R.string.vote
                    voteButtonTextId = ((questionIsVoted) ? (R.string.voted) : (R.string.vote));
            }
            if ((dirtyFlags & 0xbL) != 0) {

                    // A null question leaves totalPeople null, and that null is still passed as
                    // the format argument below.
                    if (question != null) {
                        // read question.totalPeople
                        questionTotalPeople = question.getTotalPeople();
                    }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
                    // Without a context the total text stays null and is set as null. Example: a
                    // voted question with totalPeople 12 and a context gives
                    // getString(R.string.hotnews_question_vote_total, 12) here. The button is then
                    // disabled and labelled with R.string.voted.
                    if (context != null) {
                        // read context.getString(R.string.hotnews_question_vote_total)
                        voteTotalText = context.getString(R.string.hotnews_question_vote_total, questionTotalPeople);
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.totalText, voteTotalText);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.questionText, questionQuestion);
        }
        // Enabled state and label come from the same isVoted read, so they always match after a
        // pass.
        if ((dirtyFlags & 0x9L) != 0) {
            this.voteButton.setEnabled(voteEnabled);
            this.voteButton.setText(voteButtonTextId);
        }
    }
    public static VoteItemViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VoteItemViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (VoteItemViewBinding)DataBindingUtil.inflate(inflater, R.layout.vote_item_view, root, attachToRoot, bindingComponent);
    }
    public static VoteItemViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static VoteItemViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.vote_item_view, null, false), bindingComponent);
    }
    public static VoteItemViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static VoteItemViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from this layout lacks the marker tag and is rejected with a
        // RuntimeException that shows the tag found.
        if (!"layout/vote_item_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VoteItemViewBinding(bindingComponent, view);
    }
}
