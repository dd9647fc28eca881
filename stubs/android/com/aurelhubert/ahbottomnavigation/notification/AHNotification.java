// Stand-in for the AHBottomNavigation library: a tab's notification, here only a dot shown or hidden.
package com.aurelhubert.ahbottomnavigation.notification;

public class AHNotification {
    private boolean showDot;
    private int dotDrawable;

    public boolean isShowDot() { return showDot; }

    public int getDotDrawable() { return dotDrawable; }

    public static class Builder {
        private final AHNotification n = new AHNotification();

        public Builder setShowDot(boolean show) { n.showDot = show; return this; }

        public Builder setDotDrawable(int drawableRes) { n.dotDrawable = drawableRes; return this; }

        public AHNotification build() { return n; }
    }
}
