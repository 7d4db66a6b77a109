/*
 * Runs a one-shot crop. onCreate loads the source through BitmapLoadUtils with MAX_SIZE as both
 * limits, keeps its centred square in croppedBitmap and shows it. The OK button writes that bitmap
 * as a JPEG to outputPath before returning. If the source fails to load or no output path is
 * given, the activity ends at once with the cancelled result.
 */
package com.cyrorel.news.clipimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseActivity;
import com.cyrorel.news.util.ToastUtils;
import com.naver.android.helloyako.imagecrop.util.BitmapLoadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture given as the intent data to its centred square. Confirming writes the square
 * to the path in the "output" extra and returns RESULT_OK with "crop_image_uri" = that file's Uri.
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_OUTPUT = "output";
    public static final String EXTRA_CROP_IMAGE_URI = "crop_image_uri";
    private static final int MAX_SIZE = 1024;

    private Bitmap croppedBitmap;
    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // Set first so that cancelling, backing out or a failed load all return RESULT_CANCELED;
        // only saveAndFinish replaces it.
        setResult(RESULT_CANCELED);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        Bitmap source = BitmapLoadUtils.loadBitmap(getSourcePath(getIntent().getData()), MAX_SIZE, MAX_SIZE);
        if (source == null || outputPath == null) {
            ToastUtils.showToast(this, "图片加载失败");
            finish();
            return;
        }
        croppedBitmap = cropCenterSquare(source);
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(croppedBitmap);
    }

    /**
     * A file Uri already holds the path, and any other scheme is resolved by BitmapLoadUtils; a
     * missing Uri yields null.
     */
    private String getSourcePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return BitmapLoadUtils.getPathFromUri(this, uri);
    }

    private static Bitmap cropCenterSquare(Bitmap source) {
        // For an 800 by 600 image, size is 600, x is 100 and y is 0, so equal strips are trimmed
        // from the left and right.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        return Bitmap.createBitmap(source, x, y, size, size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                saveAndFinish();
                break;
        }
    }

    private void saveAndFinish() {
        File outFile = new File(outputPath);
        try {
            FileOutputStream out = new FileOutputStream(outFile);
            try {
                // Writes a JPEG at quality 90; the finally block closes the stream even if
                // compress throws.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            ToastUtils.showToast(this, "图片保存失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_CROP_IMAGE_URI, Uri.fromFile(outFile));
        setResult(RESULT_OK, data);
        finish();
    }
}
