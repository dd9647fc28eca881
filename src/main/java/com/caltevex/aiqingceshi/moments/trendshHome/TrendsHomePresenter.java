/*
 * Builds the home page's two trend list fragments and reports them to a callback that is set
 * directly on the field.
 */
package com.caltevex.aiqingceshi.moments.trendshHome;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.moments.trendsList.TrendsListFragment;

public class TrendsHomePresenter {
    ITrendHomeView callBack = null;

    /**
     * The fragments differ only in their first argument, 1 or 2, and both read the topic id from a
     * string resource; Integer.valueOf throws NumberFormatException if that string is not an
     * integer.
     */
    public void fetchDats(Context context) {
        Fragment[] fragments = new Fragment[]{
                TrendsListFragment.newInstance(1, Integer.valueOf(context.getString(R.string.topicId)), 0, 0),
                TrendsListFragment.newInstance(2, Integer.valueOf(context.getString(R.string.topicId)), 0, 0),
        };

        if (callBack != null) {
            callBack.onFetchedDatas(fragments);
        }
    }
}
