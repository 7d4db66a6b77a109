/*
 * Shows a centered dialog with a number text and a one-shot animation loaded by Glide from a
 * drawable resource. Once the animation resource is ready, its total play time is computed by
 * adding up every frame's delay, and an RxJava timer cancels the dialog on the main thread after
 * that time. show() must be called for anything to appear; setNumber only affects a later show().
 */
package com.cyrorel.news.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;

import com.bumptech.glide.request.target.Target;
import com.cyrorel.news.R;

import java.util.concurrent.TimeUnit;

public class RedPacketDialog {
    private String number;
    private TextView packetNum;
    private ImageView animationView;

    private Context context;
    private Dialog dialog;
    private Display display;

    public RedPacketDialog(Context context, String number) {
        this.context = context;
        this.number = number;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public RedPacketDialog show() {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_red_box_animation, null);

        // Minimum width is the full display width so the dialog content spans the screen.
        view.setMinimumWidth(display.getWidth());
        packetNum = (TextView) view.findViewById(R.id.packet_num);
        animationView = (ImageView) view.findViewById(R.id.image_animation);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        // Runs after dialog.show(), so the dialog field is set before the completion callback can
        // cancel it.
        startAnimation();

        return this;
    }

    private void startAnimation() {
        packetNum.setText(number);
        com.bumptech.glide.Glide
                .with(context)
                .load(Integer.valueOf(R.drawable.red_box_animation))
                .listener(new com.bumptech.glide.request.RequestListener<Integer, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide apply its default error handling to the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, Integer model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // cancel the dialog once all animation frames have played
                        Observable.just(resource)
                                .flatMap(new io.reactivex.functions.Function<com.bumptech.glide.load.resource.drawable.GlideDrawable, Observable<?>>() {
                                    @Override
                                    public Observable<?> apply(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable) {

                                        // If the drawable is not a GifDrawable the cast throws,
                                        // the sum stays 0 and the dialog is cancelled almost at
                                        // once; e.g. 12 frames of 80 ms each give 960 ms.
                                        int duration = 0;
                                        try {
                                            com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) drawable;
                                            com.bumptech.glide.gifdecoder.GifDecoder gifDecoder = gifDrawable.getDecoder();
                                            for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                                                duration += gifDecoder.getDelay(i);
                                            }
                                        } catch (Throwable e) {
                                            // ignored: the delay stays as summed so far
                                        }
                                        // delay() runs on RxJava's computation scheduler by
                                        // default; the emitted value is used only as a signal.
                                        return Observable.just(drawable).delay(duration, TimeUnit.MILLISECONDS);
                                    }
                                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        dialog.cancel();
                                    }
                                });

                        // False lets Glide still put the drawable into the target, which starts
                        // playback.
                        return false;
                    }
                })
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(animationView, 1));
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
