// Stand-in for support-v13's android.support.v13.view.ViewCompat: hands on to support-compat's ViewCompat.
package android.support.v13.view;

import android.view.View;

public class ViewCompat {
    public static void setTransitionName(View view, String transitionName) {
        android.support.v4.view.ViewCompat.setTransitionName(view, transitionName);
    }
}
