/*
 * Hosts three finance-history tabs in a ViewPager, where each page is a FinanceDetailFragment
 * built with its own type argument. The nested pager adapter supplies both the pages and the
 * titles, and the TabLayout builds its tabs from that adapter once the two are linked.
 */
package com.cyrorel.news.my;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;

public class FinancialDetailActivity extends BaseNetActivity {

    /**
     * The order here must match the positions in TabPagerAdapter.getItem. Its length is the tab
     * count returned by getCount.
     */
    private static final String TAB_TITLES[] = new String[]{"交易记录", "充值记录", "提现记录"};

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_detail);

        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.main_ViewPager);
        // The support fragment manager is needed because the pages are support-library fragments.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Linking to the pager makes the TabLayout create one tab per page, labelled by
        // getPageTitle, and keeps tab selection in step with swiping.
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode gives each of the three tabs an equal share of the width, with no scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }



    /**
     * A FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem is
     * called only when no fragment exists yet for that position.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Position 0 passes -1, and positions 1 and 2 pass 0 and 1. Any other position returns
            // null, but getCount never reports more than three pages.
            switch (position) {
                case 0:
                    fragment = FinanceDetailFragment.newInstance(-1);
                    break;
                case 1:
                    fragment = FinanceDetailFragment.newInstance(0);
                    break;
                case 2:
                    fragment = FinanceDetailFragment.newInstance(1);
                    break;

                default:
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions come from the pager and stay below getCount, so they always index inside
            // TAB_TITLES.
            return TAB_TITLES[position];
        }
    }
}
