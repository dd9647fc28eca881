// Stand-in for the Umeng share SDK's sign-in: no QQ/WeChat SDK, so a platform's profile is a local one
// whose uid is a random id made once per install (kept in SharedPreferences).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private final Context context;

    private UMShareAPI(Context context) { this.context = context.getApplicationContext(); }

    public static UMShareAPI get(Context context) { return new UMShareAPI(context); }

    /** Posts onStart then onComplete(platform, 0, profile) to the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("UMShareAPI", Context.MODE_PRIVATE);
        String key = "uid_" + platform.name();
        String uid = prefs.getString(key, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, uid).apply();
        }
        final Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        profile.put("name", platform + "用户" + uid.substring(uid.length() - 4));
        profile.put("gender", "男");
        profile.put("iconurl", "");
        profile.put("city", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, 0, profile);
        });
    }

    /** Nothing is kept to revoke. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) { }

    /** Nothing to receive: no platform screen is started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
