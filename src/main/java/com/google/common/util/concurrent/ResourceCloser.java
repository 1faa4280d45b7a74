/*
 * Closes a resource by dispatching on its runtime type to the matching close, recycle or release
 * call.
 */
package com.google.common.util.concurrent;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import androidx.compose.ui.text.platform.extensions.ExecutorCloser;

import java.util.concurrent.ExecutorService;

public abstract class ResourceCloser {

    public static void closeResource(Object obj) throws Exception {
        // AutoCloseable is tested first, so an object that is also one of the later types is
        // closed through close(), and any exception it throws propagates to the caller.
        if (obj instanceof AutoCloseable) {
            ((AutoCloseable) obj).close();
        } else if (obj instanceof ExecutorService) {
            // Executors are handed to ExecutorCloser.close rather than shut down here.
            ExecutorCloser.close((ExecutorService) obj);
        } else if (obj instanceof TypedArray) {
            ((TypedArray) obj).recycle();
        } else if (obj instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) obj).release();
        } else if (obj instanceof MediaDrm) {
            ((MediaDrm) obj).release();
        } else if (obj instanceof DrmManagerClient) {
            ((DrmManagerClient) obj).release();
        } else if (obj instanceof ContentProviderClient) {
            ((ContentProviderClient) obj).release();
        } else {
            // Any other type, null included since instanceof is false for null, fails with
            // IllegalArgumentException.
            throw new IllegalArgumentException();
        }
    }
}
