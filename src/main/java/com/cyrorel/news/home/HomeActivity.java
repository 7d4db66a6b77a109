/*
 * Hosts four tab fragments in one container and lets a radio group switch between them. Each
 * fragment is created the first time its tab is needed; switching hides the current one and shows
 * or adds the target. The current fragment's tag is saved with the instance state, and on
 * recreation every tab is found by tag or created again, with only the saved one shown. A second
 * back press within two seconds closes the screen, and the home cache is flushed when the activity
 * is destroyed.
 */
package com.cyrorel.news.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cyrorel.news.R;
import com.cyrorel.news.application.HomeCacheManager;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.publish.PublishFragment;
import com.cyrorel.news.push.UnreadStatus;
import com.cyrorel.news.util.LogUtil;

public class HomeActivity extends BaseNetActivity
{

    /**
     * Index i here, in fragments and in the switchTab argument refers to the same tab; on
     * recreation these tags are also how the fragment manager's existing fragments are found
     * again.
     */
    private static final String[] TAB_FRAGMENT_TAGS = {"HomeFragment", "HotFragment", "PublishFragment", "MineFragment"};

    private boolean exiting = false;

    private Fragment currentFragment;

    /**
     * Cache of tab fragments filled lazily by createFragment or by restoreFragment; a slot stays
     * null until its tab is first shown or restored.
     */
    private Fragment[] fragments = new Fragment[4];
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Registers the signed-in account's user id with UnreadStatus before any tab is built.
        UnreadStatus.setAlias(getApplicationContext(), AccountStore.getAccount(this).getUserId());
        initTabs();
        // A null bundle means a fresh start, so only the home tab is added; otherwise the fragment
        // manager already holds fragments, which must be reused rather than added twice.
        if (savedInstanceState == null)
        {
            addInitialFragment();
        } else
        {
            restoreFragments(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if (currentFragment != null)
        {
            // Read back under the same key by restoreFragments to decide which tab stays visible.
            outState.putString("nowFragmentTag", currentFragment.getTag());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Runs after super.onDestroy, so the cache is written out once the activity has torn down.
        HomeCacheManager.getInstance().flushToPreferences();
    }

    long lastBackPressTime = 0;

    /**
     * Back within 2000 ms of the previous back press closes the activity. Because
     * lastBackPressTime starts at 0, the first press always shows the toast. Example: a press at
     * 10000 ms toasts and stores 10000; a press at 11500 ms gives 1500, which is not over 2000, so
     * the activity finishes; a press at 12500 ms would give 2500 and toast again.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (System.currentTimeMillis() - lastBackPressTime > 2000)
            {
                Toast.makeText(getApplicationContext(), getString(R.string.lib_double_click_logout), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else
            {
                exiting = true;
                this.finish();
            }
        } else
        {
            // Any other key, or a back event that is not ACTION_DOWN, goes to the default
            // handling.
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    private void initTabs()
    {
        tabGroup = findViewById(R.id.mRgHometab);
        // Returning true consumes every touch delivered to the group view itself.
        tabGroup.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                return true;
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.home_tab_home:
                        switchTab(0);
                        break;
                    case R.id.home_tab_hot:
                        switchTab(1);
                        break;
                    case R.id.home_tab_publish:
                        switchTab(2);
                        break;
                    case R.id.home_tab_mine:
                        switchTab(3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void switchTab(int tab)
    {
        if (fragments[tab] == null)
        {
            // Only the first visit builds the fragment; later visits reuse the cached instance, so
            // its state survives tab switches.
            fragments[tab] = createFragment(tab);
        }

        showFragment(fragments[tab], TAB_FRAGMENT_TAGS[tab]);
    }

    private Fragment createFragment(int tab)
    {
        Fragment fragment = fragments[tab];
        if (fragment == null)
        {
            switch (tab)
            {
                case 0:
                    fragment = HomeTabFragment.newInstance();
                    break;
                case 1:
                    fragment = HotFragment.newInstance();
                    break;
                case 2:
                    // The publish tab starts from the home tab's current page, or from 0 if the
                    // home tab has not been created yet.
                    Fragment homeFragment = fragments[0];
                    int homeFragmentPage = homeFragment != null ? ((HomeTabFragment) homeFragment).getCurrentPage() : 0;
                    fragment = PublishFragment.newInstance(homeFragmentPage);
                    break;
                case 3:
                    fragment = MineFragment.newInstance();
                    break;
                default:
                    // An index outside 0 to 3 only logs and leaves the fragment null, and that
                    // null is stored in the slot.
                    LogUtil.d(className, "HomeActivity getFragment() out of index!" + tab);
                    break;
            }
            fragments[tab] = fragment;
        }
        return fragment;
    }

    private void addInitialFragment()
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = createFragment(0);
        // The home tab is the first currentFragment, which showFragment relies on when it hides
        // the current fragment.
        transaction.add(R.id.content, currentFragment, TAB_FRAGMENT_TAGS[0]).show(currentFragment);
        transaction.commit();
    }

    private void showFragment(Fragment targetFragment, String tag)
    {
        // Tapping the tab that is already shown does nothing, so no empty transaction is
        // committed.
        if (currentFragment != targetFragment)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment already in the manager is only made visible; a new one is added under its
            // tag so it can be found on recreation.
            if (targetFragment.isAdded())
            {
                transaction.hide(currentFragment).show(targetFragment).commit();
            } else
            {
                transaction.hide(currentFragment).add(R.id.content, targetFragment, tag).commit();
            }
            currentFragment = targetFragment;
        }
    }

    private void restoreFragments(Bundle savedInstanceState)
    {
        String tag = savedInstanceState.getString("nowFragmentTag");

        // All four tabs go into one transaction so the restored visibility is applied at once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Order matters: the home tab is restored first, so when index 2 has to be created,
        // createFragment can read the home tab's page from fragments[0].
        restoreFragment(tag, transaction, 0);
        restoreFragment(tag, transaction, 1);
        restoreFragment(tag, transaction, 2);
        restoreFragment(tag, transaction, 3);
        transaction.commit();
    }

    private void restoreFragment(String tag, FragmentTransaction transaction, int index)
    {
        // After recreation the manager may already hold this tab under its tag; reusing it avoids
        // adding a duplicate fragment to the container.
        fragments[index] = getSupportFragmentManager().findFragmentByTag(TAB_FRAGMENT_TAGS[index]);
        if (fragments[index] == null)
        {
            fragments[index] = createFragment(index);
            transaction.add(R.id.content, fragments[index], TAB_FRAGMENT_TAGS[index]);
        }

        // The tab whose tag matches the saved one becomes currentFragment. If no tag was saved,
        // equals(null) is false and every tab takes the hide path.
        if (TAB_FRAGMENT_TAGS[index].equals(tag))
        {
            currentFragment = fragments[index];
            transaction.show(currentFragment);
        } else
        {
            transaction.hide(fragments[index]);
        }
    }
}
