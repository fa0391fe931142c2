/*
 * Picks a photo from the media store and returns its processed file path through a GFuture.
 * selectPhoto stores the target size, the quality, the output path and a new future in static
 * fields, then starts the picker. AppActivity forwards the result to onActivityForResult. That
 * method resolves the picked URI to a file path and schedules scaleImageAndSave on a worker
 * thread. scaleImageAndSave decodes the image, rotates it by its EXIF orientation, shrinks it to
 * fit the target box and writes a JPEG. The future is then completed with the path, or canceled on
 * any failure. Because all the state is static, only one selection can be in progress at a time.
 */
package com.lorbelix.glowcamera.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;

import java.io.IOException;
import java.io.OutputStream;

public class SelectPhotoFromMedia {
    /**
     * The pending result. It is set to null after each completion, so every future is completed at
     * most once.
     */
    private static GFuture<String> mCallback;
    /** 裁剪后的图片片路径缓存 */
    private static String mAfterAdjustImagePath;
    /** 原始图片片路径缓存 */
    private static String mOriginalImagePath;
    /**
     * The URI returned by the picker. It is kept as the input for the crop screen.
     */
    private static Uri mOriginalImageUri;
    // 开始打开媒体相册之前设置是参数

    /** 允许图片的最大宽度，超过该宽度就对图片进行缩放 */
    private static int mImageWidth;
    /** 允许图片的最大高度，超过该高度就对图片进行缩放*/
    private static int mImageHeight;
    /** 图片质量信息：0到1之间 */
    private static float mQuality;
    //--------------------------------------------------------------------------------


    /* ******************************************************************************************
     *
     * 图片处理方法
     *
     * ******************************************************************************************/
    /**
     * 选择照片
     *
     * @param imageWidth  裁剪后图片最大宽度
     * @param imageHeight 裁剪后图片最大高度
     * @param quality     图片质量 0-1之间
     */
    public static GFuture<String> selectPhoto(int imageWidth, int imageHeight, float quality) {

        // Calling this while another selection is pending replaces the stored future and the
        // settings.
        mCallback = new GFuture<>();
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mQuality = quality;
        // The output path is the cache root plus the current time in milliseconds, with no
        // extension, for example <cache root>1234567890123.
        String path = PathUtils.getCacheRootPath() + System.currentTimeMillis();
        mAfterAdjustImagePath = path;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ActivityManager.getActivityManager().getTopActivity().startActivityForResult(intent, AppActivity.REQUEST_CODE_SELECT_PHOTO);
        // The future is returned at once and completed later, from the result handler or from the
        // worker thread.
        return mCallback;
    }

    /**
     * 返回结果处理
     */
    public static boolean onActivityForResult(int requestCode, int resultCode,
                                              Intent data) {
        // Returns true only for the two request codes of this flow, so callers can tell which
        // results it handled.
        switch (requestCode) {
            case AppActivity.REQUEST_CODE_SELECT_PHOTO:
                if (resultCode != Activity.RESULT_OK) {
                    // No selection is pending when the process was recreated while the picker was
                    // open.
                    if (mCallback != null) {
                        mCallback.setResultWithCanceled();
                        mCallback = null;
                    }
                    return true;
                }
                // 如果选择成功，就进一步处理图片
                if (data != null) {
                    // The picked URI is kept and then resolved to a file path. Only that path is
                    // decoded.
                    mOriginalImageUri = data.getData();
                    // KitKat and later can return document URIs, which need their own lookup.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mOriginalImagePath = getPathForUriWithKitkat(data.getData());
                    } else {
                        mOriginalImagePath = getPathForUri(data.getData());
                    }
                    // Decoding and scaling run off the main thread. The future is completed from
                    // that worker thread.
                    GlobalThreadQueue.shareInstance().postToWork(new Runnable() {
                        @Override
                        public void run() {
                            scaleImageAndSave();
                        }
                    });
                } else if (mCallback != null) {
                    mCallback.setResultWithCanceled();
                    mCallback = null;
                }
                return true;
            case AppActivity.REQUEST_CODE_RESIZE_PHOTO:
                // Result of the crop screen. On success, the crop has already written its output
                // to mAfterAdjustImagePath.
                if (resultCode != Activity.RESULT_OK) {
                    if (mCallback != null) {
                        mCallback.setResultWithCanceled();
                        mCallback = null;
                    }
                    return true;
                }
                if (mCallback != null) {
                    mCallback.setResultWithSuccessful(mAfterAdjustImagePath);
                    mCallback = null;
                }
                return true;
        }
        return false;
    }

    // 进入系统裁剪页面，尺寸无效时直接缩放保存
    private static void startPhotoZoom() {
        // Without a valid target size there is nothing to crop to, so the image goes straight to
        // scaling and saving.
        if (mImageHeight < 1 || mImageWidth < 1) {
            GlobalThreadQueue.shareInstance().postToWork(new Runnable() {
                @Override
                public void run() {
                    scaleImageAndSave();
                }
            });
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mOriginalImageUri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        // Aspect and output both equal the target size, so the crop keeps that exact ratio and
        // size. For example, 600×400 gives a 3:2 crop saved at 600×400.
        intent.putExtra("aspectX", mImageWidth);
        intent.putExtra("aspectY", mImageHeight);
        intent.putExtra("outputX", mImageWidth);
        intent.putExtra("outputY", mImageHeight);
        intent.putExtra("return-data", false);
        // The crop writes into the same path that the resize result reports, so no copy is needed.
        intent.putExtra("output", Uri.parse(String.format("file://%s", mAfterAdjustImagePath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        // If no crop activity exists or starting it throws, the flow falls back to scaling the
        // whole image.
        try {
            Activity activity = ActivityManager.getActivityManager().getTopActivity();
            if (activity != null) {
                activity.startActivityForResult(intent, AppActivity.REQUEST_CODE_RESIZE_PHOTO);
            }
        } catch (Exception e) {
            GlobalThreadQueue.shareInstance().postToWork(new Runnable() {
                @Override
                public void run() {
                    scaleImageAndSave();
                }
            });
        }
    }

    /**
     * 调整图片大小并保存结果
     */
    private static void scaleImageAndSave() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses half the memory of ARGB_8888 and drops alpha, which is fine because the
        // output is a JPEG.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(mOriginalImagePath, opts);
        // decodeFile gives null when the path could not be resolved or the file is unreadable. The
        // selection is then canceled.
        if (bitmap == null) {
            if (mCallback != null) {
                mCallback.setResultWithCanceled();
                mCallback = null;
            }
            return;
        }

        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        // 计算缩放比例
        float scale = 1.0f;
        // Picks the side that limits the fit. If the target ratio is at most the image ratio,
        // width decides. Example: 4000×3000 into 800×800 gives ratios 1 ≤ 1.33, so scale =
        // 800/4000 = 0.2 and the result is 800×600. A 3000×4000 image gives 1 > 0.75, so scale =
        // 800/4000 = 0.2 and the result is 600×800.
        if (mImageHeight >= 1 && mImageWidth >= 1) {
            float newWidth = oldWidth;
            float newHeight = oldHeight;
            float currentScale = (float) mImageWidth / (float) mImageHeight;
            float oldtScale = newWidth / newHeight;
            if (currentScale <= oldtScale) {
                scale = (float) mImageWidth / newWidth;
            } else {
                scale = (float) mImageHeight / newHeight;
            }
        }

        // The image is only ever shrunk, never enlarged; rotation from EXIF is applied whether or
        // not it is shrunk, since the saved copy carries no EXIF.
        Matrix matrix = new Matrix();
        try {
            // If reading the EXIF data fails, the matrix keeps no rotation and the image is saved
            // as decoded.
            ExifInterface exif = new ExifInterface(mOriginalImagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            int degress = 0;
            // Only the three plain rotations are mapped. Flipped or undefined orientations leave
            // the rotation at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degress = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degress = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degress = 270;
                    break;
            }
            matrix.postRotate(degress);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A new bitmap is built only when there is something to change. The decoded bitmap is
        // recycled at once, so only the transformed copy stays in memory.
        if (scale < 1.0f || !matrix.isIdentity()) {
            matrix.postScale(Math.min(scale, 1.0f), Math.min(scale, 1.0f));
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        boolean saved = saveAfterAdjustImage(bitmap);
        // The bitmap is recycled after saving; a failed save cancels the selection.
        bitmap.recycle();

        if (mCallback != null) {
            if (saved) {
                mCallback.setResultWithSuccessful(mAfterAdjustImagePath);
            } else {
                mCallback.setResultWithCanceled();
            }
            mCallback = null;
        }
    }

    private static boolean saveAfterAdjustImage(Bitmap bitmap) {
        try (OutputStream outputStream = AppApplication.getInstance().getContentResolver().
                    openOutputStream(Uri.parse(String.format("file://%s", mAfterAdjustImagePath)))) {
            if (outputStream != null) {
                // Quality in the range 0–1 is mapped to 0–100 and truncated, so 0.8 becomes 80.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (mQuality * 100), outputStream);
                outputStream.flush();
                return written;
            }
        } catch (Exception e) {
        }
        // A missing stream or any exception during the write yields false, and the caller then
        // cancels the selection.
        return false;
    }




    /**
     * get the real path
     */
    private static String getPathForUri(Uri uri) {
        String path = null;

        // Only content and file schemes are resolved. Any other scheme gives null, and decoding
        // then fails.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getPathWithContentResolver(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }

        return path;
    }

    /**
     * get the real path
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getPathForUriWithKitkat(Uri uri) {
        String path = null;
        // Document URIs need their provider-specific ID to be turned into a queryable URI first.
        if (DocumentsContract.isDocumentUri(AppApplication.getInstance(), uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The media document ID has the form "type:id", and the part after the colon is
                // used as the image _ID. For example, "image:42" gives the selection "_id=42".
                String[] splits = docId.split(":");

                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String selection = MediaStore.Images.Media._ID + "=" + splits[1];

                path = getPathWithContentResolver(contentUri, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A downloads document ID is parsed as a long and appended to the public downloads
                // URI.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                path = getPathWithContentResolver(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getPathWithContentResolver(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }

        return path;
    }

    /**
     * get the path with the content resolver
     */
    private static String getPathWithContentResolver(Uri uri, String selection) {
        String path = null;
        // Queries all columns, and only the DATA column is read from the result.
        Cursor cursor = AppApplication.getInstance().getContentResolver().query(uri,
                null, selection, null, null);
        if (cursor != null) {
            // Only the first row is read; a provider without the DATA column gives no path.
            if (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
            // The cursor is closed after a row is read or none is found, but not when an exception
            // is thrown between query and close.
            cursor.close();
        }
        return path;
    }

}
