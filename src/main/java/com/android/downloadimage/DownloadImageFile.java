/*
 * Saves the full picture of queue.photo under the downloads folder. execute builds the URL and
 * target file on the calling thread and calls onTaskStarted there, then a new plain thread
 * downloads into "<target>.part" and renames it to the target. The worker calls onTaskRunning
 * itself once the server answers 200. Back on the UI thread, the AsyncListener gets the result
 * first, then onTaskCompleted or onTaskFail.
 */
package com.android.downloadimage;

import android.app.Activity;

import com.android.healper.DataUrls;
import com.android.objects.MyQueue;
import com.android.utils.Debug;
import com.android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the full picture of queue.photo into the downloads folder as "<id>.jpg" on a worker
 * thread, then tells the listeners on the UI thread.
 */
public class DownloadImageFile {
    /**
     * onTaskStarted runs on the thread that calls execute, onTaskRunning on the worker thread, and
     * the two end callbacks on the UI thread.
     */
    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail();
    }

    private final Activity activity;
    private final MyQueue queue;
    private final AsyncListener listener;
    private final OnTaskStateListner stateListener;

    public DownloadImageFile(Activity activity, MyQueue queue, int threads, AsyncListener listener, OnTaskStateListner stateListener) {
        this.activity = activity;
        this.queue = queue;
        this.listener = listener;
        this.stateListener = stateListener;
    }

    public void execute() {
        stateListener.onTaskStarted();
        final String url = DataUrls.getDownloadImageUrl(activity, queue.photo, Utils.random(10000, 99999), Utils.random(10000, 99999));
        // The file is named by the photo id, for example id "42" gives "42.jpg" in the directory
        // from Utils.CreateDir(activity, true).
        final File target = new File(Utils.CreateDir(activity, true), queue.photo.id + ".jpg");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download blocks on the network, so it runs here and only its boolean result
                // is handed to the UI thread.
                final boolean saved = download(url, target);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.responcedata(saved, queue);
                        if (saved) {
                            stateListener.onTaskCompleted();
                        } else {
                            stateListener.onTaskFail();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean download(String url, File target) {
        // Bytes go to a ".part" file, for example "42.jpg.part", so that "42.jpg" appears only
        // after the whole body has been written.
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            // Any status other than 200 fails before a file is created and without calling
            // onTaskRunning.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            stateListener.onTaskRunning();
            // Both streams are closed by try-with-resources before the rename, so the whole body
            // is flushed to disk first.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // The result is whether the rename succeeded.
            return part.renameTo(target);
        } catch (Exception e) {
            Debug.PrintException(e);
            // A timeout (60 s to connect or between reads) or any I/O error removes the partial
            // file and reports failure.
            part.delete();
            return false;
        }
    }
}
