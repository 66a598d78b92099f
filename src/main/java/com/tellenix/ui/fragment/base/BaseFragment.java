package com.tellenix.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: mActivity and mContext are the host while attached.
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        // Both fields are set here and are not reset when the fragment detaches.
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }
}
