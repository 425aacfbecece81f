// Stand-in for the myinnos in-app update helper: starts or resumes an IMMEDIATE update through
// the real AppUpdateManager; where the manager fails (no Play Store), the failure is logged.
package in.myinnos.inappupdate;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdate {

    private static final String TAG = "InAppUpdate";

    private InAppUpdate() {
    }

    public static void setImmediateUpdate(AppUpdateManager appUpdateManager, Activity activity) {
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(info -> {
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startImmediate(appUpdateManager, info, activity);
                    }
                })
                .addOnFailureListener(e -> Log.e(TAG, "Update check failed", e));
    }

    public static void setImmediateUpdateOnResume(AppUpdateManager appUpdateManager, Activity activity) {
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(info -> {
                    if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        startImmediate(appUpdateManager, info, activity);
                    }
                })
                .addOnFailureListener(e -> Log.e(TAG, "Update check failed", e));
    }

    private static void startImmediate(AppUpdateManager appUpdateManager, AppUpdateInfo info, Activity activity) {
        appUpdateManager.startUpdateFlow(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))
                .addOnFailureListener(e -> Log.e(TAG, "Update flow failed", e));
    }
}
