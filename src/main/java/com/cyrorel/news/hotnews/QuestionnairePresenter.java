/*
 * Loads a news item's questionnaire, shows it in a list, submits the user's answers and, when the
 * server allows, runs a picture check before claiming a vote reward. refresh() sends a tagged GET
 * whose parsed reply drives showQuestionnaire, which sets the binding's questionVisible, hasVoted
 * and hasAward flags, fills the VoteResultAdapter and stores averageAward. Tapping statusText
 * gathers the checked options in submitAnswers and posts them through the Rx ApiService. A
 * successful reply switches to results, reloads, and may store recordId and open PicVerifyDialog,
 * whose success calls requestAward to show a RedPacketDialog and reload again. A long press on the
 * title bar asks for confirmation and then hands the news id to the BonusCallback.
 */
package com.cyrorel.news.hotnews;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.binding.QuestionListViewBinding;
import com.cyrorel.news.bean.SelectQuestionNairResponse;
import com.cyrorel.news.bean.SubmitQuestionPost;
import com.cyrorel.news.bean.SubmitQuestionResponse;
import com.cyrorel.news.bean.VerifyFileBean;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiClient;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.HttpRequestHelper;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.net.ApiErrors.BusinessException;
import com.cyrorel.news.net.ApiErrors.ErrorResumeFunction;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.util.CommonUtils;
import com.cyrorel.news.widget.PicVerifyDialog;
import com.cyrorel.news.widget.RedPacketDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷调查presenter。
 */
public class QuestionnairePresenter {
    private static final String REQUEST_TAG = "QuestionnairePresenter";

    private Context context;
    QuestionListViewBinding binding;
    private final RecyclerViewFinal questionList;
    private ArrayList<SelectQuestionNairResponse.ObjectBean.VoteDataBean.QuestionsListBean> questions;
    com.cyrorel.news.publish.VoteResultAdapter adapter;
    /**
     * Must be set through setAwardHandler before the user confirms the long-press dialog, because
     * performAward calls it without a check.
     */
    private BonusCallback awardHandler;

    private String newsId;
    /**
     * Filled by a submit reply that allows an award, and read later by requestAward as the record
     * id it sends.
     */
    String recordId = "";
    /**
     * Taken from the latest load that carried award data. It keeps its earlier value, or "", when
     * a load has none, and it feeds the red-packet amount.
     */
    String averageAward = "";

    public QuestionnairePresenter(Context context, QuestionListViewBinding binding) {
        this.context = context;
        this.binding = binding;

        // The list comes from the binding and is assigned before setupViews, which configures it.
        questionList = this.binding.questionList;
        questions = new ArrayList<>();

        setupViews();
    }

    public void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        questionList.setLayoutManager(layoutManager);
        questionList.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off, so the list hands its scrolling to the enclosing scrolling
        // parent.
        questionList.setNestedScrollingEnabled(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(questionList.getContext(),
                LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.list_divider));
        questionList.addItemDecoration(itemDecoration);

        adapter = new com.cyrorel.news.publish.VoteResultAdapter(context, questions);
        // Answers stay selectable until a load reports hasVote "1", which switches the adapter to
        // showing results.
        adapter.setShowResult(false);
        questionList.setAdapter(adapter);

        // Tapping statusText is the only route to submitting answers.
        binding.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers();
            }
        });
    }

    /**
     * Remembers newsId for the later submit and award calls, then reloads. Submit and award
     * success both call this again to pull fresh counts.
     */
    public void refresh(String newsId, boolean isMine) {
        this.newsId = newsId;
        requestQuestionnaire(newsId);
    }

    private void showQuestionnaire(SelectQuestionNairResponse response) {
        // Only a questionStatus of 1 shows the section. Any other value, a failed reply or a
        // network error hides it instead.
        if (response.getObject().getVoteData().getQuestionStatus() == 1) {
            binding.getQuestion().questionVisible.set(true);
            adapter.clearQuestions();
            adapter.addQuestions(response.getObject().getVoteData().getQuestionsList());
            // The count comes from the adapter after the new list is added, so it reflects what is
            // actually shown.
            int questionSize = adapter.getItemCount();
            binding.questionNum.setText(
                    context.getString(R.string.question_total_num,
                            questionSize));

            // hasVote is compared as the string "1". Any other value keeps the answers editable.
            if (response.getObject().getVoteData().getHasVote()
                    .equals("1")) {
                adapter.setShowResult(true);
                binding.getQuestion().hasVoted.set(true);
            } else {
                adapter.setShowResult(false);
                binding.getQuestion().hasVoted.set(false);
            }
            binding.hint
                    .setText(context.getString(R.string.hotnews_survey_attend_num,
                            response.getObject()
                                    .getVoteData().getVoteCount()));

            if (!TextUtils.isEmpty(response.getObject().getVoteData().getQuestionTitle())) {
                binding.questionTitle.setText(response.getObject().getVoteData().getQuestionTitle());
            } else {
                binding.questionTitle.setVisibility(View.GONE);
            }

            if (response.getObject().getAwardData() != null) {
                // 设置问卷领奖的状态和平均奖励金额
                averageAward = response.getObject().getAwardData().getAverAward();
                binding.getQuestion().hasAward.set(true);
                String awardLeftNumText = response.getObject().getAwardData().getHasAwardNumber();
                String awardNumText = response.getObject().getAwardData().getAwardNumber();

                String leftNumStr = awardLeftNumText;
                // The remaining count is the difference of the two numbers, for example
                // awardNumber "10" and hasAwardNumber "3" give "7 of 10". If either is not plain
                // digits, hasAwardNumber is shown as received.
                if (isNumeric(awardNumText) && isNumeric(awardLeftNumText)) {
                    int awardNum = Integer.parseInt(awardNumText);
                    int leftNum = Integer.parseInt(awardLeftNumText);
                    leftNumStr = String.valueOf(awardNum - leftNum);
                }
                binding.questionnaireHint.setText(context.getString(R.string.bonus_left,
                        leftNumStr, awardNumText));
            }

            // The listener is attached again on every load and replaces the previous one.
            binding.titleBar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showAwardConfirm();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            binding.titleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            binding.getQuestion().questionVisible.set(false);
        }
    }

    private void requestQuestionnaire(String newsId) {
        this.newsId = newsId;
        HashMap<String, String> params = new HashMap<>();
        params.put("newsId", newsId);
        params.put("userId", AccountStore.getAccount(context).getUserId());
        // The request is tagged with REQUEST_TAG so that cancelRequests() can drop it.
        HttpRequestHelper.get(REQUEST_TAG, "https://news.example/mobile-api/mobile/news/selectQuestionNair", params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A reply that ApiUrls does not count as success hides the section instead
                        // of showing an error.
                        if (ApiUrls.isSuccess(response)) {
                            // The whole JSON reply is re-parsed with Gson into the typed response
                            // that showQuestionnaire reads.
                            SelectQuestionNairResponse surveyResponse = new com.google.gson.Gson().fromJson(response.toString(),
                                    SelectQuestionNairResponse.class);
                            showQuestionnaire(surveyResponse);
                        } else {
                            binding.getQuestion().questionVisible.set(false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        binding.getQuestion().questionVisible.set(false);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    private void submitAnswers() {
        List<SelectQuestionNairResponse.ObjectBean.VoteDataBean.QuestionsListBean> questions = adapter
                .getQuestionItems();
        SubmitQuestionPost post = new SubmitQuestionPost();
        post.setNewsId(newsId);
        post.setUserId(AccountStore.getAccount(context).getUserId());

        List<SubmitQuestionPost.NewsQuestionBean> questionBeans = new ArrayList<>();
        boolean validateVotes = true;
        String errorQuestion = "";
        // Every question, whether or not isMust is set, needs at least one checked option. The
        // loop stops at the first question with none and remembers its text.
        for (SelectQuestionNairResponse.ObjectBean.VoteDataBean.QuestionsListBean question : questions) {
            SubmitQuestionPost.NewsQuestionBean questionBean = new SubmitQuestionPost.NewsQuestionBean();
            questionBean.setId(question.getId());
            questionBean.setIsMust(question.getIsMust());
            List<SubmitQuestionPost.NewsQuestionBean.NewsVoteBean> voteBeans = new ArrayList<>();
            for (SelectQuestionNairResponse.ObjectBean.VoteDataBean.QuestionsListBean.NewsVoteListBean vote :
                    question.getNewsVoteList()) {
                if (vote.isChecked()) {
                    SubmitQuestionPost.NewsQuestionBean.NewsVoteBean voteBean = new SubmitQuestionPost.NewsQuestionBean.NewsVoteBean();
                    voteBean.setId(vote.getId());
                    voteBeans.add(voteBean);
                }
            }

            if (voteBeans.size() == 0) {
                validateVotes = false;
                errorQuestion = question.getQuestion();
                break;
            }

            questionBean.setNewsVoteList(voteBeans);
            questionBeans.add(questionBean);
        }

        post.setQuestionsList(questionBeans);
        // Nothing is sent when a question has no vote, and the toast names that question.
        if (!validateVotes) {
            ToastUtils.showToast(context, errorQuestion + "没有投票！");
        } else {
            submitQuestionnaire(post);
        }
    }

    private void submitQuestionnaire(SubmitQuestionPost post) {
        // The request runs on the io scheduler, while doOnNext and the observer run on the main
        // thread because observeOn comes first.
        ApiClient.getApiService().postSubmitQuestion(post)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new io.reactivex.functions.Consumer<SubmitQuestionResponse>() {
                    @Override
                    public void accept(SubmitQuestionResponse response) throws Exception {
                        // Any code other than "000000" is thrown as a BusinessException, which the
                        // chain then hands to ErrorResumeFunction.
                        if (!response.getCode().equals("000000")) {
                            throw new BusinessException(response.getCode(),
                                    response.getDesc());
                        }
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction())
                .subscribe(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        SubmitQuestionResponse response = (SubmitQuestionResponse) value;
                        handleResponse(response);
                    }

                    // Results are shown at once, then a reload follows. Only when the reply allows
                    // an award is recordId stored and the picture check started.
                    public void handleResponse(SubmitQuestionResponse response) {
                        ToastUtils.showToast(context, response.getDesc());
                        adapter.setShowResult(true);
                        binding.getQuestion().hasVoted.set(true);
                        refresh(newsId, true);
                        if (response.getObject().isAllowAward()) {
                            recordId = response.getObject().getRecordId();
                            verifyAndAward(response.getObject().getVerifyFile());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });
    }

    private void verifyAndAward(VerifyFileBean verifyFile) {
        PicVerifyDialog verifyDialog = new PicVerifyDialog(context, verifyFile,
                new PicVerifyDialog.OnVerifyListener() {
                    @Override
                    public void onVerifyFinished(DialogInterface dialog, boolean success) {
                        // The raw check result is toasted first, and a failed check adds a second
                        // toast and requests no award.
                        ToastUtils.showToast(context, "verified result:" + success);
                        if (success) {
                            requestAward();
                        } else {
                            ToastUtils.showToast(context, "验证失败！");
                        }
                    }
                });
        verifyDialog.show();
    }

    private void requestAward() {
        JSONObject request = new JSONObject();
        // If put() fails, the exception is printed and the POST is still sent.
        try {
            request.put("id", recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.post(REQUEST_TAG, "https://news.example/mobile-api/mobile/order/voteAward", request,
                new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (ApiUrls.isSuccess(response)) {
                    // The red-packet text uses averageAward from the most recent load, passed
                    // through CommonUtils.formatPrice and followed by "元".
                    String amount = CommonUtils.formatPrice(averageAward) + "元";
                    RedPacketDialog dialog = new RedPacketDialog(context, amount);
                    dialog.show();
                    refresh(newsId, true);
                } else {
                    ToastUtils.showToast(context, ApiUrls.getDesc(response));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.getMessage());
            }
        });
    }

    /**
     * Drops only requests sent through HttpRequestHelper with REQUEST_TAG; the submitQuestion call is
     * not affected.
     */
    public void cancelRequests() {
        HttpRequestHelper.cancel(REQUEST_TAG);
    }

    private void showAwardConfirm() {
        // setCancelable(false) means only the two buttons close the dialog, and only the positive
        // one calls performAward.
        new AlertDialog.Builder(context)
                .setMessage("感谢添加赏金支持投票！")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        performAward();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    private void performAward() {
        // hasAward, which showQuestionnaire sets when a load carries award data, decides which
        // BonusCallback method receives the news id.
        if (binding.getQuestion().hasAward.get()) {
            awardHandler.onSurveyMoreBonusClick(newsId);
        } else {
            awardHandler.onSurveyBonusClick(newsId);
        }
    }

    public BonusCallback getAwardHandler() {
        return awardHandler;
    }

    public void setAwardHandler(BonusCallback awardHandler) {
        this.awardHandler = awardHandler;
    }

    /**
     * Accepts one or more ASCII digits: no sign, decimal point or spaces, and not an empty string.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

}
