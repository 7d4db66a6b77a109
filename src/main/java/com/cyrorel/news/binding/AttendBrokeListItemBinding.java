/*
 * Binds one NewsBrokeViewModel to a list row: the poster's nickname, a like count whose icon
 * depends on whether the post is liked, the post's images in a nested RecyclerView, and a
 * formatted creation time. Setting the item, or a change the item reports, ORs a bit into
 * dirtyFlags and requests a rebind. executeBindings later takes and clears those bits and
 * refreshes only the views whose masks match. Taps on the like count go through one listener made
 * in the constructor, which calls like() on whichever item is current at tap time.
 */
package com.cyrorel.news.binding;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.NewsBrokeList;
import com.cyrorel.news.bean.SystemFilesList;
import com.cyrorel.news.util.TimeUtils;
import com.cyrorel.news.viewmodel.NewsBrokeViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AttendBrokeListItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts includes = null;
    /**
     * These views carry no binding tag and are found by resource id. Each value is the view's slot
     * in the array returned by mapBindings, after the tagged slots 0 to 4.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.author_flow_view_photo, 5);
        viewsWithIds.put(R.id.tv_tip, 6);
        viewsWithIds.put(R.id.tv_top, 7);
        viewsWithIds.put(R.id.content, 8);
    }

    /**
     * Pending-change bits: 1 means the item was replaced or fully changed, 2 and 4 mean item
     * properties 5 and 6 changed, and 8 means refresh everything. Read and written only under this
     * object's lock.
     */
    private long dirtyFlags = -1;
    public final RecyclerView recyclerView;
    private final TextView createTimeView;
    private final FrameLayout flowView;
    public final TextView likeCountView;
    public final TextView contentView;


    public final CircleImageView avatarView;
    private NewsBrokeViewModel item;
    public final TextView nickNameView;
    public final TextView tipView;
    public final TextView topView;
    private final android.view.View.OnClickListener callback;

    public AttendBrokeListItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed fields; the item is observed as local field 0.
        super(bindingComponent, root, 1);
        // Nine slots: 0 to 4 are tagged views, whose tags are cleared with setTag(null) below, and
        // 5 to 8 come from viewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewsWithIds);
        this.recyclerView = (RecyclerView) bindings[4];
        this.recyclerView.setTag(null);
        this.nickNameView = (TextView) bindings[1];
        this.nickNameView.setTag(null);
        this.avatarView = (CircleImageView) bindings[5];
        this.likeCountView = (TextView) bindings[3];
        this.likeCountView.setTag(null);
        this.contentView = (TextView) bindings[8];
        this.flowView = (FrameLayout) bindings[0];
        this.flowView.setTag(null);
        this.createTimeView = (TextView) bindings[2];
        this.createTimeView.setTag(null);
        this.tipView = (TextView) bindings[6];
        this.topView = (TextView) bindings[7];
        setRootTag(root);

        // Source id 1 comes back to _internalCallbackOnClick when the like count is tapped.
        this.callback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed. Bit 8 alone is in every mask in executeBindings, so the next
            // pass refreshes every view and also attaches the click listener, which no other bit
            // does.
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after any field
            // change until the next pass.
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
            // 25 is the variable id for the item; setItem passes the same id to
            // notifyPropertyChanged.
            case 25:
                setItem((NewsBrokeViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(NewsBrokeViewModel item) {
        // Registers under local id 0, which routes the item's change events to case 0 of
        // onFieldChange; a later call replaces the earlier registration, so only the item now
        // shown is heard.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public NewsBrokeViewModel getItem() {
        return item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((NewsBrokeViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(NewsBrokeViewModel item, int fieldId) {
        // Maps the item's property ids to dirty bits: 0 (all properties) to 1, 5 to 2 and 6 to 4.
        // Any other id returns false and schedules nothing.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 1;
                }
                return true;
            case 5:
                synchronized (this) {
                    dirtyFlags |= 2;
                }
                return true;
            case 6:
                synchronized (this) {
                    dirtyFlags |= 4;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copy and clear under the lock, so a change arriving while views are being set marks
        // fresh bits and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        NewsBrokeList brokeList = null;
        List<SystemFilesList> systemFilesList = null;
        boolean hasLiked = false;
        String nickName = null;
        Long likeCount = null;
        Drawable likeIcon = null;
        String likeCountText = null;
        Context context = null;
        NewsBrokeViewModel item = this.item;
        Long createTime = null;
        String createTimeViewCreateTimeStringFormat = null;


        // Any dirty bit enters this block. For example, bit 4 alone (item property 6) fails the
        // 0xb test below, so only the creation time text is recomputed and set.
        if ((dirtyFlags & 0xf) != 0) {
            if (item != null) {
                brokeList = item.getBrokeList();
                context = item.getContext();
            }
            // 0xb is bits 1, 2 and 8: item replaced, property 5 changed, or full refresh. Example:
            // property id 5 gives dirtyFlags 2, and 2 & 0xb is nonzero, so nickname, icon, count
            // and images are refreshed together.
            if ((dirtyFlags & 0xb) != 0) {
                if (brokeList != null) {
                    hasLiked = brokeList.hasLiked();
                    nickName = brokeList.getNickName();
                    likeCount = brokeList.getLikeCount();
                    systemFilesList = brokeList.getSystemFilesList();
                }
                if ((dirtyFlags & 0xb) != 0) {
                    if (hasLiked) {
                        dirtyFlags |= 0x20;
                    } else {
                        dirtyFlags |= 0x10;
                    }
                }
                if (hasLiked) {
                    likeIcon = getDrawableFromResource(this.likeCountView, R.drawable.icon_like_mark);
                } else {
                    likeIcon = getDrawableFromResource(this.likeCountView, R.drawable.icon_like);
                }
                // safeUnbox turns a null count into 0, so with no item the row shows "0" with the
                // icon_like drawable.
                likeCountText = String.valueOf(DynamicUtil.safeUnbox(likeCount));
            }
            if (brokeList != null) {
                createTime = brokeList.getCreateTime();
            }
            if (context != null) {
                createTimeViewCreateTimeStringFormat = context.getString(R.string.formate_date_time);
            }
            // Runs even when the item or context is null. The format is then null and the time is
            // 0 after safeUnbox, and the text is whatever TimeUtils.formatDate returns for those
            // inputs.
            createTimeViewCreateTimeStringFormat = TimeUtils.formatDate(createTimeViewCreateTimeStringFormat, DynamicUtil.safeUnbox(createTime));
        }
        if ((dirtyFlags & 0xb) != 0) {
            NewsBrokeViewModel.bindImgUrls(this.recyclerView, systemFilesList);
            TextViewBindingAdapter.setText(this.nickNameView, nickName);
            TextViewBindingAdapter.setDrawableLeft(this.likeCountView, likeIcon);
            TextViewBindingAdapter.setText(this.likeCountView, likeCountText);
        }
        // The listener never changes because it reads this.item at tap time, so it is attached
        // only on a full refresh.
        if ((dirtyFlags & 0x8) != 0) {
            this.likeCountView.setOnClickListener(this.callback);
        }
        if ((dirtyFlags & 0xf) != 0) {
            TextViewBindingAdapter.setText(this.createTimeView, createTimeViewCreateTimeStringFormat);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reading the field at tap time means a tap after the item is replaced acts on the new
        // item; with no item the tap does nothing.
        NewsBrokeViewModel item = this.item;
        boolean itemJavaLangObjectNull = false;
        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {
            item.like();
        }
    }

    /**
     * The attachToRoot variants inflate through DataBindingUtil with the given parent; the forms
     * without a parent inflate detached and then call bind.
     */
    public static AttendBrokeListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AttendBrokeListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (AttendBrokeListItemBinding)DataBindingUtil.inflate(inflater, R.layout.attend_broke_list_item, root, attachToRoot, bindingComponent);
    }

    public static AttendBrokeListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AttendBrokeListItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.attend_broke_list_item, null, false), bindingComponent);
    }

    public static AttendBrokeListItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AttendBrokeListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from any other layout fails here with a
        // RuntimeException naming the tag it found.
        if (!"layout/attend_broke_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AttendBrokeListItemBinding(bindingComponent, view);
    }

}
