package com.yanzhenjie.album;

import android.support.annotation.NonNull;

public interface AlbumListener<T> {

    /**
     * Callback listener result.
     *
     * @param requestCode requestCode.
     * @param result      result.
     */
    void onAlbumResult(int requestCode, @NonNull T result);

    /**
     * Cancel listener.
     *
     * @param requestCode requestCode.
     */
    void onAlbumCancel(int requestCode);

}
