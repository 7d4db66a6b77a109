/*
 * Gives typed access to the amount field, the list and the pay button of the pay-tip layout; it
 * binds no variables and evaluates no expressions. The constructor fills the fields from
 * mapBindings and calls invalidateAll, whose only effect is to set one dirty bit that
 * executeBindings then clears. Callers work with the public views directly.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.cyrorel.news.R;

@SuppressWarnings("unchecked")
public class ActivityPayTipBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 3 are found by id; slot 0 is the root, reached through its tag.
        sViewsWithIds.put(R.id.et_amount, 1);
        sViewsWithIds.put(R.id.recy_list, 2);
        sViewsWithIds.put(R.id.btn_pay, 3);
    }
    @NonNull
    public final android.widget.Button btnPay;
    @NonNull
    public final android.widget.EditText etAmount;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyList;
    /**
     * The root is kept private; callers reach it through the root view of the binding.
     */
    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ActivityPayTipBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 slots, indices 0 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnPay = (android.widget.Button) bindings[3];
        this.etAmount = (android.widget.EditText) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root as slot 0.
        this.rootLayout.setTag(null);
        this.recyList = (android.support.v7.widget.RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there are no variables to track one by one.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is rejected.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityPayTipBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                                @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPayTipBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                                @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The generic call already returns the binding type, so no cast is needed.
        return DataBindingUtil.<ActivityPayTipBinding>inflate(inflater, R.layout.activity_pay_tip, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityPayTipBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPayTipBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_pay_tip, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityPayTipBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPayTipBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Inflating the wrong layout, or passing a child view, fails here with the actual tag in
        // the message.
        if (!"layout/activity_pay_tip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPayTipBinding(bindingComponent, view);
    }
}
