// Stand-in for the Umeng share SDK: the share board is a plain list dialog, and sharing to a platform
// is a system ACTION_SEND of the page's title and url (no QQ/WeChat SDK).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction withMedia(UMWeb web) { this.web = web; return this; }

    public ShareAction setDisplayList(SHARE_MEDIA... list) { displayList = list; return this; }

    /** showWord is shown as is, or as the app's string resource of that name when there is one. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        int res = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        buttons.add(new SnsPlatform(keyword, res != 0 ? activity.getString(res) : showWord));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) { boardListener = listener; return this; }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public ShareAction setCallback(UMShareListener callback) { this.callback = callback; return this; }

    /** Shows the board: one row per display platform, then one per added button. */
    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> rows = new ArrayList<>();
        for (SHARE_MEDIA m : displayList) rows.add(new SnsPlatform(m.name(), m.toString()));
        rows.addAll(buttons);
        String[] labels = new String[rows.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = rows.get(i).mShowWord;
        new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> {
                    if (boardListener != null) {
                        boardListener.onclick(rows.get(which), which < displayList.length ? displayList[which] : null);
                    }
                })
                .show();
    }

    /** Sends the web page's title and url with ACTION_SEND; onError if nothing can take it. */
    public void share() {
        if (callback != null) callback.onStart(platform);
        try {
            activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                    .putExtra(Intent.EXTRA_TEXT, web.getUrl()));
        } catch (RuntimeException e) {
            if (callback != null) callback.onError(platform, e);
            return;
        }
        if (callback != null) callback.onResult(platform);
    }
}
