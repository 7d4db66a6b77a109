/*
 * Connects the broke-editor layout to two nullable Boolean variables and exposes its views as
 * fields. The static inflate and bind factories produce a root view and hand it to the
 * constructor. The constructor takes each view from the array returned by mapBindings, then calls
 * invalidateAll so every expression is evaluated on the first pass. Each setter stores its value,
 * ORs its bit into mDirtyFlags and requests a rebind. executeBindings takes a snapshot of the
 * flags under the lock and updates only the views whose input changed: extendBroke drives the
 * title, the content hint, the paid-check text and the visibility of the extra field and its
 * container, while charge drives chargeLabel visibility.
 */
package com.cyrorel.news.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.widget.PressedImageView;

@SuppressWarnings("unchecked")
public class ActivityBrokeEditerBinding extends ViewDataBinding {
    /**
     * The layout includes no other layouts, so mapBindings receives null for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slots 0 to 6 are absent here; those views are
     * bound by expression and have their tags cleared in the constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.titleTop, 7);
        sViewsWithIds.put(R.id.back_icon, 8);
        sViewsWithIds.put(R.id.publish, 9);
        sViewsWithIds.put(R.id.keyword_layout, 10);
        sViewsWithIds.put(R.id.et_keyword, 11);
        sViewsWithIds.put(R.id.broke_editor_img_add, 12);
        sViewsWithIds.put(R.id.checkbox_charge, 13);
        sViewsWithIds.put(R.id.broke_charge_view, 14);
        sViewsWithIds.put(R.id.yuan_text, 15);
        sViewsWithIds.put(R.id.broke_charge_editor, 16);
        sViewsWithIds.put(R.id.tv_declare, 17);
    }

    @NonNull
    public final PressedImageView backIcon;
    @NonNull
    public final EditText brokeChargeEditor;
    @NonNull
    public final LinearLayout brokeChargeView;
    @NonNull
    public final RecyclerView brokeEditorImgAdd;
    @NonNull
    public final CheckBox checkboxCharge;
    @NonNull
    public final EditText etBrokeContent;
    @NonNull
    public final EditText etKeyword;
    @NonNull
    public final EditText etExtra;
    @NonNull
    public final LinearLayout keywordLayout;
    @NonNull
    public final TextView publish;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tvDeclare;
    @NonNull
    public final RelativeLayout titleTop;
    @NonNull
    public final TextView chargeLabel;
    @NonNull
    public final TextView yuanText;
    /**
     * These views have bound expressions but no id, so they are kept private and reached only
     * through their slots (6, 0 and 2).
     */
    private final TextView mboundView6;
    private final LinearLayout mboundView0;
    private final LinearLayout mboundView2;
    /**
     * Both variables may be null; executeBindings unboxes them with safeUnbox, which treats null
     * as false.
     */
    private Boolean extendBroke;
    private Boolean charge;
    // bit 0x1: extendBroke, 0x2: charge, 0x4: full rebind
    private long mDirtyFlags = -1;

    /**
     * Every field must be assigned before invalidateAll runs, because the rebind it requests reads
     * these views in executeBindings.
     */
    public ActivityBrokeEditerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 18 is the slot count, one more than the highest index used (17); a smaller count would
        // leave later slots out of the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.backIcon = (com.cyrorel.news.widget.PressedImageView) bindings[8];
        this.brokeChargeEditor = (android.widget.EditText) bindings[16];
        this.brokeChargeView = (android.widget.LinearLayout) bindings[14];
        this.brokeEditorImgAdd = (android.support.v7.widget.RecyclerView) bindings[12];
        this.checkboxCharge = (android.widget.CheckBox) bindings[13];
        this.etBrokeContent = (android.widget.EditText) bindings[5];
        // Clears the tag that mapBindings used to locate this expression-bound view, so the tag no
        // longer sits on the view.
        this.etBrokeContent.setTag(null);
        this.etKeyword = (android.widget.EditText) bindings[11];
        this.etExtra = (android.widget.EditText) bindings[4];
        this.etExtra.setTag(null);
        this.keywordLayout = (android.widget.LinearLayout) bindings[10];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.publish = (android.widget.TextView) bindings[9];
        this.title = (android.widget.TextView) bindings[1];
        this.title.setTag(null);
        this.titleTop = (android.widget.RelativeLayout) bindings[7];
        this.tvDeclare = (android.widget.TextView) bindings[17];
        this.chargeLabel = (android.widget.TextView) bindings[3];
        this.chargeLabel.setTag(null);
        this.yuanText = (android.widget.TextView) bindings[15];
        // Stores this binding on the root view so the root can later be mapped back to it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns the flag rather than ORing it, discarding any single-variable bits. 0x4 lies
            // inside both the 0x5 and 0x6 masks, so the next pass refreshes every bound view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is true as long as any bit is set, including the full-rebind bit left by
            // the constructor until the first pass clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 2:
                setExtendBroke((Boolean) variable);
                break;
            case 10:
                setCharge((Boolean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setExtendBroke(@Nullable Boolean extendBroke) {
        // The value is stored before the dirty bit is set, so a pass triggered by this call reads
        // the new value.
        this.extendBroke = extendBroke;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public Boolean getExtendBroke() {
        return extendBroke;
    }

    public void setCharge(@Nullable Boolean charge) {
        this.charge = charge;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    public Boolean getCharge() {
        return charge;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and reset in one locked step. A setter that runs during this pass
            // sets a fresh bit and so triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean extendBroke = this.extendBroke;
        java.lang.Boolean charge = this.charge;
        int titleTextId = 0;
        java.lang.String contentHint = null;
        int extraVisibility = 0;
        java.lang.String paidCheckText = null;
        boolean extendBrokeValue = false;

        // 0x5 means the extendBroke bit or the full-rebind bit. Example: after only
        // setCharge(true), the flags are 0x2; 0x2 & 0x5 is 0, so this block is skipped, and 0x2 &
        // 0x6 is 2, so only chargeLabel updates.
        if ((dirtyFlags & 0x5L) != 0) {
            extendBrokeValue = DynamicUtil.safeUnbox(extendBroke);
            if ((dirtyFlags & 0x5L) != 0) {
                if (extendBrokeValue) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                }
            }

            // Both hint strings are resolved through etBrokeContent's resources; extendBroke true
            // selects broke_editor_content2.
            contentHint = extendBrokeValue ? this.etBrokeContent.getResources().getString(R.string.broke_editor_content2) : this.etBrokeContent.getResources().getString(R.string.broke_editor_content);

            // In extended mode, etExtra and mboundView2 are hidden with GONE, which also frees
            // their layout space; otherwise both are VISIBLE.
            extraVisibility = extendBrokeValue ? View.GONE : View.VISIBLE;

            // This is a string resource id rather than text; title.setText(int) resolves it below.
            titleTextId = extendBrokeValue ? R.string.title_extend_broke : R.string.title_to_broke;

            paidCheckText = extendBrokeValue ? this.mboundView6.getResources().getString(R.string.broke_paid_check2) : this.mboundView6.getResources().getString(R.string.broke_paid_check);
        }

        boolean chargeValue = false;
        int chargeLabelVisibility = 0;

        if ((dirtyFlags & 0x6L) != 0) {
            chargeValue = DynamicUtil.safeUnbox(charge);
            if ((dirtyFlags & 0x6L) != 0) {
                if (chargeValue) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }

            // Example: charge null gives safeUnbox false, so the label is GONE; it becomes VISIBLE
            // only when charge is true.
            chargeLabelVisibility = chargeValue ? View.VISIBLE : View.GONE;
        }
        // Views are written only under the same mask that computed the locals. This keeps the
        // default values 0 and null from ever reaching a view.
        if ((dirtyFlags & 0x5L) != 0) {
            this.etBrokeContent.setHint(contentHint);
            this.etExtra.setVisibility(extraVisibility);
            this.mboundView2.setVisibility(extraVisibility);
            // The library adapter compares the new text with the current text and skips the write
            // when they are equal.
            TextViewBindingAdapter.setText(this.mboundView6, paidCheckText);
            this.title.setText(titleTextId);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.chargeLabel.setVisibility(chargeLabelVisibility);
        }
    }

    @NonNull
    public static ActivityBrokeEditerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBrokeEditerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout is inflated under the given parent, attaching only if attachToRoot is true;
        // the binding instance comes back through DataBindingUtil.
        return (ActivityBrokeEditerBinding) DataBindingUtil.<ActivityBrokeEditerBinding>inflate(inflater, R.layout.activity_broke_editer, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityBrokeEditerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBrokeEditerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated with no parent, so its layout params from the parent are not
        // applied, and then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_broke_editer, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityBrokeEditerBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBrokeEditerBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the layout tag for this layout. A view from any other layout, or one
        // with no tag, throws and the message reports the tag found.
        if (!"layout/activity_broke_editer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBrokeEditerBinding(bindingComponent, view);
    }
}
