/*
 * Streams the response body into the file at the request's download path instead of memory,
 * reporting progress per chunk. read returns null and parse ignores its buffer, using the File as
 * the result data. An IOException while opening or writing the file is stored in mException rather
 * than thrown. As a result, onResponse still reaches parse, which turns the stored error into a
 * failure.
 */
package com.lorbelix.glowcamera.foundation.net.response;

import com.lorbelix.glowcamera.foundation.net.HttpErrorException;
import com.lorbelix.glowcamera.foundation.net.MSHttpResponseHandler;
import com.lorbelix.glowcamera.foundation.utils.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import okio.BufferedSource;

public class FileResponseHandler extends MSHttpResponseHandler {

    /**
     * Carries a write error from read to parse; the shown code only ever sets it, never clears it.
     */
    IOException mException;

    public FileResponseHandler() {

    }

    @Override
    protected ParseResult parse(byte[] buffer) {
        ParseResult res = new ParseResult();
        // The File is set as data even when writing failed, so a failed result may still point at
        // a partial file.
        res.data = new File(mRequest.getDownloadFilePath());

        if (mException != null) {
            res.exception = new HttpErrorException(mException);
        }

        return res;
    }

    @Override
    protected byte[] read(ResponseBody response) throws IOException {
        String filePath = mRequest.getDownloadFilePath();
        OutputStream out = null;
        try {
            int readBytes = 0;
            out = new FileOutputStream(new File(filePath));
            int contentLength = (int) response.contentLength();

            BufferedSource bufferedReader = response.source();
            byte[] data = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = bufferedReader.read(data)) != -1) {
                out.write(data, 0, len);
                readBytes += len;
                mRequest.fireOnProgress(readBytes, contentLength);
            }

            IOUtil.close(out);
            return null;
        } catch (IOException e) {
            mException = e;
            if (out != null) {
                IOUtil.close(out);
            }
        }
        return null;
    }

    @Override
    public String getAcceptType() {
        return "application/octet-stream";
    }
}
