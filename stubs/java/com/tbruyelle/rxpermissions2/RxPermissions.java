package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;

import java.util.List;

import io.reactivex.Observable;

/**
 * Stand-in for RxPermissions over RxJava 2: request emits true once every permission is granted,
 * false otherwise. A FragmentActivity is asked through PermissionHelper; any other activity is
 * answered with what is granted now.
 */
public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        // A plain Activity is answered from the current grants without asking the user, whereas
        // RxPermissions itself asks the system for any permission not yet granted.
        if (!(activity instanceof FragmentActivity)) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return Observable.just(false);
                }
            }
            return Observable.just(true);
        }
        return Observable.create(emitter -> PermissionHelper.requestPermission(
                ((FragmentActivity) activity).getSupportFragmentManager(), new RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailed(List<String> deniedList) {
                        emitter.onNext(false);
                        emitter.onComplete();
                    }
                }, permissions));
    }
}
