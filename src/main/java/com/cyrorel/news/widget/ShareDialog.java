/*
 * Bottom sheet that shares a news item. Construction sets the layout, full-screen width and click
 * handlers and registers the WeChat API; onCreate starts loading a 100x100 thumbnail in the
 * background into a shared field. A platform button asks the server for a share URL with the news
 * id, and on a success response hands that URL, the title and the thumbnail to ShareAction before
 * dismissing. shareToWeixin is a separate path that builds a WeChat request directly. Because the
 * thumbnail loads asynchronously, a share started before it arrives finds the field still null.
 */
package com.cyrorel.news.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.bean.WXUrlApi;
import com.cyrorel.news.net.HttpRequestHelper;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends Dialog implements View.OnClickListener {
    Context context;
    News news;
    Bitmap thumbnail = null;
    HttpRequestHelper client;
    IWXAPI wxApi;

    public ShareDialog(@NonNull Context context, News news) {
        super(context, R.style.share_dialog);
        setContentView(R.layout.dialog_share);
        this.context = context;
        this.news = news;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window's width is set to the display's pixel width so the sheet spans the screen.
        layoutParams.width = dm.widthPixels;
        window.setAttributes(layoutParams);
        findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.share_dialog_frend).setOnClickListener(this);
        findViewById(R.id.share_dialog_moments).setOnClickListener(this);
        findViewById(R.id.share_dialog_weibo).setOnClickListener(this);
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true); // 手动注册appId到微信
        wxApi.registerApp("YOUR_WX_APP_ID");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No attached files means no thumbnail request; thumbnail then stays null for every share.
        if (news.getSystemFilesList() == null || news.getSystemFilesList().size() == 0) {
            return;
        }
        String thumbnailUrl = CommonUtils.getThumbnailUrl(news.getSystemFilesList().get(0).getHdPictureUrl());
        // SimpleTarget with size 100x100 asks Glide for a bitmap of that size; the callback runs
        // on the main thread and only stores it.
        com.bumptech.glide.Glide.with(getContext()).load(thumbnailUrl).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                thumbnail = resource;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void adjustWidth(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view.setMinimumWidth(wm.getDefaultDisplay().getWidth());
    }

    @Override
    public void onClick(View v) {
        // Each platform button goes through the server-provided URL path; cancel just dismisses.
        // Other ids are ignored.
        switch (v.getId()) {
            case R.id.share_dialog_frend: // 微信好友分享
                fetchShareUrl(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_dialog_moments: // 微信朋友圈分享
                fetchShareUrl(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_dialog_weibo:
                fetchShareUrl(com.umeng.socialize.bean.SHARE_MEDIA.SINA);
                break;
            case R.id.share_dialog_cancel:
                dismiss();
                break;
        }

    }


    private void shareToWeixin(News news, int flag) {
        // The share link is built locally from the news id rather than fetched from the server.
        String url = "https://news.example/dbl/newsBasic/preview.do?id=" + news.getId();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = news.getTitle();
        String description = news.getContent();
        // Content with markup in its first 100 characters is left out, so the message shows no
        // description instead of raw tags.
        if (!TextUtils.isEmpty(description) && !RichTextView.containsHtmlTag(description)) {
            msg.description = news.getContent();
        }
        if (thumbnail != null) {
            msg.thumbData = toSquareJpegBytes(thumbnail, false);
        }

        // build request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "1111";
        req.message = msg;
        // flag selects the WeChat scene, such as chat or timeline, and is passed through
        // unchanged.
        req.scene = flag;
        // The dialog stays open when sendReq reports failure.
        if (wxApi.sendReq(req)) {
            dismiss();
        }
    }

    public static byte[] toPngBytes(Bitmap src, boolean needRecycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 has no effect on the bytes.
        src.compress(Bitmap.CompressFormat.PNG, 80, os);
        if (needRecycle) {
            src.recycle();
        }
        byte[] res = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static byte[] toSquareJpegBytes(Bitmap src, boolean needRecycle) {
        int width, height;
        // The square side is the shorter edge, cut from the top-left corner: a 300x200 bitmap
        // yields its left 200x200 region.
        if (src.getHeight() > src.getWidth()) {
            width = src.getWidth();
            height = src.getWidth();
        } else {
            width = src.getHeight();
            height = src.getHeight();
        }

        // RGB_565 keeps no alpha channel, so transparency is lost in the output.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(output);

        // repeats only when closing the stream fails
        while (true) {
            // Source and destination rects are the same, so the region is copied at its original
            // scale.
            canvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
            // src may be recycled only after drawing, since the canvas reads from it.
            if (needRecycle) {
                src.recycle();
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            output.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // output is recycled right after compression; the returned bytes don't depend on it.
            output.recycle();
            byte[] res = os.toByteArray();
            try {
                os.close();
                return res;
            } catch (Exception e) {
                width = src.getHeight();
                height = src.getHeight();
            }
        }
    }

    void fetchShareUrl(final com.umeng.socialize.bean.SHARE_MEDIA media) {
        Map<String, String> params = new HashMap<>();
        // The news id is the only parameter sent.
        params.put("newsId", news.getId());
        HttpRequestHelper.get("https://news.example/app-mobile/common/share/weixin", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Any other code, and any network error below, leaves the dialog open with no
                // feedback.
                if (response.optString("code").equals("000000")) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("object");
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        // The nested object is round-tripped through its JSON text so Gson can map
                        // it onto WXUrlApi.
                        WXUrlApi wxurl = gson.fromJson(jsonObject.toString(), WXUrlApi.class);
                        shareUrl(wxurl.getUrl(), media);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    void shareUrl(String url, com.umeng.socialize.bean.SHARE_MEDIA media) {
        // thumbnail is read at share time, so it is whatever the onCreate load had delivered by
        // then.
        com.umeng.socialize.media.UMImage localImage = new com.umeng.socialize.media.UMImage(context, thumbnail);
        com.umeng.socialize.media.UMWeb urlImage = new com.umeng.socialize.media.UMWeb(url);
        urlImage.setDescription("   ");
        urlImage.setTitle(news.getTitle());
        urlImage.setThumb(localImage);
        // context must be an Activity; the cast throws ClassCastException otherwise.
        ShareAction shareAction = new ShareAction((Activity) context);
        shareAction.setPlatform(media).withMedia(urlImage).setCallback(shareListener)
                .share();
        // Dismissed right after share() is called; the listener's toasts use the stored context,
        // not the dialog.
        dismiss();
    }

    /**
     * Reports the outcome with a long toast; onStart does nothing.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功！", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消！", Toast.LENGTH_LONG).show();

        }
    };

}
