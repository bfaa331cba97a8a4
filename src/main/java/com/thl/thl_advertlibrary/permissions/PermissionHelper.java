/*
 * Requests runtime permissions through a fragment with no UI. requestPermission checks the current
 * grants and answers at once when nothing is missing; otherwise it adds a fragment that carries
 * the listener and the permission list. The fragment asks the system in onCreate. When the answer
 * comes, it removes itself, rechecks which permissions are still denied, and calls the listener
 * once.
 */
package com.thl.thl_advertlibrary.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.privitor.doutu.DouApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through a headless fragment added to the given manager. The
 * listener hears onSuccess at once when everything is granted already.
 */
public class PermissionHelper extends Fragment {

    private static final int REQUEST_CODE = 0x1fad;

    private RequestPermissionListener listener;
    private String[] permissions;

    public static void requestPermission(FragmentManager manager, RequestPermissionListener listener, String... permissions) {
        // An empty permission list counts as all granted, so onSuccess is called without adding a
        // fragment.
        if (deniedOf(permissions).isEmpty()) {
            listener.onSuccess();
            return;
        }
        PermissionHelper helper = new PermissionHelper();
        helper.listener = listener;
        helper.permissions = permissions;
        // commitAllowingStateLoss lets the add go through even after the host has saved its state.
        manager.beginTransaction().add(helper, PermissionHelper.class.getName()).commitAllowingStateLoss();
    }

    private static List<String> deniedOf(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(DouApplication.getmContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // Recreated by the system after the request was made: nobody waits for the answer.
            remove();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        remove();
        // The outcome comes from fresh checks of the original list, not from grantResults. For
        // example, asking for two permissions when one is refused passes a one-element list to
        // onFailed.
        List<String> denied = deniedOf(this.permissions);
        if (denied.isEmpty()) {
            listener.onSuccess();
        } else {
            listener.onFailed(denied);
        }
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
