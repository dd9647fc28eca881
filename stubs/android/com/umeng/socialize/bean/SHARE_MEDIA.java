// Stand-in for the Umeng share SDK: the platforms this app names; toString() is the label shown to users.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信");

    private final String label;

    SHARE_MEDIA(String label) { this.label = label; }

    @Override public String toString() { return label; }
}
