package com.ibm.br.epod.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.ibm.br.epod.R;

/**
 * Dialogs and toasts. Each call may come from any thread: the work is done on the main thread.
 */
public final class ScreenUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static ProgressDialog waiting;

    private ScreenUtil() {
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * One modal "please wait" dialog at a time; a second call while it shows keeps it. Only a
     * screen can show it: for any other context nothing is shown.
     */
    public static void showWaiting(final Context context) {
        onMain(() -> {
            if (!(context instanceof Activity) || ((Activity) context).isFinishing() || (waiting != null && waiting.isShowing())) {
                return;
            }
            waiting = new ProgressDialog(context);
            waiting.setMessage(context.getString(R.string.label_waiting));
            waiting.setCancelable(false);
            waiting.show();
        });
    }

    public static void hideWaiting() {
        onMain(() -> {
            if (waiting != null && waiting.isShowing()) {
                try {
                    waiting.dismiss();
                } catch (IllegalArgumentException e) {
                    // The dialog's screen is gone already.
                }
            }
            waiting = null;
        });
    }

    public static void showMessage(Context context, String title, String message) {
        showMessage(context, title, message, null);
    }

    public static void showMessage(final Context context, final String title, final String message, final DialogInterface.OnClickListener listener) {
        onMain(() -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show());
    }

    /**
     * Yes and No both call the listener, which tells them apart by the button it is given.
     */
    public static void showConfirm(final Context context, final String title, final String message, final DialogInterface.OnClickListener listener) {
        onMain(() -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .show());
    }

    public static void showToast(final Context context, final String message, final int duration) {
        onMain(() -> Toast.makeText(context, message, duration).show());
    }

    public static void showToastCenter(final Context context, final String message, final int duration) {
        onMain(() -> {
            Toast toast = Toast.makeText(context, message, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
