package com.android.downloadimage;

import com.android.objects.MyQueue;

/**
 * Told when a DownloadImageFile ends: true when the picture was saved.
 */
public interface AsyncListener {
    void responcedata(Boolean isDownloaded, MyQueue queue);
}
