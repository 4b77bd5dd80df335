/*
 * A fragment that doesn't depend on its container: the lifecycle hooks are no-op defaults for
 * subclasses, and they are called by whichever IDialogFragmentContainer the fragment was built
 * with. Activity access and activity starts go back through that container, so one subclass runs
 * under either fragment library.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that works the same under a platform Activity and a FragmentActivity: the container
 * fragment CsUtil.attach adds calls these methods from its own lifecycle.
 */
public abstract class BaseFragment {
    private final IDialogFragmentContainer container;

    public BaseFragment(IDialogFragmentContainer container) {
        this.container = container;
        // The container holds this object before any subclass constructor body has run, so
        // subclass fields are still unset at that moment.
        container.setContentFragment(this);
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroyView() {
    }

    public Activity getActivity() {
        return container.getActivity();
    }

    public Context getContext() {
        // The host activity doubles as the context; nothing here offers the application context.
        return getActivity();
    }

    /**
     * Started through the container, so the result comes back to onActivityResult here.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        container.startActivityForResult(intent, requestCode);
    }
}
