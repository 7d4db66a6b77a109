package com.cyrorel.news.publish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.SelectQuestionNairResponse.ObjectBean.VoteDataBean.QuestionsListBean;
import com.cyrorel.news.bean.SelectQuestionNairResponse.ObjectBean.VoteDataBean.QuestionsListBean.NewsVoteListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions of a questionnaire with their options. Answering (showResult false) lets the user
 * check options, one per question for single choice (questionType other than "2"), and the
 * checks are kept on the option beans; showResult true shows each option's share instead.
 */
public class VoteResultAdapter extends RecyclerView.Adapter<VoteResultAdapter.QuestionViewHolder> {
    private Context context;
    private ArrayList<QuestionsListBean> questions;
    /** Results unless told otherwise: the results screen (QuestionnaireViewActivity) never sets it. */
    private boolean showResult = true;
    private ResultClickListener listener;

    public interface ResultClickListener {
        void onItemClick(View view, int position);
    }

    public VoteResultAdapter(Context context, ArrayList<QuestionsListBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_vote_result_item, parent, false);
        return new QuestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, int position) {
        final QuestionsListBean question = questions.get(position);
        final boolean multi = "2".equals(question.getQuestionType());
        holder.questionView.setText((position + 1) + ". " + question.getQuestion() + (multi ? "（多选）" : "（单选）"));
        holder.optionsLayout.removeAllViews();
        List<NewsVoteListBean> options = question.getNewsVoteList();
        if (options != null) {
            for (final NewsVoteListBean option : options) {
                View row = LayoutInflater.from(context).inflate(R.layout.publish_vote_result_option, holder.optionsLayout, false);
                CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb_option);
                TextView nameView = (TextView) row.findViewById(R.id.tv_option);
                ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.pb_option);
                TextView percentView = (TextView) row.findViewById(R.id.tv_percent);
                nameView.setText(option.getVoteName());
                if (showResult) {
                    int progress = toPercent(option.getPrecent());
                    checkBox.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    percentView.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    percentView.setText(progress + "%");
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    percentView.setVisibility(View.GONE);
                    checkBox.setChecked(option.isChecked());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean checked = !option.isChecked();
                            if (checked && !multi) {
                                for (NewsVoteListBean other : question.getNewsVoteList()) {
                                    other.setChecked(false);
                                }
                            }
                            option.setChecked(checked);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    });
                }
                holder.optionsLayout.addView(row);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * precent is a fraction string: "0.375" gives 37.
     */
    private static int toPercent(String precent) {
        return (int) (Float.parseFloat(precent) * 100.0f);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
        notifyDataSetChanged();
    }

    public QuestionsListBean getQuestion(int position) {
        return questions.get(position);
    }

    public List<QuestionsListBean> getQuestionItems() {
        return questions;
    }

    public void addQuestion(QuestionsListBean question) {
        questions.add(question);
        notifyItemInserted(questions.size() - 1);
    }

    public void addQuestions(List<QuestionsListBean> items) {
        questions.addAll(items);
        notifyDataSetChanged();
    }

    public void setQuestion(int position, QuestionsListBean question) {
        questions.set(position, question);
        notifyItemChanged(position);
    }

    public void clearQuestions() {
        questions.clear();
        notifyDataSetChanged();
    }

    public void setListener(ResultClickListener listener) {
        this.listener = listener;
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView questionView;
        LinearLayout optionsLayout;

        QuestionViewHolder(View itemView) {
            super(itemView);
            questionView = (TextView) itemView.findViewById(R.id.tv_question);
            optionsLayout = (LinearLayout) itemView.findViewById(R.id.ll_options);
        }
    }
}
