/*
 * Binds a single-image item layout by looking up its root RelativeLayout and its ImageView, and it
 * holds an ImageItemViewModel set through variable id 9 or setItem. Pending work is tracked in a
 * bit mask that is guarded by this object's lock. Every static inflate and bind method ends in the
 * constructor, which maps the views, clears their lookup tags and marks everything dirty so that a
 * first rebind is requested. An item change only sets a dirty bit, and executeBindings clears the
 * mask without writing anything to the views.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrorel.news.R;
import com.cyrorel.news.util.ImageItemViewModel;

public class AttendBrokeImgBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the image view's id to slot 1 of the array that mapBindings fills; slot 0 is the tagged
     * root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView imageView;
    private final RelativeLayout rootLayout;
    // variables
    private ImageItemViewModel mItem;
    /**
     * Starts at -1, with every bit set, until the constructor's invalidateAll narrows it to 0x2;
     * any nonzero value makes hasPendingBindings report true.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.imageView, 1);
    }

    public AttendBrokeImgBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable local fields; index 0 is the item, which matches the
        // single case in onFieldChange.
        super(bindingComponent, root, 1);
        // Fills a two-slot array: index 0 is the root found by its layout tag and index 1 is the
        // view found through sViewsWithIds, which is why the casts below use those indices.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.imageView = (ImageView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the lookup tag left on the root so that setRootTag can attach this binding to the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The mask is written under this object's lock because change callbacks and rebinds can
        // touch it from different calls.
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // Only variable id 9 is accepted; any other id returns false, so the caller learns this
        // binding has no such variable.
        if (9 == variableId) {
            setItem((ImageItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the item without setting a dirty bit or registering for its changes, so this call
     * alone schedules no rebind.
     */
    public void setItem(ImageItemViewModel Item) {
        this.mItem = Item;
    }

    public ImageItemViewModel getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((ImageItemViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 reports a change of the whole object; it sets bit 0x1 and returns true so a
     * rebind is requested, while any other field id returns false.
     */
    private boolean onChangeItem(ImageItemViewModel Item, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step, so a change that arrives after this point
        // starts a fresh round instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static AttendBrokeImgBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AttendBrokeImgBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (AttendBrokeImgBinding) DataBindingUtil.inflate(inflater, R.layout.item_attend_broke_img, root, attachToRoot, bindingComponent);
    }

    public static AttendBrokeImgBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AttendBrokeImgBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks and binds the resulting root.
        return bind(inflater.inflate(R.layout.item_attend_broke_img, null, false), bindingComponent);
    }

    public static AttendBrokeImgBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AttendBrokeImgBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view carrying this layout's root tag; a view inflated from another layout
        // has a different tag and gets a RuntimeException.
        if (!"layout/item_attend_broke_img_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AttendBrokeImgBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
