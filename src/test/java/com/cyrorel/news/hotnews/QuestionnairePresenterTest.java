/*
 * Exercises the questionnaire card on the page of news 20002: its summary, submitting answers, the
 * per-question check that something is ticked, and the bonus path. On that path an author funds a
 * reward and a responder passes a picture check before receiving a red packet. The Config
 * qualifiers fix the screen size and density for every test. questionnaire opens the page and
 * waits for the two-question card, option lays the list out to reach one option row, and tick
 * clicks a row and checks that it was rebuilt. drag moves the picture-check slider through its
 * listener.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.binding.FragmentHotnewsBinding;
import com.cyrorel.news.binding.QuestionListViewBinding;
import com.cyrorel.news.pay.BrokePayActivityTest;
import com.cyrorel.news.pay.PayActivity;
import com.cyrorel.news.pay.SurveyBonusOrderActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.NewsServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The questionnaire card of a news page: answering, the picture check and the bonus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QuestionnairePresenterTest {
    private final NewsServer server = NewsServer.start();

    @Test
    public void answersAQuestionnaireAndSeesTheResults() {
        String me = signIn("13800000821");
        final QuestionListViewBinding card = questionnaire();
        assertEquals("关于暴雨出行的调查", card.questionTitle.getText().toString());
        assertEquals("共 2 题", card.questionNum.getText().toString());
        tick(card, 0, 1);
        tick(card, 1, 0);
        // statusText is the submit control; after a successful submit it is gone and each option
        // shows its percent.
        card.statusText.performClick();
        Host.waitUntil("the results", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.statusText.getVisibility() == View.GONE && option(card, 0, 1).findViewById(R.id.tv_percent).isShown();
            }
        });
        assertEquals("提交成功，感谢参与！", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            Store.Questionnaire q = server.store.questionnaires.get("20002");
            assertTrue(q.voters.contains(me));
            assertTrue(q.questions.get(0).options.get(1).voters.contains(me) && q.questions.get(1).options.get(0).voters.contains(me));
            Store.Question first = q.questions.get(0);
            // Same truncating rule as the poll test: option voters over question voters to three
            // decimals, times 100, cut to an int, so 1 of 4 gives 0.250 and 25.
            int percent = (int) (Float.parseFloat(String.format(java.util.Locale.US, "%.3f",
                    first.options.get(1).voters.size() / (double) first.voters.size())) * 100.0f);
            assertEquals(percent + "%", ((TextView) option(card, 0, 1).findViewById(R.id.tv_percent)).getText().toString());
            // The hint counts the voters of the whole questionnaire, not of one question.
            assertEquals("已有 " + q.voters.size() + " 人参与调查", card.hint.getText().toString());
        }
    }

    @Test
    public void everyQuestionNeedsATickAndSingleChoiceKeepsOne() {
        String me = signIn("13800000822");
        QuestionListViewBinding card = questionnaire();
        // With nothing ticked, the refusal names the first question.
        card.statusText.performClick();
        assertEquals("你喜欢这篇文章吗？没有投票！", ShadowToast.getTextOfLatestToast());
        tick(card, 0, 0);
        // Question 0 keeps a single choice: ticking option 2 after option 0 clears option 0.
        tick(card, 0, 2);
        assertFalse(((CheckBox) option(card, 0, 0).findViewById(R.id.cb_option)).isChecked());
        assertTrue(((CheckBox) option(card, 0, 2).findViewById(R.id.cb_option)).isChecked());
        // With question 0 answered, the refusal moves on to question 1. After settling, no vote is
        // in the store and the submit control still shows.
        card.statusText.performClick();
        assertEquals("你周末会出门吗？没有投票！", ShadowToast.getTextOfLatestToast());
        Host.settle(300);
        synchronized (server.store) {
            assertFalse(server.store.questionnaires.get("20002").voters.contains(me));
        }
        assertEquals(View.VISIBLE, card.statusText.getVisibility());
    }

    @Test
    public void passesThePictureCheckAndClaimsTheBonus() {
        // The author (seeded user 10002) tops up and funds a bonus of 10 yuan for 5 persons on the questionnaire.
        signIn("13900000002");
        // The pay-test helpers set a pay password and balance for the author and then pay the
        // bonus order from that balance.
        BrokePayActivityTest.payPasswordAndBalance(server, "13900000002", "10");
        Activity bonus = SurveyBonusOrderActivityTest.fromQuestionnaire("20002", false);
        ((EditText) bonus.findViewById(R.id.et_bonus_total)).setText("10");
        ((EditText) bonus.findViewById(R.id.et_person_total)).setText("5");
        bonus.findViewById(R.id.btn_ok).performClick();
        SurveyBonusOrderActivityTest.payFromBalance(SurveyBonusOrderActivityTest.next(bonus, PayActivity.class));
        final String me = signIn("13800000823");
        QuestionListViewBinding card = questionnaire();
        int claimed;
        synchronized (server.store) {
            // claimed is read from the store, so the hint check does not depend on how many slots
            // were already taken.
            claimed = server.store.voteAwards.get("20002").claimed;
        }
        assertEquals("奖励名额剩余 " + (5 - claimed) + " / 5", card.questionnaireHint.getText().toString());
        assertEquals(View.VISIBLE, card.questionnaireHint.getVisibility());
        tick(card, 0, 0);
        tick(card, 1, 1);
        card.statusText.performClick();
        Host.waitUntil("the picture check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.dragBar) != null;
            }
        });
        final Dialog check = ShadowDialog.getLatestDialog();
        Host.settle(100);
        // Tries each picture in turn, as a user would who drags the slider to the wrong one first.
        for (int i = 1; i <= 4 && check.isShowing(); i++) {
            // Each picture's target is its left margin. Dragging there either closes the check or,
            // for a wrong picture, snaps the moving picture back to 0 with the dialog still open.
            int id = new int[] {R.id.image1, R.id.image2, R.id.image3, R.id.image4}[i - 1];
            drag(check, ((FrameLayout.LayoutParams) check.findViewById(id).getLayoutParams()).leftMargin);
            if (check.isShowing()) {
                assertEquals(0, ((FrameLayout.LayoutParams) check.findViewById(R.id.image_moving).getLayoutParams()).leftMargin);
            }
        }
        // At most four drags are tried, so the check must have closed by the fourth.
        assertFalse(check.isShowing());
        Host.waitUntil("the red packet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The red packet is the newest dialog other than the check itself, found by its
                // packet_num view.
                return d != check && d.findViewById(R.id.packet_num) != null;
            }
        });
        // A bonus of 10 over 5 persons gives 2.00 per claim. It lands on the new responder's
        // balance and adds one to the claimed count.
        assertEquals("2.00元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.packet_num)).getText().toString());
        synchronized (server.store) {
            assertEquals(2.0, server.store.users.get(me).balance, 0.001);
            assertEquals(claimed + 1, server.store.voteAwards.get("20002").claimed);
        }
    }

    /** Drags the slider so that the moving picture's left edge lands at x, and lets go. */
    public static void drag(Dialog dialog, int x) {
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.dragBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Setting the progress alone does not call the listener's touch callbacks, so they are
        // called around it. The progress is given in the same units as the picture margins.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(x);
        listener.onStopTrackingTouch(bar);
        Host.settle(50);
    }

    /**
     * Returns the store's user id for the phone number, so tests can look for it among the voters.
     */
    private String signIn(String phone) {
        Host.signIn(phone);
        return server.userIdOf(phone);
    }

    private static QuestionListViewBinding questionnaire() {
        final FragmentHotnewsBinding page = HotNewsFragmentTest.waitForPage(HotNewsFragmentTest.open("20002"));
        Host.waitUntil("the questionnaire", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.questionListView.getRoot().getVisibility() == View.VISIBLE
                        && page.questionListView.questionList.getAdapter().getItemCount() == 2;
            }
        });
        return page.questionListView;
    }

    private static View option(QuestionListViewBinding card, int question, int option) {
        RecyclerView list = card.questionList;
        // Measuring and laying out at 1080 wide and up to 4000 high before each lookup makes the
        // holders for both question rows exist; the options are the children of ll_options, in
        // order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        ViewGroup options = (ViewGroup) list.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.ll_options);
        return options.getChildAt(option);
    }

    private static void tick(QuestionListViewBinding card, int question, int option) {
        View row = option(card, question, option);
        row.performClick();
        // A click rebuilds the option rows, so a fresh lookup returns a different view; callers
        // must look rows up again after a tick rather than keep old ones.
        assertNotSame(row, option(card, question, option));
    }
}
