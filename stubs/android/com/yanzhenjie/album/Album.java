// Stand-in for the Album library: takes a photo with the system camera or picks one image with the
// system picker; results come back through a headless fragment to the AlbumListener.
package com.yanzhenjie.album;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class Album {
    static final String TAG = "AlbumResultFragment";
    private static AlbumConfig config;

    private Album() { }

    public static void initialize(AlbumConfig albumConfig) { config = albumConfig; }

    public static Camera camera(Activity activity) { return new Camera(activity); }

    public static ImageChoice image(Activity activity) { return new ImageChoice(activity); }

    public static class Camera {
        private final Activity activity;
        private int requestCode;
        private AlbumListener<String> listener;

        Camera(Activity activity) { this.activity = activity; }

        public Camera image() { return this; }

        public Camera requestCode(int code) { requestCode = code; return this; }

        public Camera listener(AlbumListener<String> l) { listener = l; return this; }

        /**
         * Starts ACTION_IMAGE_CAPTURE into a new MediaStore row (a file:// output is turned into a media
         * Uri by the platform for targetSdk < 30 anyway); RESULT_OK copies the photo to a cache file and
         * hands on its path. The row is deleted afterwards.
         */
        public void start() {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            final Uri out = insert(activity, values);
            if (out == null) {
                listener.onAlbumCancel(requestCode);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startForResult(activity, intent, requestCode, (resultCode, data) -> {
                String path = resultCode == Activity.RESULT_OK ? copyToCache(activity, out, "IMG_") : null;
                try {
                    activity.getContentResolver().delete(out, null, null);
                } catch (RuntimeException ignored) { }
                if (path != null) listener.onAlbumResult(requestCode, path);
                else listener.onAlbumCancel(requestCode);
            });
        }
    }

    /** Picks one image; the system picker has its own look, so widget, camera and columnCount change nothing. */
    public static class ImageChoice {
        private final Activity activity;
        private int requestCode;
        private AlbumListener<ArrayList<AlbumFile>> listener;

        ImageChoice(Activity activity) { this.activity = activity; }

        public ImageChoice singleChoice() { return this; }

        public ImageChoice widget(Widget widget) { return this; }

        public ImageChoice requestCode(int code) { requestCode = code; return this; }

        public ImageChoice camera(boolean camera) { return this; }

        public ImageChoice columnCount(int count) { return this; }

        public ImageChoice listener(AlbumListener<ArrayList<AlbumFile>> l) { listener = l; return this; }

        /** Starts ACTION_GET_CONTENT for image/*; RESULT_OK copies the returned Uri to a cache file. */
        public void start() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startForResult(activity, intent, requestCode, (resultCode, data) -> {
                Uri uri = data == null ? null : data.getData();
                String path = resultCode == Activity.RESULT_OK && uri != null ? copyToCache(activity, uri, "PICK_") : null;
                if (path == null) {
                    listener.onAlbumCancel(requestCode);
                    return;
                }
                ArrayList<AlbumFile> files = new ArrayList<>();
                files.add(new AlbumFile(path));
                listener.onAlbumResult(requestCode, files);
            });
        }
    }

    private static Uri insert(Context context, ContentValues values) {
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) { // no storage permission or no media provider
            return null;
        }
    }

    /** Copies the Uri's content to a new file in the (external) cache dir; null when it cannot be read. */
    private static String copyToCache(Context context, Uri uri, String prefix) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    interface ResultHandler { void onResult(int resultCode, Intent data); }

    private static void startForResult(Activity activity, Intent intent, int requestCode, ResultHandler handler) {
        FragmentManager fm = activity.getFragmentManager();
        ResultFragment f = (ResultFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new ResultFragment();
            fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        f.handlers.put(requestCode, handler);
        try {
            f.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) { // no camera or picker app: answered as cancelled
            f.handlers.remove(requestCode);
            handler.onResult(Activity.RESULT_CANCELED, null);
        }
    }

    /** Headless fragment that receives the camera's or picker's result. */
    public static class ResultFragment extends Fragment {
        final SparseArray<ResultHandler> handlers = new SparseArray<>();

        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler h = handlers.get(requestCode);
            if (h == null) return;
            handlers.remove(requestCode);
            h.onResult(resultCode, data);
        }
    }
}
