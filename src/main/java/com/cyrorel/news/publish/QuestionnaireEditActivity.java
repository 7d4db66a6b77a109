/*
 * Builds a questionnaire for one news item and posts it to the server. It starts with one default
 * vote. Single votes go to VoteEditActivity to be added or edited, and the whole list goes to
 * QuestionSortActivity to be reordered. Both results come back through onActivityResult and are
 * written into the VoteAdapter, which holds the list that is finally sent. Confirming checks the
 * vote count and the optional title, asks again in a dialog, then posts an AddListNewsQuestionPost
 * serialized with Gson. On a success code the activity returns RESULT_OK with the caller's
 * position.
 */
package com.cyrorel.news.publish;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.AddListNewsQuestionPost;
import com.cyrorel.news.bean.NewsQuestion;
import com.cyrorel.news.bean.VoteBean;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.PressedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireEditActivity extends BaseNetActivity implements View.OnClickListener {

    public static final String EXTRA_NEWS_ID = "arg_news_id";
    /**
     * Read at start with a default of -1 and echoed back unchanged by finishWithResult.
     */
    public static final String EXTRA_POSITION = "arg_extra_position";

    /**
     * Request codes that tell onActivityResult whether a single vote came back from
     * VoteEditActivity or a reordered list came back from QuestionSortActivity.
     */
    private static final int REQUEST_EDIT_VOTE = 1;
    private static final int REQUEST_SORT = 2;

    private RelativeLayout titleBar;
    private PressedImageView backIcon;
    private RecyclerView recyclerView;
    private ArrayList<VoteBean> votes;
    private VoteAdapter adapter;
    private String newsId;
    private EditText titleEdit;
    private int position; // position passed in by the caller

    private static int voteCount = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        newsId = getIntent().getStringExtra(EXTRA_NEWS_ID);
        position = getIntent().getIntExtra(EXTRA_POSITION, -1);

        // Without a news id there is nothing to post against, so the screen closes before any view
        // is set up.
        if (newsId == null) {
            ToastUtils.showToast(this, "参数不能为空!");
            finish();
            return;
        }

        titleBar = (RelativeLayout) findViewById(R.id.titleTop);
        backIcon = (PressedImageView) findViewById(R.id.back_icon);

        findViewById(R.id.btn_right).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        findViewById(R.id.tv_sort).setOnClickListener(this);
        findViewById(R.id.tv_addItem).setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.et_title);
        // The votes must exist before initRecyclerView, because the adapter is built over this
        // list.
        initDefaultVotes();
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        // Later changes go through the adapter's methods, and submitQuestionnaire reads
        // adapter.getVotes() rather than the votes field.
        adapter = new VoteAdapter(this, votes);
        recyclerView.setAdapter(adapter);
        // add a click listener to the adapter.
        adapter.setListener(new VoteAdapter.ItemClickListener() {
            // Sends the vote with its row index; when that index comes back other than -1,
            // onActivityResult overwrites this row in place.
            @Override public void onItemClick(View view, int position) {
                VoteBean vote = adapter.getVote(position);
                Intent intent = new Intent(context, VoteEditActivity.class);
                intent.putExtra("vote_edit_news", "edit");
                intent.putExtra("vote", vote);
                intent.putExtra("vote_edit_item_position", position);
                startActivityForResult(intent, REQUEST_EDIT_VOTE);
            }
        });
    }

    /**
     * Creates one question with type "1" and three options, so a fresh questionnaire already
     * passes the at-least-one-question check.
     */
    private void initDefaultVotes() {
        votes = new ArrayList<>();
        VoteBean voteBean = new VoteBean();
        voteBean.setQuestion("你喜欢这篇文章吗？");
        voteBean.setQuestionType("1");
        List<String> singleVotes = new ArrayList<>();
        singleVotes.add("喜欢");
        singleVotes.add("一般");
        singleVotes.add("不喜欢");
        voteBean.setVotes(singleVotes);
        votes.add(voteBean);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                validateAndConfirm();
                break;
            case R.id.tv_sort:
                Intent intent = new Intent(context, QuestionSortActivity.class);
                // The current list is passed whole; the sorted list that returns replaces it in
                // onActivityResult.
                intent.putExtra(QuestionSortActivity.EXTRA_VOTES, adapter.getVotes());
                startActivityForResult(intent, REQUEST_SORT);
                break;
            case R.id.tv_addItem:
                // launch VoteEditActivity for adding a vote.
                if (adapter.getVotes().size() >= 20) {
                    ToastUtils.showToast(context, "添加问题超过上限");
                    return;
                }
                ++voteCount;
                Intent addIntent = new Intent(context, VoteEditActivity.class);
                addIntent.putExtra("vote_edit_news", "edit");
                // No row index is put in the intent, unlike an edit; onActivityResult appends the
                // vote when the returned index is -1.
                startActivityForResult(addIntent, REQUEST_EDIT_VOTE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VoteBean voteBean;
        int voteIndex;
        switch (requestCode) {
            case REQUEST_EDIT_VOTE:
                if (resultCode == RESULT_OK) {
                    voteBean = data.getParcelableExtra("vote");
                    // -1, which is also the default when the extra is absent, means a new vote to
                    // append; any other value names the row to overwrite.
                    voteIndex = data.getIntExtra("vote_edit_item_position", -1);
                    // add
                    if (voteIndex == -1) {
                        adapter.addVote(voteBean);
                    } else {
                        adapter.setVote(voteIndex, voteBean);
                    }
                }
                break;
            case REQUEST_SORT:
                if (resultCode == RESULT_OK) {
                    ArrayList<VoteBean> votes = data.getParcelableArrayListExtra(
                            QuestionSortActivity.EXTRA_VOTES);
                    // Clearing and then adding replaces the whole list, so the adapter's order
                    // matches what QuestionSortActivity returned.
                    adapter.clearVotes();
                    adapter.addVotes(votes);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rules: at least one vote, and a title that is either empty or 5 to 40 characters after
     * trimming. Example: "Hi" is rejected as too short, an empty title passes, and a 41-character
     * title is rejected.
     */
    private void validateAndConfirm() {
        boolean eligibility = true;
        if (adapter.getVotes().size() == 0) {
            ToastUtils.showToast(this, "至少需要一个问题！");
            eligibility = false;
        }
        if (eligibility) {
            String questionTitle = titleEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(questionTitle)) {
                if (questionTitle.length() < 5) {
                    ToastUtils.showToast(this, R.string.vote_question_len_less);
                    return;
                }
            }
            // This check sits outside the emptiness test, but an empty title has length 0 and
            // passes it.
            if (questionTitle.length() > 40) {
                ToastUtils.showToast(this, R.string.vote_question_len_more);
                return;
            }
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        // The negative button only closes the dialog; only the positive one posts the
        // questionnaire.
        new AlertDialog.Builder(context).setMessage(R.string.confrim_add_quesitonnaire)
                .setNegativeButton(R.string.think_more, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        submitQuestionnaire();
                    }
                })
                .create().show();
    }

    /**
     * An empty title is left unset rather than sent as an empty string. Each VoteBean becomes a
     * NewsQuestion in adapter order, so the order set by sorting is the order sent.
     */
    private void submitQuestionnaire() {
        String questionTitle = titleEdit.getText().toString().trim();
        AddListNewsQuestionPost postData = new AddListNewsQuestionPost();
        postData.setNewsId(newsId);
        postData.setUserId(AccountStore.getAccount(this).getUserId());
        if (!TextUtils.isEmpty(questionTitle)) {
            postData.setQuestionTitle(questionTitle);
        }
        List<NewsQuestion> questionList = new ArrayList<>(adapter.getItemCount());
        List<VoteBean> voteList = adapter.getVotes();
        for (VoteBean vote : voteList) {
            NewsQuestion question = new NewsQuestion(vote);
            questionList.add(question);
        }
        postData.setQuestionsList(questionList);
        // The Gson output is parsed back into a JSONObject because requestJsonObject takes one; if
        // parsing fails the catch below handles it and nothing is sent.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String jsonData = gson.toJson(postData);
        LogUtil.d("QuestionnaireEdit", "post question:" + jsonData);
        try {
            requestJsonObject("https://news.example/app-mobile/mobile/news/addListNewsQuestion",
                    new JSONObject(jsonData), true, new ResponseCallback() {
                        @Override public void onSuccess(JSONObject response) {
                            // A missing code defaults to the empty string and counts as failure;
                            // only "000000" shows success and closes the screen.
                            String code = response.optString("code", "");
                            if (code.equals("000000")) {
                                ToastUtils.showToast(context, "添加投票成功！");
                                finishWithResult();
                            } else {
                                String desc = response.optString("desc");
                                ToastUtils.showToast(context, desc);
                            }
                        }
                        // A request error only shows a toast, and the screen stays open with its
                        // votes intact.
                        @Override public void onError(VolleyError error) {
                            String desc = error.toString();
                            ToastUtils.showToast(context, desc);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller gets back the same position it supplied, or -1 if it gave none.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(EXTRA_POSITION, position);
        setResult(RESULT_OK, data);
        finish();
    }
}
