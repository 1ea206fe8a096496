/*
 * Obtains one or more pictures from a chosen source and hands their file paths to a PickerView
 * presenter that displays them. actStyle picks the presenter and takeMethod picks the source; on a
 * first start onCreate either shows a given edit path directly or calls dispatchTakeMethod, which
 * launches the camera (request 1), the system picker (2) or the album picker (3) after its
 * permission check. onActivityResult turns each reply into file paths, and deliverResult records
 * them in resultPaths before showing them. onSaveInstanceState and onCreate keep options, pending
 * camera targets and the last result across recreation, and a denied permission or empty result
 * finishes the activity.
 */
package com.fentezo.hagotv.settings.photopick;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.fentezo.hagotv.settings.R;
import com.lanrotec.mobile.framework.util.ArrayUtils;
import com.lanrotec.mobile.framework.util.ToastUtils;
import com.yy.mobile.framework.config.BasicConfig;
import com.yy.mobile.framework.platform.basecomponent.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import tv.athena.klog.api.KLog;
import tv.athena.util.StorageDirs;
import tv.athena.util.file.YYFileUtils;

/**
 * 返回选择图片类的接口实现, 拍照, 本地获取等处理结果会从这里回到用户.
 */
public class PictureTakerActivity extends BaseActivity {
    private PickerView presenter;
    private int takeMethod;
    private int actStyle;

    /**
     * Selection limit passed to the album picker; 9 unless the launch extras say otherwise.
     */
    private int pictureAmount = 9;

    /**
     * Size limit in bytes for the album picker: 20 * 1024 * 1024 = 20971520.
     */
    private int maxSize = 20 * 1024 * 1024;

    private boolean containVideo = false;

    /**
     * Last paths given to the presenter; saved so a recreated activity can show them again.
     */
    private String[] resultPaths;
    private String editPhotoPath;
    /**
     * Only a file name; getTempFile resolves it inside the temp directory.
     */
    private String takePhotoFilePath;

    private ArrayList<String> selectedPaths;

    /**
     * MediaStore row the camera writes into on API 26 and above; queryCameraUri reads and then
     * clears it.
     */
    Uri imageUri = null;

    Handler handler;

    /**
     * Lazily creates a main-thread Handler whose dispatchMessage catches and logs any Exception or
     * Error thrown by a message, so a failing posted task does not crash the activity; onCreate
     * uses it to replay the saved result.
     */
    @Override
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        super.dispatchMessage(msg);
                    } catch (Exception e) {
                        KLog.error("PictureTakerActivity", e.getMessage(), e);
                    } catch (Error e) {
                        KLog.error("PictureTakerActivity", e.getMessage(), e);
                    }
                }
            };
        }
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred so values written in onSaveInstanceState override the launch
        // extras; one of the two must be non-null.
        Bundle bundle = null;
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getIntent().getExtras();
        }
        this.editPhotoPath = bundle.getString("edit_photo_path_key");
        this.actStyle = bundle.getInt("act_style_key", 1);
        pictureAmount = bundle.getInt("params_picture_amount", 9);
        maxSize = bundle.getInt("params_picture_max_size", 20 * 1024 * 1024);
        containVideo = bundle.getBoolean("is_contain_video", false);
        KLog.error("PictureTakerActivity", "jdoe : onCreate, savedInstanceState = " + savedInstanceState
                + ", mPath = " + editPhotoPath + ", mStyle = " + actStyle);
        // A non-empty edit path forces take method 0, which shows that path instead of launching a
        // source.
        if (editPhotoPath != null && !editPhotoPath.equals("")) {
            this.takeMethod = 0;
        } else {
            takeMethod = bundle.getInt("take_photo_method_key", 2);
        }

        // styles 1, 2 and 5 use the gallery picker, 2 and 5 without multiple selection
        if (actStyle == 1
                || actStyle == 2
                || actStyle == 5) {
            boolean allowMulti = true;
            if (actStyle == 2
                    || actStyle == 5) {
                allowMulti = false;
            }
            presenter = new GalleryPickerView(this, allowMulti);
            // Read only for gallery styles; these paths are handed to the album picker as its
            // starting selection.
            selectedPaths = bundle.getStringArrayList("act_extra_key_selected");
        } else {
            // Any other style value gets the default view, and style 4 switches it to rect mode.
            DefaultPickerView defaultView = new DefaultPickerView(this);
            if (actStyle == 4) {
                defaultView.setRectMode(true);
            }
            presenter = defaultView;
        }
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        this.setContentView(presenter.getContentView());

        // The casts hold because style 5 always builds a GalleryPickerView above; this only
        // replaces its confirm and title text.
        if (actStyle == 5) {
            ((GalleryPickerView)presenter).setConfirmText("确认");
            ((GalleryPickerView)presenter).setTitleText("确认图片");
        }
        // After recreation, no picker is relaunched. The last result is re-delivered by a post, so
        // it runs after onCreate has set the content view. takePhotoFilePath and imageUri are
        // restored so a pending camera result can find its file or its MediaStore row.
        if (savedInstanceState != null) {
            final String[] paths = savedInstanceState.getStringArray("result_path_key");
            if (ArrayUtils.isNotEmpty(paths)) {
                this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PictureTakerActivity.this.deliverResult(paths, PictureTakerActivity.this.takeMethod);
                    }
                });
            }
            takePhotoFilePath = savedInstanceState.getString("take_photo_file_path");
            imageUri = savedInstanceState.getParcelable("image_uri");
        } else {
            // Method 0 skips every source and shows the edit path straight away.
            if (takeMethod == 0) {
                presenter.showPaths(new String[] {editPhotoPath}, takeMethod);
            } else {
                this.dispatchTakeMethod();
            }
        }
    }

    @Override
    public void onBackPressed() {
        presenter.release();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the keys onCreate reads, so a recreated activity keeps its options and a
        // camera result still finds its MediaStore row.
        outState.putString("edit_photo_path_key", editPhotoPath);
        outState.putInt("act_style_key", this.actStyle);
        outState.putInt("params_picture_amount", pictureAmount);
        outState.putInt("params_picture_max_size", maxSize);
        outState.putBoolean("is_contain_video", containVideo);
        outState.putInt("take_photo_method_key", takeMethod);
        outState.putStringArrayList("act_extra_key_selected", selectedPaths);
        outState.putParcelable("image_uri", imageUri);
        outState.putStringArray("result_path_key", resultPaths);
        outState.putString("take_photo_file_path", takePhotoFilePath);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        KLog.info("PictureTakerActivity", "onActivityResult requestCode=" + requestCode + "resultCode=" + resultCode);
        String[] paths = null;
        boolean resolveFailed = false;
        if (resultCode == Activity.RESULT_OK) {
            // Example: on API 26 and above a camera reply is handed to queryCameraUri and the
            // method returns here; below API 26 the temp file is checked with isImageFile and its
            // path used if it decodes.
            if (requestCode == 1) {
                if (Build.VERSION.SDK_INT >= 26) {
                    queryCameraUri();
                    return;
                }
                File file = getTempFile(takePhotoFilePath);
                KLog.debug("PictureTakerActivity","PictureTaskerAct.onActivityResult, file = " + file);
                if (isImageFile(file)) {
                    KLog.debug("PictureTakerActivity","PictureTaskerAct.onActivityResult, file is image");
                    paths = new String[] {file.getPath()};
                }
            }
            // a camera result without an image file is read like a gallery result
            if (paths == null) {
                // The album picker returns its choice as a string list; any other reply carries a
                // Uri that is resolved to a file path, with an exception marking resolveFailed.
                if (requestCode == 3) {
                    if (data != null) {
                        ArrayList<String> imgs = data.getStringArrayListExtra("result_params_selected_paths");
                        paths = new String[imgs.size()];
                        imgs.toArray(paths);
                    }
                } else {
                    if (data != null) {
                        Uri uri = data.getData();
                        KLog.debug("jsmith","PictureTaskerAct.onActivityResult, uri = " + uri);
                        String path = "";
                        try {
                            path = YYFileUtils.getImageFilePathFromUri(this, uri);
                        } catch (Exception e) {
                            KLog.info("PictureTakerActivity", "YYFileUtils.getImageFilePathFromUri crash");
                            e.printStackTrace();
                            resolveFailed = true;
                        }
                        if (!TextUtils.isEmpty(path)) {
                            paths = new String[] {path};
                        }
                    }
                }
            }
        }

        // A cancelled or unusable reply leaves paths empty, so the activity closes with no
        // transition animation; only a failed Uri lookup also shows a toast.
        if (ArrayUtils.isNotEmpty(paths)) {
            this.deliverResult(paths, requestCode);
        } else {
            if (resolveFailed) {
                ToastUtils.showToastText(getString(R.string.can_not_get_resource));
            }
            KLog.info("PictureTakerActivity", "MediaFileUtil.isImgOrVideo return false");
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Reads the camera's MediaStore row and delivers the value in column index 1 of the first row
     * as a one-path result with method 1. With no pending imageUri it returns at once; otherwise
     * imageUri is cleared afterwards so a later reply never reuses the row, and query errors are
     * only logged.
     */
    private void queryCameraUri() {
        ContentResolver contentResolver = this.getContentResolver();
        if (imageUri == null) {
            return;
        }
        try {
            Cursor cursor = contentResolver.query(imageUri, null, null, null, null);
            if (cursor != null) {
                //read the picture, return to layout
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    String[] paths = {path};
                    if(!ArrayUtils.isNotEmpty(paths)) {
                        finish();
                    } else {
                        deliverResult(paths, 1);
                    }
                    KLog.info("PictureTakerActivity", "current path =" + path);
                    break;
                }
                cursor.close();
            }
        } catch (Exception e) {
            KLog.info("PictureTakerActivity", "pictureSelect e = %s", e.toString());
        }
        imageUri = null;
        return;
    }

    /**
     * Null-safe wrapper that tests the file's path with isImagePath.
     */
    public static boolean isImageFile(File file) {
        if (file == null) {
            return false;
        } else {
            return isImagePath(file.getPath());
        }
    }

    public static boolean isImagePath(String path) {
        if ((path == null) || path.equals("")) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.outHeight = 0;
        // inJustDecodeBounds reads only the image header, so no bitmap is allocated; a file that
        // cannot be decoded leaves the dimensions non-positive and the result false.
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, opts);

            return opts.outWidth > 0 && opts.outHeight > 0;
        } catch (Throwable e) {
            KLog.error("YYImageUtils", "%d isn't image file", path);
            return false;
        }
    }

    // take methods: 0 edit a given path, 1 camera, 2 gallery, 3 album multi pick
    public void dispatchTakeMethod() {
        // onCreate never calls this with method 0, since it shows the edit path instead; here 0
        // falls back to the camera.
        if (takeMethod == 1
                || takeMethod == 0) {
            this.takePhotoFromCamera();
        } else if (takeMethod == 2) {
            this.selectPhotoFromGallery();
        } else if (takeMethod == 3) {
            this.selectMultiplePhotos();
        }
    }

    private void takePhotoFromCamera() {
        this.performCodeWithPermission(new PermissionCallback() {
            @Override
            public void hasPermission() {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A timestamped name gives each capture its own temp file.
                takePhotoFilePath = "picture_"+System.currentTimeMillis()+".jpg";
                File file = getTempFile(takePhotoFilePath);
                // The camera's output target depends on API level: below 24 a file Uri to the temp
                // file; 24 and 25 a new MediaStore row whose DATA column points at that file; 26
                // and above an empty MediaStore row kept in imageUri and read back by
                // queryCameraUri.
                if (Build.VERSION.SDK_INT < 24) {
                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                } else if(Build.VERSION.SDK_INT < 26){
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    Uri uri = PictureTakerActivity.this.getContext().getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } else {
                    ContentValues contentValues = new ContentValues(0);
                    imageUri = PictureTakerActivity.this.getContext().getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                // Removes any file already at the temp path, so the isImageFile check below API 26
                // only sees what the camera writes.
                file.delete();
                try {
                    startActivityForResult(i, 1);
                } catch (Exception e) {
                    KLog.error("PictureTakerActivity", "takePotoFromCamera fail, %s", e);
                }
            }

            // Without the camera and storage permissions the activity just finishes, with no
            // result delivered.
            @Override
            public void noPermission() {
                finish();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void selectPhotoFromGallery() {
        this.performCodeWithPermission(new PermissionCallback() {
            @Override
            public void hasPermission() {
                // Picks video instead of images when is_contain_video was set; the reply arrives
                // with request code 2 and goes through the Uri branch of onActivityResult.
                Intent i = new Intent();
                if (containVideo) {
                    i.setType("video/*");
                } else {
                    i.setType("image/*");
                }
                i.setAction(Intent.ACTION_PICK);
                try {
                    startActivityForResult(i, 2);
                } catch (Exception e) {
                    KLog.error("PictureTakerActivity", "selectPhoto fail, %s", e);
                }
            }

            @Override
            public void noPermission() {
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void selectMultiplePhotos() {
        this.performCodeWithPermission(new PermissionCallback() {
            @Override
            public void hasPermission() {
                // Passes the limits, confirm text and any earlier selection to the album picker,
                // whose reply arrives with request code 3.
                AlbumPickOptionsBuilder imgOptions = new AlbumPickOptionsBuilder();
                imgOptions.setPictureAmount(PictureTakerActivity.this.pictureAmount);
                imgOptions.setMaxSize(PictureTakerActivity.this.maxSize);
                imgOptions.setConfirmText(PictureTakerActivity.this.getResources().getString(R.string.str_photos_selected_sure));
                if (selectedPaths != null && !selectedPaths.isEmpty()) {
                    imgOptions.setSelectedPaths(selectedPaths);
                }
                imgOptions.setMultiPick(true);
                AlbumPickActivity.startForResult(PictureTakerActivity.this, 3, imgOptions.build());
            }

            @Override
            public void noPermission() {
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Storing the paths before showing them lets onSaveInstanceState save exactly what the
     * presenter displays.
     */
    private void deliverResult(String[] paths, int requestMethod) {
        this.resultPaths = paths;
        presenter.showPaths(paths, requestMethod);
    }

    /**
     * Presenter contract: supplies the content view, renders delivered paths together with the
     * request method (0 edit, 1 camera, 2 gallery, 3 album), and has release called on back before
     * the activity finishes.
     */
    public interface PickerView {
        View getContentView();
        void showPaths(String[] paths, int requestMethod);
        void release();
    }

    /**
     * Builds a path under a temp folder in the app's storage root, creating the folder when
     * missing; the returned file itself is not created.
     */
    public static File getTempFile(String fileName) {
        String tempPath = StorageDirs.getRootDir(BasicConfig.getInstance().getAppContext()).getAbsolutePath()
                + File.separator
                + "temp";
        File fTemp = new File(tempPath);
        if (!fTemp.exists()) {
            fTemp.mkdirs();
        }
        return new File(fTemp.getAbsolutePath()
                + File.separator
                + fileName);
    }

}
