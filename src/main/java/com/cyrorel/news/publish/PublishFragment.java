/*
 * Lets the user compose and publish a post with a title, content, a channel, up to nine photos and
 * an optional vote. Channels load once in onCreate, from the server or else from NewsTabCache. The
 * channel, photo and vote pickers report back through onActivityResult, and storage and location
 * permissions through onRequestPermissionsResult. Publishing runs as a chain: validateInput, a
 * confirm dialog, an upload token request, each photo compressed and uploaded in turn, then the
 * post body sent as JSON, and on success the form is reset. photoPaths is kept ending with the
 * ADD_PHOTO marker, which the upload loop relies on.
 */
package com.cyrorel.news.publish;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import com.amap.api.location.AMapLocation;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetFragment;
import com.cyrorel.news.bean.DefaultSectionApi;
import com.cyrorel.news.bean.NewsTabItem;
import com.cyrorel.news.bean.QiniuToken;
import com.cyrorel.news.bean.TougaoBodyApi;
import com.cyrorel.news.bean.VoteBean;
import com.cyrorel.news.home.NewsTabCache;
import com.cyrorel.news.home.WebActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiClient;
import com.cyrorel.news.net.ApiErrors;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.state.TabSelectedEvent;
import com.cyrorel.news.util.BitmapUtil;
import com.cyrorel.news.util.FileUtil;
import com.cyrorel.news.util.LocationHelper;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.PermissionChecker;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishFragment extends BaseNetFragment implements View.OnClickListener {
    private static final int REQUEST_CODE_CHANNEL = 1;
    private static final int REQUEST_CODE_PHOTO = 2;
    private static final int REQUEST_CODE_VOTE = 3;
    private static final int REQUEST_CODE_PERMISSION = 10;
    private static final int REQUEST_CODE_LOCATION = 11;
    /**
     * Marker entry kept as the last element of photoPaths so the grid shows an add tile; real
     * photo paths sit before it.
     */
    public static final String ADD_PHOTO = "add_photo";
    CheckBox agreeCheckBox;
    LocationHelper locationHelper;
    UploadManager uploadManager;
    String title;
    String content;
    ArrayList<NewsTabItem> channelList;
    /**
     * Index into channelList; starts at 0 and changes only when the channel picker returns a
     * result.
     */
    private int selectedChannelPos = 0;
    private View channelLayout;
    private TextView channelText;
    private TextView channelTypeView;

    private EditText titleEdit;
    private EditText contentEdit;
    private TextView voteTitleView;
    /**
     * Real photo paths followed by the ADD_PHOTO marker, so the photo count is size() - 1; for
     * example, three photos give a size of 4.
     */
    private ArrayList<String> photoPaths;
    private PhotoGridAdapter photoAdapter;
    private RecyclerView photoList;
    private ProgressDialog submitProgressDialog;
    /**
     * Position in photoPaths of the photo being uploaded; reset to 0 when a token arrives and
     * advanced by onPhotoUploaded.
     */
    private int uploadIndex = 0;
    private QiniuToken qiniuToken;
    private GridLayoutManager gridLayoutManager;
    /**
     * Request body built over several steps: the vote picker fills the vote fields, and
     * submitArticle fills the basic info and files before serializing it.
     */
    private TougaoBodyApi tougaoBody = new TougaoBodyApi();
    /**
     * File entries collected during the upload loop, one for each photo started; cleared at each
     * submit so a retry does not repeat entries.
     */
    List<TougaoBodyApi.FilesBean> uploadedFiles = new ArrayList<>();

    /**
     * Stores the position under the "selectChannelPos" key in the arguments bundle.
     */
    public static Fragment newInstance(int selectChannelPos) {
        PublishFragment fragment = new PublishFragment();
        Bundle args = new Bundle();
        args.putInt("selectChannelPos", selectChannelPos);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before the view exists; the callback writes to channelText, which is only bound
        // in onViewCreated.
        loadSections();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_publish_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uploadManager = new UploadManager();
        bindViews();
        setupPhotoGrid();
        // Not cancelable, so the user cannot leave mid-upload; every failure path in the chain
        // dismisses it explicitly.
        submitProgressDialog = new ProgressDialog(context);
        submitProgressDialog.setCancelable(false);
        // Uses the application context so the helper does not hold on to the fragment's activity;
        // it is released in onDestroy.
        locationHelper = new LocationHelper(getContext().getApplicationContext());
        requestLocation();


    }

    /**
     * Asks for any location permissions still denied, using request code 11
     * (REQUEST_CODE_LOCATION). If none are denied, it starts locating right away. Once the
     * permissions are granted, the permission result callback starts locating.
     */
    private void requestLocation() {
        List<String> deniedPermissions = locationHelper.getDeniedPermissions();
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), REQUEST_CODE_LOCATION);
        } else {
            locationHelper.startLocation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events arrive only while the fragment is
        // visible.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Registering with EventBus requires the class to have at least one subscriber method; this
     * one receives tab events on the main thread and does nothing with them.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabSelectedEvent event) {
    }

    /**
     * Explains why a permission is needed; the positive button leads to the app's system settings
     * page, and the negative button just closes the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        // Opens the system details page for this package, built as a "package:" URI from the
        // activity's package name.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(localIntent);
    }

    @Override
    public void onDestroy() {
        locationHelper.destroy();
        super.onDestroy();
    }

    private void bindViews() {


        findView(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPublish();


            }
        });
        findView(R.id.tv_declare).setOnClickListener(this);
        channelLayout = findView(R.id.channel_layout);
        channelText = (TextView) findView(R.id.tv_channel);
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectChannelActivity.class);
                intent.putExtra("ARG_SELECT_CHANNEL_POS", selectedChannelPos);
                // The whole channel list is passed along with the current position so the picker
                // can mark the current choice.
                intent.putExtra("ARG_SELECT_CHANNEL_LIST", channelList);

                startActivityForResult(intent, REQUEST_CODE_CHANNEL);
            }
        });
        titleEdit = (EditText) findView(R.id.et_title);
        contentEdit = (EditText) findView(R.id.et_content);
        findView(R.id.vote_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VoteEditActivity.class);
                // Prefills the vote editor only when a vote has already been set, so a first visit
                // opens an empty editor.
                if (tougaoBody.getVotes() != null) {
                    VoteBean data = new VoteBean();
                    data.setVotes(tougaoBody.getVotes());
                    data.setQuestion(tougaoBody.getQuestion());
                    data.setQuestionType(tougaoBody.getQuestionType());
                    intent.putExtra("vote", data);
                }
                startActivityForResult(intent, REQUEST_CODE_VOTE);

            }
        });
        agreeCheckBox = (CheckBox) findView(R.id.rb_agree);
        voteTitleView = (TextView) findView(R.id.tv_vote_title);
        channelTypeView = (TextView) findView(R.id.channel_type);
    }

    private void setupPhotoGrid() {
        photoPaths = new ArrayList<>();
        // Seeds the list with only the marker, so the grid first shows just the add tile.
        photoPaths.add(ADD_PHOTO);
        photoList = (RecyclerView) findView(android.R.id.list);
        // Four columns, matching the span count of 4 given to GridSpacingItemDecoration below.
        gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setAutoMeasureEnabled(true);
        photoList.setLayoutManager(gridLayoutManager);
        photoList.setItemAnimator(new DefaultItemAnimator());

        photoAdapter = new PhotoGridAdapter(this, photoPaths);
        photoList.addItemDecoration(new GridSpacingItemDecoration(4, 6, true, 0));
        photoAdapter.setListener(new PhotoGridAdapter.AddPhotoListener() {
            @Override
            public void onAddPhoto() {
                pickPhotos();
            }
        });
        photoList.setAdapter(photoAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case matches a request code passed to startActivityForResult; other codes are
        // ignored.
        switch (requestCode) {
            case REQUEST_CODE_CHANNEL:
                if (resultCode == Activity.RESULT_OK) {
                    // Falls back to the current position if the extra is missing, then refreshes
                    // the label and the review hint from the chosen channel.
                    selectedChannelPos = data.getIntExtra("ARG_SELECT_CHANNEL_POS", selectedChannelPos);
                    channelText.setText(channelList.get(selectedChannelPos).getLableName());
                    // needCheck decides the hint: red text when posts in this channel need review,
                    // gray when they publish directly.
                    if (channelList.get(selectedChannelPos).needCheck()) {
                        channelTypeView.setText("(需审核)");
                        channelTypeView.setTextColor(Color.RED);
                    } else {
                        channelTypeView.setText("(可直接发布)");
                        channelTypeView.setTextColor(Color.GRAY);
                    }
                }
                break;
            case REQUEST_CODE_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    // The selector's result replaces the whole list, because pickPhotos passed the
                    // current photos in as the starting selection.
                    photoPaths.clear();
                    List<String> list = data.getStringArrayListExtra("select_result");
                    if (list.size() != 0) {
                        photoPaths.addAll(list);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
                // Runs for every result, OK or not: pickPhotos removed the marker before opening
                // the selector, so it has to go back on the end in each case.
                photoPaths.add(ADD_PHOTO);

            }
            break;
            case REQUEST_CODE_VOTE:
                if (resultCode == Activity.RESULT_OK) {
                    // The vote editor's result is copied into tougaoBody, which carries it until
                    // submit or resetForm.
                    VoteBean bean = data.getParcelableExtra("vote");
                    tougaoBody.setVotes(bean.getVotes());
                    tougaoBody.setQuestion(bean.getQuestion());
                    tougaoBody.setQuestionType(bean.getQuestionType());
                    voteTitleView.setText(bean.getQuestion());
                }
                break;
        }
    }

    /**
     * Returns true only if both storage permissions are held; otherwise it asks for them with code
     * 10 and returns false, and onRequestPermissionsResult retries pickPhotos after a grant.
     */
    private boolean checkStoragePermission() {
        PermissionChecker checker = new PermissionChecker(context);
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (checker.hasPermissions(permissions[0], permissions[1])) {
            return true;
        } else {
            requestPermissions(permissions, REQUEST_CODE_PERMISSION);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        switch (requestCode) {
            case REQUEST_CODE_PERMISSION: {
                // Any denied entry clears granted; an empty result array leaves it true, which
                // leads to pickPhotos checking the permissions again.
                boolean granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
                if (granted) {
                    pickPhotos();
                }
            }
            break;
            case REQUEST_CODE_LOCATION: {
                // Starts locating only when every requested location permission was granted;
                // otherwise no location is available for submitArticle.
                if (locationHelper.isAllGranted(grantResults)) {
                    locationHelper.startLocation();
                }
            }
            break;
        }

    }


    private void pickPhotos() {
        if (checkStoragePermission()) {
            // The marker is removed so that only real paths go to the selector as its starting
            // selection; onActivityResult adds it back.
            photoPaths.remove(ADD_PHOTO);
            // Allows up to nine photos in multi-select mode with a camera option, and returns its
            // result under request code 2.
            me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(true).count(9).multi().origin(photoPaths).start(this, REQUEST_CODE_PHOTO);
        }
    }

    /**
     * The confirm dialog appears only after validation passes; upload and submit start only on the
     * positive button.
     */
    private void confirmPublish() {
        if (!validateInput()) {
            return;
        }
        new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage(R.string.are_you_sure_publish)
                .setNegativeButton(R.string.think_more, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        submitTougao();
                    }
                }).create().show();
    }


    /**
     * Checks everything before anything is uploaded, stores the trimmed title and the raw content
     * in fields for submitArticle, and returns false to block publishing.
     */
    private boolean validateInput() {
        boolean cancel = false;
        View focusView = null;

        // The title is trimmed before its length is checked, so spaces alone count as empty; its
        // minimum length comes from the min_publish_title_len resource.
        title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            titleEdit.setError("标题不能为空!");
            focusView = titleEdit;
            cancel = true;
        } else if (title.length() < getResources().getInteger(R.integer.min_publish_title_len)) {
            titleEdit.setError("标题字数太少了!");
            focusView = titleEdit;
            cancel = true;
        }
        // Unlike the title, the content is not trimmed, so text made only of whitespace passes
        // this check.
        content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            contentEdit.setError("内容不能为空!");
            focusView = contentEdit;
            cancel = true;
        }
        // When both the title and the content fail, focus goes to the content field, because it
        // was checked last.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // The channel rules are checked only when the text fields are valid; a size of at most
            // 1 means only the marker is left, so this channel needs at least one photo.
            if (photoPaths.size() <= 1 && channelList.get(selectedChannelPos).getLableName().equals("范儿")) {
                showAlert("请添加图片后发布！");
                cancel = true;
            }
            // This channel needs a successful location fix; if there is none, location is
            // requested again and the user must resubmit after it succeeds.
            if (channelList.get(selectedChannelPos).getLableName().equals("身边")) {
                AMapLocation location = locationHelper.getLocation();
                if (location == null || location.getErrorCode() != 0) {
                    showAlert("身边版块需要有定位权限才能发布，请打开定位功能！");
                    requestLocation();
                    cancel = true;
                }
            }

        }

        return !cancel;
    }


    /**
     * Clears old file entries first, then chooses the path: with at least one photo (size > 1) a
     * token is fetched and the photos are uploaded first; otherwise the post goes straight to
     * submitArticle.
     */
    private void submitTougao() {
        submitProgressDialog.setMessage("准备提交...");
        submitProgressDialog.show();
        uploadedFiles.clear();

        if (photoPaths.size() > 1) {
            submitProgressDialog.setMessage("准备上传图片...");
            requestUploadToken();
        } else {
            submitArticle();
        }
    }

    /**
     * The server answers with one token plus a list of file names matched to the photo positions;
     * the upload loop reads that name list by uploadIndex.
     */
    private void requestUploadToken() {
        Map<String, String> params = new HashMap<>();
        int lastPhotoPos = photoPaths.size() - 1;
        // Sends the full list size, so three photos plus the marker send 4.
        params.put("number", "" + photoPaths.size());
        params.put("type", 1 + "");
        requestString("https://news-api.example/app-mobile/mobile/qiniu/token", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    Gson jsonParser = new Gson();
                    String object = response.optString("object", "");
                    // The token object arrives as a JSON string inside the "object" field and is
                    // parsed separately with Gson.
                    qiniuToken = jsonParser.fromJson(object, QiniuToken.class);
                    uploadIndex = 0;
                    uploadNextPhoto();

                } else {
                    submitProgressDialog.dismiss();
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                submitProgressDialog.dismiss();
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    /**
     * Starts the upload for the photo at uploadIndex. The entry recorded in uploadedFiles points
     * at the token's upload URL plus the file name the server gave, so the post body can list the
     * file before its upload finishes.
     */
    private void uploadNextPhoto() {
        int lastPhotoPos = photoPaths.size() - 1;
        // The marker at the last index is never uploaded; with three photos, lastPhotoPos is 3, so
        // only indices 0 to 2 pass.
        if (uploadIndex < lastPhotoPos) {
            String uploadToken = qiniuToken.getToken();
            String filePath = photoPaths.get(uploadIndex);
            String fileName = qiniuToken.getFileName().get(uploadIndex);
            File file = new File(filePath);
            TougaoBodyApi.FilesBean fileInfo = new TougaoBodyApi.FilesBean();
            fileInfo.setSuffix(null);
            fileInfo.setNewName(fileName);
            fileInfo.setHdPictureUrl(qiniuToken.getUploadUrl() + fileName);
            fileInfo.setIsShow(1);
            // Added before the upload starts, so a failed upload still leaves its entry; the next
            // submit clears the list.
            uploadedFiles.add(fileInfo);

            submitProgressDialog.setMessage("正在上传第" + (uploadIndex + 1) + "张图片");
            // A missing file stops the chain here: the dialog is closed and neither
            // onPhotoUploaded nor submitArticle runs.
            if (file.exists()) {
                LogUtil.info(tag, "file:" + filePath);
                compressAndUpload(filePath, uploadToken, fileName);

            } else {
                submitProgressDialog.dismiss();
                ToastUtils.showToast(context, "图片不存在：" + filePath);
            }
        }

    }

    /**
     * Called after each successful upload; it either starts the next photo or, once the marker's
     * index is reached, sends the post. With two photos it runs uploads 0 and 1, then uploadIndex
     * 2 equals lastPhotoPos and the post is submitted.
     */
    private void onPhotoUploaded() {
        uploadIndex++;
        int lastPhotoPos = photoPaths.size() - 1;
        if (uploadIndex < lastPhotoPos) {
            uploadNextPhoto();
        } else {
            submitArticle();
        }
    }


    /**
     * Uploads the file under the server-given name with the token. On success the chain continues
     * on the UI thread; on failure the dialog is closed and the chain stops.
     */
    private void uploadFile(File file, String token, String fileName) {
        uploadManager.put(file, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            LogUtil.debug(tag, "Upload Success");
                            // Moves the next step onto the UI thread, because it updates the
                            // progress dialog and may start the next upload or the post request.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPhotoUploaded();
                                }
                            });
                        } else {
                            LogUtil.debug(tag, "Upload Fail");
                            submitProgressDialog.dismiss();
                            ToastUtils.showToast(context, info.toString());
                        }
                        LogUtil.debug(tag, key + ",\r\n " + info + ",\r\n " + response);
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                LogUtil.debug(tag, key + ": " + percent);
                            }
                        }, null));

    }

    /**
     * Builds the basic post info from the form, the chosen channel, the account and the last
     * location, attaches the vote and uploaded files already in tougaoBody, and posts it as JSON.
     * The dialog is closed on every outcome.
     */
    private void submitArticle() {

        AMapLocation location = locationHelper.getLocation();
        String locationAddress = null;

        String longitude = null;
        String latitude = null;
        // Coordinates are used only from a successful fix; otherwise longitude stays null, and the
        // branch below sends empty strings.
        if (location != null) {
            StringBuffer sb = new StringBuffer();
            //errCode等于0代表定位成功，其他的为定位失败
            if (location.getErrorCode() == 0) {
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
                locationAddress = location.getAddress();
            }
        }

        TougaoBodyApi.BasicBean basicBean = new TougaoBodyApi.BasicBean();
        basicBean.setUserId(AccountStore.getAccount(context).getUserId());
        basicBean.setSectionName(channelList.get(selectedChannelPos).getLableName());
        basicBean.setSectionCode(channelList.get(selectedChannelPos).getCode());
        basicBean.setTitle(title);
        basicBean.setShowType(0);
        // Newlines in the content become "<br/>" tags, so a line break the user typed survives as
        // markup.
        basicBean.setContent(content.replaceAll("\n", "<br/>"));
        basicBean.setHasVideo("1");
        if (longitude != null) {
            basicBean.setLocation(locationAddress);
            basicBean.setLongitude(longitude);
            basicBean.setLatitude(latitude);

        } else {
            basicBean.setLocation("");
            basicBean.setLongitude("");
            basicBean.setLatitude("");
        }
        tougaoBody.setBasic(basicBean);
        // The agree checkbox is sent as 1 when checked and 2 when not.
        if (agreeCheckBox.isChecked()) {
            tougaoBody.getBasic().setIsAllowEditor(1);
        } else {
            tougaoBody.getBasic().setIsAllowEditor(2);
        }
        // For a post without photos this is the list just cleared in submitTougao, so the body
        // carries an empty files list.
        tougaoBody.setFiles(uploadedFiles);
        // Gson serializes the whole body, then JSONObject parses it back, because
        // requestJsonObject takes a JSONObject; if parsing throws, the trace is printed and
        // jsonBody stays null.
        Gson jsonParser = new Gson();
        String json = jsonParser.toJson(tougaoBody);

        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJsonObject("https://news-api.example/app-mobile/mobile/person/addtougao", jsonBody, false, new ResponseCallback() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                submitProgressDialog.dismiss();
                String code = response.optString("code", "");
                // Success is the "000000" code; any other code shows the server's description in
                // an alert and keeps the form as it was.
                if (code.equals("000000")) {
                    String desc = response.optString("desc");
                    showMessageDialog(getString(R.string.publish_ok));
                } else {
                    String message = ApiUrls.getDesc(response);
                    showAlert(message);
                }
            }

            @Override
            public void onError(VolleyError error) {
                submitProgressDialog.dismiss();
                ToastUtils.showToast(context, error.toString());
            }
        });

    }


    private void showMessageDialog(String message) {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();
        // The form is reset when the success dialog closes by any means, not only through its OK
        // button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetForm();

            }
        });
        dialog.show();
    }

    /**
     * Returns the form to its empty state: only the marker in the photo grid, empty text fields
     * and no vote. The selected channel and the agree checkbox stay as they are.
     */
    private void resetForm() {
        photoPaths.clear();
        photoPaths.add(ADD_PHOTO);
        photoAdapter.notifyDataSetChanged();

        titleEdit.setText("");
        contentEdit.setText("");
        voteTitleView.setText("");
        tougaoBody.setQuestion("");
        tougaoBody.setVotes(null);
        tougaoBody.setQuestion("");
        tougaoBody.setQuestionType("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_declare:
                // Opens the bundled publishing agreement page from the app's assets.
                WebActivity.start(getContext(), "发布协议", "file:///android_asset/user_guide_publish.html");
                break;
        }
    }

    /**
     * Compresses the photo off the main thread, then starts the upload on the main thread. Every
     * photo is compressed into the same temp.jpg in the cache dir, which works only because the
     * next photo is compressed after the previous upload has finished.
     */
    private void compressAndUpload(final String path, final String token, final String fileName) {
        Observable.just(path).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String s) throws Exception {
                        String cachePath = FileUtil.getCacheDirPath(context).concat("/temp.jpg");
                        // The image is limited to 1920 by 1080 and written to cachePath, and the
                        // resulting file is what gets uploaded.
                        return BitmapUtil.compressImage(path, 1920, 1080, cachePath);

                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        uploadFile(file, token, fileName);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        submitProgressDialog.dismiss();
                        ToastUtils.showToast(context, throwable.toString());
                    }
                });
    }

    /**
     * Fetches a token through the API service. The result is unwrapped by
     * ApiErrors.ResultUnwrapFunction and errors are handed to ErrorResumeFunction; the caller
     * receives values on the main thread.
     */
    public Observable<QiniuToken> requestQiniuToken(int type) {
        return ApiClient.getApiService().getQiniuToken(type, 1).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new ApiErrors.ResultUnwrapFunction())
                .onErrorResumeNext(new ApiErrors.ErrorResumeFunction());

    }


    /**
     * Runs from onCreate. On success the channels come from the response; on a non-success code
     * or a failed request they come from NewsTabCache. In each case the label at
     * selectedChannelPos is shown.
     */
    private void loadSections() {
        String sectionApi = "https://news-api.example/app-mobile/mobile/section/querySectionForTouGao?undefined";
        // Both the success and the failure branch call get(selectedChannelPos), so the list they
        // end with must hold at least selectedChannelPos + 1 channels.
        requestString(sectionApi, null, true, new ResponseCallback() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                if (ApiUrls.isSuccess(response)) {
                    Gson jsonParser = new Gson();
                    DefaultSectionApi defaultSectionApi = jsonParser.fromJson(response.toString(), DefaultSectionApi.class);

                    channelList = new ArrayList<>();
                    // Each server section is copied into a NewsTabItem with its code, label and
                    // review flag, so the picker and the submit step read one type.
                    if (defaultSectionApi.getObject().size() != 0) {
                        for (DefaultSectionApi.ObjectBean objectBean : defaultSectionApi.getObject()) {
                            NewsTabItem bean = new NewsTabItem();
                            bean.setCode(objectBean.getCode());
                            bean.setLableName(objectBean.getLableName());
                            bean.setIsExamine(objectBean.getIsExamine());
                            channelList.add(bean);
                        }
                    }
                    channelText.setText(channelList.get(selectedChannelPos).getLableName());
                } else {
                    // When the server replies with a failure code, the cached channel list is used
                    // instead, the same fallback as for a network error.
                    channelList = (ArrayList<NewsTabItem>) NewsTabCache.getTabList(context);
                    channelText.setText(channelList.get(selectedChannelPos).getLableName());
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
                channelList = (ArrayList<NewsTabItem>) NewsTabCache.getTabList(context);
                channelText.setText(channelList.get(selectedChannelPos).getLableName());
            }
        });
    }

    /**
     * Compresses one photo to the shared temp.jpg in the background and then uploads it with the
     * given token and name, like compressAndUpload but through AsyncTask.
     */
    class ImageCompressTask extends AsyncTask<Void, Void, File> {
        String token;
        String path;
        String fileName;

        public ImageCompressTask(String token, String path, String fileName) {
            this.token = token;
            this.path = path;
            this.fileName = fileName;
        }

        @Override
        protected File doInBackground(Void... params) {
            String cachePath = FileUtil.getCacheDirPath(context).concat("/temp.jpg");
            return BitmapUtil.compressImage(path, 1920, 1080, cachePath);
        }

        @Override
        protected void onPostExecute(File compressFile) {
            uploadFile(compressFile, token, fileName);
        }
    }
}
