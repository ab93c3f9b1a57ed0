/*
 * Keeps one inflated view for the fragment's lifetime. The first onCreateView call builds it
 * through the abstract two-argument overload. Later calls detach it from its old parent and return
 * the same view, so subclasses inflate only once.
 */
package com.fenvato.utilities.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableFragment extends BaseFragment {

    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            ViewGroup view = (ViewGroup) mView.getParent();
            if (view != null) {
                view.removeView(mView);
            }
        } else {
            mView = onCreateView(inflater, savedInstanceState);
        }
        return mView;
    }


    public abstract View onCreateView(LayoutInflater inflater, Bundle savedInstanceState);
}
