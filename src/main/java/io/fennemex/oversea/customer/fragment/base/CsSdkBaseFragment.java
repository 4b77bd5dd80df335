/*
 * Subclasses build their root view in onCreateRootView. onCreateView first records the parent's
 * context, so mContext is ready during that call and afterwards.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the root view in the context of the view it is placed in (the SDK's themed context of
 * CsMainView), so layouts the fragment inflates later with mContext look the same.
 */
public abstract class CsSdkBaseFragment extends BaseFragment {
    protected View rootView;
    protected Context mContext;

    public CsSdkBaseFragment(IDialogFragmentContainer container) {
        super(container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Here container is the parent ViewGroup, not the IDialogFragmentContainer, and this line
        // needs it to be non-null.
        mContext = container.getContext();
        rootView = onCreateRootView(LayoutInflater.from(mContext), container, savedInstanceState);
        return rootView;
    }

    protected abstract View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
