/*
 * Builds a bottom sheet with tappable text rows above a separate cancel row, shown in a platform
 * Dialog. Calls must come in this order: builder, then optional setCancelable,
 * setCanceledOnTouchOutside and addSheetItem, then show. The setters and show use the dialog and
 * layouts that builder creates. Items wait in sheetItems and become rows only in show, which
 * clears and refills the item layout each time, so showing twice adds no duplicate rows. Any row
 * tap dismisses the dialog.
 */
package com.cyrorel.news.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.news.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout sheetLayout;
    private LinearLayout itemLayout;
    private Display display;
    private List<SheetItem> sheetItems = new ArrayList<>();

    /**
     * Only the default display is kept; builder reads its width.
     */
    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog builder() {
        sheetLayout = new LinearLayout(context);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        sheetLayout.setBackgroundColor(Color.parseColor("#EFEFF4"));
        // The minimum width is the full display width, so the sheet spans the screen even when its
        // rows are narrow.
        sheetLayout.setMinimumWidth(display.getWidth());

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        sheetLayout.addView(itemLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel row comes from the same helper as the item rows, with black text, and only
        // dismisses.
        TextView cancelView = createItemView("取消", Color.BLACK);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        // The 8 dp margin lets the grey sheet background show as a band between the items and the
        // cancel row.
        cancelParams.topMargin = dp(8);
        sheetLayout.addView(cancelView, cancelParams);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(sheetLayout);
        // Bottom-left gravity with zero offsets pins the window to the screen corner; together
        // with the full-width minimum, the sheet runs along the bottom edge.
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Can be called before builder, since the list exists from construction; a null colour becomes
     * blue in show, and a null listener still dismisses.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        itemLayout.removeAllViews();
        // Counting from 1 makes the index handed to the listener 1-based: the first added item
        // reports 1, the third reports 3.
        for (int i = 1; i <= sheetItems.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItems.get(i - 1);
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            TextView textView = createItemView(sheetItem.name, Color.parseColor(color.getName()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            if (i > 1) {
                // The margin is 1 pixel, not dp; above every row after the first it leaves a
                // hairline of the grey background as a divider.
                params.topMargin = 1;
            }
            itemLayout.addView(textView, params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so the dialog is still showing while it
                    // runs.
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private TextView createItemView(String text, int textColor) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 48 dp at density 2.75 is 132 + 0.5, giving 132; 8 dp at
        // density 1.33 is 10.64 + 0.5 = 11.14, giving 11.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        /**
         * which is the row's 1-based position in the order the items were added.
         */
        void onClick(int which);
    }

    /**
     * Holds one item's label, colour and listener until show turns it into a row.
     */
    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Colours are hex strings that show passes to Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
