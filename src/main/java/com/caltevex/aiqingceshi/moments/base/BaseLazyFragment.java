/*
 * Fragment base for ViewPager pages. Inflation and ButterKnife binding happen in onCreateView, and
 * afterViewCreated follows once the views exist. Each time the page becomes the visible one,
 * onVisible runs lazyLoad.
 */
package com.caltevex.aiqingceshi.moments.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 懒加载 Fragment：布局由 getLayoutId 给出并用 ButterKnife 绑定，
 * 对用户可见时（ViewPager 的当前页）调用 onVisible，默认执行 lazyLoad
 */
public abstract class BaseLazyFragment extends Fragment {

    /**
     * Mirrors the last visibility hint so subclasses can check it.
     */
    protected boolean isVisible;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void afterViewCreated(Bundle savedInstanceState);

    public abstract void lazyLoad();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterViewCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // With ViewPager this hint can arrive before onCreateView, so lazyLoad must cope with
        // unbound views. It also runs again every time the page is shown.
        if (isVisibleToUser) {
            onVisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings once the view is torn down, so bound fields must not be used after
        // this.
        unbinder.unbind();
    }
}
