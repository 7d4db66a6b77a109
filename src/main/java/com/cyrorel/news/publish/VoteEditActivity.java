/*
 * Edits a vote question, its single or multiple choice type, and a variable list of option rows.
 * It then either posts the vote to the server in add mode or hands it back to the caller as the
 * activity result. onCreate reads the vote, news id, mode and list position from the launching
 * intent, builds the views, and fills one row per existing option or two blank rows. itemCount
 * tracks how many rows are shown; addOptionItem and each row's delete icon keep it in step, and it
 * caps further additions. confirm validates the question and collects non-empty, distinct options
 * from the rows before choosing submitNewVote or returnResult.
 */
package com.cyrorel.news.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.VoteBean;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteEditActivity extends BaseNetActivity {

    public static final String EXTRA_VOTE = "vote";
    public static final String EXTRA_NEWS_ID = "news_id";
    /**
     * Compared against ADD in confirm; any other value, including a missing extra, ends by
     * returning the vote as the result instead of posting it.
     */
    public static final String EXTRA_EDIT_MODE = "vote_edit_news";
    public static final String EXTRA_ITEM_POSITION = "vote_edit_item_position";

    public static final String ADD = "add";
    public static final String EDIT = "edit";
    Button addQuestionButton;

    LinearLayout itemsLayout;
    RadioGroup typeGroup;
    EditText questionEdit;
    VoteBean vote;
    private String newsId;
    private String editMode = EDIT;
    /**
     * Number of option rows currently in itemsLayout, checked against the max_question_item_num
     * resource before a row is added.
     */
    private int itemCount = 0;

    /**
     * Stays -1 when the caller passed none; it is echoed back unchanged in the result.
     */
    private int itemPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_vote_edit_activity);
        vote = getIntent().getParcelableExtra(EXTRA_VOTE);
        newsId = getIntent().getStringExtra(EXTRA_NEWS_ID);
        // getStringExtra returns null when the extra is absent, which would overwrite the field's
        // EDIT default; the check below restores it.
        editMode = getIntent().getStringExtra(EXTRA_EDIT_MODE);
        itemPosition = getIntent().getIntExtra(EXTRA_ITEM_POSITION, -1);

        if (editMode == null) {
            editMode = EDIT;
        }

        if (vote == null) { //新建的vote控件默认为单选.
            vote = new VoteBean();
            // The radio listener maps "1" to single choice and "2" to multiple choice.
            vote.setQuestionType("1");
        }
        initViews();

        // Must run after initViews, because typeGroup is only assigned there.
        if (vote.getQuestionType().equals("2")) {
            typeGroup.check(R.id.rb_vote_multi);
        } else {  //1和其他都为单选
            typeGroup.check(R.id.rb_vote_single);
        }

        if (!TextUtils.isEmpty(vote.getQuestion())) {
            questionEdit.setText(vote.getQuestion());
        }
        if (vote.getVotes().size() != 0) {
            // addOptionItem already counts each item
            for (String v : vote.getVotes()) {
                addOptionItem(false, v);
            }
        } else {
            addOptionItem(false, "");
            addOptionItem(false, "");
            itemCount = 2;
        }

    }

    private void initViews() {
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        questionEdit = (EditText) findViewById(R.id.et_question);
        typeGroup = (RadioGroup) findViewById(R.id.vote_type);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_vote_single:
                        vote.setQuestionType("1");
                        break;
                    case R.id.rb_vote_multi:
                        vote.setQuestionType("2");
                        break;
                }
            }
        });

        addQuestionButton = (Button) findViewById(R.id.btn_add_question);
        addQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit is read on every click; for example, with a limit of 5 and 5 rows
                // shown, a toast appears instead of a new row.
                int max = getResources().getInteger(R.integer.max_question_item_num);
                if (itemCount < max) {
                    addOptionItem(true, "");
                } else {
                    ToastUtils.showToast(context, R.string.vote_option_too_more);
                }
            }
        });

        itemsLayout = (LinearLayout) findViewById(R.id.ll_vote_items);
    }

    private void addOptionItem(boolean focus, String content) {
        // itemsLayout is passed only so the row gets matching layout params; the row is attached
        // later by addView.
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.publish_vote_question_item, itemsLayout, false);
        EditText et = (EditText) itemLayout.findViewById(R.id.et_option);
        et.setText(content);
        ImageView delete = (ImageView) itemLayout.findViewById(R.id.iv_close);
        delete.setTag(itemLayout);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the icon's parent, which is the whole row only while iv_close sits
                // directly inside the row's root. Lowering the count frees a slot for the add
                // button.
                itemsLayout.removeView((View) v.getParent());
                itemCount--;
            }
        });
        itemsLayout.addView(itemLayout);
        itemCount++;
        if (focus) {
            et.requestFocus();
        }
    }

    private void confirm() {

        // Checks run in order (empty, too short, too long); each shows its own toast and returns
        // before the vote is changed.
        String question = questionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            ToastUtils.showToast(this, "问题不能为空！");
            return;
        }
        if (question.length() < getResources().getInteger(R.integer.min_question_len)) {
            ToastUtils.showToast(this, R.string.vote_question_len_less);
            return;
        }
        if (question.length() > getResources().getInteger(R.integer.max_question_len)) {
            ToastUtils.showToast(this, R.string.vote_question_len_more);
            return;
        }
        // The question is stored before the options are checked, so a later option failure keeps
        // the new question in vote while the activity stays open.
        vote.setQuestion(question);
        int childCount = itemsLayout.getChildCount();
        // The option list is rebuilt from the rows on every confirm, in row order; blank rows are
        // skipped.
        vote.getVotes().clear();

        boolean itemValid = true;
        for (int i = 0; i < childCount; i++) {
            View itemView = itemsLayout.getChildAt(i);
            EditText et = (EditText) itemView.findViewById(R.id.et_option);
            String option = et.getText().toString().trim();
            if (!TextUtils.isEmpty(option)) {
                // Options must match exactly after trimming, and case matters. The first duplicate
                // stops the loop, leaving vote's list only partly filled.
                boolean contains = containsOption(vote.getVotes(), option);
                if (contains) {
                    ToastUtils.showToast(this, R.string.vote_question_item_should_not_same);
                    itemValid = false;          // a flag on whether all items are valid.
                    break;
                } else {
                    vote.getVotes().add(option);
                }
            }
        }

        if (!itemValid) {
            return;
        }
        // Only non-empty, distinct options count; for example, three rows with one left blank give
        // 2.
        if (vote.getVotes().size() < getResources().getInteger(R.integer.min_question_item_num)) {
            ToastUtils.showToast(this, R.string.vote_option_too_less);
            return;
        }
        if (editMode.equals(ADD)) {
            submitNewVote();
        } else {
            returnResult();
        }

    }

    /**
     * A linear scan comparing each option to target with equals.
     */
    boolean containsOption(List<String> votes, String target) {
        for (String option : votes) {
            if (option.equals(target)) {
                return true;
            }
        }
        return false;
    }

    private void returnResult() {
        Intent result = new Intent();
        // The vote travels as a Parcelable, matching how onCreate reads it with
        // getParcelableExtra.
        result.putExtra(EXTRA_VOTE, vote);
        result.putExtra(EXTRA_ITEM_POSITION, itemPosition);
        setResult(RESULT_OK, result);
        finish();
    }

    private void submitNewVote() {
        // Gson serializes the vote's fields into JSON. The questionType field is then renamed to
        // type and newsId is added, forming the request body.
        String json = new Gson().toJson(vote);
        JSONObject object = null;
        try {
            object = new JSONObject(json);
            object.put("newsId", newsId);
            object.put("type", vote.getQuestionType());
            object.remove("questionType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJsonObject("https://api.example/app-mobile/mobile/news/addTouGaoQuestion", object, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // Only a code of "000000" counts as success, and returnResult then finishes with
                // the vote. Otherwise the server's desc text is shown and the activity stays open.
                String s = object.optString("code", "");
                if (s.equals("000000")) {
                    ToastUtils.showToast(context, "添加投票成功!");
                    returnResult();
                } else {
                    s = object.optString("desc");
                    ToastUtils.showToast(context, s);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network failures are shown to the user as the raw error string.
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    @Override
    protected void requestJsonObject(String url, JSONObject params, boolean showLoading, ResponseCallback callback) {
        super.requestJsonObject(url, params, showLoading, callback);
    }
}
