/*
 * Checks the order in which NewPermissions asks for storage access and when its callback answers.
 * While all-files access is refused, the first prompt leads to this app's all-files settings page.
 * Once that access is allowed, a runtime request for write then read storage follows. The callback
 * gets true only after a grant and nothing after a denial.
 */
package com.privitor.doutu.permsions;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewPermissionsTest {

    @Test
    public void asksForAllFilesAccessFirstThenStorageAndAnswersTrueOnlyWhenGranted() {
        // Registers an external storage directory with the shadow environment before the activity
        // starts.
        ShadowEnvironment.addExternalDir("sdcard");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        int uid = activity.getApplicationInfo().uid;
        // MODE_IGNORED makes all-files access read as not granted, so the explanation dialog comes
        // first.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        List<Boolean> answers = new ArrayList<>();
        new NewPermissions(activity).isAllSdPermissions(answers::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button opens the all-files access settings for this package, with a
        // package: data uri.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Runs a denial, then a grant, each against a fresh activity, with all-files access now
        // allowed.
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // a new screen each time: an answer handed in here leaves the activity's request open
            FragmentActivity asking = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new NewPermissions(asking).isAllSdPermissions(answers::add);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
            assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, request.requestedPermissions);
            if (result == PackageManager.PERMISSION_GRANTED) {
                // A grant is also recorded on the application, because the result array alone does
                // not change what later permission checks return.
                shadowOf(asking.getApplication()).grantPermissions(request.requestedPermissions);
            }
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
            shadowOf(Looper.getMainLooper()).idle();
            // After the denial the list must still be empty. After the grant anything passes here,
            // and the final check pins the list to a single true.
            assertTrue(answers.isEmpty() || result == PackageManager.PERMISSION_GRANTED);
        }
        assertEquals("需要开启权限才能使用此功能,设置权限之后需要重启当前界面即可使用哦！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of(true), answers);
    }
}
