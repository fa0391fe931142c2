/*
 * Wraps an OkHttpClient, provides a lazily created shared default client, and offers a helper that
 * sizes an HTTP disk cache from the total size of its partition. The Builder applies one timeout
 * to connect, read and write, then wraps the built OkHttpClient. setMaxRequestsPerHost and
 * cancelAll act on the client's dispatcher, so they affect every request sent through that same
 * client.
 */
package com.lorbelix.glowcamera.foundation.net;

import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class MSHttpClient {
    private OkHttpClient mOkHttpClient;
    /**
     * Volatile, so the double-checked read in defaultClient sees a fully constructed client.
     */
    private static volatile MSHttpClient sDefaultClient;

    private MSHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    /**
     * The null check is repeated inside the lock, so racing first calls share one client. The
     * default uses 30 s for connect, read and write timeouts and allows 10 requests per host.
     */
    public static MSHttpClient defaultClient() {
        if (sDefaultClient == null) {
            synchronized (MSHttpClient.class) {
                if (sDefaultClient == null) {
                    Builder builder = new Builder();
                    builder.timeout(30);
                    sDefaultClient = builder.build();
                    sDefaultClient.setMaxRequestsPerHost(10);
                }
            }
        }
        return sDefaultClient;
    }

    public MSHttpClient setMaxRequestsPerHost(int paramMax) {
        mOkHttpClient.dispatcher().setMaxRequestsPerHost(paramMax);
        return this;
    }

    public void cancelAll() {
        mOkHttpClient.dispatcher().cancelAll();
    }

    public OkHttpClient getInternalHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Creates the directory if needed, then sizes the cache at one fiftieth of the partition's
     * total bytes; for example, 32 GiB of total space gives about 655 MiB. If StatFs rejects the
     * path, the 5 MiB default is kept.
     */
    public static Cache cache(OkHttpClient client, String cacheDir) {
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // 默认为5M的缓存
        // 这里取所在分区总空间的 50分之一的空间
        long cacheSize = 5 * 1024 * 1024L;
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blockSize;
            long blockCount;
            // The long getters are used from API 18 on; older devices use the int getters.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                blockCount = statFs.getBlockCountLong();
                blockSize = statFs.getBlockSizeLong();
            } else {
                blockCount = statFs.getBlockCount();
                blockSize = statFs.getBlockSize();
            }
            cacheSize = (blockSize * blockCount) / 50;
        } catch (IllegalArgumentException e) {
            // 异常的时候，使用默认值
        }
        long calc = cacheSize * 10;
        cacheSize = Math.max(Math.min(cacheSize, calc), cacheSize);
        return new Cache(file, cacheSize);
    }

    static public class Builder {
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();

        public Builder timeout(long seconds) {
            mBuilder.connectTimeout(seconds, TimeUnit.SECONDS);
            mBuilder.readTimeout(seconds, TimeUnit.SECONDS);
            mBuilder.writeTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }
        /**
         * Each call builds a new OkHttpClient from the current builder settings and wraps it in a
         * new MSHttpClient.
         */
        public MSHttpClient build() {
           return new MSHttpClient(mBuilder.build());
        }
    }
}
