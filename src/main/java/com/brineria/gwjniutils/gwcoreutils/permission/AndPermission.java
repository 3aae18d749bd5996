/*
 * Runs an Android runtime permission request through a fluent builder and delivers the result to a
 * PermissionListener. start checks each permission and succeeds at once when all are held.
 * Otherwise it may go through a RationaleListener, and then adds a PermissionFragment that calls
 * requestPermissions when created and reports back from onRequestPermissionsResult. The two dialog
 * factories are ready-made screens: one shows a rationale and resumes or cancels the request, the
 * other opens the app's settings page once Android will no longer ask.
 */
package com.brineria.gwjniutils.gwcoreutils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests for an activity that has no onRequestPermissionsResult of its own:
 * the request goes through a headless fragment that AndPermission adds to the activity.
 */
public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /**
     * True when Android won't ask again for one of the denied permissions, so that only the
     * app's settings page can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            // shouldShowRequestPermissionRationale is false both after "don't ask again" and for a
            // permission never requested. The result therefore means something only for
            // permissions that were just denied.
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers the app's settings page, opened for a result with requestCode.
     */
    public static MaterialDialog defaultSettingDialog(final Activity activity, final int requestCode) {
        final MaterialDialog dialog = new MaterialDialog(activity)
                .setTitle("权限申请失败")
                .setMessage("缺少必要的权限，请在设置中为应用授予权限。")
                .setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Explains a request that was denied before: continue makes it again, cancel gives it up.
     */
    public static MaterialDialog rationaleDialog(Activity activity, final Rationale rationale) {
        final MaterialDialog dialog = new MaterialDialog(activity)
                .setTitle("权限申请")
                .setMessage("游戏需要这些权限才能正常运行，请在接下来的提示中允许。")
                .setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // resume and cancel go back to the Request that created the Rationale: resume
                // makes the system request, and cancel reports the denied permissions as failed.
                rationale.resume();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                rationale.cancel();
            }
        });
        return dialog;
    }

    public static class Request {
        private final Activity activity;
        private int requestCode;
        /**
         * Empty until permission is called. With no permissions, start succeeds at once with an
         * empty list.
         */
        private String[] permissions = new String[0];
        /**
         * Required: start and the fragment call it without a null check.
         */
        private PermissionListener callback;
        private RationaleListener rationaleListener;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int code) {
            requestCode = code;
            return this;
        }

        /**
         * Each call replaces the earlier list. The groups are flattened in order, so {A,B} and {C}
         * give A, B, C, and duplicates are kept.
         */
        public Request permission(String[]... groups) {
            List<String> all = new ArrayList<String>();
            for (String[] group : groups) {
                all.addAll(Arrays.asList(group));
            }
            permissions = all.toArray(new String[0]);
            return this;
        }

        public Request callback(PermissionListener listener) {
            callback = listener;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            rationaleListener = listener;
            return this;
        }

        /**
         * Succeeds at once when everything is granted. Otherwise the rationale listener is asked
         * first where Android says a rationale should be shown, and the request is made.
         */
        public void start() {
            final List<String> denied = new ArrayList<String>();
            boolean showRationale = false;
            for (String permission : permissions) {
                if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                    // One permission that wants a rationale is enough to send the whole request
                    // through the listener.
                    showRationale |= activity.shouldShowRequestPermissionRationale(permission);
                }
            }
            if (denied.isEmpty()) {
                // Nothing is missing, so no fragment is added and the listener hears back before
                // start returns.
                callback.onSucceed(requestCode, Arrays.asList(permissions));
            } else if (rationaleListener != null && showRationale) {
                rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                    @Override
                    public void resume() {
                        request();
                    }

                    @Override
                    public void cancel() {
                        callback.onFailed(requestCode, denied);
                    }
                });
            } else {
                request();
            }
        }

        /**
         * Each request gets a fresh fragment that carries this Request. commitAllowingStateLoss
         * lets the add go ahead even after the activity's state has been saved.
         */
        private void request() {
            PermissionFragment fragment = new PermissionFragment();
            fragment.request = this;
            activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }
    }

    /**
     * Makes the request once it is attached, and removes itself when the answer comes.
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Set by Request.request before the fragment is added, and read in onCreate and in the
         * result callback.
         */
        private Request request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(request.permissions, request.requestCode);
        }

        /**
         * A requested permission counts as denied unless the answer grants it, so an interrupted
         * request, which answers with empty arrays, fails.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself first so it doesn't linger after its one answer; the
            // rest of the method still uses request.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> answered = Arrays.asList(permissions);
            List<String> denied = new ArrayList<String>();
            for (String permission : request.permissions) {
                // The lookup is by name because the answer's order need not match the request.
                // Asked [A,B] and answered [B,A] with [granted, denied], A is marked denied.
                int index = answered.indexOf(permission);
                if (index < 0 || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                // Success passes the permissions as the system answered them, whose order may
                // differ from the request.
                request.callback.onSucceed(requestCode, answered);
            } else {
                // Failure lists only the denied permissions, in the order they were requested.
                request.callback.onFailed(requestCode, denied);
            }
        }
    }
}
