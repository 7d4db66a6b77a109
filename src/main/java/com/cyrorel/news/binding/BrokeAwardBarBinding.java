/*
 * Data-binding class for the broke_award_bar layout: it maps the LinearLayout root and the award
 * button out of the inflated tree and exposes the button. The layout declares no variables, so a
 * binding pass only clears the dirty flag. The inflate overloads either inflate through
 * DataBindingUtil or inflate a detached view and pass it to bind, which checks the root's layout
 * tag before constructing.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyrorel.news.R;

public class BrokeAwardBarBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the button's id to slot 1 of the array that mapBindings returns; slot 0 is the tagged
     * root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.award_button, 1);
    }

    public final Button awardButton;
    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set and is reset to 1 by the constructor's invalidateAll; any non-zero
     * value means a binding pass is pending.
     */
    private long mDirtyFlags = -1L;

    public BrokeAwardBarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots are filled: index 0 from the root's tag and index 1 from the id listed in
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.awardButton = (Button) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag on the root once the views are mapped; setRootTag then stores this
        // binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static BrokeAwardBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BrokeAwardBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<BrokeAwardBarBinding>inflate(inflater, R.layout.broke_award_bar, root, attachToRoot, bindingComponent);
    }

    public static BrokeAwardBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static BrokeAwardBarBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.broke_award_bar, null, false), bindingComponent);
    }

    public static BrokeAwardBarBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static BrokeAwardBarBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from broke_award_bar carries this tag, so any other view is
        // rejected with a RuntimeException.
        if (!"layout/broke_award_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BrokeAwardBarBinding(bindingComponent, view);
    }
}
