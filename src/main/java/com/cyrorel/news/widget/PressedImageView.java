/*
 * Image view that dims its image to half opacity while pressed or disabled and restores full
 * opacity otherwise. Both setters write the same alpha, so whichever ran last decides it, and with
 * no drawable set the alpha is left as it was.
 */
package com.cyrorel.news.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 封装对通用图片按钮的增强处理（如按压时按钮变色效果）
 */
public class PressedImageView extends ImageView {

    public PressedImageView(Context context) {
        super(context);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return;
        }
        if (pressed) {
            // An alpha of 128 out of 255 halves the image's opacity; invalidate redraws the view
            // with it.
            this.setImageAlpha(128);
            this.invalidate();
        } else {
            this.setImageAlpha(255);
            this.invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return;
        }

        if (enabled) {
            this.setImageAlpha(255);
            this.invalidate();
        } else {
            this.setImageAlpha(128);
            this.invalidate();
        }
    }

}
