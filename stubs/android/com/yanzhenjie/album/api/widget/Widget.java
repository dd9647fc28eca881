// Stand-in for the Album library: the picker's look (toolbar colour, title).
package com.yanzhenjie.album.api.widget;

import android.content.Context;

public class Widget {
    private final int toolBarColor;
    private final String title;

    private Widget(Builder b) {
        toolBarColor = b.toolBarColor;
        title = b.title;
    }

    public static Builder newLightBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private int toolBarColor;
        private String title;

        public Builder toolBarColor(int color) { toolBarColor = color; return this; }

        public Builder title(String title) { this.title = title; return this; }

        public Widget build() { return new Widget(this); }
    }
}
