/*
 * Loads the signed-in user's profile from the server and lets the user edit it: an avatar plus six
 * rows for nickname, phone, gender, city, birthday and signature. The profile lives in userInfo.
 * Gender, birthday, city and avatar edits write into that object and then call updateUserInfo,
 * which posts the whole profile and redraws through showUserInfo. Nickname and signature come back
 * from their own screens as a changed copy that is only redrawn. A new avatar passes through
 * several activity results: camera or gallery, then ImageCropActivity, then an upload token
 * request and a Qiniu upload whose address becomes the profile image.
 */
package com.cyrorel.news.my;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.finalteam.loadingviewfinal.NestedScrollViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lljjcoder.citylist.CityListSelectActivity;
import com.lljjcoder.citylist.bean.CityInfoBean;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.EditInfoItem;
import com.cyrorel.news.bean.QiniuToken;
import com.cyrorel.news.bean.SelectUserInformationApi;
import com.cyrorel.news.clipimage.ImageCropActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.settings.SetNickNameActivity;
import com.cyrorel.news.settings.SetSignatureActivity;
import com.cyrorel.news.util.FileUtil;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.ActionSheetDialog;
import com.cyrorel.news.widget.CircleCropTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoActivity extends BaseNetActivity implements View.OnClickListener{

    private static final int REQUEST_CAMERA_PERMISSION_UNUSED = 1;
    /**
     * Each screen started for a result gets its own code here, and onActivityResult switches on
     * it; the 500x group covers the avatar image steps.
     */
    private static final int REQUEST_NICK_NAME = 2;
    private static final int REQUEST_BIRTHDAY = 3;
    private static final int REQUEST_GENDER = 4;
    private static final int REQUEST_SIGNATURE = 5;
    private static final int REQUEST_CITY = 6;
    private static final int REQUEST_CAPTURE_IMAGE = 5001;
    // 选择本地照片
    private static final int REQUEST_PICK_IMAGE = 5002;
    // 裁剪图片结果返回
    private static final int REQUEST_CROP_IMAGE_RESULT = 5003;
    // 裁剪图片
    private static final int REQUEST_CROP_IMAGE = 5004;
    private static final int REQUEST_CROP_DONE = 5005;


    /**
     * Intent extra key whose value onCreate reads into userId.
     */
    public static final String EXTRA_USER_ID = "value_user_id";

    private String userId;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private EditInfoAdapter infoAdapter;

    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadMoreView;

    private RelativeLayout avatarLayout;
    private ImageView avatarView;

    /**
     * Follows the avatar image through its steps: first the camera's output file or the gallery
     * image, then the crop output. It goes into the saved state because the camera app can run
     * while this activity is destroyed and recreated, and uploadAvatar reads the file from it.
     */
    private Uri imageUri = null;
    /**
     * Where ImageCropActivity is told to write its result; once cropping starts, imageUri is set
     * equal to it.
     */
    private Uri cropUri = null;

    NestedScrollViewFinal scrollView;

    /**
     * Null until loadUserInfo gets a "000000" reply; the edit handlers and showUserInfo
     * dereference its object, so they require that load to have finished.
     */
    SelectUserInformationApi userInfo;
    /**
     * Filled by requestQiniuToken just before uploadAvatar reads its token, file name and upload
     * URL.
     */
    QiniuToken qiniuToken;
    UploadManager uploadManager;
    String birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_edit_info_activity);

        // After recreation both fields come from the one saved uri: once a crop is under way
        // imageUri already equals cropUri, so the REQUEST_CROP_IMAGE result can still find the
        // crop output.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("mImageUri");
            cropUri = imageUri;
        }
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        if (userId == null) {

        }

        initViews();
        refreshData();
        // Only uploadFile uses this, and it runs after a later token reply, so creating it after
        // the first request is soon enough.
        uploadManager = new UploadManager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("mImageUri", imageUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        imageUri = savedInstanceState.getParcelable("mImageUri");
    }


    private void initViews() {

        scrollView  = (NestedScrollViewFinal)findViewById(R.id.sv_nested);

        recyclerView = (RecyclerView) findViewById(android.R.id.list);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared here and turned back on by loadUserInfo.
                refreshLayout.setRefreshing(false);
                refreshData();
            }
        });

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure, with nested scrolling off below, lets the list take its full content
        // height inside NestedScrollViewFinal, which does the scrolling.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(divider);

        infoAdapter = new EditInfoAdapter(this);
        recyclerView.setAdapter(infoAdapter);
        refreshLayout.setRefreshing(false);

        infoAdapter.setOnItemClickListener(new EditInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EditInfoItem item) {
                handleItemClick(item);
            }
        });

        // The load-more listener is empty and load-more is switched off below: the screen shows
        // one fixed set of rows and has nothing further to page in.
        scrollView = (NestedScrollViewFinal)findViewById(R.id.sv_nested);
        scrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
            }
        });

        //使用默认样式
        loadMoreView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        //修改主题颜色
        loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        scrollView.setLoadMoreView(loadMoreView);
        scrollView.setHasLoadMore(false);

        avatarLayout = (RelativeLayout)findViewById(R.id.headimage_layout);
        avatarLayout.setOnClickListener(this);
        avatarView = (ImageView)findViewById(R.id.avatar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.v(className, "onClick");
        switch (id) {
            case R.id.headimage_layout:
                // Neither a touch outside nor the back key closes the sheet; each entry starts its
                // own activity for a result.
                new ActionSheetDialog(this)
                        .builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //启动相机
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes to a new file in the image directory, named by
                                // the current time in milliseconds. Its uri is kept in imageUri
                                // because the capture result is handled from that field, not from
                                // the returned intent.
                                File mFile = new File(FileUtil.getImageDir(context), System.currentTimeMillis() + ".png");
                                imageUri = Uri.fromFile(mFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                            }
                        })
                        .addSheetItem("本地相册", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //选择本地照片
                                Intent intent2 = new Intent(Intent.ACTION_PICK);
                                intent2.setType("image/*");
                                // The chosen image's uri comes back as the result intent's data
                                // and is resolved in onActivityResult.
                                startActivityForResult(Intent.createChooser(intent2, "选择照片"), REQUEST_PICK_IMAGE);
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the row's label text, so these strings must match the labels showUserInfo
     * sets; the phone row has no branch and ignores taps.
     */
    private void handleItemClick(EditInfoItem item) {

        if (item.getItemname().equals("个性签名")) {
            Intent intent = new Intent(context, SetSignatureActivity.class);
            // The sub-screen gets the whole profile and, on success, returns a changed copy under
            // the same extra key, which onActivityResult takes over.
            intent.putExtra("extra_user_info", userInfo);
            startActivityForResult(intent, REQUEST_SIGNATURE);
        } else if (item.getItemname().equals("昵称")) {
            Intent intent = new Intent(context, SetNickNameActivity.class);
            intent.putExtra("extra_user_info", userInfo);
            startActivityForResult(intent, REQUEST_NICK_NAME);
        } else if (item.getItemname().equals("性别")) {
            new ActionSheetDialog(context)
                    .builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // SEX 1 is shown as 女 and 0 as 男 (see showUserInfo). Picking the value
                            // already stored sends nothing; only a switch between 1 and 0 calls
                            // updateUserInfo, and with any other stored value neither entry
                            // changes it.
                            if (userInfo.getObject().getSEX() == 1) {

                                userInfo.getObject().setSEX(0);
                                updateUserInfo();

                            }
                        }
                    })
                    .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (userInfo.getObject().getSEX() == 0) {

                                userInfo.getObject().setSEX(1);
                                updateUserInfo();

                            }
                        }
                    })
                    .show();
        } else if (item.getItemname().equals("生日")) {
            showDatePicker();
        } else if ("城市".equals(item.getItemname())) {
            Intent intent = new Intent(this, CityListSelectActivity.class);
            startActivityForResult(intent, REQUEST_CITY);
        }
    }

    private void refreshData() {
        loadUserInfo();
    }

    private void loadUserInfo() {
        refreshLayout.setRefreshing(true);

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("id", AccountStore.getAccount(context).getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The stored account's user id goes out as form parameter id. A "000000" reply is parsed
        // whole into userInfo and drawn only when its object part is present; other codes show
        // desc, and a network error just stops the spinner.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", AccountStore.getAccount(context).getUserId());
        requestString("https://news.example/app-mobile/mobile/user/selectUserInformation", params, new ResponseCallback() {

            @Override
            public void onSuccess(JSONObject jobj) {
                refreshLayout.setRefreshing(false);
                String resultCode = jobj.optString("code", "");
                if (resultCode.equals("000000")) {
                    Gson jsonParser = new Gson();
                    userInfo = jsonParser.fromJson(jobj.toString(), SelectUserInformationApi.class);
                    if (null != userInfo.getObject()) {
                        showUserInfo();
                    }
                } else {
                    String desc = jobj.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void showDatePicker() {
        // The dialog opens on today's date, not on the stored birthday.
        Calendar calendar = Calendar.getInstance();

        //构造一个日期对话框,该对话框已经集成了日期选择器
        //DatePickerDialog的第二个构造参数, 指定了一个回调方法,如果用户按下了确定, 他将回调此方法并传入用户所设定的年月日;
        //后面三个参数指定了该日期选择器显示的时候显示哪年,月,日
        //Calendar中的月是从0开始的, 因此回调中加一.
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // "%4d-%d-%d" pads the year to four places with spaces, not zeros, and
                        // leaves month and day unpadded; the picker counts months from 0, so
                        // monthOfYear 0 with dayOfMonth 7 ends the text in "-1-7".
                        birthday = String.format("%4d-%d-%d", year, monthOfYear + 1, dayOfMonth);
                        userInfo.getObject().setBirth(birthday);
                        updateUserInfo();
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)
        );

        dpd.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_NICK_NAME:
                if (resultCode == RESULT_OK) {
                    // The nickname is also copied into the stored account and refreshed so the
                    // account data matches; neither this branch nor the signature branch calls
                    // updateUserInfo, both only redraw the returned copy.
                    userInfo = data.getParcelableExtra("extra_user_info");
                    AccountStore.getAccount(this).setNickName(userInfo.getObject().getNickName());
                    AccountStore.refreshAccount(this);
                    showUserInfo();
                }
                break;
            case REQUEST_SIGNATURE:
                if (resultCode == RESULT_OK) {
                    userInfo = data.getParcelableExtra("extra_user_info");
                    showUserInfo();
                }
                break;
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    {
                        // A null uri stops the flow with a toast before any file is touched.
                        if (imageUri == null) {
                            ToastUtils.showToast(this, "照片路径为空,请重新修改");
                            break;
                        }
                        //裁剪图片
                        File mFile = new File(FileUtil.getPathFromUri(imageUri.toString()));
                        // 裁剪
                        File outFile = FileUtil.prepareCropFile(context, mFile);
                        // The crop input comes from FileUtil.prepareCropFile, and the crop output
                        // path is the source path with "crop" appended, so a.png becomes
                        // a.pngcrop. imageUri then switches to that output, so state saved while
                        // cropping points at the result.
                        cropUri = Uri.fromFile(new File(FileUtil.getPathFromUri(imageUri.toString()) + "crop"));
                        imageUri = cropUri;
                        Intent cropIntent = new Intent(EditInfoActivity.this, ImageCropActivity.class);
                        cropIntent.setData(Uri.fromFile(outFile));
                        cropIntent.putExtra("output", cropUri.getPath());
                        startActivityForResult(cropIntent, REQUEST_CROP_IMAGE);
                    }
                }
                break;
            case REQUEST_PICK_IMAGE:
                // A gallery pick follows the same crop steps as the camera once its uri has been
                // turned into a file uri; a null result stops with the same toast.
                if (resultCode == RESULT_OK) {
                    //选择本地相册的图片
                    imageUri = FileUtil.getImageUri(context, data.getData());
                    if (imageUri == null) {
                        ToastUtils.showToast(this, "照片路径为空,请重新修改");
                        break;
                    }
                    //照片的原始资源地址
                    File mFile = new File(FileUtil.getPathFromUri(imageUri.toString()));
                    //发送裁剪信号
                    File outFile = FileUtil.prepareCropFile(context, mFile);
                    cropUri = Uri.fromFile(new File(FileUtil.getPathFromUri(imageUri.toString()) + "crop"));
                    imageUri = cropUri;
                    Intent cropIntent = new Intent(EditInfoActivity.this, ImageCropActivity.class);
                    cropIntent.setData(Uri.fromFile(outFile));
                    cropIntent.putExtra("output", cropUri.getPath());
                    startActivityForResult(cropIntent, REQUEST_CROP_IMAGE);
                }

                break;
            case REQUEST_CROP_IMAGE_RESULT:
                if (resultCode == RESULT_OK) {
                    imageUri = data.getParcelableExtra("crop_image_uri");
                }
                break;
            case REQUEST_CROP_IMAGE:
                // After a successful crop the upload chain starts: token request, then
                // uploadAvatar, then uploadFile, then updateUserInfo.
                if (resultCode == RESULT_OK) {
                    imageUri = cropUri;
                    // 上传
                    requestQiniuToken();
                }
                break;
            case REQUEST_CITY:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        //定位模块获取更新数据
                        CityInfoBean cityInfo = data.getExtras().getParcelable("cityinfo");
                        // Only the city's name is kept, written into the profile's address and
                        // sent with updateUserInfo.
                        if (null != cityInfo) {
                            String cityName = cityInfo.getName();
                            cityInfo.getLongitude();
                            cityInfo.getLatitude();
                            userInfo.getObject().setAddress(cityName);
                            updateUserInfo();
                        }
                    }
                }
            default:
                break;
        }
    }

    /**
     * Asks the server for an upload token with the fixed parameters shown. On "000000" the object
     * field is parsed into qiniuToken and the upload starts at once; any other reply or an error
     * ends the chain with a toast, and nothing is retried.
     */
    private void requestQiniuToken() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("number", "1");
        params.put("type", "1");

        requestString("https://news.example/app-mobile/mobile/qiniu/token", params, new ResponseCallback() {

            @Override
            public void onSuccess(JSONObject jobj) {
                String resultCode = jobj.optString("code", "");
                if (resultCode.equals("000000")) {
                    Gson jsonParser = new Gson();
                    String objectStr = jobj.optString("object", "");
                    qiniuToken = jsonParser.fromJson(objectStr, QiniuToken.class);
                    uploadAvatar();
                } else {
                    String desc = jobj.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    /**
     * The first file name carried by the token becomes the storage key, so the token must carry at
     * least one. When the cropped file does not exist, the chain stops here without a message.
     */
    private void uploadAvatar() {
        String upToken = qiniuToken.getToken();
        String fileName = qiniuToken.getFileName().get(0);
        File file = new File(imageUri.getPath());
        if (file.exists()) {
            LogUtil.d(className, "file:" + fileName);
            uploadFile(file, upToken, fileName);
        }
    }

    /**
     * On success the new avatar address is the token's upload URL with the key appended directly,
     * with no separator added, and it is saved through updateUserInfo. A failed upload shows the
     * response info and leaves the profile unchanged. Progress is only logged.
     */
    private void uploadFile(File file, String upToken,String key) {
        uploadManager.put(file, key, upToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if(info.isOK()) {
                            LogUtil.i(className, "Upload Success:" + key);
                            userInfo.getObject().setUSERIMG(qiniuToken.getUploadUrl() + key);
                            updateUserInfo();
                        } else {
                            LogUtil.i(className, "Upload Fail");
                            ToastUtils.showToast(context, info.toString());
                        }
                        LogUtil.i(className, key + ",\r\n " + info + ",\r\n " + res);
                    }
                },
                new UploadOptions(null, null, false,
                        new UpProgressHandler(){
                            public void progress(String key, double percent){
                                LogUtil.i(className, key + ": " + percent);
                            }
                        }, null));
    }

    /**
     * Sends the whole profile as a JSON body, not just the changed field, so each caller must
     * first write its change into userInfo. A "000000" reply redraws from the local userInfo, not
     * from the reply. Any other reply or an error shows a toast, and the local change stays in
     * userInfo.
     */
    private void updateUserInfo() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userId", AccountStore.getAccount(this).getUserId());
            jobj.put("nickName", userInfo.getObject().getNickName());
            jobj.put("sex", userInfo.getObject().getSEX());
            jobj.put("birth", userInfo.getObject().getBirth());
            jobj.put("remark", userInfo.getObject().getREMARK());
            jobj.put("userImg", userInfo.getObject().getUSERIMG());
            jobj.put("address", userInfo.getObject().getAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestJsonObject("https://news.example/app-mobile/mobile/user/updateUserInfo", jobj, true, new ResponseCallback() {

            @Override
            public void onSuccess(JSONObject jobj) {
                String resultCode = jobj.optString("code", "");
                if (resultCode.equals("000000")) {
                    showUserInfo();
                } else {
                    String desc = jobj.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });

    }

    /**
     * Draws the avatar cut to a circle, with default_avatar when loading fails, then rebuilds the
     * six rows in a fixed order and stops the spinner. A SEX of 1 shows 女 and any other value
     * shows 男. The labels set here are the strings handleItemClick matches on.
     */
    private void showUserInfo() {
        //展示用户的个人信息
        com.bumptech.glide.Glide.with(context).load(userInfo.getObject().getUSERIMG())
                .transform(new CircleCropTransformation(context))
                .error(R.drawable.default_avatar)
                .into(avatarView);

        infoAdapter.clearItems();
        List<EditInfoItem> items = new ArrayList<>();

        EditInfoItem item0 = new EditInfoItem();
        item0.setItemname("昵称");
        item0.setIteminfo(userInfo.getObject().getNickName());
        items.add(item0);

        EditInfoItem item1 = new EditInfoItem();
        item1.setItemname("手机号");
        item1.setIteminfo(userInfo.getObject().getMOBILENO());
        items.add(item1);

        EditInfoItem item2 = new EditInfoItem();
        item2.setItemname("性别");
        item2.setIteminfo(userInfo.getObject().getSEX()==1?"女":"男");
        items.add(item2);

        EditInfoItem item3 = new EditInfoItem();
        item3.setItemname("城市");
        item3.setIteminfo(userInfo.getObject().getAddress());
        items.add(item3);

        EditInfoItem item4 = new EditInfoItem();
        item4.setItemname("生日");
        item4.setIteminfo(userInfo.getObject().getBirth());
        items.add(item4);

        EditInfoItem item5 = new EditInfoItem();
        item5.setItemname("个性签名");
        item5.setIteminfo(userInfo.getObject().getREMARK());
        items.add(item5);

        infoAdapter.addItems(items);

        refreshLayout.setRefreshing(false);
    }
}
