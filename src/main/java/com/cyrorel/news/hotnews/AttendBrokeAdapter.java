/*
 * Shows a list of NewsBrokeList entries, each with an avatar, a text body and a nested five-column
 * image grid, and sends taps to a profile screen, a tip screen or the pay screen. For every row,
 * bind works out one flag: whether the viewer owns the entry or has paid for it. That flag removes
 * the blur from the text. It is also handed to AttendImageAdapter: when true, images are drawn
 * sharp and tapping one opens the photo viewer; when false, they are blurred and a tap asks the
 * row to start payment. Each holder keeps its own AttendImageAdapter, created on the first bind
 * and refilled on later binds.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.BlurMaskFilter;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.application.AppConstants;
import com.cyrorel.news.application.MyApp;
import com.cyrorel.news.bean.NewsBrokeList;
import com.cyrorel.news.bean.SystemFilesList;
import com.cyrorel.news.binding.AttendBrokeListItemBinding;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.pay.BrokePayActivity;
import com.cyrorel.news.pay.PayTipActivity;
import com.cyrorel.news.photoview.PhotoViewActivity;
import com.cyrorel.news.star.StarInfoActivity;
import com.cyrorel.news.util.BlurTransformation;
import com.cyrorel.news.util.StringUtils;
import com.cyrorel.news.viewmodel.NewsBrokeViewModel;
import com.cyrorel.news.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AttendBrokeAdapter extends RecyclerView.Adapter<AttendBrokeAdapter.BrokeItemHolder> {

  /**
   * setBrokeList replaces this list as a whole. getBrokeList hands out this same list, so changes
   * made through it reach the screen only after a notify call.
   */
  private List<NewsBrokeList> brokeList = new ArrayList<>();
  /**
   * Used to load images with Glide, to read the current account, and to start every screen the
   * rows open, including the pay screen whose result returns to it.
   */
  private Activity activity;
  private String newsId;

  public AttendBrokeAdapter(Activity activity, String newsId) {
    this.activity = activity;
    this.newsId = newsId;
  }

  public List<NewsBrokeList> getBrokeList() {
    return brokeList;
  }

  /**
   * Keeps the given list itself rather than a copy and redraws every row.
   */
  public void setBrokeList(List<NewsBrokeList> list) {
    brokeList = list;
    notifyDataSetChanged();
  }

  @Override
  public BrokeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    AttendBrokeListItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(
        parent.getContext()), R.layout.attend_broke_list_item, parent, false);
    return new BrokeItemHolder(binding);
  }

  @Override public void onBindViewHolder(BrokeItemHolder holder, int position) {

    // The entry is read twice. The final local is what the avatar listener captures, so the tap
    // opens the profile of the entry bound at this moment.
    holder.bind(brokeList.get(position));
    final NewsBrokeList item = brokeList.get(position);
    holder.binding.avatarView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String userId = item.getUserId();
        Intent intent = new Intent(activity, StarInfoActivity.class);
        intent.putExtra("value_user_id", userId);
        activity.startActivity(intent);
      }
    });
  }

  @Override
  public int getItemCount() {
    return brokeList.size();
  }

  /**
   * The imageAdapter field lives with the holder, so it survives recycling and is reused for
   * whichever entry the holder shows next.
   */
  public class BrokeItemHolder extends RecyclerView.ViewHolder {

    private AttendBrokeListItemBinding binding;
    AttendImageAdapter imageAdapter;

    public AttendBrokeListItemBinding getBinding() {
      return binding;
    }

    public void setBinding(AttendBrokeListItemBinding binding) {
      this.binding = binding;
    }

    public BrokeItemHolder(AttendBrokeListItemBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    /**
     * A null entry changes nothing. A new NewsBrokeViewModel is set on the binding on every bind,
     * and its like-locked flag is what the row's click listener checks later.
     */
    public void bind(final NewsBrokeList broke) {
      if (broke != null) {
        NewsBrokeViewModel item = new NewsBrokeViewModel(activity);
        binding.setItem(item);

        // This userId comes from the account looked up with the application context and decides
        // the tip button. isOwner below reads the account through the activity and decides
        // unlocking.
        String userId = AccountStore.getAccount(MyApp.getInstance()).getUserId();
        item.setBrokeList(broke);
        boolean isOwner = broke.getUserId().equals(AccountStore.getAccount(activity).getUserId());
        // Example: another user's unpaid entry gives false, so both the text and the images are
        // blurred. The viewer's own entry, or a paid one, gives true, and everything is shown
        // plainly.
        item.setLikeLocked(isOwner || broke.isPaid());
        boolean likeLocked = item.isLikeLocked();
        if (StringUtils.isEmpty(broke.getUserImg())) {
          Glide.with(activity)
              .load(R.drawable.default_avatar)
              .centerCrop()
              .into(binding.avatarView);
        } else {
          Glide.with(activity)
              .load(broke.getUserImg())
              .centerCrop()
              .into(binding.avatarView);
        }

        // The tip button is hidden only on the viewer's own entries.
        if (userId.equals(broke.getUserId())) {
          binding.tipView.setVisibility(View.GONE);
        } else {
          binding.tipView.setVisibility(View.VISIBLE);
        }
        if (binding.contentView != null) {
          // BlurMaskFilter is not supported by hardware acceleration on many Android versions, so
          // the text view is moved to a software layer for the filter set below.
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            binding.contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          }
        }

        // A blur of radius 10 with NORMAL style hides the text. Setting null in the other branch
        // clears a blur left over on a recycled view.
        if (!likeLocked) {
          BlurMaskFilter filter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
          binding.contentView.getPaint().setMaskFilter(filter);
        }else{
          binding.contentView.getPaint().setMaskFilter(null);
        }
        binding.contentView.setText(broke.getContent());
        if (broke.getSystemFilesList() != null && broke.getSystemFilesList().size() > 0) {
          // The layout manager, animator and spacing decoration are set only while the holder has
          // no image adapter yet, so rebinding never stacks a second spacing decoration on the
          // same RecyclerView.
          if(imageAdapter == null) {
            GridLayoutManager gridLayoutManager =
                    new GridLayoutManager(binding.getRoot().getContext(), 5);
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            gridLayoutManager.setAutoMeasureEnabled(true);
            binding.recyclerView.setLayoutManager(gridLayoutManager);
            binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
            binding.recyclerView.setHasFixedSize(false);
            binding.recyclerView.setNestedScrollingEnabled(false);
            binding.recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, 5, true, 0));
          }

          // Only each file's HD picture URL is shown, in the order the server sent them.
          List<String> imageUrls = new ArrayList<>();
          for (SystemFilesList files : broke.getSystemFilesList()) {
            imageUrls.add(files.getHdPictureUrl());
          }

          // The image adapter reports a tap on a blurred image through onLockChanged(false), which
          // becomes a pay request. On later binds, the existing adapter's URLs and flag are
          // replaced and the grid is redrawn.
          if(imageAdapter == null) {
            imageAdapter = new AttendImageAdapter(activity, imageUrls, likeLocked);
            imageAdapter.setListener(new AttendImageAdapter.OnLockChangeListener() {
              @Override
              public void onLockChanged(boolean locked) {
                if (!locked) {
                  startPay(broke.getId(), broke.getAmountShowText());
                }
              }
            });
            binding.recyclerView.setAdapter(imageAdapter);
          }else{
            imageAdapter.setImageUrls(imageUrls);
            imageAdapter.setLocked(likeLocked);
            imageAdapter.notifyDataSetChanged();
          }

        } else {
          // With no files the grid is emptied, not hidden. If the holder never had images, nothing
          // is done.
          if(imageAdapter != null) {
            imageAdapter.clearImages();
          }
        }

        // The whole row acts as a pay button only for priced entries of other users, and only
        // while the view model's flag is false.
        if (broke.getAmount().doubleValue() != 0.0 && !isOwner) {
          binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              if (!binding.getItem().isLikeLocked()) {
                startPay(broke.getId(), broke.getAmountShowText());
              }
            }
          });
        }

        // The entry is carried as the view's tag, so the click reads whichever entry was bound
        // last rather than one captured in a closure.
        binding.tipView.setTag(broke);
        binding.tipView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            NewsBrokeList broke = (NewsBrokeList) view.getTag();
            Intent intent = new Intent(activity, PayTipActivity.class);
            intent.putExtra("extra_arg_relation_id", broke.getId());
            activity.startActivity(intent);
          }
        });
        // Applies the view-model binding now instead of on the next frame, so a recycled row never
        // shows the previous entry's values.
        binding.executePendingBindings();
      }
    }

    /**
     * Sends pay type 2, where the other list screens send 1, together with the adapter's news id.
     * Request code 1500 returns the result to the adapter's activity.
     */
    private void startPay(String brokeId, String cost) {
      Intent intent = new Intent(activity, BrokePayActivity.class);
      intent.putExtra("EXTRA_BROKE_PAY_ID", brokeId);
      intent.putExtra("EXTRA_BROKE_PAY_COST", cost);
      intent.putExtra("EXTRA_BROKE_PAY_TYEP", 2);
      intent.putExtra("EXTRA_BROKE_PAY_NEWSID", newsId);
      activity.startActivityForResult(intent, 1500);
    }
  }


  /**
   * Grid of one row's images. When locked is true, images are shown plainly and a tap opens the
   * full-screen viewer at that position. When it is false, images are blurred and a tap goes to
   * the listener instead.
   */
  static class AttendImageAdapter extends RecyclerView.Adapter<AttendImageAdapter.ImageHolder> {
    List<String> imageUrls = new ArrayList<>();
    Context context;
    boolean locked;

    public AttendImageAdapter(Context context, List<String> imageUrls, boolean locked) {
      this.imageUrls = imageUrls;
      this.context = context;
      this.locked = locked;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_attend_broke_img, parent, false);
      return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
      holder.bindImage(imageUrls.get(position));
      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (locked) {
            // The cast holds because bind always builds the list as an ArrayList, and setImageUrls
            // refills that same list in place.
            PhotoViewActivity.start(context, (ArrayList<String>) imageUrls, position);
          } else {
            // locked is always false on this branch, so the listener always receives false. A
            // listener must be set before any tap reaches here, or the call throws a
            // NullPointerException.
            listener.onLockChanged(locked);
          }
        }
      });
    }

    @Override
    public int getItemCount() {
      return imageUrls.size();
    }

    /**
     * Empties, in place, the list that bind created.
     */
    public void clearImages() {
      imageUrls.clear();
      notifyDataSetChanged();
    }

    public boolean isLocked() {
      return locked;
    }

    public void setLocked(boolean locked) {
      this.locked = locked;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
      ImageView imageView;

      public ImageHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
      }

      public void bindImage(String url) {
        // The blur uses the app-wide radius from AppConstants, with 4 as its third argument.
        if (locked) {
          Glide.with(imageView.getContext()).load(url).into(imageView);
        } else {
          Glide.with(imageView.getContext())
              .load(url)
              .transform(new BlurTransformation(imageView.getContext(), AppConstants.blurRadius, 4))
              .into(imageView);
        }
      }
    }

    interface OnLockChangeListener {
      void onLockChanged(boolean locked);
    }

    private OnLockChangeListener listener;

    public void setListener(OnLockChangeListener listener) {
      this.listener = listener;
    }

    /**
     * Copies into the existing list rather than replacing it, so the list object held here, and
     * passed to the photo viewer, stays the same. Nothing is redrawn here; the caller must notify.
     */
    public void setImageUrls(List<String> imageUrls) {
      this.imageUrls.clear();
      this.imageUrls.addAll(imageUrls);
    }
  }
}
