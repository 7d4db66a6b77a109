/*
 * Shows the posts for one news item in three swipeable tabs, each a BrokeListFragment created with
 * its tab position and the newsId read from the launching intent. BrokePagerAdapter supplies the
 * fragments, titles and page count. The static getBrokesByType maps the same positions onto
 * getMostNews, getMostHot and getMostWorth.
 */
package com.cyrorel.news.hotnews;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.Broke;
import com.cyrorel.news.bean.BrokeSelected;

import java.util.List;

public class BrokeListActivity extends BaseNetActivity {

    private ViewPager viewPager;

    public static final String NEWS_ID_EXTRA = "EXTRA_NEWS_ID";
    private String newsId;
    private BrokeListActivity.BrokePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_broke_list);
        newsId = getIntent().getStringExtra(NEWS_ID_EXTRA);
        pagerAdapter = new BrokeListActivity.BrokePagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // With only three pages, a limit of 3 keeps every fragment alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Types 0, 1 and 2 select the matching list. Any other value falls back to getMostNews, so
     * type 5 gives the same list as type 0.
     */
    public static List<Broke> getBrokesByType(int type, BrokeSelected.AllBrokeList allBrokeList) {
        List<Broke> brokes;
        switch (type) {
            case 0:
                brokes = allBrokeList.getMostNews();
                break;
            case 1:
                brokes = allBrokeList.getMostHot();
                break;
            case 2:
                brokes = allBrokeList.getMostWorth();
                break;
            default:
                brokes = allBrokeList.getMostNews();
        }
        return brokes;
    }

    /**
     * getCount returns 3, so only positions 0 to 2 are used. getPageTitle returns null for any
     * other position.
     */
    public class BrokePagerAdapter extends FragmentPagerAdapter {
        private BrokeSelected brokeSelected;

        public BrokePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return BrokeListFragment.newInstance(position, newsId);
        }


        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.broke_list_mostNews);
                    break;
                case 1:
                    title = getString(R.string.broke_list_mostHot);
                    break;
                case 2:
                    title = getString(R.string.broke_list_mostValue);
                    break;
            }
            return title;
        }
    }
}
