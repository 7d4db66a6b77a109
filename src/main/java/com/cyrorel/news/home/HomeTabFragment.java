/*
 * Hosts the home screen: a ViewPager of per-section fragments with a MagicIndicator title strip
 * above it, plus buttons that open the hot-news, search and channel screens. The section list
 * comes from NewsTabCache. When the cache returns null, loadSections fetches the list, stores it
 * in the cache and rereads it, and the pager gets its adapter only at that point. TabPagerAdapter
 * and the navigator adapter both read the list, so every change to tabItems is followed by
 * resetting or notifying the pager and by notifying the navigator. Returning from the channel
 * screen with RESULT_OK runs that reload from the cache again.
 */
package com.cyrorel.news.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetFragment;
import com.cyrorel.news.bean.NewsTabItem;
import com.cyrorel.news.channel.ChannelActivity;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.hotnews.SearchActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.state.TabSelectedEvent;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the hot-news and search buttons only; the more button gets
 * its own anonymous listener.
 */
public class HomeTabFragment extends BaseNetFragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult for the channel screen; onActivityResult
     * reloads the tabs only for this code together with RESULT_OK.
     */
    private static final int REQUEST_CHANNEL = 1;

    /**
     * Read by the navigator adapter, whose getCount reports 0 while this is null. TabPagerAdapter
     * keeps its own reference, set through setTabItems, so both must be updated together.
     */
    private List<NewsTabItem> tabItems;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Created in every onViewCreated but attached to viewPager only once tabItems is known.
     */
    TabPagerAdapter pagerAdapter;
    MagicIndicator magicIndicator;

    public HomeTabFragment() {
    }

    public static Fragment newInstance() {
        Fragment fragment = new HomeTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance and its fields, tabItems included, are kept across configuration
        // changes, while onViewCreated still runs again and rebuilds the views and the adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) findView(R.id.main_ViewPager);
        // Page fragments are managed by the fragment manager this fragment belongs to, as returned
        // by getFragmentManager.
        pagerAdapter = new TabPagerAdapter(getFragmentManager());
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.primary_text_color_dark),
                getResources().getColor(R.color.colorPrimary));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Null means there is no cached section list, and the pager stays without an adapter until
        // loadSections succeeds.
        tabItems = NewsTabCache.getTabList(context);
        findView(R.id.btn_back_recommend).setOnClickListener(this);
        findView(R.id.iv_query).setOnClickListener(this);
        if(tabItems == null) {
            loadSections();
        } else {
            pagerAdapter.setTabItems(tabItems);
            viewPager.setAdapter(pagerAdapter);
        }
        findView(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ChannelActivity.class);
                // The result comes back to onActivityResult under REQUEST_CHANNEL.
                startActivityForResult(intent, REQUEST_CHANNEL);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Posts the selected page index as a TabSelectedEvent to every subscriber.
                EventBus.getDefault().post(new TabSelectedEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This runs after the branch above. If tabItems is still null, the navigator starts with
        // zero titles and loadSections notifies it later.
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // 16 sp is converted to pixels once with the current display metrics. For example, with a
        // scaled density of 2.0 the value is 32.
        final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts through the pager's adapter, which is attached wherever tabItems becomes
                // non-null. The null check stops getAdapter() from being dereferenced before then.
                return (tabItems == null) ? 0 : viewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                // getPageTitle returns the section's label name, a String, so the cast holds.
                titleView.setText((String) viewPager.getAdapter().getPageTitle(index));
                titleView.setTextColor(getResources().getColor(R.color.primary_text_color_dark));
                titleView.setTextSize(textSize);
                titleView.setClipColor(getResources().getColor(R.color.accent_text_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured as final, so each title selects its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator is drawn below the titles.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator, so the title strip
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Gives each TabLayout tab the home_tab_item view with its section title and marks the first
     * tab's text as selected. It then keeps the text's selected state and the pager position in
     * step with tab selection. getTabAt is dereferenced for every adapter position, so the
     * TabLayout must already hold one tab per page.
     */
    private void initTabs() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.home_tab_item);
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tab_text))
                    .setText(pagerAdapter.getPageTitle(i));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void loadSections() {
        Map<String, String> params = new HashMap<>();
        params.put("sectionType", "2");
        params.put("userId", AccountStore.getAccount(getContext()).getUserId());
        requestString("https://news.example/app-mobile/mobile/section/defaultsection", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code", "");
                // Only code 000000 updates the tabs. Any other code shows the reply's desc as a
                // toast and leaves the pager without an adapter.
                if (code.equals("000000")) {
                    NewsTabCache.updateFromJson(context, response);
                    tabItems = NewsTabCache.getTabList(context);
                    pagerAdapter.setTabItems(tabItems);
                    // The offscreen limit equals the tab count, so created section pages are kept
                    // instead of destroyed. With 8 tabs, up to 8 pages on each side of the current
                    // one are retained.
                    viewPager.setOffscreenPageLimit(tabItems.size());
                    viewPager.setAdapter(pagerAdapter);
                    // The navigator adapter counts through viewPager.getAdapter(), so it is
                    // notified only after setAdapter.
                    magicIndicator.getNavigator().notifyDataSetChanged();
                } else {
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only btn_back_recommend and iv_query register this listener; any other id falls to
        // default and does nothing.
        switch (view.getId()) {
            case R.id.btn_back_recommend:
                Intent backRecommendIntent = new Intent(context, HotNewsActivity.class);
                startActivity(backRecommendIntent);
                break;
            case R.id.iv_query:
                Intent queryIntent = new Intent(context, SearchActivity.class);
                startActivity(queryIntent);
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHANNEL:
                if (resultCode == Activity.RESULT_OK) {
                    // reload the tab list after the channel screen changed it
                    tabItems = NewsTabCache.getTabList(context);
                    pagerAdapter.setTabItems(tabItems);
                    // getItemPosition returns POSITION_NONE, so this rebuilds every page; a pager
                    // left without an adapter by a failed section fetch gets it here. The title
                    // strip has its own adapter and must be notified separately.
                    if (viewPager.getAdapter() == null) {
                        viewPager.setAdapter(pagerAdapter);
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    magicIndicator.getNavigator().notifyDataSetChanged();
                }
            default:
                break;

        }
    }

    /**
     * Returns 0 before onViewCreated has assigned viewPager.
     */
    public int getCurrentPage() {
        return (viewPager == null) ? 0 : viewPager.getCurrentItem();
    }



    /**
     * Inner class that uses the fragment's tag for logging. Its list is whatever setTabItems last
     * set, and getCount dereferences that list, so setTabItems must run before the adapter is
     * attached.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<NewsTabItem> tabItems;

        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        public void setTabItems(List<NewsTabItem> tabItems){
            this.tabItems = tabItems;
        }

        @Override
        public Fragment getItem(int position)
        {
            String code = tabItems.get(position).getCode();
            String name = tabItems.get(position).getLableName();
            // Section code 0000001 gets NewsStarFragment, 0000002 gets NewsFanFragment, and any
            // other code gets NewsListFragment. code is dereferenced, so every tab item needs a
            // non-null code.
            if(code.equals("0000001")) {
                return NewsStarFragment.newInstance(code, name);
            } else if(code.equals("0000002")) {
                return  NewsFanFragment.newInstance(code, name);
            } else {
                return NewsListFragment.newInstance(code, name);
            }
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).getLableName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String sectionCode = tabItems.get(position).getCode();
            String sectionLabel = tabItems.get(position).getLableName();
            LogUtil.log(tag, "instantiateItem:" + position + " label:" + sectionLabel);
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            LogUtil.log(tag, "getItemPosition:" + object.getClass().getSimpleName());
            // Every page object is reported as gone on each notifyDataSetChanged.
            // FragmentStatePagerAdapter then removes it and calls getItem again for its position.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }


}
