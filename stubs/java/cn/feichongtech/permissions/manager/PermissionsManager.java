package cn.feichongtech.permissions.manager;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for a vendor permission library (a Kotlin object, used from Java through INSTANCE).
 * It asks for the storage permissions and any extra ones through PermissionHelper, shows the
 * explanation while the system asks, and calls back true when all are granted.
 */
public final class PermissionsManager {

    public static final PermissionsManager INSTANCE = new PermissionsManager();

    private PermissionsManager() {
    }

    public Builder init() {
        return new Builder();
    }

    public static final class Builder {

        private boolean sdList;
        private String explanation;
        private final ArrayList<String> permissions = new ArrayList<>();

        public Builder setPermissionsSdList(boolean sdList) {
            this.sdList = sdList;
            return this;
        }

        public Builder setPermissionsData(String explanation, ArrayList<String> extraPermissions) {
            this.explanation = explanation;
            permissions.addAll(extraPermissions);
            return this;
        }

        public void request(FragmentActivity activity, Function1<Boolean, Unit> callback) {
            List<String> wanted = new ArrayList<>(permissions);
            if (sdList) {
                wanted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                wanted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            PermissionExplainDialog explainDialog = null;
            for (String permission : wanted) {
                if (explanation != null && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    explainDialog = new PermissionExplainDialog(activity, explanation);
                    explainDialog.show();
                    break;
                }
            }
            final PermissionExplainDialog shown = explainDialog;
            PermissionHelper.requestPermission(activity.getSupportFragmentManager(), new RequestPermissionListener() {
                @Override
                public void onSuccess() {
                    answer(true);
                }

                @Override
                public void onFailed(List<String> deniedList) {
                    answer(false);
                }

                private void answer(boolean granted) {
                    if (shown != null) {
                        shown.dismiss();
                    }
                    callback.invoke(granted);
                }
            }, wanted.toArray(new String[0]));
        }
    }
}
