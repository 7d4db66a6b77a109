// Replacement of the data binding runtime's ViewBindingAdapter, written for this project.
package android.databinding.adapters;

import android.databinding.BindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    @BindingAdapter({"android:background"})
    public static void setBackground(View view, Drawable drawable) {
        // Unlike the data binding runtime's adapter, this has no fallback to setBackgroundDrawable
        // below API 16.
        view.setBackground(drawable);
    }

    @BindingAdapter({"android:onClick", "android:clickable"})
    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
