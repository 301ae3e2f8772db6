/*
 * Resolves an image uri to a file path that can be opened with java.io. Uris with no scheme or the
 * file scheme return their path directly. Content uris first try the media "_data" column, which
 * is used only if that file is readable; otherwise the content is copied into the app cache and
 * the copy's path is returned. Any other scheme, a null uri, or a failure returns null.
 */
package com.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked or captured image uri into a readable file path.
 */
public final class UriHelper {
    private UriHelper() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        try {
            String scheme = uri.getScheme();
            if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme))
                return uri.getPath();
            if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
                // A path from "_data" can exist but be unreadable, for example under scoped
                // storage, so canRead decides whether to use it or to copy the content.
                String path = queryDataColumn(context, uri);
                if (path != null && new File(path).canRead())
                    return path;
                return copyToCache(context, uri);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Many providers have no "_data" column, or return null in it. getColumnIndex then
            // gives -1 or getString gives null, and the caller copies the stream instead.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0)
                    return cursor.getString(index);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The extension comes from the content's MIME type. An unknown or null type falls back
            // to "jpg", so "image/png" gives picked_<millis>.png.
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            File dir = new File(context.getCacheDir(), "picked");
            if (!dir.exists())
                dir.mkdirs();
            // The millisecond timestamp gives each copy its own name in cache/picked, so earlier
            // copies are never overwritten.
            File file = new File(dir, "picked_" + System.currentTimeMillis() + "." + (ext != null ? ext : "jpg"));
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null when the provider crashes, and then no path is
            // returned.
            if (in == null)
                return null;
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1, so large images never sit fully in
            // memory.
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }
}
