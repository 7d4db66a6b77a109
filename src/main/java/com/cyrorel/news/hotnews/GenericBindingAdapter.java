/*
 * Adapts any list to rows inflated from one data-binding layout, setting each item into the
 * binding variable whose id was given. The list is held by reference, so its current size is the
 * row count, and callers must notify after changing it.
 */
package com.cyrorel.news.hotnews;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class GenericBindingAdapter<T> extends RecyclerView.Adapter<GenericBindingAdapter.BindingHolder> {

  private List<T> items;
  private Context context;
  private int layoutId;
  private int variableId;


  public GenericBindingAdapter(Context context, int layoutId, List<T> items, int variableId) {
    this.context = context;
    this.layoutId = layoutId;
    this.variableId = variableId;
    this.items = items;
  }

  @Override
  public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ViewDataBinding binding =
        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
    return new BindingHolder(binding);
  }

  @Override public void onBindViewHolder(BindingHolder holder, int position) {
    holder.bindItem(position);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  /**
   * R here is the holder's binding type parameter, not the resources class.
   */
  public class BindingHolder<R extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private R binding;

    public R getBinding() {
      return binding;
    }

    public void setBinding(R binding) {
      this.binding = binding;
    }

    public BindingHolder(R binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public void bindItem(int position) {
      // A null item sets nothing, so the row keeps the values of the item it showed before.
      if (items.get(position) != null) {
        binding.setVariable(variableId, items.get(position));
        // Forces the binding to apply now rather than on the next frame, so a recycled row does
        // not briefly show its previous item.
        binding.executePendingBindings();
      }
    }
  }
}
