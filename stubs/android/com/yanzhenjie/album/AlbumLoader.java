// Stand-in for the Album library: loads an image url into an ImageView (the app implements it with Glide).
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader {
    void load(ImageView imageView, String url);
}
