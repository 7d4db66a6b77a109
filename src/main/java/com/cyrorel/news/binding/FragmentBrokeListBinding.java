/*
 * Holds a layout with a swipe-to-refresh container around a RecyclerViewFinal list and exposes
 * both as public fields. It has no variables and observes nothing: setVariable always returns
 * false, onFieldChange ignores every change, and executeBindings only clears the pending bit.
 * Callers get instances through inflate or bind and then work with the two views directly.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.cyrorel.news.R;

public class FragmentBrokeListBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    /**
     * Maps the ids of the refresh container and the list to their array slots; slot 0 is the
     * tagged RelativeLayout root.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.broke_list_swipe_view, 1);
        viewsWithIds.put(R.id.broke_list_view, 2);
    }


    private long dirtyFlags = -1;
    private final RelativeLayout rootLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerViewFinal listView;

    public FragmentBrokeListBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed fields, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // Three slots: the tagged root and the two views found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[1];
        this.listView = (RecyclerViewFinal) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only bit this binding uses; it keeps hasPendingBindings true until the next
            // executeBindings.
            dirtyFlags = 1;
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
        // No variable id is accepted, so every call returns false and changes nothing, including
        // one with id 25 as used by the other bindings here.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Nothing is bound; the pass only resets the bit.
            this.dirtyFlags = 0;
        }
    }

    public static FragmentBrokeListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentBrokeListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentBrokeListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_broke_list, root, attachToRoot, bindingComponent);
    }

    public static FragmentBrokeListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentBrokeListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_broke_list, null, false), bindingComponent);
    }

    public static FragmentBrokeListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentBrokeListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose root tag is not this layout's tag, before any children are mapped.
        if (!"layout/fragment_broke_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBrokeListBinding(bindingComponent, view);
    }

}
