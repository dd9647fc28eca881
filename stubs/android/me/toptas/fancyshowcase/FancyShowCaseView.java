// Stand-in for the FancyShowCase library: a dark overlay over the activity with a title and a lighter
// shape over one focused view; a tap or hide() removes it; showOnce keys are kept in SharedPreferences.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {
    private static final String PREFS = "FancyShowCaseView";
    private final Activity activity;
    private final View focus;
    private final FocusShape shape;
    private final int radius;
    private final String onceKey;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FancyShowCaseView(Builder b) {
        super(b.activity);
        activity = b.activity;
        focus = b.focus;
        shape = b.shape;
        radius = b.radius;
        onceKey = b.onceKey;
        paint.setColor(0x55FFFFFF);
        setBackgroundColor(0xBB000000);
        setWillNotDraw(false);
        TextView title = new TextView(activity);
        title.setText(b.title);
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(b.gravity);
        if (b.titleSize > 0) title.setTextSize(b.titleUnit, b.titleSize);
        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> hide());
    }

    /** Adds the overlay over the activity's content, unless its showOnce key was already shown. */
    public void show() {
        if (getParent() != null) return;
        if (onceKey != null) {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs.getBoolean(onceKey, false)) return;
            prefs.edit().putBoolean(onceKey, true).apply();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the overlay at once, while FancyShowCase itself plays an exit animation by default
     * before the view goes.
     */
    public void hide() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Paints a translucent light shape over the focused view on top of the dark background, while
     * FancyShowCase clears the focus area so the view shows through undimmed.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focus == null) return;
        int[] f = new int[2], me = new int[2];
        focus.getLocationInWindow(f);
        getLocationInWindow(me);
        RectF r = new RectF(f[0] - me[0], f[1] - me[1], f[0] - me[0] + focus.getWidth(), f[1] - me[1] + focus.getHeight());
        if (shape == FocusShape.CIRCLE) canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, paint);
        else canvas.drawRoundRect(r, radius, radius, paint);
    }

    public static class Builder {
        private final Activity activity;
        private View focus;
        private String title, onceKey;
        private FocusShape shape = FocusShape.CIRCLE;
        private int radius, gravity = Gravity.CENTER, titleSize, titleUnit;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder focusOn(View view) { focus = view; return this; }

        public Builder title(String title) { this.title = title; return this; }

        public Builder focusShape(FocusShape shape) { this.shape = shape; return this; }

        public Builder roundRectRadius(int radius) { this.radius = radius; return this; }

        public Builder titleGravity(int gravity) { this.gravity = gravity; return this; }

        /** unit is a TypedValue.COMPLEX_UNIT_* value (2 = sp). */
        public Builder titleSize(int size, int unit) { titleSize = size; titleUnit = unit; return this; }

        public Builder showOnce(String key) { onceKey = key; return this; }

        public FancyShowCaseView build() { return new FancyShowCaseView(this); }
    }
}
