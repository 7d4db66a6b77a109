/*
 * Shows a news item's questionnaire with its results, loaded from the server, and lets the user
 * open a row in VoteEditActivity. loadQuestionnaire runs the API call on an IO thread and turns
 * any non-success code into a BusinessException. On the main thread it then fills the title, the
 * attendee count and the VoteResultAdapter. Result rows (QuestionsListBean) and editor votes
 * (VoteBean) are different types, so the click handler and onActivityResult convert between them
 * with one shared Gson. In both directions the option list is rebuilt by hand.
 */
package com.cyrorel.news.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.SelectQuestionNairResponse;
import com.cyrorel.news.bean.VoteBean;
import com.cyrorel.news.bean.SelectQuestionNairResponse.ObjectBean.VoteDataBean.QuestionsListBean;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiClient;
import com.cyrorel.news.net.ApiErrors;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.viewmodel.BaseResponseObserver;
import com.cyrorel.news.widget.PressedImageView;

import java.util.ArrayList;

public class QuestionnaireViewActivity extends BaseNetActivity implements View.OnClickListener {

    public static final String EXTRA_NEWS_ID = "arg_news_id";

    private static final int REQUEST_EDIT_VOTE = 1;
    private static final int REQUEST_UNUSED = 2;

    private RelativeLayout titleBar;
    private PressedImageView backIcon;
    private RecyclerViewFinal recyclerView;
    private TextView titleText;
    private TextView questionTitleText;
    private ArrayList<QuestionsListBean> questions;
    private VoteResultAdapter adapter;
    private String newsId;
    /** Converts a result row to the editor's VoteBean and back. */
    private final Gson gson = new Gson();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_view);
        // Created before the adapter, so the adapter is built over an existing, empty list even if
        // loading fails.
        questions = new ArrayList<>();
        newsId = getIntent().getStringExtra(EXTRA_NEWS_ID);

        // Without a news id there is nothing to load, so the screen closes before any view is set
        // up.
        if (newsId == null) {
            ToastUtils.showToast(this, "参数不能为空!");
            finish();
            return;
        }

        titleBar = (RelativeLayout) findViewById(R.id.titleTop);
        backIcon = (PressedImageView) findViewById(R.id.back_icon);
        titleText = (TextView) findViewById(R.id.title);

        findViewById(R.id.btn_right).setOnClickListener(this);
        recyclerView = (RecyclerViewFinal) findViewById(R.id.list);
        questionTitleText = (TextView) findViewById(R.id.tv_question_title);
        initRecyclerView();
        loadQuestionnaire(newsId);
    }

    private void setTitleText(String text) {
        titleText.setText(text);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_2));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new VoteResultAdapter(this, questions);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(R.id.empty_view));

        // add a click listener to the adapter.
        adapter.setListener(new VoteResultAdapter.ResultClickListener() {
            // The row's question and its index are sent. onActivityResult uses the index that
            // comes back to replace that question, or appends when it is -1.
            @Override public void onItemClick(View view, int position) {
                // Round-tripping the row through JSON copies over any fields whose names match
                // VoteBean. The options live in a differently shaped list, so they are then
                // appended one by one by name. This relies on the deserialized VoteBean's
                // getVotes() returning a list it can add to.
                QuestionsListBean question = adapter.getQuestion(position);
                VoteBean vote = gson.fromJson(gson.toJson(question), VoteBean.class);
                for (QuestionsListBean.NewsVoteListBean option : question.getNewsVoteList()) {
                    vote.getVotes().add(option.getVoteName());
                }
                Intent intent = new Intent(context, VoteEditActivity.class);
                intent.putExtra("vote", vote);
                intent.putExtra("vote_edit_news", "edit");
                intent.putExtra("vote_edit_item_position", position);
                startActivityForResult(intent, REQUEST_EDIT_VOTE);
            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QuestionsListBean vote;
        int questionIndex;
        switch (requestCode) {
            case REQUEST_EDIT_VOTE:
                if (resultCode == RESULT_OK) {
                    // The edited options come back as names in votes; the row lists them in newsVoteList, with no share counted yet.
                    VoteBean edited = data.getParcelableExtra("vote");
                    // Starting from the edited vote's own JSON keeps every field whose name
                    // matches the row type; newsVoteList is then set explicitly. Example: options
                    // ["A","B"] become entries {voteName:"A", precent:"0"} and {voteName:"B",
                    // precent:"0"}.
                    JsonObject json = gson.toJsonTree(edited).getAsJsonObject();
                    JsonArray options = new JsonArray();
                    for (String name : edited.getVotes()) {
                        JsonObject option = new JsonObject();
                        option.addProperty("voteName", name);
                        option.addProperty("precent", "0");
                        options.add(option);
                    }
                    json.add("newsVoteList", options);
                    vote = gson.fromJson(json, QuestionsListBean.class);
                    // -1 is also the default when the editor returns no index.
                    questionIndex = data.getIntExtra("vote_edit_item_position", -1);
                    // update in list
                    if (questionIndex == -1) {
                        // 新添加的问题...
                        adapter.addQuestion(vote);
                    } else {
                        adapter.setQuestion(questionIndex, vote);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * observeOn comes first, so doOnNext, the error handling and the observer all run on the main
     * thread; subscribeOn still makes the request itself subscribe on the IO scheduler.
     */
    public void loadQuestionnaire(String newsId) {
        ApiClient.getApiService()
                .getSelectQuestionnaire(newsId, AccountStore.getAccount(this).getUserId())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<SelectQuestionNairResponse>() {
                    @Override
                    public void accept(SelectQuestionNairResponse response)
                            throws Exception {
                        // Runs before the observer sees the response, so onNext receives only
                        // success codes; any other code is thrown and goes down the error path
                        // through onErrorResumeNext.
                        if (!response.getCode().equals("000000")) {
                            throw new ApiErrors.BusinessException(response.getCode(),
                                    response.getDesc());
                        }
                    }
                })
                .onErrorResumeNext(new ApiErrors.ErrorResumeFunction())
                .subscribe(new BaseResponseObserver(this) {
                    @Override
                    public void onNext(Object obj) {
                        // The observer is typed on Object, so this cast relies on the stream
                        // carrying SelectQuestionNairResponse.
                        handleResponse(((SelectQuestionNairResponse) obj));
                    }
                    public void handleResponse(SelectQuestionNairResponse questionNairResponse) {
                        super.onNext(questionNairResponse);
                        // The attendee count from voteData is filled into the survey_attend_num
                        // format string for the title bar.
                        String title = context.getString(R.string.survey_attend_num,
                                questionNairResponse.getObject().getVoteData().getVoteCount());
                        setTitleText(title);
                        // Clearing and then adding replaces any rows shown or edited locally with
                        // the server's list.
                        adapter.clearQuestions();
                        adapter.addQuestions(questionNairResponse.getObject().getVoteData()
                                .getQuestionsList());
                        // When there is no question title the header is hidden rather than left
                        // blank.
                        if (!TextUtils.isEmpty(questionNairResponse.getObject().getVoteData()
                                .getQuestionTitle())) {
                            questionTitleText.setText(questionNairResponse.getObject().getVoteData()
                                    .getQuestionTitle());
                        } else {
                            questionTitleText.setVisibility(View.GONE);
                        }
                    }
                    @Override public void onComplete() {
                        super.onComplete();
                    }
                    @Override public void onError(Throwable e) {
                        // Only an ApiException gets a toast and a list refresh; every error is
                        // then passed on to the base observer.
                        if (e instanceof ApiErrors.ApiException) {
                            ApiErrors.ApiException ex = (ApiErrors.ApiException) e;
                            ToastUtils.showToast(context, ex.getMessage());
                            adapter.notifyDataSetChanged();
                        }
                        super.onError(e);
                    }
                });
    }
}
