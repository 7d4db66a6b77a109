/*
 * Shows income and spending totals for a chosen year and month, plus that month's transaction
 * records in a paged list. Two spinners hold the year and month. Picking either one posts a
 * message to a main-thread handler, which reloads the totals and the first page of records. A
 * swipe refresh loads the first page again and replaces the list. The outer scroll view's
 * load-more raises the shared page counter and appends, and a failed later page lowers it again.
 * Both requests read selectedYear and selectedMonth, which the spinner setup fills from the
 * current date, so the spinners must be set up before the first load.
 */
package com.cyrorel.news.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.NestedScrollViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetFragment;
import com.cyrorel.news.bean.AmountApi;
import com.cyrorel.news.bean.TranstactionRecordApi;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FinanceDetailFragment extends BaseNetFragment {

    private Spinner yearSpinner;
    private Spinner monthSpinner;

    /**
     * First year offered by the year spinner. Position 0 stands for this year, and a position plus
     * START_YEAR gives its year.
     */
    private static final int START_YEAR = 2017;

    private int selectedYear;

    /**
     * Zero-based like Calendar.MONTH, so 0 is the first month; each request adds one before
     * formatting.
     */
    private int selectedMonth;

    private TextView yearIncomeView;

    private TextView yearSpendingView;

    private TextView monthIncomeView;

    private TextView monthSpendingView;

    private RecyclerView recordList;

    private SwipeRefreshLayout refreshLayout;

    private LinearLayoutManager layoutManager;

    private TransactionDetailAdapter recordAdapter;

    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadingView;

    public final static int FIRST_PAGE = 1;

    /**
     * Bundle key under which newInstance stores the order type and onCreate reads it back.
     */
    public static String ARG_ORDER_TYPE = "ARG_ORDER_TYPE";

    /**
     * Sent to the server as the orderType parameter unless it is -1.
     */
    private int orderType = 0;

    /**
     * Next page to request. loadRecords receives it as a parameter, while showRecords and the
     * failure paths read or change this field.
     */
    int page = FIRST_PAGE;

    NestedScrollViewFinal scrollView;

    /**
     * Stores the order type in the fragment's arguments, where onCreate expects to find it.
     */
    public static Fragment newInstance(int orderType) {
        Fragment fragment = new FinanceDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ORDER_TYPE, orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment made without newInstance, and this call would then
        // throw.
        orderType = getArguments().getInt(ARG_ORDER_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug(tag, "onCreateView" + orderType);
        return inflater.inflate(R.layout.my_finance_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Order matters: the spinner setup fills selectedYear and selectedMonth, which loadAmount and
     * loadRecords read at the end of this method.
     */
    private void initViews() {
        initYearSpinner();
        initMonthSpinner();
        yearIncomeView = (TextView) findView(R.id.tvYearIncome);
        yearSpendingView = (TextView) findView(R.id.tvYearExpand);
        monthIncomeView = (TextView) findView(R.id.tvMonthIncome);
        monthSpendingView = (TextView) findView(R.id.tvMonthExpand);
        recordList = (RecyclerView) findView(android.R.id.list);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.mSwipeRefreshLayout);
        // Reloads only the records, not the totals. It restarts from the first page so showRecords
        // replaces the list instead of appending.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = FIRST_PAGE;
                loadRecords(page);
            }
        });
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recordList.setLayoutManager(layoutManager);
        recordList.setItemAnimator(new DefaultItemAnimator());
        // The list sits inside the nested scroll view, so the outer view does the scrolling and
        // its load-more listener drives paging.
        recordList.setNestedScrollingEnabled(false);
        // Vertical, so dividers are drawn between rows.
        DividerItemDecoration divider = new DividerItemDecoration(recordList.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recordList.addItemDecoration(divider);
        recordAdapter = new TransactionDetailAdapter(getContext());
        recordList.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new TransactionDetailAdapter.OnTransactionClickListener() {
            @Override
            public void onItemClick(TranstactionRecordApi.ObjectBean item) {

            }
        });
        scrollView = (NestedScrollViewFinal) findView(R.id.sv_nested);
        scrollView.setOnLoadMoreListener(new cn.finalteam.loadingviewfinal.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page goes up before the request, so showRecords sees a page past FIRST_PAGE
                // and appends; a failed request gives it back.
                page++;
                loadRecords(page);
            }
        });
        loadingView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(getContext());
        loadingView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        scrollView.setLoadMoreView(loadingView);
        // The indicator stays on until the callback of either request turns it off.
        refreshLayout.setRefreshing(true);
        loadAmount();
        loadRecords(page);
    }

    /**
     * Requests the totals for selectedYear and selectedMonth. For a month index of 2, the month
     * parameter becomes "03", because one is added and %02d pads to two digits.
     */
    private void loadAmount() {
        Map<String, String> params = new HashMap<>();
        params.put("year", "" + selectedYear);
        params.put("month", String.format("%02d", selectedMonth + 1));
        params.put("userId", AccountStore.getAccount(getContext()).getUserId());
        requestString("https://app-server.example/mobile-api/mobile/record/transtactionAmount", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Whichever request answers first turns the refresh indicator off, whether it
                // succeeded or failed.
                refreshLayout.setRefreshing(false);
                String code = jsonObject.optString("code", "");
                // Only this code leads to parsing. The other two branches both show the response's
                // desc as a toast.
                if (code.equals("000000")) {
                    String res = jsonObject.toString();
                    // Gson maps the whole response object, not just a nested part, onto AmountApi.
                    AmountApi amountApi = new com.google.gson.Gson().fromJson(res, AmountApi.class);
                    showAmount(amountApi);
                } else if (code.equals("000003")) {
                    String error = jsonObject.optString("desc");
                    ToastUtils.showToast(context, error);
                } else {
                    String error = jsonObject.optString("desc");
                    ToastUtils.showToast(context, error);
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    /**
     * Each total is written with two decimals, so 12.5 shows as "12.50".
     */
    private void showAmount(AmountApi amountApi) {
        monthSpendingView.setText(String.format("%.2f", amountApi.getObject().getMonthOut()));
        monthIncomeView.setText(String.format("%.2f", amountApi.getObject().getMonthIn()));

        yearSpendingView.setText(String.format("%.2f", amountApi.getObject().getYearOut()));
        yearIncomeView.setText(String.format("%.2f", amountApi.getObject().getYearIn()));
    }

    /**
     * The page parameter is the page this request asks for, and it stays fixed for its callback
     * even if the field changes meanwhile. The date goes out as year and month in "%4d-%02d"; a
     * month index of 2 ends in "-03".
     */
    private void loadRecords(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("date", String.format("%4d-%02d", selectedYear, selectedMonth + 1));
        params.put("page", "" + page);
        params.put("userId", AccountStore.getAccount(getContext()).getUserId());
        // An order type of -1 leaves the orderType parameter out of the request altogether.
        if (orderType != -1) {
            params.put("orderType", "" + orderType);
        }

        requestString("https://app-server.example/mobile-api/mobile/record/transtactionRecord", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                refreshLayout.setRefreshing(false);
                String code = jsonObject.optString("code", "");
                if (code.equals("000000")) {
                    String res = jsonObject.toString();
                    TranstactionRecordApi recordApi = new com.google.gson.Gson().fromJson(res, TranstactionRecordApi.class);
                    // A missing or empty page turns load-more off; an empty first page also
                    // clears the rows of the month shown before.
                    if (recordApi.getObject() == null || recordApi.getObject().size() == 0) {
                        if (page == FIRST_PAGE) recordAdapter.clearItems();
                        recordAdapter.notifyDataSetChanged();
                        scrollView.setHasLoadMore(false);
                    } else {
                        // A non-empty page goes to showRecords, which replaces or appends rows and
                        // sets load-more by the page's size.
                        showRecords(recordApi);
                    }
                } else if (code.equals("000003")) {
                    // This code turns load-more off without showing a toast, and clears the rows
                    // of the month shown before when it answers a first page.
                    if (page == FIRST_PAGE) recordAdapter.clearItems();
                    recordAdapter.notifyDataSetChanged();
                    scrollView.setHasLoadMore(false);
                    jsonObject.optString("desc");
                } else {
                    String error = jsonObject.optString("desc");
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (page > FIRST_PAGE) FinanceDetailFragment.this.page--;
                    ToastUtils.showToast(context, error);
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                // A network failure gives back a load-more page too. If page 3 fails, the field
                // drops to 2 and the next load-more asks for 3 again; a failed first page leaves
                // the field at FIRST_PAGE.
                if (page > FIRST_PAGE) FinanceDetailFragment.this.page--;
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    /**
     * Reads the page field, not the page a response answered. A first page replaces the list, and
     * any later page is appended.
     */
    private void showRecords(TranstactionRecordApi recordApi) {
        if (page == FIRST_PAGE) {
            recordAdapter.clearItems();
        }
        recordAdapter.appendItems(recordApi.getObject());
        // A page with fewer than 20 records is taken as the last one. A page of exactly 20 keeps
        // load-more on, while a page of 7 turns it off.
        if (recordApi.getObject().size() < 20) {
            scrollView.setHasLoadMore(false);
        } else {
            scrollView.setHasLoadMore(true);
        }
    }

    private void initYearSpinner() {
        yearSpinner = (Spinner) findView(R.id.choose_year_spinner);
        ArrayList<String> data = new ArrayList<String>();
        fillYears(data);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(), R.layout.widget_spinner_item, data);
        adapter.setDropDownViewResource(R.layout.widget_spinner_dropdown_item);
        yearSpinner.setAdapter(adapter);
        yearSpinner.setOnItemSelectedListener(new YearOnItemSelectedListener());
        // Converts the year back to its position. If the current year is START_YEAR + 3, the list
        // holds four labels and position 3, the last one, is selected.
        yearSpinner.setSelection(selectedYear - START_YEAR);
    }

    private void initMonthSpinner() {
        monthSpinner = (Spinner) findView(R.id.choose_month_spinner);
        ArrayList<String> data = new ArrayList<String>();
        fillMonths(data);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(), R.layout.widget_spinner_item, data);
        adapter.setDropDownViewResource(R.layout.widget_spinner_dropdown_item);
        monthSpinner.setAdapter(adapter);
        monthSpinner.setOnItemSelectedListener(new MonthOnItemSelectedListener());
        // selectedMonth is already zero-based, so it is the position of its month label as it
        // stands.
        monthSpinner.setSelection(selectedMonth);
    }

    /**
     * Fills the given list with twelve labels for months 1 to 12 and returns that same list. It
     * also sets selectedMonth to the current month, which initMonthSpinner then selects.
     */
    private ArrayList<String> fillMonths(ArrayList<String> months) {
        selectedMonth = Calendar.getInstance().get(Calendar.MONTH);
        for (int i = 1; i <= 12; i++) {
            String label = getResources().getString(R.string.choose_month_spinner, i);
            months.add(label);
        }
        return months;
    }

    /**
     * Adds one label per year from START_YEAR up to and including the current year, and sets
     * selectedYear to the current year for initYearSpinner to select.
     */
    private ArrayList<String> fillYears(ArrayList<String> years) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        selectedYear = year;
        for (int i = START_YEAR; i <= year; i++) {
            String label = getResources().getString(R.string.choose_year_spinner, i);
            years.add(label);
        }
        return years;
    }

    // Message 1: the chosen year or month changed, so reload the totals and the first page.
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler runs on the main looper, so the reload happens after the spinner's
            // selection callback has returned.
            switch (msg.what) {
                case 1:
                    loadAmount();
                    // Back to the first page, so showRecords replaces the rows of the previous
                    // selection rather than appending to them.
                    page = FIRST_PAGE;
                    loadRecords(page);
                    break;
                default:
                    break;
            }
        }
    };

    private class YearOnItemSelectedListener implements Spinner.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
            // Position 0 gives START_YEAR, and position 3 gives START_YEAR + 3.
            selectedYear = pos + START_YEAR;
            handler.obtainMessage(1).sendToTarget();
        }

    }

    private class MonthOnItemSelectedListener implements Spinner.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
            // The position is the zero-based month, the same numbering as Calendar.MONTH and
            // selectedMonth.
            selectedMonth = pos;
            Log.v(tag, "mChooseMonth:" + selectedMonth);
            handler.obtainMessage(1).sendToTarget();
        }

    }
}
