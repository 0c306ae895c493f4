/*
 * Observer base for downloads that maps RxJava callbacks to overridable hooks and writes a
 * response body to a file with progress. Subscribing registers the Disposable with ApiClient so
 * cancelAll can stop it. onFinished runs once whether the stream completes or fails, and on
 * failure it runs after onFailed.
 */
package net;

import app.log.FileLogger;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class DownloadObserver<T> implements Observer<T> {

    @Override
    public void onComplete() {
        onFinished();
    }

    @Override
    public void onError(Throwable e) {
        onFailed(e);
        onFinished();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        ApiClient.getInstance().addDisposable(disposable);
        onStart(disposable);
    }

    protected void onStart(Disposable disposable) {
    }

    protected void onSuccess(T t) {
    }

    protected void onFailed(Throwable e) {
    }

    protected void onFinished() {
    }

    protected void onProgress(long currentSize, long totalSize) {
    }

    public T saveResponse(ResponseBody body, File file, T t) {
        InputStream input = body.byteStream();
        // contentLength is -1 when the size is unknown, and onProgress then receives -1 as the
        // total.
        long totalSize = body.contentLength();
        FileOutputStream output = null;
        try {
            long currentSize = 0;
            byte[] buf = new byte[2048];
            int size = 0;
            output = new FileOutputStream(file);
            // Each read returns at most 2048 bytes; a 5000-byte body read in full chunks reports
            // 2048, 4096, then 5000.
            while ((size = input.read(buf)) != -1) {
                currentSize += size;
                output.write(buf, 0, size);
                onProgress(currentSize, totalSize);
            }
            output.flush();
            return t;
        } catch (Exception e) {
            FileLogger.getInstance().logCrash(e);
            // A partial file is not kept, and the failure reaches the observer's onError.
            file.delete();
            throw new RuntimeException(e);
        } finally {
            // Closing failures are only logged, so they never replace the returned value or the
            // rethrown error.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                FileLogger.getInstance().logCrash(e);
            }
        }
    }
}
