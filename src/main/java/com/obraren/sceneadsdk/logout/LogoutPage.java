/*
 * Runs account cancellation as two dialogs around one POST. The confirm dialog's positive button
 * sends an empty JSON body to the core service's cancel path. A success shows the server's msg in
 * a result dialog, and an error goes to NetErrorToast; pressing cancel does nothing.
 */
package com.obraren.sceneadsdk.logout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.net.BaseService;
import com.obraren.sceneadsdk.net.NetErrorToast;
import com.obraren.sceneadsdk.net.ServiceNames;

import org.json.JSONObject;

/**
 * The SDK's account-cancellation page: asks the user to confirm, sends the cancellation to the
 * SDK's server and shows its answer.
 */
public final class LogoutPage {

    private LogoutPage() {
    }

    public static void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sceneadsdk_logout_title)
                .setMessage(R.string.sceneadsdk_logout_confirm)
                .setNegativeButton(R.string.sceneadsdk_logout_cancel, null)
                .setPositiveButton(R.string.sceneadsdk_logout_ok, (dialog, which) -> new LogoutService(activity).cancelAccount(
                        data -> showResult(activity, data != null ? data.optString("msg") : ""),
                        // The server's refusal or the network error is told in a toast.
                        error -> NetErrorToast.showErrorToast(activity, error)))
                .show();
    }

    private static void showResult(Activity activity, String message) {
        // The answer arrives asynchronously, so the activity may already be finishing; in that
        // case the result dialog is skipped.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sceneadsdk_logout_title)
                .setMessage(message)
                .setPositiveButton(R.string.sceneadsdk_logout_ok, null)
                .show();
    }

    /** The account service of the SDK's server. */
    static final class LogoutService extends BaseService {

        static final String CANCEL_ACCOUNT_PATH = "/api/user/cancelAccount";

        LogoutService(Context context) {
            super(context);
        }

        @Override
        protected String getServiceHost() {
            // Uses the core service, not the config service that the plugin list uses.
            return ServiceNames.CORE_SERVICE;
        }

        void cancelAccount(Response.Listener<JSONObject> success, Response.ErrorListener fail) {
            // The body is empty here; build adds the phead and wraps it in data before the request
            // is queued.
            newBuilder()
                    .url(getFullUrl(CANCEL_ACCOUNT_PATH))
                    .json(new JSONObject())
                    .success(success)
                    .fail(fail)
                    .method(Request.Method.POST)
                    .build()
                    .request();
        }
    }
}
