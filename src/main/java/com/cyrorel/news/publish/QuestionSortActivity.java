/*
 * Lets the user drag vote rows up and down to reorder them before the list goes back to the
 * caller. An ItemTouchHelper driven by SortCallback reports each drag step. onMove swaps entries
 * in the same selectedVotes list that VoteSortAdapter displays, so the list returned on confirm
 * already holds the new order. The helper is also handed to the adapter.
 */
package com.cyrorel.news.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.VoteBean;
import com.cyrorel.news.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Screen for reordering the votes passed in under EXTRA_VOTES by dragging. The confirm button
 * returns the reordered list under the same key with RESULT_OK; any other way out leaves
 * RESULT_CANCELED.
 */
public class QuestionSortActivity extends BaseNetActivity implements View.OnClickListener {
    public static final String EXTRA_VOTES = "arg_extra_type";
    private RecyclerView recyclerView;
    private VoteSortAdapter adapter;
    private ArrayList<VoteBean> selectedVotes;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_sort);
        // This list is the one the adapter shows and onMove reorders in place, so it is also what
        // onClick hands back.
        selectedVotes = getIntent().getParcelableArrayListExtra(EXTRA_VOTES);
        if (selectedVotes == null) {
            ToastUtils.showToast(this, "参数为空 ！");
            finish();
        }
        recyclerView = (RecyclerView) findViewById(R.id.list);
        findViewById(R.id.btn_right).setOnClickListener(this);
        initList();
        // Set up front so the caller gets RESULT_CANCELED unless onClick later overwrites it with
        // RESULT_OK and data.
        setResult(RESULT_CANCELED);
    }
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                Intent data = new Intent();
                // selectedVotes was reordered in place by onMove, so it needs no copy back from
                // the adapter.
                data.putExtra(EXTRA_VOTES, selectedVotes);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }
    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Dragging is allowed only vertically, and the swipe flags are 0, so rows cannot be swiped
        // away.
        SortCallback callback = new SortCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The adapter shares selectedVotes, so the swaps made in onMove are what it renders.
        adapter = new VoteSortAdapter(this, selectedVotes, itemTouchHelper);
        recyclerView.setAdapter(adapter);
    }
    public class SortCallback extends ItemTouchHelper.SimpleCallback {
        public SortCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }
        @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target) {
            // Each swap is followed by notifyItemMoved, so these adapter positions already reflect
            // earlier steps of the same drag. Example: dragging row 0 down two places calls onMove
            // with (0,1) then (1,2), leaving the first vote at index 2.
            final int fromPosition = viewHolder.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();
            // swap the dragged vote with the target in the list and in the adapter
            if (selectedVotes != null) {
                Collections.swap(selectedVotes, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
            return false;
        }
        @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
        /**
         * Long-press dragging is off, so a drag begins only when something calls startDrag on the
         * helper.
         */
        @Override public boolean isLongPressDragEnabled() {
            return false;
        }
        /**
         * Swiping is disabled here as well as by the zero swipe flags, so onSwiped has nothing to
         * handle.
         */
        @Override public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }
}
