/*
 * Lets the user pick one keyword from a list passed in as parcelables, and returns the position of
 * the chosen keyword. The list and an initial position come from the intent; a missing or empty
 * list shows a toast and closes the activity at once. KeywordAdapter holds the single selected
 * position, and select moves it and rebinds the old and new rows. bindKeyword shows the check icon
 * only on the selected row. confirm returns the adapter's selection under POSITION with RESULT_OK,
 * or -1 if no valid row was ever selected.
 */
package com.cyrorel.news.hotnews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseActivity;
import com.cyrorel.news.bean.FrameContentListResponse;
import com.cyrorel.news.binding.ActivitySelectKeyWordBinding;
import com.cyrorel.news.util.ToastUtils;

import java.util.List;

/**
 * desc : 选择关键字.
 */
public class SelectKeyWordActivity extends BaseActivity {
    /**
     * Extra key for the keyword list, read as a parcelable array list.
     */
    public static final String EXTRA_KEYWORD_LIST = "extra_keyword_list";
    /**
     * Used both as the intent extra for the initial selection and as the result extra for the
     * chosen position.
     */
    public static final String POSITION = "position";

    ActivitySelectKeyWordBinding binding;

    List<FrameContentListResponse.ObjectBean.FrameContentListBean> keywordList;

    private KeywordAdapter keywordAdapter;
    /**
     * Initial position from the intent, handed to the adapter once in setupList; the adapter
     * ignores it when it is out of range.
     */
    private int selectedPosition = -1;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = android.databinding.DataBindingUtil.setContentView(this, R.layout.activity_select_key_word);
        // 初始化关键字列表数据
        keywordList = getIntent().getParcelableArrayListExtra(EXTRA_KEYWORD_LIST);
        selectedPosition = getIntent().getIntExtra(POSITION, -1);

        if (keywordList == null || keywordList.size() == 0) {
            ToastUtils.showToast(this, "参数不能为空!");
            finish();
            // Returning here skips the list setup below, which needs a non-empty list.
            return;
        }

        // recyclerView设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.recyList.setLayoutManager(linearLayoutManager);
        binding.recyList.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(binding.recyList.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        binding.recyList.addItemDecoration(itemDecoration);

        // recycler数据设置
        keywordAdapter = new KeywordAdapter(keywordList);
        binding.recyList.setEmptyView(findViewById(R.id.empty_view));
        binding.recyList.setAdapter(keywordAdapter);
        setupList();
    }

    private void setupList() {
        // An initial position of -1, or any other out-of-range value, leaves no row selected.
        keywordAdapter.select(selectedPosition);

        keywordAdapter.setOnItemClickListener(new KeywordAdapter.OnKeywordClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a row makes it the only selected row; tapping the selected row again
                // keeps it selected.
                keywordAdapter.select(position);
            }
        });
    }

    public void confirm(View v) {
        Intent data = new Intent();
        // Reads the adapter rather than the activity field, because only the adapter follows taps.
        data.putExtra(POSITION, keywordAdapter.getSelectedPosition());
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * 适配器
     */
    public static class KeywordAdapter extends RecyclerView.Adapter {

        /**
         * Set by setupList in onCreate right after the adapter is attached; bindKeyword calls it
         * on every row tap.
         */
        private OnKeywordClickListener listener;

        public interface OnKeywordClickListener {
            void onItemClick(int position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createKeywordHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns only KeywordViewHolder instances.
            bindKeyword((KeywordViewHolder) holder,position);
        }

        List<FrameContentListResponse.ObjectBean.FrameContentListBean> keywords;

        public KeywordAdapter(List<FrameContentListResponse.ObjectBean.FrameContentListBean> keywords) {
            this.keywords = keywords;
        }

        public KeywordViewHolder createKeywordHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .publish_select_channel_item, parent, false);
            KeywordViewHolder viewHolder = new KeywordViewHolder(view);
            return viewHolder;
        }

        public void bindKeyword(KeywordViewHolder holder, final int position) {
            FrameContentListResponse.ObjectBean.FrameContentListBean frameContentListBean = keywords.get(position);
            holder.contentText.setText(frameContentListBean.getContent());
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time, which stays correct as long as
                    // the keyword list is not changed.
                    listener.onItemClick(position);
                }
            });

            // Visibility is set both ways because a recycled holder may still show the icon from
            // another row.
            if (position == selectedPosition) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return keywords.size();
        }

        public void setOnItemClickListener(OnKeywordClickListener listener) {
            this.listener = listener;
        }

        /**
         * -1 means no row is selected; only select changes it, and always to an index within the
         * list.
         */
        private int selectedPosition = -1;

        /**
         * Out-of-range positions are ignored and keep the current selection. A change is notified for the
         * new row, and for the previous row only when that was in range.
         */
        public void select(int position) {
            if (position < 0 || position >= getItemCount()) {
                return;
            }

            int prevSelectedPosition = selectedPosition;
            selectedPosition = position;

            if (prevSelectedPosition >= 0 && prevSelectedPosition < getItemCount()) {
                notifyItemChanged(prevSelectedPosition);
            }

            notifyItemChanged(position);
        }

        /**
         * Stays -1 until a position within the list has been selected.
         */
        public int getSelectedPosition() {
            return selectedPosition;
        }

        public static class KeywordViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView contentText;
            ImageView selectedIcon;

            public KeywordViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                contentText = (TextView) itemView.findViewById(R.id.tv_channel);
                selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
            }
        }
    }
}
