/*
 * Robolectric tests of funding a questionnaire's bonus through SurveyBonusOrderActivity and adding
 * to it through SurveyMoreBonusOrderActivity, against a running back end. The tests add a
 * questionnaire to the news and reach the bonus screens by long-pressing it on the news page. They
 * pay at the cashier, hand each result back by hand, then check the vote award, order and balance
 * in the server's store. PayActivityTest also uses openPage and payFromBalance. These helpers poll
 * with Host.waitUntil and consume Robolectric's list of started activities, which is why some of
 * them drain that list first.
 */
package com.cyrorel.news.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.binding.FragmentHotnewsBinding;
import com.cyrorel.news.binding.QuestionListViewBinding;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.hotnews.HotNewsFragment;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import backend.NewsServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The author of a news item funds a bonus for its questionnaire and adds more (SurveyMoreBonusOrderActivity). */
@RunWith(RobolectricTestRunner.class)
public class SurveyBonusOrderActivityTest {
    /**
     * The sign-in phone both tests use as the author of the news whose questionnaire gets the
     * bonus.
     */
    private static final String AUTHOR = "13900000003";

    private NewsServer server;

    @Before
    public void setUp() {
        // A started back end and no stored account for each test, as in the other pay tests.
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** From the questionnaire on the author's own news: a first bonus, then more, both paid from the balance. */
    @Test
    public void fundsABonusAndAddsMore() {
        Host.signIn(AUTHOR);
        String uid = server.userIdOf(AUTHOR);
        // A balance of 20 and the pay password; before is read after this, so the later checks are
        // plain differences of 6 and 10.
        BrokePayActivityTest.payPasswordAndBalance(server, AUTHOR, "20");
        questionnaire(uid, "20013");
        double before = balance(uid);

        // false: no bonus is funded yet, so the questionnaire shows no bonus line and the
        // long-press leads to SurveyBonusOrderActivity.
        Activity bonus = fromQuestionnaire("20013", false);
        ((EditText) bonus.findViewById(R.id.et_bonus_total)).setText("6");
        ((EditText) bonus.findViewById(R.id.et_person_total)).setText("3");
        // The average is total over persons, 6 / 3 = 2.00, shown as soon as both fields are typed.
        assertEquals("人均 2.00 元", text(bonus, R.id.tv_average_bonus));
        bonus.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult ask = BrokePayActivityTest.waitForStart(bonus, PayActivity.class);
        Activity pay = Host.start(ask.intent);
        assertTrue(Host.texts(pay.getWindow().getDecorView()).contains("￥6"));
        payFromBalance(pay);
        // The bonus screen finishes only after the cashier's OK result is handed back to it.
        shadowOf(bonus).receiveResult(ask.intent, shadowOf(pay).getResultCode(), null);
        assertTrue(bonus.isFinishing());
        synchronized (server.store) {
            Store.VoteAward award = server.store.voteAwards.get("20013");
            assertTrue(award.active);
            assertEquals(uid, award.payerId);
            assertEquals(6.0, award.total, 0.001);
            assertEquals(3, award.persons);
        }
        assertEquals(before - 6, balance(uid), 0.001);

        // true: the funded questionnaire shows its bonus line, and the long-press leads to
        // SurveyMoreBonusOrderActivity, which loads the current average from the server.
        final Activity more = fromQuestionnaire("20013", true);
        Host.waitUntil("the average so far", () -> "人均 2.00 元".equals(text(more, R.id.tv_average_bonus)));
        ((EditText) more.findViewById(R.id.et_person_total)).setText("2");
        // On this screen the count drives the total: the loaded average 2.00 times 2 persons is
        // 4.00, so the bonus grows to 6 + 4 = 10 for 3 + 2 = 5 persons.
        assertEquals("4.00", text(more, R.id.tv_bonus_total));
        more.findViewById(R.id.btn_ok).performClick();
        // This screen finishes itself as it starts the cashier, so next picks the start up from
        // its list.
        Activity pay2 = next(more, PayActivity.class);
        assertTrue(more.isFinishing());
        assertTrue(Host.texts(pay2.getWindow().getDecorView()).contains("￥4.00"));
        payFromBalance(pay2);
        synchronized (server.store) {
            Store.VoteAward award = server.store.voteAwards.get("20013");
            assertEquals(10.0, award.total, 0.001);
            assertEquals(5, award.persons);
        }
        assertEquals(before - 10, balance(uid), 0.001);

        // A count typed before the average arrives, on a device whose locale writes a decimal comma:
        // the total follows the average once it comes, and is sent as the cashier's amount.
        Locale locale = Locale.getDefault();
        // The German locale writes 2.00 as 2,00, so the wait below checks only the prefix, while
        // the total and extra_cost must still read 2.00 with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            final Activity early;
            synchronized (server.store) {
                // the server answers only once the count is in
                early = Robolectric.buildActivity(SurveyMoreBonusOrderActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), SurveyMoreBonusOrderActivity.class)
                                .putExtra(SurveyMoreBonusOrderActivity.EXTRA_NEWS_ID, "20013")).setup().get();
                ((EditText) early.findViewById(R.id.et_person_total)).setText("1");
            }
            Host.waitUntil("the average so far", () -> text(early, R.id.tv_average_bonus).startsWith("人均 2"));
            assertEquals("2.00", text(early, R.id.tv_bonus_total));
            early.findViewById(R.id.btn_ok).performClick();
            final Intent[] cashier = new Intent[1];
            // Each poll takes one start off the list, so the array keeps the intent that ended the
            // wait for the check below.
            Host.waitUntil("the cashier", () -> (cashier[0] = shadowOf(early).getNextStartedActivity()) != null);
            assertEquals("2.00", cashier[0].getStringExtra("extra_cost"));
        } finally {
            // Restored in finally so the default locale does not carry into later tests, even when
            // an assertion fails.
            Locale.setDefault(locale);
        }
    }

    /** The checks of both screens, an order left unpaid by Alipay, and adding to a bonus never set ("200001"). */
    @Test
    public void amountChecksUnpaidOrderAndNoBonusToAddTo() {
        Host.signIn(AUTHOR);
        String uid = server.userIdOf(AUTHOR);
        questionnaire(uid, "20008");
        // With no news id, the bonus screen finishes at once.
        assertTrue(Host.start(new Intent(RuntimeEnvironment.getApplication(), SurveyBonusOrderActivity.class)).isFinishing());

        Activity bonus = Host.start(new Intent(RuntimeEnvironment.getApplication(), SurveyBonusOrderActivity.class)
                .putExtra(SurveyBonusOrderActivity.EXTRA_NEWS_ID, "20008"));
        EditText total = (EditText) bonus.findViewById(R.id.et_bonus_total);
        EditText persons = (EditText) bonus.findViewById(R.id.et_person_total);
        // The title bar's right button checks the empty fields too and marks both.
        bonus.findViewById(R.id.btn_right).performClick();
        assertEquals("不能为空", String.valueOf(total.getError()));
        assertEquals("不能为空", String.valueOf(persons.getError()));
        // Typed one key at a time: the leading point and the letter are refused, and 0 . 0 5 are
        // kept; the last 4 would be a third decimal place, so it is refused, leaving 0.05.
        for (char c : ".0a.054".toCharArray()) {
            total.append(String.valueOf(c));
        }
        assertEquals("0.05", total.getText().toString());
        // Typing over a selected part replaces it; a pasted number with two points, or a lone point
        // at the start, is refused (a refused text still clears the selection).
        total.getText().replace(0, 1, "3");
        assertEquals("3.05", total.getText().toString());
        total.getText().replace(0, total.length(), "7");
        assertEquals("7", total.getText().toString());
        total.getText().append("1.2.3");
        assertEquals("7", total.getText().toString());
        total.getText().replace(0, total.length(), ".");
        assertEquals("", total.getText().toString());
        total.append("7");
        total.setText("0.05");
        persons.setText("10");
        // 0.05 over 10 persons is 0.005 a head, shown as 0.00; submitting is refused with the 0.01
        // per-person minimum toast, and no vote order is made.
        assertEquals("人均 0.00 元", text(bonus, R.id.tv_average_bonus));
        bonus.findViewById(R.id.btn_ok).performClick();
        Host.waitUntil("the per-person minimum", () -> "每人赏金不能少于0.01元".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(voteOrder(uid, "20008"));

        // Five persons make exactly 0.01 each, which passes.
        persons.setText("5");
        bonus.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult ask = BrokePayActivityTest.waitForStart(bonus, PayActivity.class);
        Activity pay = Host.start(ask.intent);
        ((RadioButton) pay.findViewById(R.id.pay_radio_zfb)).setChecked(true);
        pay.findViewById(R.id.pay_dialog_action).performClick();
        Host.waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(bonus).receiveResult(ask.intent, shadowOf(pay).getResultCode(), null);
        // An unpaid order leaves the bonus screen open, and no vote award exists for the news.
        assertFalse(bonus.isFinishing());
        Store.Order order = voteOrder(uid, "20008");
        assertEquals(0.05, order.amount, 0.001);
        assertFalse(order.paid);
        synchronized (server.store) {
            assertNull(server.store.voteAwards.get("20008"));
        }

        // Toasts are counted from here, because the same refusal text comes twice and only the
        // count tells the second one apart.
        final int toasts = ShadowToast.shownToastCount();
        final Activity more = Host.start(new Intent(RuntimeEnvironment.getApplication(), SurveyMoreBonusOrderActivity.class)
                .putExtra(SurveyMoreBonusOrderActivity.EXTRA_NEWS_ID, "20008"));
        Host.waitUntil("no average to load", () -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("请先设置赏金后，才能添加赏金！", ShadowToast.getTextOfLatestToast());
        // With no average to load, the screen falls back to 0.01 a head, so 3 persons give 0.03;
        // submitting is refused with the same toast, and no renew order becomes the last one.
        assertEquals("人均 0.01 元", text(more, R.id.tv_average_bonus));
        more.findViewById(R.id.btn_ok).performClick();
        assertEquals("不能为空", String.valueOf(((EditText) more.findViewById(R.id.et_person_total)).getError()));
        ((EditText) more.findViewById(R.id.et_person_total)).setText("3");
        assertEquals("0.03", text(more, R.id.tv_bonus_total));
        more.findViewById(R.id.btn_right).performClick();
        Host.waitUntil("the refusal", () -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("请先设置赏金后，才能添加赏金！", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isFinishing());
        Store.Order last = server.lastOrder(uid);
        assertFalse(last != null && "voteRenew".equals(last.kind));

        // With the server unreachable the average can't be had: the screen says so and closes.
        server.stop();
        try {
            final Activity offline = Host.start(new Intent(RuntimeEnvironment.getApplication(), SurveyMoreBonusOrderActivity.class)
                    .putExtra(SurveyMoreBonusOrderActivity.EXTRA_NEWS_ID, "20008"));
            Host.waitUntil("the failed request", offline::isFinishing);
            // Each of the three more-bonus screens adds exactly one toast, the offline one
            // included.
            assertEquals(toasts + 3, ShadowToast.shownToastCount());
        } finally {
            // Restarted in finally so the field refers to a running server whatever happened
            // above.
            server = NewsServer.start();
        }
    }

    /** Adds a questionnaire to the news through the endpoint the questionnaire editor calls, unless it has one. */
    private static void questionnaire(String uid, String newsId) {
        // The news and user ids are spliced into the JSON as they are, so they must not hold
        // quotes.
        String answer = BrokePayActivityTest.post("/mobile/news/addListNewsQuestion", "{\"newsId\":\"" + newsId + "\",\"userId\":\"" + uid
                + "\",\"questionsList\":[{\"question\":\"你喜欢这篇文章吗？\",\"isMust\":1,\"questionType\":1,"
                + "\"newsVoteList\":[{\"voteName\":\"喜欢\"},{\"voteName\":\"一般\"},{\"voteName\":\"不喜欢\"}]}]}");
        // Either of the two answer codes passes; the answer itself is the failure message.
        assertTrue(answer, answer.contains("000000") || answer.contains("100028"));
    }

    /** Opens the news page and waits until it shows the news. */
    public static FragmentHotnewsBinding openPage(String newsId) {
        final Activity hot = Host.start(new Intent(RuntimeEnvironment.getApplication(), HotNewsActivity.class)
                .putExtra(HotNewsActivity.EXTRA_SINGLE_NEWS_ID, newsId));
        // A one-slot array lets the lambda hand the binding out; each poll keeps the last
        // HotNewsFragment that has a view, or else the previous value.
        final FragmentHotnewsBinding[] page = new FragmentHotnewsBinding[1];
        Host.waitUntil("the news page", () -> {
            for (Fragment f : ((FragmentActivity) hot).getSupportFragmentManager().getFragments()) {
                page[0] = f instanceof HotNewsFragment && f.getView() != null ? DataBindingUtil.getBinding(f.getView()) : page[0];
            }
            // Ready once the binding has its view model and the pull-to-refresh has stopped, so
            // the news has loaded.
            return page[0] != null && page[0].getViewModel() != null && !page[0].swipeRefreshLayout.isRefreshing();
        });
        return page[0];
    }

    /** Waits for the questionnaire (with its bonus line when funded), long-presses its title bar, confirms: the bonus screen. */
    public static Activity fromQuestionnaire(String newsId, final boolean funded) {
        final QuestionListViewBinding card = openPage(newsId).questionListView;
        Activity hot = (Activity) card.getRoot().getContext();
        // The hint's visibility must equal funded; this tells a funded questionnaire from a new
        // one and waits for the bonus line to load.
        Host.waitUntil("the questionnaire", () -> card.getRoot().getVisibility() == View.VISIBLE
                && card.questionList.getAdapter().getItemCount() > 0 && (card.questionnaireHint.getVisibility() == View.VISIBLE) == funded);
        // Draining the started list first keeps next from returning a screen the page started
        // before the long-press.
        while (shadowOf(hot).getNextStartedActivity() != null) {
            // passes over the screens asked for before (the newest comes first)
        }
        card.titleBar.performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("感谢添加赏金支持投票！"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // funded picks which bonus screen the confirmed long-press must start.
        return next(hot, funded ? SurveyMoreBonusOrderActivity.class : SurveyBonusOrderActivity.class);
    }

    /** Pays at the cashier from the balance with the pay password 123456; the cashier closes with RESULT_OK. Clears the started list. */
    public static void payFromBalance(Activity pay) {
        ((RadioButton) pay.findViewById(R.id.pay_radio_balance)).setChecked(true);
        pay.findViewById(R.id.pay_dialog_action).performClick();
        ShadowActivity.IntentForResult ask = BrokePayActivityTest.waitForStart(pay, ValidWithDrawPayActivity.class);
        final Activity password = Host.start(ask.intent);
        ((EditText) password.findViewById(R.id.etPassword)).setText("123456");
        password.findViewById(R.id.btnOk).performClick();
        Host.waitUntil("the payment", password::isFinishing);
        shadowOf(pay).receiveResult(ask.intent, shadowOf(password).getResultCode(), null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A cashier that did not end with RESULT_OK fails here, before any caller hands its result
        // on.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        while (shadowOf(pay).getNextStartedActivity() != null) {
            // the started screens stay listed (newest first), where Host.next would take them for new ones
        }
    }

    /** Starts the next screen of the given type that the activity starts (other start requests are passed over). */
    public static Activity next(Activity from, final Class<?> type) {
        final Intent[] got = new Intent[1];
        // Each poll removes one intent; those for other screens are dropped for good, and the wait
        // ends at the first whose component class matches.
        Host.waitUntil(type.getSimpleName(), () -> (got[0] = shadowOf(from).getNextStartedActivity()) != null
                && got[0].getComponent() != null && got[0].getComponent().getClassName().equals(type.getName()));
        return Host.start(got[0]);
    }

    private Store.Order voteOrder(String uid, String newsId) {
        // Only the user's last order counts: it is returned only if it is a vote order for this
        // news, so any later order hides it.
        Store.Order o = server.lastOrder(uid);
        return o != null && "vote".equals(o.kind) && newsId.equals(o.relationId) ? o : null;
    }

    private double balance(String uid) {
        // Read under the store's monitor, like every other store read here.
        synchronized (server.store) {
            return server.store.users.get(uid).balance;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
