/*
 * Gives the older tabs one shape: each implements view setup and data loading, and can show a
 * short toast over its activity.
 */
package com.galvifen.cupad.base;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Base of the older tabs, which inflate their own views and then set them up.
 */
public abstract class BaseFragment extends Fragment {
    public abstract void initView();

    public abstract void initData();

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
