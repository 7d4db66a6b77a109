package com.cyrorel.news.photoview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseActivity;

import java.util.ArrayList;

/**
 * Shows the picture at EXTRA_POSITION of EXTRA_IMAGE_URLS full screen; a tap closes it.
 */
public class PhotoViewActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_URLS = "EXTRA_IMAGE_URLS";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";

    public static void start(Context context, ArrayList<String> imageUrls, int position) {
        Intent starter = new Intent(context, PhotoViewActivity.class);
        starter.putStringArrayListExtra(EXTRA_IMAGE_URLS, imageUrls);
        starter.putExtra(EXTRA_POSITION, position);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ImageView photoView = (ImageView) findViewById(R.id.photo_view);
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        if (imageUrls != null && position >= 0 && position < imageUrls.size()) {
            Glide.with(this).load(imageUrls.get(position)).error(R.drawable.default_photo_big).into(photoView);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
