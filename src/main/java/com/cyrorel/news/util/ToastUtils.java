/*
 * Shows toasts by reusing cached Toast objects instead of building one per message. The
 * Context-and-String path keeps one toast, created once behind double-checked locking. The
 * CharSequence and resource-id overloads share a second toast, built from the application context
 * held by MyApp. The custom path reuses a third toast but inflates a new layout with an optional
 * icon on every call. Different overloads therefore update different toast objects.
 */
package com.cyrorel.news.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.news.R;
import com.cyrorel.news.application.MyApp;

public class ToastUtils {

    /**
     * Used only by showCustomToast; its view, gravity and contents are replaced on each call.
     */
    private static Toast custonToast;

    public static void showToast(Context context, int resId) {
        String text = context.getResources().getString(resId);
        showToast(context, text);
    }

    /**
     * volatile lets the double-checked creation in showToastWithDuration publish a fully built
     * toast to other threads.
     */
    private static volatile Toast toast = null;

    public static void showToastWithDuration(Context context, String text, int duration) {
        if (toast == null) {
            synchronized (ToastUtils.class) {
                if (toast == null) {
                    // Built once from the application context. The text and short duration given
                    // here are overwritten on every call just below.
                    toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                }
            }
        }
        toast.setDuration(duration);
        toast.setText(text);
        toast.show();
    }

    public static void showToast(Context context, String text) {
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    static private Toast charToast = null;

    /**
     * Creates the toast on first use and afterwards only swaps its text and duration, so every
     * overload that calls this shows through one shared instance.
     */
    private static Toast obtainCharToast(CharSequence msg, int length) {
        if (null == charToast) {
            charToast = Toast.makeText(MyApp.getInstance().getApplicationContext(), msg, length);
        } else {
            charToast.setText(msg);
            charToast.setDuration(length);
        }
        return charToast;
    }

    public static void showToast(CharSequence msg) {
        Toast show = obtainCharToast(msg, Toast.LENGTH_SHORT);
        show.show();
    }

    public static void showToast(int strResId) {
        Resources resources = MyApp.getInstance().getApplicationContext().getResources();
        CharSequence text = resources.getText(strResId);
        Toast show = obtainCharToast(text, Toast.LENGTH_SHORT);
        show.show();
    }


    public static void showLongToast(CharSequence msg) {
        obtainCharToast(msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(int strResId) {
        Resources resources = MyApp.getInstance().getApplicationContext().getResources();
        CharSequence text = resources.getText(strResId);
        obtainCharToast(text, Toast.LENGTH_LONG).show();
    }

    public static void showToastWithDuration(CharSequence msg, int duration) {
        Toast t = obtainCharToast(msg, duration);
        t.show();
    }


    /**
     * Resolves the text with the caller's context but still shows it through the shared
     * application-context toast.
     */
    public static void showToastWithDuration(Context context, int strResId, int duration) {
        Resources resources = context.getResources();
        CharSequence text = resources.getText(strResId);
        Toast show = obtainCharToast(text, duration);
        show.show();
    }


    /**
     * 自定义toast样式
     */
    public static Toast showCustomToast(String content, int resId) {

        if (custonToast == null) {
            custonToast = new Toast(MyApp.getInstance().getApplicationContext());
        }
        LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance().getApplicationContext());
        // A new layout is inflated on every call and set on the cached toast. Null or empty
        // content shows blank text.
        View layout = inflater.inflate(R.layout.toast_custom, null);
        TextView text = (TextView) layout.findViewById(R.id.toast_custom_tv);
        text.setText(TextUtils.isEmpty(content) ? "" : content);

        ImageView imageView = (ImageView) layout.findViewById(R.id.toast_custom_iv);
        // Only a positive resource id shows the icon. Zero or a negative id hides it with GONE, so
        // it takes no space.
        if (resId > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        } else {
            imageView.setVisibility(View.GONE);
        }
        custonToast.setView(layout);
        custonToast.setGravity(Gravity.CENTER, 0, 0);

        custonToast.show();
        return custonToast;
    }

}
