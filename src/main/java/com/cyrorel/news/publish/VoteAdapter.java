package com.cyrorel.news.publish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.VoteBean;

import java.util.ArrayList;

/**
 * The questions of a questionnaire being written: number, question, single or multiple choice and
 * its options. Holds the list passed to the constructor; a tap on a row goes to the listener.
 */
public class VoteAdapter extends RecyclerView.Adapter<VoteAdapter.VoteViewHolder> {
    private Context context;
    private ArrayList<VoteBean> votes;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public VoteAdapter(Context context, ArrayList<VoteBean> votes) {
        this.context = context;
        this.votes = votes;
    }

    @Override
    public VoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_vote_item, parent, false);
        return new VoteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final VoteViewHolder holder, int position) {
        VoteBean vote = votes.get(position);
        holder.indexView.setText(String.valueOf(position + 1));
        holder.titleView.setText(vote.getQuestion());
        holder.typeView.setText("2".equals(vote.getQuestionType()) ? "多选" : "单选");
        holder.optionsView.setText(vote.getVotes() == null ? "" : TextUtils.join(" / ", vote.getVotes()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return votes.size();
    }

    public VoteBean getVote(int position) {
        return votes.get(position);
    }

    public ArrayList<VoteBean> getVotes() {
        return votes;
    }

    public void addVote(VoteBean vote) {
        votes.add(vote);
        notifyItemInserted(votes.size() - 1);
    }

    public void addVotes(ArrayList<VoteBean> items) {
        votes.addAll(items);
        notifyDataSetChanged();
    }

    public void setVote(int position, VoteBean vote) {
        votes.set(position, vote);
        notifyItemChanged(position);
    }

    public void clearVotes() {
        votes.clear();
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    static class VoteViewHolder extends RecyclerView.ViewHolder {
        TextView indexView, titleView, typeView, optionsView;

        VoteViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_sort);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            optionsView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
