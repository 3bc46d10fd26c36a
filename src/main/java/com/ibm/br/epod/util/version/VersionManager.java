/*
 * Drives an update prompt and a rate prompt through one AlertDialog. checkVersion reads a reminder
 * timestamp from the default SharedPreferences and, once it has passed, starts
 * VersionContentRequest. That task fetches the current version through NavegacaoBusiness off the
 * UI thread, stores the result on this object, and calls showDialog when the fetched code is newer
 * and not ignored. askForRate opens the same dialog in rate mode. The shared mMode field picks the
 * title, the default message and the buttons. AlertDialogButtonListener turns taps into opening
 * the update URL, saving a new reminder time, or saving the ignored version code.
 */
package com.ibm.br.epod.util.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.ibm.br.epod.BuildConfig;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.fiat.epod.common.dto.CurrentVersionAppDTO;

import java.util.Calendar;

public class VersionManager implements IVersionManager {

    private static final String TAG = "com.ibm.br.epod.util.version.VersionManager";

    /**
     * Values of mMode. showDialog, getTitle and getMessage switch on them, so a new mode needs a
     * case in each.
     */
    private static final int MODE_CHECK_VERSION = 100;
    private static final int MODE_ASK_FOR_RATE = 200;

    private int mMode = MODE_CHECK_VERSION;

    /**
     * Keys into the app's default SharedPreferences, so the stored values outlive this instance
     * and are shared by every VersionManager.
     */
    private String PREF_IGNORE_VERSION_CODE = "w.ignore.version.code";
    private String PREF_REMINDER_TIME = "w.reminder.time";

    private Activity activity;
    /**
     * Newest server version code, copied in by onPostExecute; ignoreThisVersion saves this value.
     */
    private int versionCode;
    private Drawable icon;
    private String title;
    private String message;
    private String updateNowLabel;
    private String remindMeLaterLabel;
    private String ignoreThisVersionLabel;
    private String mAskForRatePositiveLabel;
    private String mAskForRateNegativeLabel;
    /**
     * When true, showDialog leaves out the ignore button.
     */
    private boolean updateMandatory = false;
    /**
     * Minutes that remindMeLater adds. Zero or less means unset, and getReminderTimer then returns
     * 60.
     */
    private int reminderTimer;
    private String versionContentUrl;
    private String updateUrl;
    private boolean mDialogCancelable = true;
    private OnReceiveListener mOnReceiveListener;

    private AlertDialogButtonListener listener;
    private CustomTagHandler customTagHandler;

    public VersionManager(Activity activity) {
        this.activity = activity;
        this.listener = new AlertDialogButtonListener();
        this.customTagHandler = new CustomTagHandler();
    }

    public VersionManager(Activity activity, String title, String updateNowLabel, String remindMeLaterLabel, String ignoreThisVersionLabel) {
        this.activity = activity;
        this.listener = new AlertDialogButtonListener();
        this.customTagHandler = new CustomTagHandler();

        this.title = title;
        this.updateNowLabel = updateNowLabel;
        this.remindMeLaterLabel = remindMeLaterLabel;
        this.ignoreThisVersionLabel = ignoreThisVersionLabel;

    }

    private Drawable getDefaultAppIcon() {
        return activity.getApplicationInfo().loadIcon(activity.getPackageManager());
    }

    public void checkVersion() {
        // Set before the request, so the dialog that onPostExecute builds later uses the
        // update-mode title, message and buttons.
        mMode = MODE_CHECK_VERSION;
        // Check if current time is passed reminder time
        Calendar currentTime = Calendar.getInstance();
        long timeInMiliseconds = currentTime.getTimeInMillis();
        long reminderTime = getReminderTime();

        // getReminderTime returns 0 when nothing is stored, so the first call always starts a
        // request. After remind-me-later with 30 minutes, calls within those 30 minutes do
        // nothing.
        if (timeInMiliseconds > reminderTime) {
            new VersionContentRequest(activity).execute();
        }
    }

    /**
     * One instance serves every dialog button. It dispatches on the button constant, and any other
     * value does nothing.
     */
    private class AlertDialogButtonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    updateNow(getUpdateUrl());
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    // Postpones the next check by getReminderTimer minutes from now.
                    remindMeLater(getReminderTimer());
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    ignoreThisVersion();
                    break;
            }

        }
    }

    /**
     * Path for platforms below API 24. It uses the fromHtml overload without flags but still
     * passes the custom tag handler, so li items render as bullets here too.
     */
    private AlertDialog.Builder builder(AlertDialog.Builder builder) {
        return builder.setMessage(Html
                .fromHtml(getMessage(), null, getCustomTagHandler()));
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(getIcon());
        builder.setTitle(getTitle());

        // The flags overload exists from API 24. Both branches give the same handler, so the
        // message text is handled the same way.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setMessage(android.text.Html.fromHtml(
                    getMessage(), android.text.Html.FROM_HTML_MODE_LEGACY, null, getCustomTagHandler()));

        } else {
            builder(builder);
        }

        // Rate mode has a positive and a negative button. Update mode has update and remind, plus
        // ignore unless updateMandatory is set. An unknown mode returns before any dialog is
        // created.
        switch (mMode) {
            case MODE_ASK_FOR_RATE:
                builder.setPositiveButton(getAskForRatePositiveLabel(), listener);
                builder.setNegativeButton(getAskForRateNegativeLabel(), listener);
                break;
            case MODE_CHECK_VERSION:
                builder.setPositiveButton(getUpdateNowLabel(), listener);
                builder.setNeutralButton(getRemindMeLaterLabel(), listener);

                if (!updateMandatory) {
                    builder.setNegativeButton(getIgnoreThisVersionLabel(), listener);
                }
                break;
            default:
                return;
        }
        builder.setCancelable(isDialogCancelable());

        AlertDialog dialog = builder.create();

        // The dialog is always built but shown only while the activity exists and is not
        // finishing, so nothing appears over a closing screen.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Fetches version data in doInBackground and applies it in onPostExecute, which AsyncTask runs
     * on the UI thread, so the dialog and toast work happen there. Its versionCode field shadows
     * the outer one until onPostExecute copies it across.
     */
    class VersionContentRequest extends AsyncTask<Void, Void, Boolean> {
        private int versionCode;
        private String versionName;
        private String versionDescription;
        private String versionUrl;
        private Context context;

        public VersionContentRequest(Context context) {
            this.context = context;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // A null DTO returns false and leaves versionDescription null, so onPostExecute
                // then shows nothing.
                CurrentVersionAppDTO vers = NavegacaoBusiness.getCurrentVersionApp();
                if (vers != null) {
                    versionCode = vers.getVersionCode();
                    versionName = vers.getVersionName();
                    versionDescription = vers.getDescription();
                    versionUrl = vers.getUrl();
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
                // The error text takes the description's place, so onPostExecute can show it as a
                // toast and pass it to the listener.
                versionDescription = String.format("Error: %s", e.getMessage());
                return false;
            }
        }


        @Override
        protected void onPostExecute(Boolean success) {

            if (success) {
                // Every successful fetch marks the update mandatory, so this dialog has no ignore
                // button. It also fixes the reminder interval at 30 minutes.
                setUpdateMandatory(true);
                setVersionCode(versionCode);
                setVersionContentUrl(versionUrl);
                setReminderTimer(30);
                // Shows only for a newer code that is not ignored. Example: build code 5, server
                // 7, nothing stored (default 1) gives 5 < 7 and 7 != 1, so the dialog opens. With
                // 7 stored as ignored, it stays closed.
                if (getCurrentVersionCode() < getVersionCode() && getVersionCode() != getIgnoreVersionCode()) {
                    // Builds HTML for showDialog. Name N and description D give "N<p>D</p>", and
                    // either part is skipped when null.
                    StringBuilder sb = new StringBuilder();

                    if (versionName != null) {
                        sb.append(versionName);
                    }

                    if (versionDescription != null) {
                        sb.append("<p>");
                        sb.append(versionDescription);
                        sb.append("</p>");
                    }

                    setMessage(sb.toString());
                    showDialog();
                }
            } else {
                // Only failures with text, which come from caught exceptions, reach the user. A
                // plain null result stays silent.
                if (versionDescription != null) {
                    ScreenUtil.showToastCenter(context, versionDescription, Toast.LENGTH_SHORT);
                    if(mOnReceiveListener != null){
                        mOnReceiveListener.onReceive(versionDescription);
                    }
                }
            }

        }
    }

    private void updateNow(String urlString) {
        // A null URL does nothing. A parse or launch failure, such as no app handling the URI, is
        // logged and not thrown.
        if (urlString != null) {
            try {
                Uri uri = Uri.parse(urlString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "is update url correct?" + e);
            }
        }
    }

    /**
     * Example: minutes 30 at time T stores T plus 30 minutes in milliseconds, the value
     * checkVersion compares against.
     */
    private void remindMeLater(int minutes) {

        Calendar calendar = Calendar.getInstance();
        calendar.getTimeInMillis();
        calendar.add(Calendar.MINUTE, minutes);

        setReminderTime(calendar.getTimeInMillis());
    }

    private void setReminderTime(long timeInMiliseconds) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit writes before returning, so the next checkVersion reads the new time.
        prefs.edit().putLong(PREF_REMINDER_TIME, timeInMiliseconds).commit();
    }

    private long getReminderTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getLong(PREF_REMINDER_TIME, 0);
    }

    private void ignoreThisVersion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Saves the code last copied from the server, so onPostExecute skips that same code on
        // later checks.
        prefs.edit().putInt(PREF_IGNORE_VERSION_CODE, versionCode).commit();
    }

    private String getGooglePlayStoreUrl() {
        String url = "market://details?id=" + activity.getApplicationInfo().packageName;
        return url;
    }

    @Override
    public int getCurrentVersionCode() {
        // Build-time code of the running app, compared with the server's code.
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public int getIgnoreVersionCode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Returns 1 when no version was ever ignored.
        return prefs.getInt(PREF_IGNORE_VERSION_CODE, 1);
    }

    @Override
    public Drawable getIcon() {
        return icon == null ? getDefaultAppIcon() : icon;
    }

    @Override
    public void setIcon(Drawable icon) {
        this.icon = icon;

    }

    @Override
    public String getTitle() {
        String str = null;
        // An explicit title wins over the mode default. An unknown mode with no title gives null.
        switch (mMode) {
            case MODE_ASK_FOR_RATE:
                str = "Rate this app";
                break;
            case MODE_CHECK_VERSION:
                str = "New Update Available";
                break;
        }
        return title == null ? str : title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getMessage() {
        String str = null;
        switch (mMode) {
            case MODE_ASK_FOR_RATE:
                str = "Please rate us!";
                break;
            case MODE_CHECK_VERSION:
                str = "What's new in this version";
                break;
        }
        // A set message wins over the mode default. In update mode onPostExecute always sets one
        // before showing the dialog.
        return message == null ? str : message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public int getVersionCode() { // new version
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String getUpdateNowLabel() {
        return updateNowLabel == null ? "Update now" : updateNowLabel;
    }

    @Override
    public void setUpdateNowLabel(String updateNowLabel) {
        this.updateNowLabel = updateNowLabel;
    }

    @Override
    public String getRemindMeLaterLabel() {
        return remindMeLaterLabel == null ? "Remind me later" : remindMeLaterLabel;
    }

    @Override
    public void setRemindMeLaterLabel(String remindMeLaterLabel) {
        this.remindMeLaterLabel = remindMeLaterLabel;
    }

    @Override
    public String getIgnoreThisVersionLabel() {
        return ignoreThisVersionLabel == null ? "Ignore this version" : ignoreThisVersionLabel;
    }

    @Override
    public void setIgnoreThisVersionLabel(String ignoreThisVersionLabel) {
        this.ignoreThisVersionLabel = ignoreThisVersionLabel;
    }

    public String getAskForRatePositiveLabel() {
        return mAskForRatePositiveLabel == null ? "OK" : mAskForRatePositiveLabel;
    }

    public void setAskForRatePositiveLabel(String positiveLabel) {
        this.mAskForRatePositiveLabel = positiveLabel;
    }

    public String getAskForRateNegativeLabel() {
        return mAskForRateNegativeLabel == null ? "Not now" : mAskForRateNegativeLabel;
    }

    public void setAskForRateNegativeLabel(String mAskForRateNegativeLabel) {
        this.mAskForRateNegativeLabel = mAskForRateNegativeLabel;
    }

    public void setUpdateMandatory(boolean updateMandatory) {
        this.updateMandatory = updateMandatory;
    }

    @Override
    public int getReminderTimer() {
        // Returns 60 until a positive value is set.
        return reminderTimer <= 0 ? 60 : reminderTimer;
    }

    @Override
    public void setReminderTimer(int reminderTimer) {
        // Zero or negative values are ignored and the previous value is kept.
        if (reminderTimer > 0) {
            this.reminderTimer = reminderTimer;
        }
    }

    @Override
    public String getVersionContentUrl() {
        return versionContentUrl;
    }

    @Override
    public void setVersionContentUrl(String versionContentUrl) {
        this.versionContentUrl = versionContentUrl;
    }

    @Override
    public String getUpdateUrl() {
        // Falls back to the Play Store link when no update URL is set.
        return updateUrl == null ? getGooglePlayStoreUrl() : updateUrl;
    }

    @Override
    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean isDialogCancelable() {
        return mDialogCancelable;
    }

    public void setDialogCancelable(boolean cancelable) {
        this.mDialogCancelable = cancelable;
    }

    @Override
    public CustomTagHandler getCustomTagHandler() {
        // Passed to Html.fromHtml in both showDialog branches, so replacing it changes how
        // unhandled tags render.
        return customTagHandler;
    }

    @Override
    public void setCustomTagHandler(CustomTagHandler customTagHandler) {
        this.customTagHandler = customTagHandler;
    }

    public void askForRate() {
        // Switches the shared mode and opens the dialog at once, with no network call. A later
        // checkVersion switches the mode back.
        mMode = MODE_ASK_FOR_RATE;
        showDialog();
    }

    @Override
    public void setOnReceiveListener(OnReceiveListener onReceiveListener) {
        // The listener is called only with failure text from VersionContentRequest.
        this.mOnReceiveListener = onReceiveListener;
    }
}
