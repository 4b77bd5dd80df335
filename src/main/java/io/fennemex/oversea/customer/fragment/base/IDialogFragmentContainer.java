/*
 * Both container fragments implement this. getActivity and startActivityForResult are met by the
 * inherited Fragment methods with the same signatures.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.app.Activity;
import android.content.Intent;

/**
 * The platform or androidx fragment that hosts a BaseFragment: it hands its lifecycle, activity
 * results and configuration changes on to the fragment set here.
 */
public interface IDialogFragmentContainer {

    void setContentFragment(BaseFragment fragment);

    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
