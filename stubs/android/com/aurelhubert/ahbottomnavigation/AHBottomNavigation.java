// Stand-in for the AHBottomNavigation library: a row of equal-width tabs (icon, title, notification dot);
// a tap or setCurrentItem selects a tab and tells the OnTabSelectedListener.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends FrameLayout {
    /**
     * The library's TitleState also has values that hide titles; this stub has only ALWAYS_SHOW.
     */
    public enum TitleState { ALWAYS_SHOW }

    public interface OnTabSelectedListener {
        /** Returns false to refuse the selection. */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final SparseArray<AHNotification> notifications = new SparseArray<>();
    private OnTabSelectedListener listener;
    private int current;
    private int defaultBackgroundColor = 0xFFFFFFFF, accentColor = 0xFF3F51B5, inactiveColor = 0xFF747474;
    private TitleState titleState = TitleState.ALWAYS_SHOW;
    private boolean colored, forceTint;

    public AHBottomNavigation(Context context) { this(context, null); }

    public AHBottomNavigation(Context context, AttributeSet attrs) { super(context, attrs); }

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        final int position = items.size() - 1;
        Context c = getContext();
        LinearLayout tab = new LinearLayout(c) {
            @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                View icon = getChildAt(0), dot = getChildAt(2); // the dot sits at the icon's top right corner
                dot.layout(icon.getRight() - dot.getWidth() / 2, icon.getTop(), icon.getRight() + dot.getWidth() / 2, icon.getTop() + dot.getHeight());
            }
        };
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, dp(6), 0, dp(6));
        ImageView icon = new ImageView(c);
        icon.setImageResource(item.drawableRes);
        TextView title = new TextView(c);
        title.setText(item.titleRes);
        title.setTextSize(12);
        ImageView dot = new ImageView(c);
        dot.setTag("dot");
        dot.setVisibility(GONE);
        tab.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        tab.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
        dotParams.topMargin = -dp(8); // takes no height in the column
        tab.addView(dot, dotParams);
        tab.setOnClickListener(v -> setCurrentItem(position));
        addView(tab);
        refresh();
    }

    public int getCurrentItem() { return current; }

    /** Selects a tab as a tap does: the listener hears (position, wasSelected) and may refuse it. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= items.size()) return;
        int previous = current;
        current = position;
        refresh();
        if (listener != null && !listener.onTabSelected(position, previous == position)) {
            current = previous;
            refresh();
        }
    }

    public void setNotification(AHNotification notification, int position) {
        notifications.put(position, notification);
        refresh();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener l) { listener = l; }

    public int getDefaultBackgroundColor() { return defaultBackgroundColor; }

    public void setDefaultBackgroundColor(int color) { defaultBackgroundColor = color; refresh(); }

    public int getAccentColor() { return accentColor; }

    public void setAccentColor(int color) { accentColor = color; refresh(); }

    public TitleState getTitleState() { return titleState; }

    /**
     * In the library, setting the title state changes whether titles are drawn. In this stub it is
     * only stored: no tab is redrawn, and every title always shows.
     */
    public void setTitleState(TitleState state) { titleState = state; }

    public boolean isColored() { return colored; }

    /** Colored: the bar takes the selected item's colour as background. */
    public void setColored(boolean colored) { this.colored = colored; refresh(); }

    /** Force tint: icons are tinted with the accent / inactive colour instead of using their own states. */
    public void setForceTint(boolean forceTint) { this.forceTint = forceTint; refresh(); }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            int color = i == current ? accentColor : inactiveColor;
            tab.setSelected(i == current);
            ImageView icon = (ImageView) tab.getChildAt(0);
            if (forceTint) icon.setColorFilter(color); else icon.clearColorFilter();
            ((TextView) tab.getChildAt(1)).setTextColor(color);
            ImageView dot = (ImageView) tab.getChildAt(2);
            AHNotification n = notifications.get(i);
            dot.setVisibility(n != null && n.isShowDot() ? VISIBLE : GONE);
            if (n != null && n.getDotDrawable() != 0) dot.setImageResource(n.getDotDrawable());
            else if (dot.getDrawable() == null) {
                GradientDrawable red = new GradientDrawable();
                red.setShape(GradientDrawable.OVAL);
                red.setColor(0xFFFF3B30);
                dot.setImageDrawable(red);
            }
        }
        setBackgroundColor(colored && current < items.size()
                ? ContextCompat.getColor(getContext(), items.get(current).colorRes) : defaultBackgroundColor);
    }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec), n = getChildCount(), height = 0;
        for (int i = 0; i < n; i++) {
            View tab = getChildAt(i);
            tab.measure(MeasureSpec.makeMeasureSpec(width / n, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightSpec, 0, LayoutParams.WRAP_CONTENT));
            height = Math.max(height, tab.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightSpec));
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getChildCount();
        for (int i = 0; i < n; i++) getChildAt(i).layout(i * (r - l) / n, 0, (i + 1) * (r - l) / n, b - t);
    }

    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}
