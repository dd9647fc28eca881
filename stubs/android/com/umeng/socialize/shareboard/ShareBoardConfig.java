// Stand-in for the Umeng share SDK: share board options (only the page indicator flag is used).
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private boolean indicatorVisibility = true;

    public boolean isIndicatorVisibility() { return indicatorVisibility; }

    public void setIndicatorVisibility(boolean visible) { indicatorVisibility = visible; }
}
