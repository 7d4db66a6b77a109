/*
 * Binds the vote_item_list_view layout to a HotNewsDetailViewModel and shows or hides its root
 * card from the model's mVotePeopleError flag: true gives GONE, false gives VISIBLE. Setters and
 * change callbacks only set dirty bits under the lock and request a rebind. executeBindings later
 * takes and clears those bits and applies the visibility. Registration slot 0 watches the flag and
 * slot 1 watches the view model.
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
import android.widget.LinearLayout;

import com.cyrorel.news.R;
import com.cyrorel.news.viewmodel.HotNewsDetailViewModel;

public class VoteItemListViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // mapBindings stores the view with this id at index 1. Index 0 is the tagged root card.
        viewIdMap.put(R.id.vote_list_linear_layout, 1);
    }
    // views
    private final CardView cardView;
    public final LinearLayout voteListLinearLayout;
    // variables
    private HotNewsDetailViewModel viewModel;
    // dirty flags: 0x1 vote error flag, 0x2 view model, 0x4 invalidate all
    private long mDirtyFlags = -1L;

    public VoteItemListViewBinding(DataBindingComponent bindingComponent, View root) {
        // The count 2 matches the two registration slots used below, 0 and 1.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewIdMap);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.voteListLinearLayout = (LinearLayout) bindings[1];
        setRootTag(root);
        // Marks everything dirty so the first pass sets the card's visibility even before a view
        // model arrives.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // Only variable id 25 belongs to this layout. Any other id returns false, so the caller
        // knows it was not set.
        switch(variableId) {
            case 25 :
                setViewModel((HotNewsDetailViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(HotNewsDetailViewModel viewModel) {
        // Moves the listener from the previous view model to this one, or drops it for null. The
        // new model's changes then arrive through slot 1.
        updateRegistration(1, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public HotNewsDetailViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onObservableChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onViewModelChanged((HotNewsDetailViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onObservableChanged(ObservableBoolean Observable, int fieldId) {
        switch (fieldId) {
            // ObservableBoolean.set reports its change with field id 0, the only id acted on here.
            // Other ids return false and cause no rebind.
            case 0 :
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onViewModelChanged(HotNewsDetailViewModel viewModel, int fieldId) {
        switch (fieldId) {
            // Only field id 0 from the view model marks it dirty. Any other property id it reports
            // is ignored.
            case 0 :
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock lets changes that arrive during this
            // pass set fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelVotePeopleErrorVisibility = 0;
        HotNewsDetailViewModel viewModel = this.viewModel;
        ObservableBoolean viewModelVotePeopleErrorObservableBoolean = null;

        if ((dirtyFlags & 0x7L) != 0) {

            if (viewModel != null) {
                // read viewModel.mVotePeopleError
                viewModelVotePeopleErrorObservableBoolean = viewModel.mVotePeopleError;
            }
            // Registering slot 0 on every pass keeps the listener on whichever ObservableBoolean
            // the current view model holds. A null clears the registration.
            updateRegistration(0, viewModelVotePeopleErrorObservableBoolean);

            // A null view model or flag leaves this false, so the card shows. Example:
            // setViewModel with a flag holding true sets 0x2, and this pass hides the card. A
            // later set(false) sets 0x1 through slot 0, and the next pass shows the card again.
            boolean viewModelVotePeopleErrorBoolean = false;
            if (viewModelVotePeopleErrorObservableBoolean != null) {
                // read viewModel.mVotePeopleError.get()
                viewModelVotePeopleErrorBoolean = viewModelVotePeopleErrorObservableBoolean.get();
            }

            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelVotePeopleErrorBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // read viewModel.mVotePeopleError.get() ? View.GONE : View.VISIBLE
            viewModelVotePeopleErrorVisibility = ((viewModelVotePeopleErrorBoolean) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.cardView.setVisibility(viewModelVotePeopleErrorVisibility);
        }
    }
    /**
     * Overloads without a binding component use DataBindingUtil's default. Those without a parent
     * inflate detached and go through bind.
     */
    public static VoteItemListViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VoteItemListViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (VoteItemListViewBinding)DataBindingUtil.inflate(inflater, R.layout.vote_item_list_view, root, attachToRoot, bindingComponent);
    }
    public static VoteItemListViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static VoteItemListViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.vote_item_list_view, null, false), bindingComponent);
    }
    public static VoteItemListViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static VoteItemListViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from this layout lacks the marker tag and is rejected with a
        // RuntimeException that shows the tag found.
        if (!"layout/vote_item_list_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VoteItemListViewBinding(bindingComponent, view);
    }
}
