/*
 * Checks the finance details screen for one month. The user is signed in and given a pay password
 * and a balance of 8.5, which leaves one top-up record. The month and year totals and the single
 * transaction row are then checked. Choosing another month through the spinner must replace the
 * totals with 0.00 and clear both the adapter and the rows laid out on screen.
 */
package com.cyrorel.news.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.pay.BrokePayActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FinancialDetailActivityTest {

    /** This month's top-up shows in the totals and in the transaction list. */
    @Test
    public void financeDetailsOfThisMonth() {
        NewsServer server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
        Host.signIn("13800000971");
        // Setting a balance of 8.5 through this helper leaves this month's single top-up record
        // that the screen shows.
        BrokePayActivityTest.payPasswordAndBalance(server, "13800000971", "8.5");
        final Activity finance = Host.start(new Intent(RuntimeEnvironment.getApplication(), FinancialDetailActivity.class));
        // Totals are shown with two decimals, so 8.5 appears as "8.50".
        Host.waitUntil("the month's income", () -> "8.50".equals(((TextView) finance.findViewById(R.id.tvMonthIncome)).getText().toString()));
        final RecyclerView list = (RecyclerView) finance.findViewById(android.R.id.list);
        Host.waitUntil("the record", () -> list.getAdapter().getItemCount() == 1);
        // Measures and lays the list out by hand, 1080 wide exactly and at most 2000 high, so the
        // row view holder exists before it is read.
        list.measure(1080 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.AT_MOST);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> row = Host.texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(row.toString(), row.toString().contains("充值") && row.toString().contains("8.5"));
        // The year total equals the month total because the top-up is the only record.
        assertTrue("8.50".equals(((TextView) finance.findViewById(R.id.tvYearIncome)).getText().toString()));

        // another month, with no records: its totals and an empty list replace this month's
        Spinner month = (Spinner) finance.findViewById(R.id.choose_month_spinner);
        // Moves to the next month and wraps around, so position 11 goes to 0; that month has no
        // records.
        month.setSelection((month.getSelectedItemPosition() + 1) % 12);
        Host.waitUntil("the other month's income", () -> "0.00".equals(((TextView) finance.findViewById(R.id.tvMonthIncome)).getText().toString()));
        Host.waitUntil("the rows cleared", () -> list.getAdapter().getItemCount() == 0);
        // ... and the list on the screen shows no row of the month before.
        Host.settle(100);
        // Lays the list out again so the child count reflects the now empty adapter and not the
        // rows of the previous month.
        list.measure(1080 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.AT_MOST);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals(0, list.getChildCount());
    }
}
