/*
 * Static bitmap helpers. They crop an image to a square and mask it into a circle, convert between
 * Bitmap, Drawable, byte arrays and resource ids, and write a bitmap to a JPEG file. They also
 * recycle an ImageView's bitmap and load images from a URL. One URL loader runs in the background
 * and posts the result to a Handler; the other blocks the calling thread. The methods share no
 * state, and none of them reads the public SDPATH string.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {

    /**
     * 存放在 sd 卡具体目录
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    /**
     * 将图片裁剪成正方形并转换成圆形图片
     *
     * @param mbitmap 源bitmap
     * @return new Bitmap
     */
    public static Bitmap toRoundBitmap(Bitmap mbitmap) {
        // A null source gives null rather than an exception.
        if(mbitmap==null) return  null;
        int width = mbitmap .getWidth();
        int height = mbitmap .getHeight();
        float roundpx;                                                                                                  //定义矩形四个圆角的大小
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;       //为绘制图片截取区域和绘制的位置准备参数变量
        // Portrait or square: keeps the top square, not a centred one. A 300x500 image uses source
        // (0,0,300,300), a 300x300 output and radius 150.
        if (width <= height) {                                                                                          //高度大于宽度
            roundpx = width / 2;                                                                                        //该值为宽度的一半
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {                                                                                                        //宽度大于高度
            roundpx = height / 2;

            // Landscape: trims equal strips from both sides. A 500x300 image gives clip 100,
            // source (100,0,400,300), a 300x300 output and radius 150.
            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // width and height were reassigned above, so the output is always a square whose side is
        // the shorter source edge.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);     //创建输出的bitmap
        Canvas canvas = new Canvas(output);                                                     //创建画布对象

        final Paint paint = new Paint();                                                        //创建画笔
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);          //创建原图的截取矩形
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);//创建在画布上绘制的矩形
        final RectF rectF = new RectF(dst);                                                     //将绘制矩形转换为RectF

        paint.setAntiAlias(true);                                                               //设置抗锯齿
        // Starts fully transparent, so pixels outside the circle stay clear in the ARGB_8888
        // result.
        canvas.drawARGB(0, 0, 0, 0);                                                                //透明画布

        //在画布上绘制圆角矩形
        canvas.drawRoundRect(rectF, roundpx, roundpx, paint);

        //设置画笔的 SRC_IN 模式,这个就是将原图按照圆角绘制出来
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The source rect is scaled into dst. Because the corner radius is half the side, the
        // rounded rect drawn earlier is a full circle, and only the pixels inside it survive.
        canvas.drawBitmap(mbitmap , src, dst, paint);                                           //将原图绘制到画布上,只保留圆角矩形覆盖的部分
        return output;
    }

    // bitmap to byte ⤻
    public static byte[] BitmapToByte(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect here.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {

        }
        // The input bitmap is recycled, so callers must not draw or reuse bm after this call.
        bm.recycle();
        return bytes;
    }

    // byte to bitmap ⤻
    public static Bitmap ByteToBitmap(byte[] b) {
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    // bitmap to drawable ⤻
    public static Drawable BitmapToDrawable(Bitmap bm) {
        Drawable d = new BitmapDrawable(bm);
        return d;
    }

    // drawable to bitmap ⤻
    public static Bitmap DrawableToBitmap(Drawable d) {
        // Opaque drawables get RGB_565, which has no alpha and 2 bytes per pixel. Translucent or
        // transparent ones get ARGB_8888 so their alpha is kept.
        Bitmap.Config config = d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // The drawable must report a positive intrinsic width and height; createBitmap rejects
        // sizes of zero or less.
        Bitmap bm = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), config);
        // 注意，下面三行代码要用到，否则在View或者SurfaceView里的canvas.drawBitmap会看不到图
        Canvas canvas = new Canvas(bm);
        // A drawable paints only inside its bounds, so it must be given its full intrinsic size
        // before draw().
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        return bm;
    }

    // id to drawable ⤻
    public static Drawable IdToDrawable(int res, Context context) {
        return context.getResources().getDrawable(res);
    }

    // id to bitmap ⤻
    public static Bitmap IdToBitmap(int res, Context context) {
        // Returns null for resources BitmapFactory cannot decode.
        return BitmapFactory.decodeResource(context.getResources(), res);
    }


    /**
     * 保存bitmap到本地
     *
     * @param bitmap 要保存的图片
     * @param path   文件路径
     * @return 是否保存成功
     */
    public static boolean saveBitmap2file(Bitmap bitmap, String path) {
        // Always writes JPEG at quality 100, whatever extension the path has. Parent directories
        // are not created.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;
        boolean result = false;
        try {
            File file = new File(path);
            stream = new FileOutputStream(file);
            // result stays false when the file cannot be opened or when compress reports failure.
            result = bitmap.compress(format, quality, stream);
        } catch (FileNotFoundException e) {
        } finally {
            if (stream != null) {
                try {
                    // An error on close is swallowed and does not change the returned result.
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * 释放ImageView中Bitmap的内存
     *
     * @param view 要释放的ImageView
     */

    public static void releaseImageViewResouce(ImageView view) {
        if (view == null) return;
        Drawable drawable = view.getDrawable();
        // Only a BitmapDrawable's bitmap is recycled; the view still holds its drawable
        // afterwards.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap bmp = bmpDrawable.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /***************************************** 通过链接地址获取网络 Bitmap , 如同加载图片一样 ******************************************************/

    public static void getUrlBitmap(final String urlpath, final Handler handler) {
        // One Message is filled either right away or by the worker, and it is sent exactly once on
        // each path below.
        final Message msg = new Message();

        // An empty URL is reported as what = 1 straight away on the caller's thread, with no
        // download started.
        if(StringUtil.isEmpty(urlpath)){
            msg.what = 1;

            handler.sendMessage(msg);
            return;
        }

        // The download runs on the pool ThreadUtils returns for downloadImage, and the Handler
        // delivers the result on its own looper.
        ThreadUtils.newCachedThreadPool(ThreadUtils.downloadImage).execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {

                    URL url = new URL(urlpath);
                    URLConnection urlconn = url.openConnection();

                    urlconn.connect();

                    is = urlconn.getInputStream();

                    // decodeStream returns null for data it cannot decode, so what = 0 can still
                    // carry a null obj.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);

                    msg.what = 0;
                    msg.obj = bitmap;

                } catch (IOException e) {
                    // A malformed URL throws MalformedURLException, an IOException, so it also
                    // ends up here as what = 1.
                    msg.what = 1;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {

                        }
                    }
                    // Sending from finally means a success or an IOException always produces
                    // exactly one message.
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Blocks the calling thread for the whole download; on the Android main thread the network
     * call is refused. Returns null on an IOException.
     */
    public static Drawable getDrawable(String urlpath) {
        Drawable drawable = null;
        InputStream is = null;
        try {
            URL url = new URL(urlpath);
            URLConnection urlconn = url.openConnection();
            urlconn.connect();

            is = urlconn.getInputStream();

            // The name passed here is only a source label for the drawable; no file is written.
            drawable = Drawable.createFromStream(is, "background.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("ImageUtil", e.getMessage());
                }
            }
        }

        return drawable;
    }
}
