/*
 * Wraps the select-keyword layout: a title bar with a back icon and a right button, a mask view
 * and a RecyclerViewFinal list. It declares no variables or expressions. The constructor reads
 * each view from its slot in the mapBindings result and calls invalidateAll. That call leaves a
 * single dirty bit, which executeBindings then clears. Factory methods either inflate the layout
 * or bind an existing root after checking its layout tag.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.cyrorel.news.R;
import com.cyrorel.news.widget.PressedImageView;

@SuppressWarnings("unchecked")
public class ActivitySelectKeyWordBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These ids cover slots 2 to 5; slots 0 and 1 are located by tag.
        sViewsWithIds.put(R.id.titleTop, 2);
        sViewsWithIds.put(R.id.back_icon, 3);
        sViewsWithIds.put(R.id.btn_right, 4);
        sViewsWithIds.put(R.id.recy_list, 5);
    }

    @NonNull
    public final PressedImageView backIcon;
    @NonNull
    public final Button btnRight;
    @NonNull
    public final View mask;
    public final RecyclerViewFinal recyList;
    @NonNull
    public final RelativeLayout titleTop;
    @NonNull
    private final FrameLayout titleBarContainer;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    public ActivitySelectKeyWordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 slots, indices 0 to 5, matching the highest id slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.backIcon = (com.cyrorel.news.widget.PressedImageView) bindings[3];
        this.btnRight = (android.widget.Button) bindings[4];
        // The mask has no id entry, so it is found through its tag at slot 1; its tag is cleared
        // once it has been found.
        this.mask = (View) bindings[1];
        this.mask.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBarContainer = (android.widget.FrameLayout) bindings[1];
        this.titleBarContainer.setTag(null);
        this.recyList = (cn.finalteam.loadingviewfinal.RecyclerViewFinal) bindings[5];
        this.titleTop = (android.widget.RelativeLayout) bindings[2];
        // The binding is stored on the root before the rebind request, so the root can be mapped
        // back to this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // There is one flag for everything, since no variable needs its own bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The initial -1, and the 0x1 set here, both count as pending until executeBindings
            // zeroes the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so setVariable reports failure for every id.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags under the lock is the whole pass; no view is changed here.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivitySelectKeyWordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySelectKeyWordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout is inflated into the given parent; the explicit cast matches the other
        // factory methods.
        return (ActivitySelectKeyWordBinding) DataBindingUtil.<ActivitySelectKeyWordBinding>inflate(inflater, R.layout.activity_select_key_word, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySelectKeyWordBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySelectKeyWordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent and then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.activity_select_key_word, null, false), bindingComponent);
    }

    @NonNull
    public static ActivitySelectKeyWordBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySelectKeyWordBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_select_key_word carries this tag; any other view
        // throws.
        if (!"layout/activity_select_key_word_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySelectKeyWordBinding(bindingComponent, view);
    }
}
