// Stand-in for the Album library: global settings (image loader, locale) given to Album.initialize.
package com.yanzhenjie.album;

import android.content.Context;

import java.util.Locale;

public class AlbumConfig {
    final AlbumLoader loader;
    final Locale locale;

    private AlbumConfig(Builder b) {
        loader = b.loader;
        locale = b.locale;
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private AlbumLoader loader;
        private Locale locale = Locale.getDefault();

        public Builder setAlbumLoader(AlbumLoader loader) { this.loader = loader; return this; }

        public Builder setLocale(Locale locale) { this.locale = locale; return this; }

        public AlbumConfig build() { return new AlbumConfig(this); }
    }
}
