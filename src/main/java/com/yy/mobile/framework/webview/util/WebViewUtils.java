/*
 * Converts local images and video frames to base64 strings wrapped in JSON objects for a web page,
 * and writes base64 data back to an image file. Each image is first probed for its size only, then
 * decoded with a sample size that shrinks it toward a target size. It is then compressed to JPEG
 * or PNG and encoded without line wraps. Each result object holds the keys thumbnail and
 * localFileName, and the array helpers collect these, dropping files that fail. The per-file
 * conversion methods catch any Throwable, log it and give null instead of throwing.
 */
package com.yy.mobile.framework.webview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtil;
import tv.athena.util.codec.Base64Utils;

public class WebViewUtils {
    private static final String TAG = "WebViewUtils";

    /**
     * Uses a fixed 1280 by 720 target. Entries whose conversion returns null are skipped, and an
     * empty string is returned for null or empty input or when none succeed.
     */
    public static String handleImageToBase64JsonStr(String[] imgPath) {
        if (imgPath == null || imgPath.length <= 0) return "";
        JSONArray imgArr = new JSONArray();
        for (int i = 0; i < imgPath.length; i++) {
            JSONObject img = handleImageToBase64(imgPath[i], 1280, 720);
            if (img != null) {
                imgArr.put(img);
            }
        }
        if (imgArr.length() > 0) {
            KLog.info("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes=" + imgArr.length());
            return imgArr.toString();
        }
        return "";
    }

    /**
     * Same as the array version but takes a list; delegates with the 1280 by 720 target.
     */
    public static String handleImageToBase64JsonStr(List<String> imgPaths) {
        return handleImageToBase64JsonStrWithCompress(imgPaths, 1280, 720);
    }


    /**
     * A reqw or reqh of 0 or less disables downsampling in handleImageToBase64, so those images
     * are decoded at full size.
     */
    public static String handleImageToBase64JsonStrWithCompress(List<String> imgPaths, int reqw, int reqh) {
        if (imgPaths == null || imgPaths.size() <= 0) return "";
        JSONArray imgArr = new JSONArray();
        for (int i = 0; i < imgPaths.size(); i++) {
            JSONObject img = handleImageToBase64(imgPaths.get(i), reqw, reqh);
            if (img != null) {
                imgArr.put(img);
            }
        }
        if (imgArr.length() > 0) {
            KLog.info("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes=" + imgArr.length());
            return imgArr.toString();
        }
        return "";
    }

    /**
     *  base64数组变成图片的操作
     * @param base64Str base64字符串
     * @param outPath 输入的path地址
     * @return
     */
    public static boolean handleBase64ToImage(String base64Str, String outPath) {
        // Returns true only when the bytes are written and the stream closed. An IOException, such
        // as from a missing parent directory in createNewFile, is logged and gives false.
        byte[] imgStr = Base64Utils.decode(base64Str, android.util.Base64.DEFAULT);
        FileOutputStream out = null;
        File file = new File(outPath);

        if (file.exists()) {
           file.delete();
        }
        try {
            file.createNewFile();

            out = new FileOutputStream(file.getPath());
            out.write(imgStr);

            out.close();
            return true;
        } catch (IOException e) {
            KLog.error(TAG, "[handleBase64ToImage].IOException=", e);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    KLog.error(TAG, "[handleBase64ToImage].IOException=", e1);
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a null or empty path. reqw and reqh only set the sample size, so the output
     * keeps the source aspect ratio and can stay larger than the target.
     */
    public static JSONObject handleImageToBase64(String imgPath, int reqw, int reqh) {
        if (StringUtil.isNullOrEmpty(imgPath)) {
            KLog.warn("handleImageToBase64", "[handleImageToBase64].imgPath is null");
            return null;
        }
        Bitmap temp = null;
        ByteArrayOutputStream baos = null;
        JSONObject img = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight
            // without allocating pixels. The flag is then cleared so the second decode produces a
            // bitmap.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, opts);
            opts.inJustDecodeBounds = false;
            if (reqw > 0 && reqh > 0) {
                // Uses the smaller of the two integer ratios, so neither side drops below its
                // target: 4000 by 3000 against 1280 by 720 gives min(3, 4) = 3. An image smaller
                // than the target gives 0, which becomes 1 (no scaling). The decoder may round the
                // value down to a power of two.
                int forReduce = Math.min(opts.outWidth / reqw, opts.outHeight / reqh);
                opts.inSampleSize = forReduce > 0 ? forReduce : 1;
            }
            KLog.info("handleImageToBase64", "[handleImageToBase64].Img origin  w=" + opts.outWidth + ",h=" + opts.outHeight
                + ",reqw="+reqw+",reqh="+reqh+",simple="+opts.inSampleSize);
            baos = new ByteArrayOutputStream();
            // If the file cannot be decoded, temp is null, the compress call throws, and the catch
            // block handles it.
            temp = BitmapFactory.decodeFile(imgPath, opts);
            String imgName = null;
            // The extension is the text after the last dot. A path with no dot yields the whole
            // path, and one ending in a dot leaves imgName null; both fall through to PNG.
            int startIndex = imgPath.lastIndexOf(".");
            startIndex++;
            if(startIndex < imgPath.length()){
                imgName = imgPath.substring(startIndex, imgPath.length());
            }

            // Only a jpg or jpeg extension, in any case, selects JPEG at quality 80; PNG is
            // lossless and ignores the quality value.
            if(!StringUtil.isNullOrEmpty(imgName) && (imgName.equalsIgnoreCase("jpg") || imgName.equalsIgnoreCase("jpeg"))){
                temp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            }else {
                temp.compress(Bitmap.CompressFormat.PNG, 80, baos);
            }
            String base64Img = Base64Utils.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP);

            KLog.info("handleImageToBase64", "[handleImageToBase64].Img now w=" + opts.outWidth + ",h=" + opts.outHeight +
                    ",inSampleSize=" + opts.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0,50));
            img = new JSONObject();
            img.put("thumbnail", base64Img);
            img.put("localFileName", imgPath);
            baos.close();
            temp.recycle();
            return img;
        } catch (Throwable e) {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e1) {
                    KLog.error("handleImageToBase64", "[handleImageToBase64].IOException=", e1);
                }
            }
            if (temp != null) {
                temp.recycle();
            }
            KLog.error("handleImageToBase64", "[handleImageToBase64].e=" + e + ",imgs=" + imgPath, e);
        }
        return img;
    }

    /**
     * Builds a small thumbnail for one image. The sample size aims at 96 pixels and compression
     * uses quality 100, and the result carries the same two keys as handleImageToBase64.
     */
    public static JSONObject handleImgThumbnailToBase64(String imgPath) {
        if (StringUtil.isNullOrEmpty(imgPath)) {
            KLog.warn("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
            return null;
        }
        Bitmap temp = null;
        ByteArrayOutputStream baos = null;
        JSONObject img = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, opts);
            opts.inJustDecodeBounds = false;
            KLog.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin  w=" + opts.outWidth + ",h=" + opts.outHeight);
            // With a fixed 96 target, a 1920 by 1080 image gives min(20, 11) = 11; an image under
            // 96 pixels on either side gets 1.
            int forReduce = Math.min(opts.outWidth / 96, opts.outHeight / 96);
            opts.inSampleSize = forReduce > 0 ? forReduce : 1;
            baos = new ByteArrayOutputStream();
            temp = BitmapFactory.decodeFile(imgPath, opts);
            // Only a path ending in lowercase jpg or jpeg is compressed as JPEG; every other path,
            // including uppercase extensions, is written as PNG.
            if (!imgPath.endsWith("jpg") && !imgPath.endsWith("jpeg")) {
                temp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            } else {
                temp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
            String base64Img = Base64Utils.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP);

            KLog.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now w=" + opts.outWidth + ",h=" + opts.outHeight +
                    ",inSampleSize=" + opts.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0,50));
            img = new JSONObject();
            img.put("thumbnail", base64Img);
            img.put("localFileName", imgPath);
            baos.close();
            temp.recycle();
            return img;
        } catch (Throwable e) {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e1) {
                    KLog.error(TAG, "[handleThumbnailRetToWeb].IOException=" + e1.getMessage(), null);
                }
            }
            if (temp != null) {
                temp.recycle();
            }
            KLog.error(TAG, "[handleThumbnailRetToWeb] error, imgs=" + imgPath, e);
        }
        return img;
    }

    /**
     * 获取视频的缩略图，并转成base64。
     * 如果想要的缩略图的宽和高都小于MICRO_KIND，则类型要使用MICRO_KIND作为kind的值，这样会节省内存。
     *
     * @param videoPath 视频的路径
     * @return
     */
    public static JSONObject handleVideoThumbnailToBase64(String videoPath) {
        if (StringUtil.isNullOrEmpty(videoPath)){

            KLog.warn(TAG, "[ReturnBase64ImgToWeb].videoPath is null");
            return null;
        }
        // MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        JSONObject video = null;
        try {
            // 获取视频的缩略图
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            // createVideoThumbnail returns null when no frame can be extracted, and the method
            // then returns null without logging.
            if (bitmap != null) {
                video = new JSONObject();
                baos = new ByteArrayOutputStream();
                // Every video frame is written as PNG, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String base64Img = Base64Utils.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP);
                video.put("localFileName", videoPath);
                video.put("thumbnail", base64Img);
                baos.flush();
                baos.close();
                bitmap.recycle();
                return video;
            }
        } catch (Throwable e) {
            KLog.error(TAG, "[handleVideoThumbnailRetToWeb] videoPath" + videoPath, e);
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e1) {
                    KLog.error(TAG, "[handleVideoThumbnailRetToWeb]", e1);
                }
            }
        }
        return null;
    }

    /**
     * Builds a JSON array string of 96-pixel thumbnails, skipping paths that fail. It returns null
     * rather than an empty string when the input is empty or nothing converts.
     */
    private String handleThumbnailRetToWeb(String[] imgPath) {
        if (imgPath == null || imgPath.length <= 0) return null;
        JSONArray imgArr = new JSONArray();
        for (int i = 0; i < imgPath.length; i++) {
            JSONObject img = handleImgThumbnailToBase64(imgPath[i]);
            if (img != null) {
                imgArr.put(img);
            }
        }
        if (imgArr.length() > 0) {
            KLog.info(TAG, "handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + imgArr.length());
            return imgArr.toString();
        }
        return null;
    }
}
