/*
 * Robolectric UI checks for the two lists reached from the home screen's My tab: saved favourites
 * and the user's own creations. Rows are written straight to the LitePal database through add, and
 * openFromMyTab clicks a My-tab item and builds the ContainerActivity from the intent that click
 * started. Each test then pages or pulls the list, opens a row with a click (a ShareEmojiDialog)
 * and deletes one with a long press confirmed in an AlertDialog. The deletion is checked against
 * the database as well as the screen. The creations check also answers the storage permission
 * request by hand.
 */
package com.privitor.doutu.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.custom.ShareEmojiDialog;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Idle;
import com.privitor.doutu.testing.Screens;
import com.privitor.doutu.ui.ContainerActivity;
import com.privitor.doutu.ui.HomeActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiCollectBean;
import com.thl.doutuframe.bean.EmojiMakeBean;
import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** My -> 我的收藏 and My -> 我的制作. */
@RunWith(RobolectricTestRunner.class)
public class MyEmojiListsTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Row i gets id "m"+i, title "表情"+i and a modify time of minute i. %02d pads the minute, so 1
     * becomes "10:01:00" and 31 becomes "10:31:00", and the text order of the dates matches the
     * order of i: a larger i is a newer row.
     */
    private static <T extends EmojiBean> void add(T bean, int i, String localPath) {
        bean.setF_Id("m" + i);
        bean.setF_Title("表情" + i);
        bean.setF_OutUrls("http://api.doutu.test/img/red.png");
        bean.setF_ViewOutUrls(bean.getF_OutUrls());
        bean.setF_ModifyDate(String.format("2026-12-01 10:%02d:00", i));
        bean.setLocalPath(localPath);
        bean.save();
    }

    /** Starts the app at home, opens the My tab and the given item, and returns the screen it opens. */
    private ContainerActivity openFromMyTab(int item) throws InterruptedException {
        // The item may not be in the view tree as soon as home is started, so the click waits
        // until findViewById finds it.
        HomeActivity home = Screens.startOnMyTab();
        Idle.until(() -> home.findViewById(item) != null);
        home.findViewById(item).performClick();
        // Robolectric only records the intent a click starts and never launches it, so the screen
        // is built from that intent; setup runs it through create, start, resume and visible.
        return Robolectric.buildActivity(ContainerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void removeByLongPress(View root, String title) {
        Idle.emoji(root, title).performLongClick();
        // Right after a row click the latest dialog is a ShareEmojiDialog. This check fails if the
        // long press showed no new dialog, before the cast below relies on it being the
        // confirmation.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void collectionPagesOpensAndRemoves() throws Exception {
        // Storage is allowed before the screen opens, so this screen has no request to answer; the
        // creations check shows the other path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 31 rows, one more than the first page of 30 checked below, so the rest can only appear
        // after a scroll to the end.
        for (int i = 1; i <= 31; i++) {
            add(new EmojiCollectBean(), i, null);
        }
        ContainerActivity screen = openFromMyTab(R.id.ll_my_collect);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View root = screen.getWindow().getDecorView();
        // 表情31 has the newest time, and it is on screen while the adapter holds only 30 rows.
        Idle.until(() -> Idle.emoji(root, "表情31") != null);
        assertEquals(30, list.getAdapter().getItemCount());
        // Scrolling far past the end reaches the bottom of the list, which must load the one
        // remaining row: the count goes from 30 to 31.
        list.scrollBy(0, 100000);
        Idle.until(() -> list.getAdapter().getItemCount() != 30);
        assertEquals(31, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        Idle.until(() -> Idle.emoji(root, "表情30") != null);
        removeByLongPress(root, "表情30");
        // Both conditions are needed: the row leaving the screen and the adapter dropping to 30 of
        // the 31.
        Idle.until(() -> Idle.emoji(root, "表情30") == null && list.getAdapter().getItemCount() == 30);
        // The long-press removal deletes the database row too, not just the list item.
        assertEquals(30, LitePal.findAll(EmojiCollectBean.class).size());
        Idle.emoji(root, "表情31").performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);

        screen.findViewById(R.id.bt_back_home).performClick();
        // The back button starts HomeActivity and does not just finish this screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creationsAskForStorageThenShareAndRemove() throws Exception {
        // Both creations point at the same local picture; the path is relative to the working
        // directory.
        String made = "stubs/backend/data/img/green.jpg";
        add(new EmojiMakeBean(), 1, made);
        add(new EmojiMakeBean(), 2, made);
        ContainerActivity screen = openFromMyTab(R.id.ll_my_make);
        // Storage is not granted here, so opening the screen shows the explanation dialog while
        // the system request is pending.
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain instanceof PermissionExplainDialog && explain.isShowing());
        // The test answers the pending request itself: it grants the permissions in the shadow
        // application, then delivers the result. Each 0 in the array is
        // PackageManager.PERMISSION_GRANTED, one for each of the two requested permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        View root = screen.getWindow().getDecorView();
        Idle.until(() -> Idle.emoji(root, "表情1") != null);
        // Once the request is answered the explanation dialog has been dismissed.
        assertFalse(explain.isShowing());
        // a pull-up at the end adds nothing more
        Screens.drag(screen.findViewById(R.id.swipe_refresh_layout), 0.9f, 0.1f);
        // Runs the main-thread work posted by the drag before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        Idle.emoji(root, "表情2").performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);
        // The share dialog is closed before the long press, whose own check then needs a newer
        // dialog than this one.
        ShadowDialog.getLatestDialog().dismiss();
        removeByLongPress(root, "表情2");
        Idle.until(() -> Idle.emoji(root, "表情2") == null && Idle.emoji(root, "表情1") != null);
        // Only m2 was removed, so the single row left in the database is m1.
        assertEquals("m1", LitePal.findAll(EmojiMakeBean.class).get(0).getF_Id());
    }
}
