/*
 * Tests the questionnaire editing screens under Robolectric against the in-process NewsServer
 * backend. The first test goes the way a user does: from the Mine tab's submission list, through
 * the questionnaire editor and the single-question editor, to a saved questionnaire, then checks
 * both the list row and the server's store. The second test drives the validation toasts of the
 * question editor, the questionnaire editor and the sort screen. Each screen is picked up from the
 * one that started it with Host.next, and results are handed back with Host.returnResult, so the
 * calls must follow the order in which the screens open.
 */
package com.cyrorel.news.publish;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.cyrorel.news.*;
import com.cyrorel.news.bean.VoteBean;
import com.cyrorel.news.login.AccountStore;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import backend.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireEditActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        // Clears any saved account so each test signs in from a logged-out state on the fresh
        // server.
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the option text in the index-th row of the option list. The row must already exist:
     * getChildAt returns null past the last child, and findViewById on it then throws.
     */
    private static void option(Activity vote, int index, String text) {
        LinearLayout items = vote.findViewById(R.id.ll_vote_items);
        ((EditText) items.getChildAt(index).findViewById(R.id.et_option)).setText(text);
    }

    @Test
    public void addsAQuestionnaireToMySubmission() throws Exception {
        Activity hot = Host.signIn("13800001081");
        String me = server.userIdOf("13800001081");
        // Submits one article for this user directly, so the submission list holds exactly one
        // row.
        Host.submitArticle(me, "0000005", "Phones", "c");
        Activity home = Host.openMineTab(hot);
        home.findViewById(R.id.my_submit_publis_layout).performClick();
        Activity mine = Host.next(home);
        RecyclerView list = Host.listWithRows(mine, 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_vote).performClick();
        Activity editor = Host.next(mine);
        RecyclerView questions = editor.findViewById(R.id.list);
        // The editor opens with one question already listed. The store check at the end shows it
        // is the default "do you like this article" question, and that it stays first.
        assertEquals(1, questions.getAdapter().getItemCount());

        editor.findViewById(R.id.tv_addItem).performClick();
        Activity vote = Host.next(editor);
        ((EditText) vote.findViewById(R.id.et_question)).setText("你用哪种手机？");
        ((RadioButton) vote.findViewById(R.id.rb_vote_multi)).setChecked(true);
        // The first two option rows exist when the question editor opens.
        option(vote, 0, "甲");
        option(vote, 1, "乙");
        // Adds the third option row, so that index 2 exists for the next call.
        vote.findViewById(R.id.btn_add_question).performClick();
        option(vote, 2, "丙");
        // Confirms the question; once its result reaches the editor, the list grows from one
        // question to two.
        vote.findViewById(R.id.tv_title_right).performClick();
        Host.returnResult(editor, vote);
        assertEquals(2, questions.getAdapter().getItemCount());

        ((EditText) editor.findViewById(R.id.et_title)).setText("手机用户调查");
        editor.findViewById(R.id.btn_right).performClick();
        // The save asks for confirmation; button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The editor finishes only after the server has answered the save.
        Host.waitUntil("saved", editor::isFinishing);
        assertEquals("添加投票成功！", ShadowToast.getTextOfLatestToast());
        Host.returnResult(mine, editor);
        // After returning, the submission row swaps its add-vote action for the view-results
        // action.
        Host.settle(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_vote_view).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_vote).getVisibility());

        // The news id the editor was started with is the key under which the store keeps the
        // questionnaire.
        String newsId = editor.getIntent().getStringExtra("arg_news_id");
        // Every read of the server store in these tests holds its lock.
        synchronized (server.store) {
            Store.Questionnaire q = server.store.questionnaires.get(newsId);
            assertEquals("手机用户调查", q.title);
            assertEquals(2, q.questions.size());
            assertEquals("你喜欢这篇文章吗？", q.questions.get(0).question);
            // Three options on the added question show the extra row was saved, along with the two
            // filled when it opened.
            assertEquals(3, q.questions.get(1).options.size());
            assertEquals("丙", q.questions.get(1).options.get(2).voteName);
        }
    }

    @Test
    public void refusesBadQuestionsAndTitles() {
        Host.signIn("13800001082");
        // The same too-short message is used for both a question and a title.
        String less = RuntimeEnvironment.getApplication().getString(R.string.vote_question_len_less);

        // Built with no extras, so the question editor starts empty.
        Activity vote = Robolectric.buildActivity(VoteEditActivity.class).setup().get();
        vote.findViewById(R.id.tv_title_right).performClick();
        assertEquals("问题不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) vote.findViewById(R.id.et_question)).setText("太短");
        // A two-character question fails the length check.
        vote.findViewById(R.id.tv_title_right).performClick();
        assertEquals(less, ShadowToast.getTextOfLatestToast());
        ((EditText) vote.findViewById(R.id.et_question)).setText("这个问题刚好够长");
        option(vote, 0, "同样");
        option(vote, 1, "同样");
        // Two identical options are refused before the option count is checked.
        vote.findViewById(R.id.tv_title_right).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vote_question_item_should_not_same), ShadowToast.getTextOfLatestToast());
        option(vote, 1, "");
        // Clearing the second option leaves a single filled option, which is refused as too few.
        vote.findViewById(R.id.tv_title_right).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vote_option_too_less), ShadowToast.getTextOfLatestToast());
        assertTrue(!vote.isFinishing());

        // Opened directly with a news id; none of the checks below reach the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireEditActivity.class).putExtra("arg_news_id", "20001");
        Activity editor = Robolectric.buildActivity(QuestionnaireEditActivity.class, intent).setup().get();
        EditText title = editor.findViewById(R.id.et_title);
        title.setText("短标题");
        // A three-character title is refused as too short.
        editor.findViewById(R.id.btn_right).performClick();
        assertEquals(less, ShadowToast.getTextOfLatestToast());
        title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        // This title has 41 characters and is refused as too long.
        editor.findViewById(R.id.btn_right).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vote_question_len_more), ShadowToast.getTextOfLatestToast());
        // Adds given up leave room; adding stops once the list holds twenty questions.
        ShadowActivity shadow = Shadows.shadowOf(editor);
        // One result object is reused for every accepted add.
        VoteBean added = new VoteBean();
        added.setQuestion("这个问题刚好够长");
        added.setQuestionType("1");
        added.setVotes(java.util.Arrays.asList("是", "否"));
        for (int i = 0; i < 20; i++) {
            editor.findViewById(R.id.tv_addItem).performClick();
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
        // Nineteen accepted adds plus the default question bring the list to exactly twenty.
        for (int i = 1; i < 20; i++) {
            editor.findViewById(R.id.tv_addItem).performClick();
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("vote", added));
        }
        assertEquals(20, ((RecyclerView) editor.findViewById(R.id.list)).getAdapter().getItemCount());
        // The twenty-first add shows a toast instead of starting the question editor.
        editor.findViewById(R.id.tv_addItem).performClick();
        assertEquals("添加问题超过上限", ShadowToast.getTextOfLatestToast());

        // A screen finished in onCreate is never shown, so it is only created.
        Activity sort = Robolectric.buildActivity(QuestionSortActivity.class).create().get();
        // With no extras, the sort screen toasts and finishes during onCreate.
        assertEquals("参数为空 ！", ShadowToast.getTextOfLatestToast());
        assertTrue(sort.isFinishing());
    }
}
