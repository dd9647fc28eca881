// Stand-in for the Umeng share SDK: an image (by url) attached to shared media.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) { this.url = url; }
}
