/*
 * Lists the signed-in user's own news items with pull-to-refresh and 20-item paging. Each row
 * action opens a screen: news detail, questionnaire view, one of two bonus order screens, or
 * questionnaire editing. Before editing, checkQuestionnaire asks the server whether the item
 * already has a questionnaire. The editor is started for a result, and onActivityResult marks the
 * returned row as voted. The page field is shared: refresh and the first load set it to 1,
 * load-more raises it, failed later pages lower it again, and showSideList clears the adapter only
 * on page 1.
 */
package com.cyrorel.news.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.SelectMySideNewsApi;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.pay.SurveyBonusOrderActivity;
import com.cyrorel.news.pay.SurveyMoreBonusOrderActivity;
import com.cyrorel.news.publish.QuestionnaireEditActivity;
import com.cyrorel.news.publish.QuestionnaireViewActivity;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MySideActivity extends BaseNetActivity {

    /**
     * Matches the questionnaire editor's result in onActivityResult.
     */
    public static final int REQUEST_CODE_QUESTIONNAIRE = 1;

    private RecyclerViewFinal recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private int page = 1;

    private LinearLayoutManager layoutManager;
    private MySideNewsAdapter adapter;

    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadingView;
    protected String sideType;
    protected int sideTypeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sideType = "0000002";
        sideTypeCode = 2;
        // The layout is set before initViews because all of its view lookups depend on it.
        setContentView(R.layout.my_fan_activity);
        initViews();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.my_side);
    }

    private void initViews() {

        recyclerView = (RecyclerViewFinal) findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page makes the response replace the current rows instead of
                // appending.
                page = 1;
                loadSideList(page);
            }
        });

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new MySideNewsAdapter(context);
        recyclerView.setAdapter(adapter);
        // Every callback reads the row's news id by adapter position, so positions must match the
        // adapter's current contents.
        adapter.setListener(new ItemActionListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                String id = adapter.getItem(position).getId();

                Intent intent = new Intent(context, HotNewsActivity.class);
                // The news id is passed to the detail screen under "EXTRA_SINGLE_NEWS_ID".
                intent.putExtra("EXTRA_SINGLE_NEWS_ID", id);
                startActivity(intent);
            }

            @Override
            public void onVoteClick(RecyclerView.ViewHolder holder, int position) {
                String id = adapter.getItem(position).getId();

                // A vote tap goes through the server check first, so the editor opens only for
                // items without a questionnaire.
                checkQuestionnaire(id, position);
            }

            @Override
            public void onVoteViewClick(RecyclerView.ViewHolder holder, int position) {
                String id = adapter.getItem(position).getId();

                Intent intent = new Intent(context, QuestionnaireViewActivity.class);
                // The viewer receives only the news id.
                intent.putExtra("arg_news_id", id);
                startActivity(intent);
            }

            @Override
            public void onVoteBonusClick(RecyclerView.ViewHolder holder, int position) {
                String id = adapter.getItem(position).getId();

                // Both bonus order screens take the news id under the same "arg_extra_news_id"
                // key.
                Intent intent = new Intent(context, SurveyBonusOrderActivity.class);
                intent.putExtra("arg_extra_news_id", id);
                startActivity(intent);
            }

            @Override
            public void onVoteMoreBonusClick(RecyclerView.ViewHolder holder, int position) {
                String id = adapter.getItem(position).getId();

                Intent intent = new Intent(context, SurveyMoreBonusOrderActivity.class);
                intent.putExtra("arg_extra_news_id", id);
                startActivity(intent);
            }
        });


        recyclerView.setOnLoadMoreListener(new cn.finalteam.loadingviewfinal.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advances the page field first, so showSideList appends this page instead of
                // clearing; a failed request gives it back.
                page++;
                loadSideList(page);
            }
        });

        // The footer view is created by the library factory and tinted with the primary color
        // before it is installed.
        loadingView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        loadingView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        recyclerView.setLoadMoreView(loadingView);

        // Posting defers the first load until the refresh layout is attached, so the spinner set
        // in loadSideList can be shown.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadSideList(page);
            }
        });
    }

    /**
     * The page parameter shadows the field. Inside the callbacks, page is the requested value, and
     * MySideActivity.this.page is the shared field that the rollback changes.
     */
    private void loadSideList(int page) {
        // The spinner is turned on for both refresh and load-more, and every callback branch turns
        // it off.
        refreshLayout.setRefreshing(true);

        Map<String, String> params = new HashMap<>();
        // The page number goes out as a decimal string next to the user id.
        params.put("page", page + "");
        params.put("userId", AccountStore.getAccount(context).getUserId());

        requestString("https://api.newsapp.example/mobile-api/mobile/fashion/selectMySideNews", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                refreshLayout.setRefreshing(false);
                String code = jsonObject.optString("code", "");

                if (code.equals("000000")) {
                    // The whole JSON object is mapped with Gson, and its getObject() list becomes
                    // the next batch of rows.
                    SelectMySideNewsApi sideApi = new com.google.gson.Gson().fromJson(jsonObject.toString(), SelectMySideNewsApi.class);
                    showSideList(sideApi);

                } else if (code.equals("000003")) {
                    String desc = jsonObject.optString("desc");
                    // Code "000003" ends paging; an empty first page clears the rows shown before.
                    if (page == 1) adapter.clear();
                    // notifyDataSetChanged redraws after the optional clear, so the emptied list
                    // shows at once.
                    adapter.notifyDataSetChanged();
                    recyclerView.setHasLoadMore(false);

                } else {
                    String desc = jsonObject.optString("desc");
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (page > 1) MySideActivity.this.page--;
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
                // Same rollback as for error codes: if page 3 fails, the field drops back to 2 and
                // the next load-more asks for 3 again.
                if (page > 1) MySideActivity.this.page--;
                ToastUtils.showToast(context, volleyError.toString());
            }
        });
    }

    /**
     * Reads the page field, not a parameter, to decide between clearing and appending.
     */
    private void showSideList(SelectMySideNewsApi sideApi) {
        if (page == 1)
            adapter.clear();

        adapter.appendItems(sideApi.getObject());

        // With a 20-item page size, 20 rows keep load-more on and 7 rows turn it off.
        if (sideApi.getObject().size() < 20)
            recyclerView.setHasLoadMore(false);
        else
            recyclerView.setHasLoadMore(true);
    }

    /**
     * Codes "000000" or "100028" mean the item already has a questionnaire, so a fixed toast is
     * shown. Any other code opens the editor with the news id and row position.
     */
    private void checkQuestionnaire(final String newsId, final int position) {

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("newsId", newsId);

        requestString("https://api.newsapp.example/mobile-api/mobile/news/isHaveQuestionNaire", params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code", "");
                if (code.equals("000000") || code.equals("100028")) {
                    ToastUtils.showToast(context, "您已经添加了调查问卷!");

                } else {
                    Intent intent = new Intent(context, QuestionnaireEditActivity.class);
                    intent.putExtra("arg_news_id", newsId);
                    intent.putExtra("arg_extra_position", position);
                    // The position travels with the request, so the returned Intent can name the
                    // row to update.
                    startActivityForResult(intent, REQUEST_CODE_QUESTIONNAIRE);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A network failure only shows a toast with the error message, and no editor
                // opens.
                ToastUtils.showToast(context, volleyError.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code with RESULT_OK is handled. A missing position extra gives -1 and
        // is skipped.
        if (requestCode == REQUEST_CODE_QUESTIONNAIRE && resultCode == RESULT_OK) {
            int position = data.getIntExtra("arg_extra_position", -1);
            if (position != -1) {
                // The row is flagged with existVote "Y", and notifyItemChanged redraws only that
                // row.
                adapter.getItem(position).setExistVote("Y");
                adapter.notifyItemChanged(position);
            }
        }
    }
}
