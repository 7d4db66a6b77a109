/*
 * Holds a card layout with a title, a label and a RecyclerView, and gives callers direct access to
 * those views through public fields. It accepts a NewsItemViewModel under variable id 25. However,
 * setUser only stores the reference: it registers no observer and requests no rebind.
 * executeBindings clears the dirty bits without setting any view, so the inflate and bind entry
 * points and the view fields are what callers use.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.viewmodel.NewsItemViewModel;

public class AttendBrokeListLayoutBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    /**
     * Maps each child view's id to its array slot; slot 0 is the tagged CardView root.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.textView3, 1);
        viewsWithIds.put(R.id.tv_attend_broke, 2);
        viewsWithIds.put(R.id.attend_broke_recylcer_view, 3);
    }

    /**
     * Bit 1 marks a change reported for the user and bit 2 a full refresh; executeBindings resets
     * both to 0.
     */
    private long dirtyFlags = -1;
    public final RecyclerView recyclerView;
    public final TextView attendBrokeView;
    private final CardView cardView;
    public final TextView titleView;
    private NewsItemViewModel user;

    public AttendBrokeListLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed field slot, local id 0, which onFieldChange routes to
        // onChangeUser.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.recyclerView = (RecyclerView) bindings[3];
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.attendBrokeView = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed; hasPendingBindings then reports true until the next
            // executeBindings.
            dirtyFlags = 2;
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
        // Only stores the reference: no property change is announced and no rebind is scheduled.
        // executeBindings never reads it either.
        this.user = user;
    }

    public NewsItemViewModel getUser() {
        return user;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUser((NewsItemViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeUser(NewsItemViewModel user, int fieldId) {
        // Only property id 0 (a whole-object change) marks bit 1; other ids return false.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the bits under the lock. No view here depends on them, so a pass only
        // ends the pending state.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static AttendBrokeListLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AttendBrokeListLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates with the given parent through DataBindingUtil, which returns the binding for
        // this layout.
        return (AttendBrokeListLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.attend_broke_list_layout, root, attachToRoot, bindingComponent);
    }

    public static AttendBrokeListLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AttendBrokeListLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.attend_broke_list_layout, null, false), bindingComponent);
    }

    public static AttendBrokeListLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AttendBrokeListLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Compares the root tag before the constructor maps any children, rejecting views inflated
        // from other layouts.
        if (!"layout/attend_broke_list_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AttendBrokeListLayoutBinding(bindingComponent, view);
    }

}
