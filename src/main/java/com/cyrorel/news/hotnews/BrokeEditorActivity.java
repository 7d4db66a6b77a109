/*
 * Lets a user compose a post tied to a parent id, with an optional title, a keyword, an optional
 * pay-to-view amount and up to five photos, and sends it in append mode or new-post mode.
 * Submitting runs a confirm dialog and validateInput, then a token fetch, then a one-at-a-time
 * chain through uploadNextPhoto, compressAndUploadPhoto, uploadFile and onPhotoUploaded, and
 * finally submitBrokeRequest. The chain shares uploadIndex, uploadFileList, qiniuToken and
 * peekAmount. Outside the picker round trip, photoPaths ends with the ADD_PHOTO_TAG entry, so its
 * real photo count is its size minus one. One non-cancelable progress dialog covers the whole run,
 * and each failure branch closes it.
 */
package com.cyrorel.news.hotnews;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import io.reactivex.Observable;

import com.android.volley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.bean.FrameContentListResponse;
import com.cyrorel.news.bean.NewBrokePost;
import com.cyrorel.news.bean.QiniuToken;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.viewmodel.BaseResponseObserver;
import com.cyrorel.news.publish.PhotoGridAdapter;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.util.BitmapUtil;
import com.cyrorel.news.util.DecimalInputFilter;
import com.cyrorel.news.util.FileUtil;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.PermissionChecker;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BrokeEditorActivity extends BaseNetActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Sentinel path that marks the add-photo cell. It is kept as the last element of photoPaths
     * and taken out before the list is handed to the photo picker.
     */
    public static final String ADD_PHOTO_TAG = "add_photo";
    public static final String PARENT_ID_EXTRA = "EXTRA_PARENT_ID";
    public static final String APPEND_MODEL_EXTRA = "EXTRA_APPEND_MODEL";
    /**
     * Request codes that route results in onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_SELECT_KEYWORD = 10;

    /**
     * 图片选择请求码
     */
    private static final int REQUEST_SELECT_PHOTOS = 2;
    private static final int REQUEST_CODE_ALT = 11;
    public static final int PERMISSION_REQUEST_CODE = 100;

    private com.cyrorel.news.binding.ActivityBrokeEditerBinding binding;
    private ArrayList<String> photoPaths;
    private RecyclerView photoRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private PhotoGridAdapter photoAdapter;

    /**
     * Position in photoPaths of the photo now uploading. It is reset to 0 when a token arrives and
     * advanced by onPhotoUploaded.
     */
    private int uploadIndex;
    /**
     * File entries sent with the post, one per upload attempt in photo order. Cleared when a new
     * token arrives and by resetForm.
     */
    private List<NewBrokePost.FilesList> uploadFileList = new ArrayList<>();
    /**
     * Price set by validateInput, 0 unless the charge box is ticked.
     */
    private double peekAmount;
    private ProgressDialog uploadProgressDialog;
    private boolean appendMode = false;
    UploadManager uploadManager;

    /**
     * Holds the token, the per-photo file names and the upload base URL from the token fetch.
     * uploadNextPhoto reads it for every photo.
     */
    private QiniuToken qiniuToken;
    private String parentId;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Stays null until loadFrameContent receives a non-empty keyword list.
     */
    FrameContentListResponse frameContentResponse;
    /**
     * Index into the loaded keyword list chosen in the keyword picker, or -1 when nothing has been
     * chosen.
     */
    int selectedKeywordPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMode = getIntent().getBooleanExtra(APPEND_MODEL_EXTRA, false);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_broke_editer);
        binding.setExtendBroke(appendMode);
        // Starts false. loadFrameContent sets it to true once keywords for the parent exist.
        binding.setCharge(false);
        binding.brokeChargeEditor.setFilters(new InputFilter[]{new DecimalInputFilter()});
        showBackIcon();
        parentId = getIntent().getStringExtra(PARENT_ID_EXTRA);
        binding.checkboxCharge.setOnCheckedChangeListener(this);
        initPhotoGrid();
        uploadManager = new UploadManager();
        // Non-cancelable, so the user cannot close it during uploads. The failure branches of the
        // submit chain dismiss it, as does the final success.
        uploadProgressDialog = new ProgressDialog(context);
        uploadProgressDialog.setCancelable(false);

        loadFrameContent(parentId);
        binding.chargeLabel.setOnClickListener(this);

        // The default result is cancelled. Only a completed submission switches it to RESULT_OK,
        // so the caller can tell whether anything was posted.
        setResult(RESULT_CANCELED);

        // When focus leaves, a non-blank keyword is wrapped in square brackets, adding only the
        // missing side: abc becomes [abc], and [abc becomes [abc].
        binding.etKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    String keyword = binding.etKeyword.getText().toString().trim();
                    if(!TextUtils.isEmpty(keyword)) {
                        Editable editor = binding.etKeyword.getEditableText();
                        if(!keyword.startsWith("[")) {
                            editor.insert(0, "[");
                        }
                        if(!keyword.endsWith("]")) {
                            editor.append("]");
                        }
                    }
                }
            }
        });
        binding.etKeyword.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = binding.etKeyword.getText();
                int len = editable.length();
                int maxKeywordLen = context.getResources().getInteger(R.integer.max_keyword_len);
                String keyword = editable.toString().trim();
                if(keyword.startsWith("[")) {
                    //两侧的[]不计入长度限制
                    maxKeywordLen += 1;
                }
                if(keyword.endsWith("]")) {
                    maxKeywordLen += 1;
                }
                // With a resource limit of 6, [abcdef] (length 8) passes because both brackets
                // raise the limit to 8, while abcdefg (length 7) is cut to abcdef.
                if(len > maxKeywordLen) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxKeywordLen);
                    // setText re-enters this watcher, which trims again until the length fits the
                    // recomputed limit. Example with a limit of 6: [abcdefg] is cut to [abcdefg,
                    // and then, with the closing bracket gone, to [abcdef.
                    binding.etKeyword.setText(newStr);
                    editable = binding.etKeyword.getText();
                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if(selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // On OK the list is rebuilt from the picker's select_result with the tag appended. On
            // cancel only the tag is re-added: openPhotoPicker removed just the tag, so the
            // earlier photos are still in the list.
            case REQUEST_SELECT_PHOTOS:
                if (resultCode == RESULT_OK) {
                    photoPaths.clear();
                    List<String> newPhotos = data.getStringArrayListExtra("select_result");
                    if(newPhotos.size() == 0) {
                        photoPaths.add(ADD_PHOTO_TAG);
                    } else {
                        photoPaths.addAll(newPhotos);
                        photoPaths.add(ADD_PHOTO_TAG);
                    }
                } else {
                    photoPaths.add(ADD_PHOTO_TAG);
                }
                photoAdapter.notifyDataSetChanged();
                break;
            // position is the index the keyword picker returns into the list it was given. The
            // keyword text is filled in and the cursor moved to its end.
            case REQUEST_SELECT_KEYWORD:
                if (resultCode == RESULT_OK) {
                    selectedKeywordPosition = data.getIntExtra("position", -1);
                    if(selectedKeywordPosition != -1) {
                        // Relies on frameContentResponse being loaded, since the picker only
                        // receives items when that response holds a non-empty list.
                        FrameContentListResponse.ObjectBean.FrameContentListBean bean = frameContentResponse.getObject().getFrameContentList().get(selectedKeywordPosition);
                        binding.etKeyword.setText(bean.getContent());
                        binding.etKeyword.setSelection(bean.getContent().length());
                    }
                }
                break;
        }
    }

    /**
     * Four-column grid backed directly by photoPaths, so changes to that list appear after
     * notifyDataSetChanged. The adapter's add-photo callback opens the picker.
     */
    private void initPhotoGrid() {
        photoPaths = new ArrayList<>();
        photoPaths.add(ADD_PHOTO_TAG);
        photoRecyclerView = binding.brokeEditorImgAdd;
        gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        photoRecyclerView.setHasFixedSize(false);
        photoRecyclerView.setNestedScrollingEnabled(false);
        photoAdapter = new PhotoGridAdapter(this, photoPaths);
        photoRecyclerView.addItemDecoration(
                new GridSpacingItemDecoration(4,
                        6, false, 0));
        photoAdapter.setListener(new PhotoGridAdapter.AddPhotoListener() {
            @Override
            public void onAddPhoto() {
                openPhotoPicker();
            }
        });
        photoRecyclerView.setAdapter(photoAdapter);
    }

    /**
     * Without permission it only starts the request and returns. onRequestPermissionsResult calls
     * back here once the permissions are granted.
     */
    private void openPhotoPicker() {
        boolean granted = checkStoragePermission();
        if (granted) {
            // Removes the tag so the picker's preselected origin list holds only real paths.
            // onActivityResult puts it back.
            photoPaths.remove(ADD_PHOTO_TAG);

            // Allows at most five photos, with a camera option.
            me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(true).count(5)
                    .multi().origin(photoPaths)
                    .start(this, REQUEST_SELECT_PHOTOS);
        }
    }

    /**
     * Returns true only when both storage permissions are already held. Otherwise it starts the
     * system request and returns false, and the answer arrives later in
     * onRequestPermissionsResult. TargetApi covers the API 23 requestPermissions call.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkStoragePermission() {
        //android6.0及以上版本需要动态申请存储的访问权限
        boolean granted = false;
        PermissionChecker checker = new PermissionChecker(context);
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!checker.hasPermissions(permissions[0], permissions[1])) {
            requestPermissions(
                    permissions,
                    PERMISSION_REQUEST_CODE);
        } else {
            granted = true;
        }

        return granted;
    }

    /**
     * Reopens the picker only if no returned result is denied. An empty result array leaves
     * granted true, so openPhotoPicker runs its own check again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                //通过权限框授予权限返回后，判断权限是否申请成功
                //如果权限申请成功
                boolean granted = true;
                for (int result: grantResults) {
                    if(result != PackageManager.PERMISSION_GRANTED) {
                       granted = false;
                        break;
                    }
                }
                if (granted) {
                    openPhotoPicker();
                }
                break;
        }
    }

    /**
     * Unticking hides the amount and clears it, so the field is blank if the box is ticked again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            binding.brokeChargeView.setVisibility(View.VISIBLE);
        } else {
            binding.brokeChargeView.setVisibility(View.GONE);
            binding.brokeChargeEditor.setText(null);
        }
    }

    /**
     * Validation runs before the confirm dialog. Only the positive button starts uploading; the
     * negative one just closes the dialog.
     */
    public void beforeSubmitBroke(View view) {
        if(validateInput()) {
            AlertDialog dialog =
                new AlertDialog.Builder(context)
                .setMessage(R.string.are_you_sure_publish)
                .setNegativeButton(R.string.think_more, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadPhotosThenSubmit();
                    }
                }).create();

            dialog.show();
        }
    }

    /**
     * More than one entry means at least one real photo besides the tag. In that case a token is
     * fetched first and the upload chain starts in handleToken. With no photos the post is
     * submitted at once with the current uploadFileList.
     */
    private void uploadPhotosThenSubmit() {
        uploadProgressDialog.setMessage("准备提交...");
        uploadProgressDialog.show();
        if (photoPaths.size() > 1) {
            uploadProgressDialog.setMessage("准备上传图片...");
            NewsRepository.getInstance(this).fetchQiniuToken(photoPaths.size())
                    .subscribe(new BaseResponseObserver(this){
                        @Override
                        public void onNext(Object response) {
                            handleToken((QiniuToken) response);
                        }

                        // Stores the token and resets the index and file list so a retry starts
                        // clean, then uploads photo 0.
                        public void handleToken(QiniuToken tokenResponse){
                            super.onNext(tokenResponse);
                            BrokeEditorActivity.this.qiniuToken = tokenResponse;
                            uploadIndex = 0;
                            uploadFileList.clear();
                            uploadNextPhoto();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }

                        // A token failure ends the run with a toast and closes the progress
                        // dialog.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtils.showToast(context, e.getMessage());
                            uploadProgressDialog.dismiss();
                        }
                    });


        } else {
            submitBrokeRequest();
        }

    }

    /**
     * The title is required only while its field is visible; the content is always required. When
     * both are empty both get errors, and focus goes to the content field because it is checked
     * last.
     */
    private boolean validateInput() {
        boolean cancel = false;
        View focusView = null;

        if (binding.etExtra.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(binding.etExtra.getText().toString().trim())) {
            binding.etExtra.setError("标题不能为空!");
            cancel = true;
            focusView = binding.etExtra;
        }

        if (TextUtils.isEmpty(binding.etBrokeContent.getText().toString().trim())) {
            binding.etBrokeContent.setError("内容不能为空!");
            cancel = true;
            focusView = binding.etBrokeContent;
        }

        if(cancel) {
            focusView.requestFocus();
            return false;
        } else {
            // The amount check runs only after the title and content checks pass. A ticked charge
            // box with a blank amount is rejected before Double.valueOf parses the text.
            if(binding.checkboxCharge.isChecked() &&
                    TextUtils.isEmpty(binding.brokeChargeEditor.getText().toString().trim())) {
                ToastUtils.showToast(context, "偷看金额需大于0!");
                binding.brokeChargeEditor.requestFocus();
                return false;
            }
            // Reset on each validation so an earlier price does not linger once the box is
            // unticked.
            peekAmount = 0;
            if(binding.checkboxCharge.isChecked()) {
                // An unticked charge box posts for free; a ticked one posts at the typed price.
                peekAmount = Double.valueOf(binding.brokeChargeEditor.getText().toString());
            }
        }

        return true;
    }

    /**
     * Uploads the photo at uploadIndex under the matching name from the token's file-name list.
     * photoSize excludes the trailing tag, so with three photos photoSize is 3 and indexes 0 to 2
     * are uploaded.
     */
    private void uploadNextPhoto(){
        int photoSize = photoPaths.size() - 1;
        if(uploadIndex < photoSize) {
            String token = qiniuToken.getToken();
            String photoPath = photoPaths.get(uploadIndex);
            String fileName = qiniuToken.getFileName().get(uploadIndex);
            File uploadFile = new File(photoPath);

            // The entry is recorded before the upload runs. Its HD URL is the token's upload base
            // joined to the file name.
            NewBrokePost.FilesList file = new NewBrokePost.FilesList();
            file.setSuffix(null);
            file.setNewName(fileName);
            file.setHdPictureUrl(qiniuToken.getUploadUrl() + fileName);
            uploadFileList.add(file);

            //进度提示框
            uploadProgressDialog.setMessage("正在上传第" + (uploadIndex + 1) + "张图片");
            // Compression and upload start only when the local file exists; a missing one stops
            // the chain as a failed upload does.
            if (uploadFile.exists()) {
                LogUtil.d(className, "file:" + photoPath);
                compressAndUploadPhoto(photoPath, token, fileName);
            } else {
                ToastUtils.showToast(context, "图片不存在");
                uploadProgressDialog.dismiss();
            }
        }

    }

    /**
     * Success path of each upload. It advances the index and either uploads the next photo or,
     * after the last one, submits the post. Failures never reach here, so the chain stops at the
     * first failed photo.
     */
    private void onPhotoUploaded() {
        uploadIndex++;
        int photoSize = photoPaths.size() - 1;
        if(uploadIndex < photoSize) {
            uploadNextPhoto();
        } else {
            submitBrokeRequest();
        }

    }


    /**
     * Puts the compressed file under the token-assigned name. Success posts onPhotoUploaded to the
     * UI thread, so the chain and its dialog updates continue there. Failure shows the response
     * info and ends the run. The progress handler only logs.
     */
    private void uploadFile(File file,String token, String fileName){
        uploadManager.put(file, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            LogUtil.i(className, "Upload Success");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPhotoUploaded();
                                }
                            });
                        } else {
                            LogUtil.i(className, "Upload Fail");
                            ToastUtils.showToast(context, info.toString());
                            uploadProgressDialog.dismiss();
                        }
                        LogUtil.i(className, key + ",\r\n " + info + ",\r\n " + response);
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                LogUtil.i(className, key + ": " + percent);
                            }
                        }, null)
        );
    }

    /**
     * Append mode sends the parent id, content, price and files through createBrokeAmount. A new
     * post also sends the title, keyword tag and a menu id through publishBroke.
     */
    private void submitBrokeRequest() {
        NewsRepository repository = NewsRepository.getInstance(this);
        Observable<BaseResponse> request;

        String title = binding.etExtra.getText().toString().trim();

        if(appendMode) {
            request = repository.createBrokeAmount(parentId,
                    binding.etBrokeContent.getText().toString().trim(),
                    peekAmount,
                    uploadFileList);
        } else {
            String menuId = "";
            String tag = binding.etKeyword.getText().toString().trim();
            String content = binding.etBrokeContent.getText().toString().trim();
            // The menu id is sent only while the keyword text still equals the picked item's
            // content. Editing the keyword afterwards, or picking nothing, sends an empty id.
            if(selectedKeywordPosition != -1) {
                FrameContentListResponse.ObjectBean.FrameContentListBean bean = frameContentResponse.getObject().getFrameContentList().get(selectedKeywordPosition);
                menuId = bean.getId();
                if(!tag.equals(bean.getContent()))
                menuId = "";
            }
            request = repository.publishBroke(title,
                    parentId,
                    content,
                    peekAmount,
                    tag,
                    menuId,
                    uploadFileList);
        }
        // onNext does nothing; success is handled in onComplete, which sets RESULT_OK before
        // showing a dialog whose message and button text depend on the mode.
        request.subscribe(new io.reactivex.observers.DisposableObserver(){
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse promiseResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(context, e.getMessage());
                        uploadProgressDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        int msgId = R.string.submit_broke_success, buttonId = R.string.goon_broke_action;
                        setResult(RESULT_OK);
                        if(appendMode) {
                            msgId = R.string.submit_broke_success2;
                            buttonId = R.string.goon_broke_action2;
                        }
                        showSubmitResultDialog(msgId, buttonId);

                        uploadProgressDialog.dismiss();
                    }
                });
    }


    /**
     * The positive button clears the form for another post on the same screen. The negative one
     * finishes the activity, leaving RESULT_OK set.
     */
    private void showSubmitResultDialog(int msgId, int buttonId) {
        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(msgId)
                .setPositiveButton(buttonId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //重置表单
                        resetForm();

                    }
                })
                .setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * Restores the photo list to just the tag and clears the files, title, content and price.
     * Unchecking the box also hides the price view through onCheckedChanged. The keyword text and
     * selectedKeywordPosition are left as they are.
     */
    private void resetForm() {
        photoPaths.clear();
        uploadFileList.clear();
        photoPaths.add(ADD_PHOTO_TAG);
        photoAdapter.notifyDataSetChanged();
        binding.etExtra.setText("");
        binding.etBrokeContent.setText("");
        binding.checkboxCharge.setChecked(false);
        binding.brokeChargeEditor.setText("");
    }

    /**
     * Compresses the photo with bounds 1920 and 1080 into temp.jpg in the cache directory off the
     * main thread, then uploads on the main thread. Every photo reuses that one path. The
     * one-at-a-time chain keeps a later compression from overwriting a file that is still
     * uploading.
     */
    private void compressAndUploadPhoto(String photoPath, String token, String fileName) {
        Observable.just(photoPath)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(new io.reactivex.functions.Function<String, File>() {
                    @Override
                    public File apply(String localPath) throws Exception {
                        String cachePath = FileUtil.getCachePath(context);
                        String newPath = cachePath.concat("/temp.jpg");
                        File newFile = BitmapUtil.compressImage(photoPath, 1920, 1080, newPath);
                        return newFile;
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
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.showToast(context, e.getMessage());
                        uploadProgressDialog.dismiss();
                    }
                });
    }


    /**
     * Fetches the keyword choices for the news id. Only a success response with a non-empty list
     * is stored, and only then is charge set on the binding. Errors are ignored, which leaves
     * frameContentResponse null.
     */
    private void loadFrameContent(String newsId){
        Map<String, String> params = new HashMap<>();
        params.put("newsId", newsId);
        requestString("https://news.example/mobile-api/mobile/fashion/selectFrameByNewsId", params, false, new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if(ApiUrls.isSuccess(response)){
                            FrameContentListResponse listResponse = gson.fromJson(response.toString(), FrameContentListResponse.class);
                            if(listResponse.getObject() != null) {
                                if(listResponse.getObject().getFrameContentList().size() != 0) {
                                    binding.setCharge(true);
                                    frameContentResponse = listResponse;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });

    }

    /**
     * Handles only the keyword-picker view. The list is passed only when it is loaded and
     * non-empty, along with the current selection. The choice comes back through
     * REQUEST_SELECT_KEYWORD.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_keyword:
                Intent intent = new Intent(this, SelectKeyWordActivity.class);
                if(frameContentResponse != null && frameContentResponse.getObject() != null) {
                    if(frameContentResponse.getObject().getFrameContentList().size() != 0) {
                        intent.putParcelableArrayListExtra("extra_keyword_list",
                                (ArrayList<? extends Parcelable>) frameContentResponse.getObject().getFrameContentList());
                    }
                }

                intent.putExtra("position", selectedKeywordPosition);
                startActivityForResult(intent, REQUEST_SELECT_KEYWORD);
                break;
        }
    }

}
