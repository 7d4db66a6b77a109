/*
 * Lets the user pick a channel to publish into from a list the caller passes in, and returns the
 * chosen index. A row tap fires ChannelAdapter's listener, which updates the header name and the
 * needCheck label and finishes at once with RESULT_OK and that index. The title-bar button returns
 * the current index, and the back icon returns RESULT_CANCELED. The adapter shows a check icon
 * only on the row at its own selectedPosition, which is set once before the list is attached.
 */
package com.cyrorel.news.publish;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.NewsTabItem;

import java.util.List;

public class SelectChannelActivity extends BaseNetActivity {
    public static final String EXTRA_CHANNEL_POS = "ARG_SELECT_CHANNEL_POS";
    public static final String EXTRA_CHANNEL_LIST = "ARG_SELECT_CHANNEL_LIST";

    private int selectedPosition = 0;
    private TextView selectedNameView;
    private TextView selectedTypeView;
    private RecyclerView recyclerView;
    private List<NewsTabItem> channels;
    private LinearLayoutManager layoutManager;
    private ChannelAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_select_channel_activity);
        // The index must be valid for the channel list, because initViews reads
        // channels.get(selectedPosition) without a bounds check.
        selectedPosition = getIntent().getIntExtra(EXTRA_CHANNEL_POS, 0);// 选中的位置~
        // The list must be present and non-empty, because initViews reads from it straight away.
        channels = getIntent().getParcelableArrayListExtra(EXTRA_CHANNEL_LIST);//频道列表
        initViews();
    }

    private void initViews() {
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // A row tap finishes the screen by itself, so this button in practice returns the index
        // that was passed in.
        findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CHANNEL_POS, selectedPosition);// 设置选中的位置，回传给调用者
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        selectedNameView = (TextView) findViewById(R.id.tv_selected_channel);
        selectedNameView.setText(channels.get(selectedPosition).getLableName());// 设置选中的名字
        selectedTypeView = (TextView) findViewById(R.id.selected_channel_type);
        recyclerView = (RecyclerView) findViewById(R.id.recv_channels);

        // setup all channels
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ChannelAdapter(channels);
        // Set before setAdapter, so the first bind already shows the check icon on the incoming
        // row.
        adapter.setSelectedPosition(selectedPosition);
        recyclerView.setAdapter(adapter);
        adapter.setOnChannelSelectListener(new ChannelAdapter.OnChannelSelectListener() {
            @Override public void onChannelSelected(int position) {
                selectedPosition = position;
                // The header is updated the same way as in the initial block below, and then the
                // screen finishes with the tapped index.
                selectedNameView.setText(channels.get(selectedPosition).getLableName());
                // 刷新选中的位置，选中的样式
                if (channels.get(selectedPosition).needCheck()) {
                    selectedTypeView.setText("(需审核)");
                    selectedTypeView.setTextColor(Color.RED);
                } else {
                    selectedTypeView.setText("(可直接发布)");
                    selectedTypeView.setTextColor(Color.GRAY);
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CHANNEL_POS, position);// 设置选中的位置，回传给调用者
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 选中版块的审核类型描述
        if (channels.get(selectedPosition).needCheck()) {
            selectedTypeView.setText("(需审核)");
            selectedTypeView.setTextColor(Color.RED);
        } else {
            selectedTypeView.setText("(可直接发布)");
            selectedTypeView.setTextColor(Color.GRAY);
        }
    }

    /**
     * A static class, so it holds no reference to the activity; it works only from the channel
     * list, a listener and its selectedPosition.
     */
    public static class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
        private List<NewsTabItem> channels;
        private OnChannelSelectListener listener;

        private int selectedPosition = 0;

        public ChannelAdapter(List<NewsTabItem> data) {
            channels = data;
        }

        @Override public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        public ChannelViewHolder inflateItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.publish_select_channel_item, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override public void onBindViewHolder(ChannelViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * position is final because the click listener captures it. The listener must be set
         * before any row is tapped, because it is called here without a null check.
         */
        public void bindItem(ChannelViewHolder holder, final int position) {
            NewsTabItem item = channels.get(position);
            holder.nameText.setText(item.getLableName());
            // Channels whose needCheck() is true get red text.
            if (item.needCheck()) {
                holder.typeText.setText("(此版块需提交审核)");
                holder.typeText.setTextColor(Color.RED);
            } else {
                holder.typeText.setText("(此版块可直接发布)");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onChannelSelected(position);
                }
            });
            // 显示选中状态
            if (position == selectedPosition) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
            }
        }

        @Override public int getItemCount() {
            return channels.size();
        }

        public void setOnChannelSelectListener(OnChannelSelectListener listener) {
            this.listener = listener;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public interface OnChannelSelectListener {
            void onChannelSelected(int position);
        }

        public static class ChannelViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView typeText;
            ImageView checkedIcon;
            /**
             * Holds the same view that is passed to the ViewHolder constructor.
             */
            public View itemView;

            public ChannelViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameText = (TextView) itemView.findViewById(R.id.tv_channel);
                checkedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
                typeText = (TextView) itemView.findViewById(R.id.channel_type);
            }
        }
    }
}
