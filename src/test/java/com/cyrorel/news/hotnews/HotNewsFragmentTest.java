/*
 * Exercises one news page of the hot news pager against the in-process NewsServer: expanding it
 * from abstract to detail, like and unlike, collect, following the author, sharing and voting in a
 * poll. The helpers open a single news id, find the visible page's data binding, expand its card
 * and pick action buttons by position. Steps wait on conditions through Host.waitUntil or settle
 * for a fixed time, because the page's requests finish asynchronously. Every check of the server's
 * store happens under the store's lock.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.binding.FragmentHotnewsBinding;
import com.cyrorel.news.binding.VoteItemViewBinding;
import com.cyrorel.news.star.StarInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.NewsServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news page of the hot news pager: reading, like, collect, follow, share, poll. */
@RunWith(RobolectricTestRunner.class)
public class HotNewsFragmentTest {
    private static final String PHONE = "13800000801";

    /**
     * Created for each test instance; the tests read its store directly and use userIdOf to turn a
     * signed-in phone number into the id the store records.
     */
    private final NewsServer server = NewsServer.start();

    @Test
    public void readsNewsDetailsFromTheHotListAndASingleNews() {
        final Activity hot = Host.signIn(PHONE);
        FragmentHotnewsBinding page = waitForPage(hot);
        // The signed-in user lands on the hot list, which gives ten pages here.
        assertEquals(10, ((ViewPager) hot.findViewById(R.id.container)).getAdapter().getCount());
        Store.News first = server.store.news.get("20001");
        assertEquals(first.title, page.abstractView.titleLabel.getText().toString());
        assertEquals("林小夏", page.abstractView.nicknameView.getText().toString());
        assertEquals(first.viewCount + " 阅读", page.abstractView.viewCountView.getText().toString());
        // Collapsed, the page shows only the abstract; for 20001 the picture container is gone,
        // and the detail view stays gone until the card is clicked.
        assertEquals(View.GONE, page.abstractView.pictureContainer.getVisibility());
        assertEquals(View.GONE, page.detailView.getRoot().getVisibility());

        // Clicking the card swaps the abstract for the detail view. Its web view is loaded with
        // the news content, and its user row shows the author with a follow button.
        page.cardView.performClick();
        Host.settle(100);
        assertEquals(View.GONE, page.abstractView.getRoot().getVisibility());
        assertTrue(Host.texts(page.detailView.userInfo.getRoot()).containsAll(java.util.Arrays.asList("林小夏", "关注")));
        assertTrue(shadowOf(page.detailView.contentWebView).getLastLoadData().data.contains(first.content));

        Activity single = open("20003");
        page = waitForPage(single);
        page.cardView.performClick();
        Host.settle(100);
        assertEquals(server.store.news.get("20003").title, page.abstractView.titleLabel.getText().toString());
        // For 20003 the abstract's picture container shows, and the detail photo slide holds three
        // pictures.
        assertEquals(View.VISIBLE, page.abstractView.pictureContainer.getVisibility());
        assertEquals(3, page.detailView.photoSlide.getAdapter().getCount());
        assertTrue(Host.texts(page.detailView.getRoot()).contains("陈可可"));

        // The author's avatar opens StarInfoActivity with the author's user id as an extra.
        page.detailView.userInfo.avatar.performClick();
        Intent profile = shadowOf(single).getNextStartedActivity();
        assertEquals(StarInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10003", profile.getStringExtra("value_user_id"));
    }

    @Test
    public void likesOneNewsAndUnlikesAnother() {
        Host.signIn(PHONE);
        String me = server.userIdOf(PHONE);
        FragmentHotnewsBinding page = expand(open("20004"));
        // Each of like and unlike shows its own count, so a successful click turns its text from 0
        // to 1 while the other stays 0.
        action(page, 3).performClick();
        waitText(action(page, 3), "1");
        // likes and unlikes are keyed by news id with the user among the values; collections and
        // follows, below, are keyed by user instead.
        assertTrue(inStore(server.store.likes, "20004", me));

        page = expand(open("20005"));
        action(page, 4).performClick();
        waitText(action(page, 4), "1");
        assertEquals("0", ((TextView) action(page, 3)).getText().toString());
        assertTrue(inStore(server.store.unlikes, "20005", me));
    }

    @Test
    public void likeAndUnlikeExcludeEachOtherWithTheirMessages() {
        Host.signIn(PHONE);
        String me = server.userIdOf(PHONE);
        FragmentHotnewsBinding page = expand(open("20006"));
        // Once a news item is liked, a second like and an unlike are both refused with toasts. The
        // toasts are checked straight after each click without waiting. The settle then shows that
        // neither count changed and that no unlike reached the store.
        action(page, 3).performClick();
        waitText(action(page, 3), "1");
        action(page, 3).performClick();
        assertEquals(str(R.string.hasLiked), ShadowToast.getTextOfLatestToast());
        action(page, 4).performClick();
        assertEquals(str(R.string.cantUnlike), ShadowToast.getTextOfLatestToast());
        Host.settle(300);
        assertEquals("1", ((TextView) action(page, 3)).getText().toString());
        assertEquals("0", ((TextView) action(page, 4)).getText().toString());
        assertFalse(inStore(server.store.unlikes, "20006", me));

        page = expand(open("20007"));
        action(page, 4).performClick();
        waitText(action(page, 4), "1");
        action(page, 4).performClick();
        assertEquals(str(R.string.hasUnliked), ShadowToast.getTextOfLatestToast());
        action(page, 3).performClick();
        assertEquals(str(R.string.cantLike), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts first proves the cantLike message comes from this direct
        // submitVote(true) call on the view model, not from the click before it.
        ShadowToast.reset();
        page.getViewModel().submitVote(true);
        assertEquals(str(R.string.cantLike), ShadowToast.getTextOfLatestToast());
        Host.settle(300);
        assertEquals("0", ((TextView) action(page, 3)).getText().toString());
        assertFalse(inStore(server.store.likes, "20007", me));
    }

    @Test
    public void collectsAndUncollects() {
        Host.signIn(PHONE);
        final String me = server.userIdOf(PHONE);
        final TextView collect = (TextView) action(expand(open("20008")), 0);
        collect.performClick();
        // The wait needs both the store entry and a clickable button, so the color check runs only
        // after the request has finished.
        Host.waitUntil("collected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inStore(server.store.collections, me, "20008") && collect.isClickable();
            }
        });
        Host.settle(200);
        // When collected, the text takes the favorite color; after uncollecting, any other color
        // passes.
        int marked = RuntimeEnvironment.getApplication().getResources().getColor(R.color.favorite_text_color);
        assertEquals(marked, collect.getCurrentTextColor());

        collect.performClick();
        Host.waitUntil("uncollected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !inStore(server.store.collections, me, "20008") && collect.isClickable();
            }
        });
        Host.settle(200);
        assertFalse(marked == collect.getCurrentTextColor());
    }

    @Test
    public void followsAndUnfollowsTheAuthor() {
        Host.signIn(PHONE);
        final String me = server.userIdOf(PHONE);
        // The follow button is the third child of the author row. Following stores the user
        // against author 10004 and flips the text, and a second click reverses both.
        final TextView follow = (TextView) ((ViewGroup) expand(open("20009")).detailView.userInfo.getRoot()).getChildAt(2);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitText(follow, "已关注");
        assertTrue(inStore(server.store.follows, me, "10004"));
        follow.performClick();
        waitText(follow, "关注");
        assertFalse(inStore(server.store.follows, me, "10004"));
    }

    @Test
    public void sharingSaysTheShareWasNotDone() {
        Host.signIn(PHONE);
        // Share opens ShareDialog with three targets and a cancel entry. Choosing moments ends in
        // a toast beginning with the failure text, and the dialog closes.
        action(expand(open("20010")), 1).performClick();
        final Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof com.cyrorel.news.widget.ShareDialog && share.isShowing());
        assertEquals(java.util.Arrays.asList("微信好友", "朋友圈", "新浪微博", "取消"), Host.texts(share.getWindow().getDecorView()));
        // Resetting first lets the wait tell the share result apart from any earlier toast.
        ShadowToast.reset();
        share.findViewById(R.id.share_dialog_moments).performClick();
        Host.waitUntil("the share result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
        assertFalse(share.isShowing());
    }

    @Test
    public void votesInAPollAndSeesThePercentages() {
        Host.signIn(PHONE);
        final String me = server.userIdOf(PHONE);
        final FragmentHotnewsBinding page = waitForPage(open("20002"));
        Host.waitUntil("the poll", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The poll area of news 20002 must reach two children; the question tested is the
                // second one.
                return page.voteItemListView.voteListLinearLayout.getChildCount() == 2;
            }
        });
        VoteItemViewBinding question = DataBindingUtil.getBinding(page.voteItemListView.voteListLinearLayout.getChildAt(1));
        assertEquals("投票", question.voteButton.getText().toString());
        question.voteButton.performClick();
        assertEquals("请选择一个选项", ShadowToast.getTextOfLatestToast());

        ListView options = question.hotnewsVoteList;
        // performItemClick, given a view built by the adapter, selects option 1 as a tap on that
        // row would.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, options.getAdapter().getItemId(1));
        question.voteButton.performClick();
        Host.waitUntil("the poll result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View card = page.voteItemListView.voteListLinearLayout.getChildAt(1);
                return card != null && Host.texts(card).contains("已投票");
            }
        });
        // The binding is taken again from the current second child, not reused from before the
        // vote, before the disabled vote button is checked.
        question = DataBindingUtil.getBinding(page.voteItemListView.voteListLinearLayout.getChildAt(1));
        assertFalse(question.voteButton.isEnabled());
        synchronized (server.store) {
            Store.Question asked = server.store.questionnaires.get("20002").questions.get(1);
            assertTrue(asked.voters.contains(me) && asked.options.get(1).voters.contains(me));
            // The expected percent follows a fixed rule: the ratio is taken to three decimals,
            // multiplied by 100 as a float and truncated. For example, 1 of 3 voters gives 0.333,
            // then 33.3, then 33, and 2 of 3 gives 0.667 and 66.
            int percent = (int) (Float.parseFloat(String.format(java.util.Locale.US, "%.3f",
                    asked.options.get(1).voters.size() / (double) asked.voters.size())) * 100.0f);
            assertTrue(Host.texts(question.getRoot()).containsAll(java.util.Arrays.asList(percent + "%",
                    "共 " + asked.voters.size() + " 人参与")));
        }
    }

    // ------------------------------------------------------------------ helpers

    static Activity open(String newsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotNewsActivity.class);
        intent.putExtra(HotNewsActivity.EXTRA_SINGLE_NEWS_ID, newsId);
        return Host.start(intent);
    }

    /**
     * ViewPager keeps the fragments of neighbouring pages alive too, so the user-visible hint
     * picks the one on screen. The method returns null while no such fragment has a view.
     */
    static FragmentHotnewsBinding page(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof HotNewsFragment && f.getView() != null && f.getUserVisibleHint()) {
                return DataBindingUtil.getBinding(f.getView());
            }
        }
        return null;
    }

    /**
     * Ready means the visible page is bound to its view model and has finished refreshing. The
     * binding is looked up again after the wait rather than carried out of the condition.
     */
    static FragmentHotnewsBinding waitForPage(final Activity activity) {
        Host.waitUntil("the news page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                FragmentHotnewsBinding page = page(activity);
                return page != null && page.getViewModel() != null && !page.swipeRefreshLayout.isRefreshing();
            }
        });
        return page(activity);
    }

    /**
     * Waits for the page, clicks its card to show the detail view, and settles briefly so the
     * detail bindings are in place.
     */
    static FragmentHotnewsBinding expand(Activity activity) {
        FragmentHotnewsBinding page = waitForPage(activity);
        page.cardView.performClick();
        Host.settle(50);
        return page;
    }

    /** The action row: 0 collect, 1 share, 2 comment, 3 like, 4 unlike. */
    static View action(FragmentHotnewsBinding page, int index) {
        // The buttons are the children of the second child of the action view's root, in the order
        // given above.
        return ((ViewGroup) ((ViewGroup) page.detailView.actionView.getRoot()).getChildAt(1)).getChildAt(index);
    }

    static void waitText(final View view, final String text) {
        Host.waitUntil("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) view).getText().toString());
            }
        });
    }

    /** Whether the server's map holds the value under the key (a set member or a map key). */
    boolean inStore(java.util.Map<String, ?> map, String key, String value) {
        // A key with no entry gives false; otherwise a map entry is tested by its keys and a
        // collection entry by its members.
        synchronized (server.store) {
            Object held = map.get(key);
            return held instanceof java.util.Map ? ((java.util.Map<?, ?>) held).containsKey(value)
                    : held != null && ((java.util.Collection<?>) held).contains(value);
        }
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
