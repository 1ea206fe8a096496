/*
 * Writes media to files and returns their paths. A frame of a video or a bitmap to share becomes a
 * JPEG under an MD5-based name, and an image Glide has already loaded is copied into external
 * storage and announced to the media scanner. saveImageToGallery runs saveImageAndNotify on
 * RxJava's computation scheduler; that method blocks in getCachedImagePath for Glide's disk copy,
 * duplicates it with copyFile, checks the copy by length, and emits the path for a main-thread
 * toast. The path-returning helpers signal failure with an empty string, while the gallery path
 * signals it through the Rx error channel.
 */
package com.fentezo.hagotv.framework.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.config.BasicConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import tv.athena.klog.api.KLog;
import com.lanrotec.mobile.framework.util.helpers.DigestUtilKt;
import com.lanrotec.mobile.framework.util.ToastUtils;
import tv.athena.util.file.FileUtils;
import tv.athena.util.RuntimeInfo;

/**
 * 多媒体文件处理工具，包括保存路径合成，保存
 *
 */
public class MediaFileUtils {


    /**
     * 提取视频帧
     */
    public static String extractVideoFrame(String videoUrl) {

        // Null or empty input returns "" before any retriever is created, the same failure value
        // used below.
        if (TextUtils.isEmpty(videoUrl)) {
            return "";
        }

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            media.setDataSource(videoUrl);

            bitmap = media.getFrameAtTime();
        } finally {
            try {
                // Release runs in finally so the retriever is freed even when setDataSource
                // throws, though that exception still propagates to the caller.
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return "";
        }

        // Uses the configured root directory when external storage is mounted and the app's
        // internal files directory otherwise; both get a "/temp/" subfolder.
        String tempPath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? ((BasicConfig.getInstance()).getRootDir() + "/temp/")
                : RuntimeInfo.getContext().getFilesDir().getAbsolutePath() + "/temp/";

        File file = null;
        try {
            // Naming the file by the MD5 of the URL makes repeat calls for the same video
            // overwrite one file rather than pile up copies.
            String fileName = DigestUtilKt.md5(videoUrl);
            file = new File(tempPath + fileName + ".jpg");

            if (!file.exists()) {
                // mkdirs has to run first because FileOutputStream cannot create missing parent
                // directories.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }


        Log.d("FileUtils", "succeed: " + file.getAbsolutePath());

        return file.getAbsolutePath();
    }

    /**
     * 将Bitmap保存为临时分享文件，并且返回文件路径
     */
    public static String saveBitmapForShare(Context mActivity, Bitmap bitmap, String hashKey) {
        File file = null;
        KLog.info("FileUtils", "bitmapToStringPath name: " + hashKey);
        try {
            // The "temp_share_" prefix plus the MD5 of hashKey gives one file per key, so saving
            // twice with the same key overwrites the earlier image.
            file = FileUtils.cacheFile(mActivity, "temp_share_" + DigestUtilKt.md5(hashKey) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        KLog.info("FileUtils", "succeed: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    @SuppressLint("CheckResult")
    public static void saveImageToGallery(final Context context, final String url, final Drawable drawable) {
        // RxJava routes any exception thrown inside the create lambda to the error consumer, so
        // showDownloadFailure covers both the uncached-image and the failed-copy case.
        Observable.create((ObservableOnSubscribe<String>) emitter -> saveImageAndNotify(drawable, url, context, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(path -> showDownloadSuccess(path), e -> showDownloadFailure(e));
    }

    private static void saveImageAndNotify(Drawable drawable,
                                           final String imgUrl,
                                           Context context,
                                           ObservableEmitter<String> emitter) throws Exception {

        String imgNameSuffix = drawable instanceof GifDrawable ? ".gif" : ".jpg";

        // Names the file by the current time in milliseconds: a GIF drawable saved at 1234 ms
        // becomes "1234.gif" in the external storage root.
        String filePath = System.currentTimeMillis() + imgNameSuffix;
        String realCreateFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filePath;
        String cachedImagePath = getCachedImagePath(imgUrl, context);
        if (cachedImagePath == null) {
            throw new IOException("image not cached: " + imgUrl);
        }
        copyFile(cachedImagePath, realCreateFilePath);
        File savedFile = new File(realCreateFilePath);
        // copyFile swallows its own errors, so this existence-and-length comparison is the only
        // sign that the copy worked.
        if (!savedFile.exists() || savedFile.length() != new File(cachedImagePath).length()) {
            throw new IOException("copy failed: " + realCreateFilePath);
        }
        // Tells the media scanner about the new file so gallery apps can list it.
        RuntimeInfo.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));

        emitter.onNext(realCreateFilePath);
    }


    private static void showDownloadSuccess(String path) throws Exception {
        // Appends the external storage root directory, not the saved file's name, to the success
        // text.
        ToastUtils.showToastText(RuntimeInfo.getContext().getString(R.string.browse_download_succeed) + Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    private static void showDownloadFailure(Throwable e) throws Exception {
        ToastUtils.showToastText(RuntimeInfo.getContext().getString(R.string.browse_download_failed));
    }


    public static String getCachedImagePath(String imgUrl, Context context) {
        KLog.info("getImagePath", "imgUrl " + imgUrl);

        // Stays null if the download fails or is interrupted; callers must check for null.
        String imgPath = null;
        // future.get blocks until Glide has the original-size file on disk, so this must run off
        // the main thread, as it does under saveImageAndNotify.
        FutureTarget<File> future = Glide.with(context)
                .load(imgUrl)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            File cacheFile = future.get();
            imgPath = cacheFile.getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            KLog.info("getImagePath", "error ");
            e.printStackTrace();
        }
        return imgPath;
    }

    // 复制文件
    public static void copyFile(String sourcePath, String targetPath) {
        try {
            File oldfile = new File(sourcePath);

            // A missing source makes this a silent no-op; an existing target is truncated and
            // overwritten.
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(sourcePath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(targetPath)) {
                byte[] buffer = new byte[1444];
                int length;
                int byteSum = 0;
                // Copies in 1444-byte chunks; byteSum is only printed and does not affect the
                // copy.
                while ((length = inStream.read(buffer)) != -1) {
                    byteSum += length; //字节数 文件大小
                    System.out.println(byteSum);
                    fs.write(buffer, 0, length);
                }
                fs.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
