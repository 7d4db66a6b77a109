/*
 * Binds the fragment_hotnews layout to a HotNewsDetailViewModel. It maps a swipe-refresh root, a
 * card, a scroll view and five included child bindings. On each rebind it hands the view model to
 * every child and uses viewModel.liked to choose which of the abstract or detail child is visible
 * and whether the card accepts clicks. setViewModel, invalidateAll and the observer callbacks
 * routed through onFieldChange each OR a bit into dirtyFlags under the object lock.
 * executeBindings later takes and clears those bits and touches only the views whose mask matches,
 * then flushes the children.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrorel.news.R;
import com.cyrorel.news.viewmodel.HotNewsDetailViewModel;

public class FragmentHotnewsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final HotnewsAbstractViewBinding abstractView;
    public final HotNewsBrokeListBinding brokeListView;
    public final HotNewsDetailBinding detailView;
    public final QuestionListViewBinding questionListView;
    public final NestedScrollView scrollView;
    public final CardView cardView;
    public final VoteItemListViewBinding voteItemListView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    private final LinearLayout mboundView1;
    private HotNewsDetailViewModel viewModel;
    /**
     * Bits: 0x1 question list, 0x2 abstract, 0x4 broke list, 0x8 vote list, 0x10 detail, 0x20
     * viewModel.liked, 0x40 view model, 0x80 full invalidation. The initial -1L is narrowed to
     * 0x80 by the constructor's invalidateAll call.
     */
    private long dirtyFlags = -1L;

    static {
        // Nine binding slots: layout node 1 (the LinearLayout) hosts the broke, vote and question
        // includes in slots 5–7, and node 2 (the card) hosts the abstract and detail includes in
        // slots 3–4.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, new String[]{"hotnews_broke_list_view", "vote_item_list_view", "hotnews_question_list_view"},
                new int[]{5, 6, 7},
                new int[]{R.layout.hotnews_broke_list_view
                        , R.layout.vote_item_list_view
                        , R.layout.hotnews_question_list_view});
        sIncludes.setIncludes(2, new String[]{"hotnews_abstract_view", "hotnews_detail_view"},
                new int[]{3, 4},
                new int[]{R.layout.hotnews_abstract_view, R.layout.hotnews_detail_view});
        sViewsWithIds = new SparseIntArray();
        // The scroll view carries no binding expression, so it is located by its id and stored in
        // slot 8.
        sViewsWithIds.put(R.id.hotnews_scrollview, 8);
    }

    public FragmentHotnewsBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the number of observable slots, matching local ids 0–6 handled in onFieldChange.
        super(bindingComponent, root, 7);
        // mapBindings walks the view tree once and fills a 9-element array by slot; every cast
        // below depends on the slot numbers set up in the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.abstractView = (HotnewsAbstractViewBinding) bindings[3];
        setContainedBinding(this.abstractView);
        this.brokeListView = (HotNewsBrokeListBinding) bindings[5];
        setContainedBinding(this.brokeListView);
        this.detailView = (HotNewsDetailBinding) bindings[4];
        setContainedBinding(this.detailView);
        this.questionListView = (QuestionListViewBinding) bindings[7];
        setContainedBinding(this.questionListView);
        this.scrollView = (NestedScrollView) bindings[8];
        this.cardView = (CardView) bindings[2];
        // Views that hold expressions were located through a binding tag; the tag is reset to null
        // once the view is mapped.
        this.cardView.setTag(null);
        this.voteItemListView = (VoteItemListViewBinding) bindings[6];
        setContainedBinding(this.voteItemListView);
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[0];
        this.swipeRefreshLayout.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can retrieve it from that view
        // later.
        setRootTag(root);
        // Forces a first full pass, so every view gets its initial state even before any view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x80 alone already satisfies every mask in executeBindings,
            // so any earlier bits add nothing.
            dirtyFlags = 0x80L;
        }
        // Each child keeps its own flags, so a full refresh has to invalidate each child
        // separately.
        abstractView.invalidateAll();
        detailView.invalidateAll();
        brokeListView.invalidateAll();
        voteItemListView.invalidateAll();
        questionListView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own bits are checked first; the children are asked in a fixed order, and the first
            // one with pending work ends the search.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (abstractView.hasPendingBindings()) {
            return true;
        }
        if (detailView.hasPendingBindings()) {
            return true;
        }
        if (brokeListView.hasPendingBindings()) {
            return true;
        }
        if (voteItemListView.hasPendingBindings()) {
            return true;
        }
        if (questionListView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        switch (variableId) {
            // 25 is the only variable id this binding accepts; any other id leaves state untouched
            // and returns false.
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
        // Moves the observer in slot 6 onto the new view model, so that model's property changes
        // reach onChangeViewModel.
        updateRegistration(6, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x40 matches both the visibility mask 0xe0 and the child hand-off mask 0xc0 in
            // executeBindings.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public HotNewsDetailViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: slot 5 holds viewModel.liked and
        // slot 6 the view model. Each slot maps to one dirty bit, and an unknown slot returns
        // false, so no rebind is queued.
        switch (localFieldId) {
            case 0:
                return onChangeQuestionListBinding((QuestionListViewBinding) object, fieldId);
            case 1:
                return onChangeAbstractViewBinding((HotnewsAbstractViewBinding) object, fieldId);
            case 2:
                return onChangeBrokeListBinding((HotNewsBrokeListBinding) object, fieldId);
            case 3:
                return onChangeVoteItemListBinding((VoteItemListViewBinding) object, fieldId);
            case 4:
                return onChangeDetailBinding((HotNewsDetailBinding) object, fieldId);
            case 5:
                return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeViewModel((HotNewsDetailViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeQuestionListBinding(QuestionListViewBinding QuestionListBinding, int fieldId) {
        // Only field id 0, a change of the whole object, sets a bit; any other id returns false
        // and schedules nothing.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeAbstractViewBinding(HotnewsAbstractViewBinding AbstractViewBinding, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeBrokeListBinding(HotNewsBrokeListBinding BrokeListBinding, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeVoteItemListBinding(VoteItemListViewBinding VoteItemListBinding, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeDetailBinding(HotNewsDetailBinding DetailBinding, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    /**
     * Receives changes of viewModel.liked, which executeBindings registers in slot 5. Bit 0x20
     * passes mask 0xe0 but not 0xc0, so children are not handed the model again.
     */
    private boolean onChangeViewModelLoading(ObservableBoolean ViewModelLoading, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    /**
     * A whole-object change sets the same bit as setViewModel, so children receive the model again
     * on the next pass.
     */
    private boolean onChangeViewModel(HotNewsDetailViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means a change that arrives while views are
        // being written sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int abstractVisibility = 0;
        int detailVisibility = 0;
        boolean liked = false;
        boolean notLiked = false;
        ClickListener cardClickListener = null;
        HotNewsDetailViewModel viewModel = this.viewModel;
        ObservableBoolean viewModelLiked = null;

        // Example: flags 0x20 (liked toggled) pass this mask but fail 0xc0 below, so only
        // visibility and click state change; flags 0x40 pass both.
        if ((dirtyFlags & 0xe0L) != 0) {

            if (viewModel != null) {
                // read viewModel.liked
                viewModelLiked = viewModel.liked;

                // The listener is created once and reused across passes; setValue only repoints it
                // at the current view model.
                ClickListener listener = this.clickListener;
                if (listener == null) {
                    listener = new ClickListener();
                    this.clickListener = listener;
                }
                cardClickListener = listener.setValue(viewModel);
            }
            // Re-targets slot 5 at the current liked field, or clears the slot when there is no
            // view model, so later toggles arrive through onChangeViewModelLoading.
            updateRegistration(5, viewModelLiked);


            // With no view model, liked stays false: the abstract shows, the detail hides and the
            // card gets a null listener.
            if (viewModelLiked != null) {
                // read viewModel.liked.get()
                liked = viewModelLiked.get();
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                if (liked) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                if (liked) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }


            // the card is only clickable while the abstract is shown
            notLiked = !liked;
            // read viewModel.liked.get() ? View.GONE : View.VISIBLE
            abstractVisibility = liked ? View.GONE : View.VISIBLE;
            // read viewModel.liked.get() ? View.VISIBLE : View.GONE
            detailVisibility = liked ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // Runs only when the view model was replaced (0x40) or on full invalidation (0x80);
            // the question list receives the model through setQuestion.
            this.abstractView.setViewModel(viewModel);
            this.brokeListView.setViewModel(viewModel);
            this.detailView.setViewModel(viewModel);
            this.questionListView.setQuestion(viewModel);
            this.voteItemListView.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // Liked true gives abstract GONE, detail VISIBLE and a non-clickable card. Liked false
            // gives the reverse, with card clicks going to onLikeClick.
            this.abstractView.getRoot().setVisibility(abstractVisibility);
            this.detailView.getRoot().setVisibility(detailVisibility);
            ViewBindingAdapter.setOnClick(this.cardView, cardClickListener, notLiked);
        }
        // Children flush their pending work synchronously right after receiving the model, so they
        // update in the same pass as this layout.
        executeBindingsOn(abstractView);
        executeBindingsOn(detailView);
        executeBindingsOn(brokeListView);
        executeBindingsOn(voteItemListView);
        executeBindingsOn(questionListView);
    }
    /**
     * Lazily created in executeBindings and stays null until a non-null view model is first bound.
     */
    private ClickListener clickListener;

    public static FragmentHotnewsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHotnewsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding for its root; attachToRoot
        // decides whether the view is added to root.
        return (FragmentHotnewsBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_hotnews, root, attachToRoot, bindingComponent);
    }
    public static FragmentHotnewsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHotnewsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds the detached view directly.
        return bind(inflater.inflate(R.layout.fragment_hotnews, null, false), bindingComponent);
    }
    public static FragmentHotnewsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHotnewsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/fragment_hotnews_0; any other view, including one
        // with no tag, throws.
        if (!"layout/fragment_hotnews_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHotnewsBinding(bindingComponent, view);
    }

    /**
     * Routes card clicks to the view model; one instance is shared across rebinds and holds the
     * last bound model.
     */
    public static class ClickListener implements View.OnClickListener {
        private HotNewsDetailViewModel value;

        // returns null when there is no view model, so no listener gets attached
        public ClickListener setValue(HotNewsDetailViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // executeBindings attaches this listener only after setValue with a non-null model, so
            // value is set whenever the card can fire it.
            value.onLikeClick(view);
        }
    }
}
