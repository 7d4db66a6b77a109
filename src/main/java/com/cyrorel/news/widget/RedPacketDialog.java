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

import b.a.x;

import com.bumptech.glide.g.b.m;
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

        view.setMinimumWidth(display.getWidth());
        packetNum = (TextView) view.findViewById(R.id.packet_num);
        animationView = (ImageView) view.findViewById(R.id.image_animation);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        startAnimation();

        return this;
    }

    private void startAnimation() {
        packetNum.setText(number);
        com.bumptech.glide.l
                .c(context)
                .a(Integer.valueOf(R.drawable.red_box_animation))
                .a(new com.bumptech.glide.g.f_2<Integer, com.bumptech.glide.load.resource.b.b_2>() {
                    @Override
                    public boolean a(Exception e, Integer model, m<com.bumptech.glide.load.resource.b.b_2> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(com.bumptech.glide.load.resource.b.b_2 resource, Integer model, m<com.bumptech.glide.load.resource.b.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // cancel the dialog once all animation frames have played
                        x.b(resource)
                                .i(new b.a.f.h<com.bumptech.glide.load.resource.b.b_2, x<?>>() {
                                    @Override
                                    public x<?> a(com.bumptech.glide.load.resource.b.b_2 drawable) {

                                        int duration = 0;
                                        try {
                                            com.bumptech.glide.load.resource.d.b_2 gifDrawable = (com.bumptech.glide.load.resource.d.b_2) drawable;
                                            com.bumptech.glide.b.a_2 gifDecoder = gifDrawable.c();
                                            for (int i = 0; i < gifDrawable.f(); i++) {
                                                duration += gifDecoder.a(i);
                                            }
                                        } catch (Throwable e) {
                                            // ignored: the delay stays as summed so far
                                        }
                                        return x.b(drawable).e(duration, TimeUnit.MILLISECONDS);
                                    }
                                }).a(b.a.a.b.a_2.a())
                                .c(b.a.l.a_2.a())
                                .j(new b.a.f.g<Object>() {
                                    @Override
                                    public void a(Object o) throws Exception {
                                        dialog.cancel();
                                    }
                                });

                        return false;
                    }
                })
                .b(new com.bumptech.glide.g.b.e_2(animationView, 1));
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
