/*
 * Drives app screens in Robolectric tests the way a user and the platform would: it taps real
 * views, takes the intents an activity started and launches them with Robolectric, and pumps the
 * main looper until a condition holds. Waiting works by polling: waitUntil idles the looper,
 * checks the condition, then sleeps briefly so threads doing background requests can deliver their
 * answers. The screen helpers build on each other in order (signIn, then openHomeFrom or
 * openMineTab, then the list and dialog readers). The data helpers either post through the app's
 * HttpRequestHelper or lock and edit the store of the NewsServer that NewsServer.start returns.
 */
package com.cyrorel.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyrorel.news.home.HomeActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.login.LoginActivity;
import com.cyrorel.news.net.HttpRequestHelper;
import com.cyrorel.news.net.ResponseCallback;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.NewsServer;
import backend.Store;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Does the host's part for tests and the start: runs the main looper, waits for background work, starts activities. */
public final class Host {

    /**
     * Upper bound for every waitUntil, so a condition that never holds fails the test instead of
     * hanging it.
     */
    private static final long WAIT_MS = 15000;

    private Host() {
    }

    /**
     * Signs in as a user would: on the login screen types the phone, asks for the code, types the code the server sent
     * and taps the login button. Returns the screen the login opened (the hot news pager).
     */
    public static Activity signIn(final String phone) {
        final NewsServer server = NewsServer.start();
        // Cleared first so that no account stored by an earlier test carries over into the login
        // screen.
        AccountStore.clearAccount(org.robolectric.RuntimeEnvironment.getApplication());
        final LoginActivity login = (LoginActivity) start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        // The code from before the tap: the wait below ends only on a different code, so a code
        // left from an earlier sign-in with the same phone cannot satisfy it.
        final String before = server.lastValidCode(phone);
        login.findViewById(R.id.btn_get_check_code).performClick();
        waitUntil("the code for " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String code = server.lastValidCode(phone);
                return code != null && !code.equals(before);
            }
        });
        ((EditText) login.findViewById(R.id.password)).setText(server.lastValidCode(phone));
        // Screens started before this login are not what it opens.
        while (shadowOf(login).getNextStartedActivity() != null) {
            continue;
        }
        login.findViewById(R.id.sign_in_button).performClick();
        return next(login);
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitUntil(String what, Callable<Boolean> done) {
        // The deadline is set once, at the start; the time spent idling counts against it.
        long end = System.currentTimeMillis() + WAIT_MS;
        try {
            while (true) {
                // Runs every task queued on the main looper, including answers that background
                // threads posted back.
                shadowOf(getMainLooper()).idle();
                // The condition is checked before the deadline, so a condition that already holds
                // passes even after a slow idle.
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                // The short sleep lets background threads make progress between idles.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown unchanged so that the timeout message and any assertion failing inside the
            // condition keep their text; every other exception, an interrupt included, is wrapped.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a while, so that answers from the server arrive. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs the tasks posted during the final sleep.
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the next activity the given one starts, and starts it. */
    public static Activity next(final Activity from) {
        // A one-slot array, because the anonymous Callable cannot assign a local variable.
        final Intent[] started = new Intent[1];
        waitUntil("an activity started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(from).getNextStartedActivity();
                // The platform's permission dialog (an intent with no component) is not a screen of the app.
                while (intent != null && intent.getComponent() == null) {
                    // Each skipped intent is removed from the queue as well.
                    intent = shadowOf(from).getNextStartedActivity();
                }
                started[0] = intent;
                return intent != null;
            }
        });
        return start(started[0]);
    }

    /** Starts the activity the intent names, as the host would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The intent must name a component; the activity class is loaded by that name.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible, as the host
            // would.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // Idles so that work posted during startup has run before the activity is returned.
            shadowOf(getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree; only the VISIBLE flag is checked, not
        // whether the view lies on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too and are collected; blank texts are skipped and
        // the others trimmed.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        // Depth-first, each parent before its children, and the children in index order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Math.max(1, …) is needed because Bitmap.createBitmap rejects a width or height of zero,
        // which a window not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ------------------------------------------------------------------ screens a user walks through

    /** On the hot news pager a sign-in opens, taps the home button and returns the home screen it opens. */
    public static HomeActivity openHomeFrom(Activity hotNews) {
        hotNews.findViewById(R.id.hotnews_title_home).performClick();
        return (HomeActivity) next(hotNews);
    }

    /** Signs in and opens the home screen from the hot news pager, as a user does. */
    public static HomeActivity openHome(String phone) {
        return openHomeFrom(signIn(phone));
    }

    /** From the hot news pager a sign-in opens: taps the home button, then the Mine tab; returns the home screen. */
    public static HomeActivity openMineTab(Activity hotNews) {
        HomeActivity home = openHomeFrom(hotNews);
        ((RadioButton) home.findViewById(R.id.home_tab_mine)).setChecked(true);
        settle(200);
        return home;
    }

    /** Taps the row at this position of the screen's list (laid out on a 1080x1920 screen) and starts what it opens. */
    public static Activity openFromListRow(Activity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        // The list is measured and laid out by hand so that rows get view holders; a position
        // whose row was not laid out has none, and the click then fails with a null holder.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(screen);
    }

    /** The host hands the finished screen's result to the screen that opened it. */
    public static void returnResult(Activity opener, Activity finished) {
        // The finished screen's own intent identifies the startActivityForResult call this result
        // answers; the result code and data are the ones the finished screen set.
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Idles so that work posted while handling the result runs before the caller goes on.
        shadowOf(getMainLooper()).idle();
    }

    /** The next screen the activity asked for, past the platform's permission requests; null when there is none. */
    public static Intent nextStartedIntent(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The recursion skips only permission requests (no component and an action ending in
        // REQUEST_PERMISSIONS); any other intent without a component is returned as is, and every
        // call removes the intent it reads.
        return intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS")
                ? nextStartedIntent(activity) : intent;
    }

    /** The first fragment of this type the activity holds that has a view. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragmentOfType(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment without a view, not yet created or already destroyed, is passed over; the
            // search follows the fragment manager's list order.
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    // ------------------------------------------------------------------ lists, texts and dialogs

    /** Runs the main looper until the list holds this many rows. */
    public static void waitForRows(final RecyclerView list, final int rows) {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An exact match: a count that goes past rows without ever equalling it never
                // satisfies the wait.
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /**
     * Scrolls to the list's end while the server is down: the failed page adds no rows. Once the server is
     * back (started anew, which it returns), scrolling to the end again asks for the same page.
     */
    public static NewsServer loadMoreAfterAFailure(RecyclerView list, int rows, int rowsAfter) {
        // Starting and then stopping leaves the server down for the next request, whatever state
        // it was in.
        NewsServer.start().stop();
        // A scroll far longer than any list reaches its end, which triggers the request for the
        // next page.
        list.scrollBy(0, 100000);
        // Two seconds for the request to fail and for its error to reach the main thread.
        settle(2000);
        org.junit.Assert.assertEquals(rows, list.getAdapter().getItemCount());
        NewsServer server = NewsServer.start();
        // Scrolling up first means the second downward scroll really moves the list and reaches
        // the end anew; from the end, scrolling further down would move nothing.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        waitForRows(list, rowsAfter);
        return server;
    }

    /** The screen's list (android.R.id.list) once it holds this many rows and has been laid out. */
    public static RecyclerView listWithRows(Activity screen, int rows) {
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        waitForRows(list, rows);
        // A short settle so that the layout following the last rows has run before any row is
        // read.
        settle(100);
        return list;
    }

    /** The text of the text view with this id under the root. */
    public static String textOf(View root, int id) {
        // Throws ClassCastException when the view with this id is not a TextView, and
        // NullPointerException when there is no such view under the root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's text view with this id. */
    public static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the text view with this id in the list's row at this position. */
    public static String textInRow(RecyclerView list, int position, int id) {
        // The row must be laid out, otherwise findViewHolderForAdapterPosition returns null.
        return textOf(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    /** The first text view under the root (the root included) that shows exactly this text, or null. */
    public static View viewWithText(View root, String text) {
        // Compares the shown text exactly, without trimming; unlike texts, visibility is ignored.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The titles the MagicIndicator strip under the view shows, left to right, as views. */
    public static List<ClipPagerTitleView> pagerTitleViews(View view) {
        List<ClipPagerTitleView> out = new ArrayList<>();
        // Stops at a title view without looking inside it; other groups are searched depth-first,
        // so the titles come in child order.
        if (view instanceof ClipPagerTitleView) {
            out.add((ClipPagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(pagerTitleViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The titles the MagicIndicator strip under the view shows, left to right. */
    public static List<String> pagerTitles(View view) {
        List<String> titles = new ArrayList<>();
        for (ClipPagerTitleView title : pagerTitleViews(view)) {
            titles.add(title.getText());
        }
        return titles;
    }

    /** The visible texts of the latest dialog. */
    public static List<String> latestDialogTexts() {
        // The latest dialog Robolectric recorded, even if it has been dismissed;
        // waitForDialogSaying also checks isShowing.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Runs the main looper until a showing dialog says this text. */
    public static void waitForDialogSaying(final String text) {
        waitUntil("a dialog saying " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
            }
        });
    }

    // ------------------------------------------------------------------ data set up through the app's endpoints

    /**
     * Posts the JSON through the app's own request helper and waits for the answer: the server's JSON, or an empty
     * object when the request failed.
     */
    public static JSONObject postJson(String url, String json) throws JSONException {
        final JSONObject[] answer = new JSONObject[1];
        // The callbacks fill the one-slot answer; an error stores an empty object so that the wait
        // below ends instead of timing out.
        HttpRequestHelper.post("test", url, new JSONObject(json), new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onError(VolleyError error) {
                answer[0] = new JSONObject();
            }
        });
        // waitUntil idles the main looper, which is where Volley delivers the callbacks.
        waitUntil(url, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    /** Logs in through the login screen's endpoints, without the screens (no pages left running); returns the user id. */
    public static String logInThroughEndpoints(String phone) throws JSONException {
        // The requests run in order: postJson waits for the code request to finish, then the login
        // reads the new code from the server's store. A failed login answers with an empty object,
        // and getJSONObject then throws JSONException.
        postJson("https://api.news.example/app-mobile/mobile/user/getValidCode", "{\"mobileNo\":\"" + phone + "\"}");
        return postJson("https://api.news.example/app-mobile/mobile/user/login", "{\"mobileNo\":\"" + phone + "\",\"validCode\":\""
                + NewsServer.start().lastValidCode(phone) + "\"}").getJSONObject("object").getString("userId");
    }

    /** Posts a free broke on the news item through the broke editor's endpoint. */
    public static void postBroke(String userId, String newsId, String title, String content) throws JSONException {
        // The JSON is built by joining strings, so ids, titles and contents must not contain
        // quotes or backslashes.
        postJson("https://api.news.example/newshub-mobile/mobile/gather/newsbroke", "{\"userId\":\"" + userId + "\",\"parentId\":\""
                + newsId + "\",\"title\":\"" + title + "\",\"content\":\"" + content + "\",\"brokeAmount\":\"0\"}");
    }

    /** Submits an article without pictures to the section through the publish screen's endpoint. */
    public static void submitArticle(String userId, String sectionCode, String title, String content) throws JSONException {
        // files is an empty array, so no pictures are sent with the article.
        postJson("https://news-api.example/app-mobile/mobile/person/addtougao", "{\"basic\":{\"userId\":\"" + userId
                + "\",\"sectionCode\":\"" + sectionCode + "\",\"title\":\"" + title + "\",\"content\":\"" + content + "\"},\"files\":[]}");
    }

    /** The user follows the other through the profile screen's endpoint. */
    public static void follow(String userId, String followedId) throws JSONException {
        // attentionId holds the id of the user being followed.
        postJson("https://gd.shb001.com/guduo-mobile/mobile/banner/AttentionUserId",
                "{\"userId\":\"" + userId + "\",\"attentionId\":\"" + followedId + "\"}");
    }

    /** The user set this pay password earlier: stores it on the server. */
    public static void setPayPassword(String phone, String password) {
        NewsServer server = NewsServer.start();
        // Locks the store, as every store access in this class does, so the edit does not
        // interleave with other holders of the same lock.
        synchronized (server.store) {
            server.store.users.get(server.userIdOf(phone)).payPwd = password;
        }
    }

    /** The pay password the server holds for the user. */
    public static String payPasswordOf(String phone) {
        NewsServer server = NewsServer.start();
        synchronized (server.store) {
            return server.store.users.get(server.userIdOf(phone)).payPwd;
        }
    }

    /** The id of the first broke the server holds from this user. */
    public static String firstBrokeIdOf(String userId) {
        NewsServer server = NewsServer.start();
        synchronized (server.store) {
            // First means first in the iteration order of brokes.values().
            for (Store.Broke broke : server.store.brokes.values()) {
                if (broke.userId.equals(userId)) {
                    return broke.id;
                }
            }
        }
        // Thrown only after the lock is released, once no broke matched.
        throw new AssertionError("no broke of " + userId);
    }

    /** The id of the first news item the server holds with this title. */
    public static String newsIdTitled(String title) {
        NewsServer server = NewsServer.start();
        synchronized (server.store) {
            // First means first in the iteration order of news.values(); the titles must match
            // exactly.
            for (Store.News news : server.store.news.values()) {
                if (news.title.equals(title)) {
                    return news.id;
                }
            }
        }
        throw new AssertionError("no news titled " + title);
    }
}
