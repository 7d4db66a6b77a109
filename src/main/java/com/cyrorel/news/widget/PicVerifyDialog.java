/*
 * Shows a non-cancelable slider puzzle: up to four candidate pictures fill fixed image slots, and
 * the one whose code matches the decoded chosen code is also loaded into a movable image that
 * follows the SeekBar. Releasing the bar checks whether the moving image sits within 10 pixels of
 * that slot; a hit marks the check passed and cancels the dialog, a miss snaps the image and bar
 * back. Cancellation reports the result through OnVerifyListener.
 */
package com.cyrorel.news.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.VerifyFileBean;

import java.util.List;

public class PicVerifyDialog {
    /**
     * Layout params of movingImage, captured in show() after inflation; the seek listener mutates
     * them in place on every progress change.
     */
    private FrameLayout.LayoutParams movingParams;
    private FrameLayout.LayoutParams picParams;
    private FrameLayout.LayoutParams pic4Params;
    private ImageView movingImage;
    private int originLeft = 0;
    private ImageView pic1View;
    private ImageView pic2View;
    private ImageView pic3View;
    private ImageView pic4View;
    private ImageView[] picViews = new ImageView[4];

    private Context context;
    private Dialog dialog;
    private Display display;
    private SeekBar dragBar;
    private FrameLayout imageLayout;
    private View dialogLayout;
    /**
     * 图案的顺序
     */
    private int selectedIndex = -1;

    /**
     * 初始进度
     */
    private int initialProgress = 0;

    /**
     * 是否验证通过
     */
    private boolean verified = false;

    private OnVerifyListener listener;

    public void setListener(OnVerifyListener listener) {
        this.listener = listener;
    }

    private VerifyFileBean verifyFile;

    public PicVerifyDialog(Context context, VerifyFileBean verifyFile, OnVerifyListener listener) {
        this.context = context;
        this.verifyFile = verifyFile;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.listener = listener;
    }

    public PicVerifyDialog show() {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_red_box, null);

        view.setMinimumWidth(display.getWidth());
        movingImage = (ImageView) view.findViewById(R.id.image_moving);
        pic1View = (ImageView) view.findViewById(R.id.image1);
        pic2View = (ImageView) view.findViewById(R.id.image2);
        pic3View = (ImageView) view.findViewById(R.id.image3);
        pic4View = (ImageView) view.findViewById(R.id.image4);

        picViews[0] = pic1View;
        picViews[1] = pic2View;
        picViews[2] = pic3View;
        picViews[3] = pic4View;

        // The chosen code is Base64-decoded and then compared as text with each list entry's code
        // as stored.
        String choosedPic = new String(Base64.decode(verifyFile.getChoosed().getPicCode(), Base64.DEFAULT));

        List<VerifyFileBean.PicListBean> picList = verifyFile.getPicList();
        // If several entries match, the last one wins; entries beyond the four slots still take
        // part in matching but are not displayed.
        for (int i = 0; i < picList.size(); i++) {
            if (choosedPic.equals(picList.get(i).getPicCode())) {
                selectedIndex = i;
            }
            if (i < picViews.length) {
                com.bumptech.glide.Glide
                        .with(context)
                        .load(picList.get(i).getPicUrl())
                        .error(R.drawable.default_avatar)
                        .into(picViews[i]);
            }
        }
        // A match beyond the fourth entry has no slot to line up with, so the moving image is left
        // empty in that case.
        if (selectedIndex != -1 && selectedIndex < picViews.length) {
            com.bumptech.glide.Glide
                    .with(context)
                    .load(picList.get(selectedIndex).getPicUrl())
                    .error(R.drawable.default_avatar)
                    .into(movingImage);
        }

        dragBar = (SeekBar) view.findViewById(R.id.dragBar);
        // Set before the listener is attached, so this call does not touch movingParams, which is
        // not yet assigned here.
        dragBar.setProgress(initialProgress);

        imageLayout = (FrameLayout) view.findViewById(R.id.image_layout);
        dialogLayout = view.findViewById(R.id.dialog_layout);
        dragBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The image moves by the bar's offset from its start: with originLeft 20,
                // initialProgress 0 and progress 150 the left margin becomes 170.
                movingParams.leftMargin = originLeft + progress - initialProgress;
                movingImage.setLayoutParams(movingParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // The range is recomputed on each touch from the container's current width, e.g. a
                // 720 px wide layout gives a max of 600.
                dragBar.setMax(imageLayout.getWidth() - 120);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.d("VerifyDialog", "onStopTrackingTouch() called with: seekBar = [" + seekBar + "]");

                // With no usable match the release does nothing, leaving the image wherever it was
                // dragged.
                if (selectedIndex != -1 && selectedIndex < picViews.length) {
                    picParams = (FrameLayout.LayoutParams) picViews[selectedIndex].getLayoutParams();

                    // 可以
                    if (Math.abs(movingParams.leftMargin - picParams.leftMargin) < 10) {
                        verified = true;
                        // Cancel rather than dismiss, so the OnCancelListener fires and reports
                        // the result.
                        dialog.cancel();
                    } else {
                        movingParams.leftMargin = originLeft;
                        movingImage.setLayoutParams(movingParams);
                        dragBar.setProgress(initialProgress);
                    }
                }

            }

        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // Back and outside touches are disabled, so the dialog closes only through the cancel()
        // call on a match.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Captured after setContentView and before show(), so the values come from the layout XML
        // and are ready before any drag can happen.
        movingParams = (FrameLayout.LayoutParams) movingImage.getLayoutParams();
        pic4Params = (FrameLayout.LayoutParams) pic4View.getLayoutParams();
        originLeft = movingParams.leftMargin;


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onVerifyFinished(dialogInterface, verified);
            }
        });
        dialog.show();

        return this;
    }

    public interface OnVerifyListener {
        void onVerifyFinished(DialogInterface dialog, boolean verifyied);
    }
}
