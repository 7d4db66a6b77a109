/*
 * Binds the multi-bonus order screen. It is laid out like the single-bonus screen, but its bonus
 * total is a TextView and only the person count is an editable field. It holds no variables or
 * expressions. The constructor pulls each view out of the mapBindings array by slot and then calls
 * invalidateAll. That sets one dirty bit for executeBindings to clear, with no views updated. The
 * inflate overloads fall back to the default DataBindingComponent, and bind checks the root's
 * layout tag before building the instance.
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
public class ActivitySurveyMoreBonusOrderBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps ids to slots 1 to 7; the root at slot 0 is found by tag, not by id.
        sViewsWithIds.put(R.id.titleTop, 1);
        sViewsWithIds.put(R.id.back_icon, 2);
        sViewsWithIds.put(R.id.btn_right, 3);
        sViewsWithIds.put(R.id.tv_average_bonus, 4);
        sViewsWithIds.put(R.id.et_person_total, 5);
        sViewsWithIds.put(R.id.tv_bonus_total, 6);
        sViewsWithIds.put(R.id.btn_ok, 7);
    }
    @NonNull
    public final com.cyrorel.news.widget.PressedImageView backIcon;
    @NonNull
    public final android.widget.Button btnOk;
    @NonNull
    public final android.widget.Button btnRight;
    @NonNull
    public final android.widget.EditText etPersonTotal;
    /**
     * The root is private, so code reaches it through the binding's root view rather than a field.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.RelativeLayout titleTop;
    @NonNull
    public final android.widget.TextView tvAverageBonus;
    /**
     * The bonus total is a TextView here, so it is read-only to the user; only etPersonTotal
     * accepts input.
     */
    @NonNull
    public final android.widget.TextView tvBonusTotal;
    private long mDirtyFlags = -1L;

    public ActivitySurveyMoreBonusOrderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 slots, indices 0 to 7; this must stay above the highest slot in the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.backIcon = (com.cyrorel.news.widget.PressedImageView) bindings[2];
        this.btnOk = (android.widget.Button) bindings[7];
        this.btnRight = (android.widget.Button) bindings[3];
        this.etPersonTotal = (android.widget.EditText) bindings[5];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root.
        this.rootLayout.setTag(null);
        this.titleTop = (android.widget.RelativeLayout) bindings[1];
        this.tvAverageBonus = (android.widget.TextView) bindings[4];
        this.tvBonusTotal = (android.widget.TextView) bindings[6];
        setRootTag(root);
        // The rebind is requested only after every field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit stands for the whole layout.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true only until the next executeBindings pass clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no declared variables, setVariable never accepts a value.
        boolean variableSet = false;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are reset under the lock; no view is touched since no expressions exist.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivitySurveyMoreBonusOrderBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                                              @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySurveyMoreBonusOrderBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                                              @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The generic DataBindingUtil.inflate returns this binding type, so no cast is needed.
        return DataBindingUtil.<ActivitySurveyMoreBonusOrderBinding>inflate(inflater, R.layout.activity_survey_more_bonus_order, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySurveyMoreBonusOrderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySurveyMoreBonusOrderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The layout is inflated with a null parent, so it is never attached, and then goes
        // through the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_survey_more_bonus_order, null, false), bindingComponent);
    }

    @NonNull
    public static ActivitySurveyMoreBonusOrderBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySurveyMoreBonusOrderBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_survey_more_bonus_order has this tag; any other view,
        // or a null tag, throws.
        if (!"layout/activity_survey_more_bonus_order_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySurveyMoreBonusOrderBinding(bindingComponent, view);
    }
}
