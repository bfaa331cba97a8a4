/*
 * Tests the DIY tab under native graphics. When storage is refused, the tab says so. Once storage
 * is granted, the grid lists pictures of 10 000 bytes or more. Tapping a picture sends it to a
 * square crop whose result opens MakeImageDialog. The grid's first cell asks for the camera behind
 * an explanation dialog, then takes a photo and crops that photo square.
 */
package com.privitor.doutu.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.custom.MakeImageDialog;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Media;
import com.privitor.doutu.testing.Screens;
import com.privitor.doutu.ui.HomeActivity;

import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DIYFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Storage refused on the DIY tab is told; granted, the tab lists pictures of 10 000 bytes or
     * more after the camera; picture or photo -> square crop -> maker.
     */
    @Test
    public void pictureOrPhotoIsCroppedThenMade() throws Exception {
        Media.install();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The two files straddle the size cut by one byte: 10 000 is listed and 9 999 is not.
        file(dir, "big.jpg", 10000);
        file(dir, "small.jpg", 9999);
        HomeActivity refused = Screens.home(R.id.main_rb_diy);
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED for each of the two requested permissions.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertEquals("未授权权限，无法使用该功能", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh HomeActivity is built after the grant, so the tab loads with storage allowed.
        HomeActivity home = Screens.home(R.id.main_rb_diy);
        // The grid is found inside the DIYFragment instance among the activity's fragments.
        RecyclerView grid = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DIYFragment).findFirst().get().requireView().findViewById(R.id.recycler_view);
        Media.layout(grid);
        // Two cells: position 0 leads to the camera, and position 1 is big.jpg, the only file at
        // or above the size cut.
        assertEquals(2, grid.getAdapter().getItemCount());

        Media.tap(grid, 1);
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // aspectX and aspectY of 1 ask for a square crop.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        assertEquals("big.jpg", crop.getData().getLastPathSegment());
        // The cropper writes its square picture to the output the app named.
        Bitmap square = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // The output uri comes from the crop intent's EXTRA_OUTPUT, so the picture lands where the
        // app will read it.
        try (OutputStream out = home.getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data because the app reads its own output uri.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
        // Idling runs the result handling the app posted, so the dialog exists before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MakeImageDialog);
        // Dismissing this dialog clears the way for the explanation dialog that comes next.
        ShadowDialog.getLatestDialog().dismiss();

        // the camera asked for and granted: its explanation closes
        Media.tap(grid, 0);
        shadowOf(Looper.getMainLooper()).idle();
        PermissionExplainDialog explain = Screens.dialog(PermissionExplainDialog.class);
        assertTrue(explain.isShowing());
        request = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PERMISSION_GRANTED. Answering the request must close the explanation and start the
        // camera.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertFalse(explain.isShowing());
        Intent photo = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        shadowOf(home).receiveResult(photo, Activity.RESULT_OK, null);
        crop = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the photo just taken, the camera's output uri, and again asks for a
        // square.
        assertEquals(photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        assertEquals(1, crop.getIntExtra("aspectY", 0));
    }

    /** A file of size bytes listed in MediaStore. */
    static String file(File dir, String name, int size) throws Exception {
        // mkdirs tolerates an existing directory, so repeated calls are harmless.
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file exactly size bytes, which is all the size cut looks at.
            out.setLength(size);
        }
        // Returns whatever Media.row gives for the file's MediaStore row.
        return Media.row(file.getAbsolutePath(), "image/jpeg", 1);
    }
}
