/*
 * Adds a fragment with no view that opens the system picker for any image type as soon as it is
 * created. When the result comes back, the fragment removes itself and passes the picked URI, or
 * null, to the listener.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * A fragment without a view that opens the system's picture picker and hands back the picked
 * picture, or null when the picker is left without one.
 */
public class PicturePickFragment extends Fragment {
    private static final String TAG = "PicturePickFragment";
    private static final int REQUEST_PICK = 1001;

    private OnPickListener listener;

    public interface OnPickListener {
        void onPicked(Uri uri);
    }

    public static void show(Activity activity, OnPickListener listener) {
        PicturePickFragment fragment = new PicturePickFragment();
        fragment.listener = listener;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes do not belong to this picker and are ignored.
        if (requestCode != REQUEST_PICK) {
            return;
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // A cancelled pick or an intent without data gives null, and getData itself can also
        // return null.
        listener.onPicked(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
    }
}
