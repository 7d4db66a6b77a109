/*
 * Tests the questionnaire results screen. The backend is prepared through the server's HTTP
 * endpoints: log in, submit an article, create a two-question questionnaire, then have two other
 * users answer it. Only then is the UI driven from the Mine tab to the results screen, whose
 * participant count and per-option percentages are checked. Last, a row is edited to show that the
 * change reaches only this screen and not the store.
 */
package com.cyrorel.news.publish;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.*;
import com.cyrorel.news.*;
import com.cyrorel.news.login.AccountStore;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.List;
import backend.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireViewActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds one answer entry as JSON: the question's id and the id of the option at the given
     * index, which must exist in the question's options.
     */
    private static String answer(Store.Question question, int option) {
        return "{\"id\":\"" + question.id + "\",\"newsVoteList\":[{\"id\":\"" + question.options.get(option).id + "\"}]}";
    }

    @Test
    public void showsTheResultsOfMyQuestionnaire() throws Exception {
        // Logs in through the endpoints rather than the UI and yields the user id.
        String me = Host.logInThroughEndpoints("13800001091");
        Host.submitArticle(me, "0000005", "Phones", "c");
        String newsId;
        synchronized (server.store) {
            // findFirst().get() throws if this user owns no news, so the submission above must
            // have been stored.
            newsId = server.store.news.values().stream().filter(n -> n.userId.equals(me)).findFirst().get().id;
        }
        // The questionnaire editor's endpoint, then two readers answer through the detail screen's endpoint.
        Host.postJson("https://news.example/app-mobile/mobile/news/addListNewsQuestion", "{\"newsId\":\"" + newsId + "\",\"userId\":\"" + me
                + "\",\"questionTitle\":\"手机用户调查\",\"questionsList\":[{\"question\":\"你喜欢这篇文章吗？\",\"type\":\"1\",\"votes\":[\"喜欢\",\"一般\",\"不喜欢\"]},"
                + "{\"question\":\"你用哪种手机？\",\"type\":\"2\",\"votes\":[\"甲\",\"乙\"]}]}");
        Store.Questionnaire q;
        synchronized (server.store) {
            // Reads the questionnaire back to get the question and option ids that the server
            // assigned, which the answers must quote.
            q = server.store.questionnaires.get(newsId);
        }
        for (int i = 0; i < 2; i++) {
            // the first reader picks the first answer of each question, the second the second answer of the first
            Host.postJson("https://api.news.example/newshub-mobile/mobile/news/submitQuestion", "{\"newsId\":\"" + newsId + "\",\"userId\":\""
                    + Host.logInThroughEndpoints("1380000109" + (2 + i)) + "\",\"questionsList\":[" + answer(q.questions.get(0), i) + "," + answer(q.questions.get(1), 0) + "]}");
        }

        Activity home = Host.openMineTab(Host.signIn("13800001091"));
        home.findViewById(R.id.my_submit_publis_layout).performClick();
        Activity mine = Host.next(home);
        Host.listWithRows(mine, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_vote_view).performClick();
        Activity view = Host.next(mine);

        RecyclerView questions = view.findViewById(R.id.list);
        // Waits for both rows, then settles so the header texts are bound too.
        Host.waitForRows(questions, 2);
        Host.settle(100);
        assertEquals("2 人参与", Host.textOf(view, R.id.title));
        assertEquals("手机用户调查", Host.textOf(view, R.id.tv_question_title));
        List<String> first = Host.texts(questions.findViewHolderForAdapterPosition(0).itemView);
        // Two readers split across the first question's options 0 and 1, so each gets 1 of 2,
        // which is 50%, and the third option gets 0%.
        assertEquals("[1. 你喜欢这篇文章吗？（单选）, 喜欢, 50%, 一般, 50%, 不喜欢, 0%]", first.toString());
        List<String> second = Host.texts(questions.findViewHolderForAdapterPosition(1).itemView);
        // Both readers picked option 0 of the multi-choice question, giving 2 of 2, which is 100%.
        assertEquals("[2. 你用哪种手机？（多选）, 甲, 100%, 乙, 0%]", second.toString());

        // A row opens the question editor; what it returns replaces the row on this screen only.
        questions.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity edit = Host.next(view);
        LinearLayout items = edit.findViewById(R.id.ll_vote_items);
        assertEquals("你用哪种手机？", Host.textOf(edit, R.id.et_question));
        assertEquals("甲", ((EditText) items.getChildAt(0).findViewById(R.id.et_option)).getText().toString());
        // The editor shows exactly the question's two options, with no blank extra row.
        assertEquals(2, items.getChildCount());
        ((EditText) edit.findViewById(R.id.et_question)).setText("你还用哪种手机？");
        ((EditText) items.getChildAt(0).findViewById(R.id.et_option)).setText("丙");
        ((EditText) items.getChildAt(1).findViewById(R.id.et_option)).setText("丁");
        edit.findViewById(R.id.tv_title_right).performClick();
        Host.returnResult(view, edit);
        Host.settle(100);
        // The renamed options have no votes, so both show 0%.
        assertEquals("[2. 你还用哪种手机？（多选）, 丙, 0%, 丁, 0%]", Host.texts(questions.findViewHolderForAdapterPosition(1).itemView).toString());
        synchronized (server.store) {
            // The store still holds the old question text.
            assertEquals("你用哪种手机？", server.store.questionnaires.get(newsId).questions.get(1).question);
        }
    }
}
