/*
 * Wraps a BaseFragment in a platform Fragment and forwards view creation, resume, activity
 * results, configuration changes and view teardown to it, calling super first where the platform
 * expects it. The BaseFragment constructor registers itself here through setContentFragment, so it
 * must be built before this fragment reaches its lifecycle. getActivity and startActivityForResult
 * from the interface are met by Fragment's own methods.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Platform fragment container, for a game activity that is not a FragmentActivity.
 */
@SuppressWarnings("deprecation")
public class AndroidAppDialogFragment extends Fragment implements IDialogFragmentContainer {
    private BaseFragment fragment;

    @Override
    public void setContentFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The platform shows whatever view the wrapped fragment builds; super is skipped because
        // its default gives no view.
        return fragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragment.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragment.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started through BaseFragment.startActivityForResult were made on this fragment,
        // so their results come back through this method.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fragment.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragment.onDestroyView();
    }
}
