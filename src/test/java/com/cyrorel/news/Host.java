package com.cyrorel.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.NewsServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Does the host's part for tests and the start: runs the main looper, waits for background work, starts activities. */
public final class Host {

    private static final long WAIT_MS = 15000;

    private Host() {
    }

    /**
     * Signs in as a user would: on the login screen types the phone, asks for the code, types the code the server sent
     * and taps the login button. Returns the screen the login opened (the hot news pager).
     */
    public static Activity signIn(String phone) {
        final NewsServer server = NewsServer.start();
        AccountStore.clearAccount(org.robolectric.RuntimeEnvironment.getApplication());
        final LoginActivity login = (LoginActivity) start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        final String mobile = phone;
        final String before = server.lastValidCode(phone);
        login.findViewById(R.id.btn_get_check_code).performClick();
        waitUntil("the code for " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String code = server.lastValidCode(mobile);
                return code != null && !code.equals(before);
            }
        });
        ((EditText) login.findViewById(R.id.password)).setText(server.lastValidCode(phone));
        login.findViewById(R.id.sign_in_button).performClick();
        return next(login);
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitUntil(String what, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + WAIT_MS;
        try {
            while (true) {
                shadowOf(getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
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
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the next activity the given one starts, and starts it. */
    public static Activity next(final Activity from) {
        final Intent[] started = new Intent[1];
        waitUntil("an activity started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(from).getNextStartedActivity();
                // The platform's permission dialog (an intent with no component) is not a screen of the app.
                while (intent != null && intent.getComponent() == null) {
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
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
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
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
