package com.ibm.br.epod.util.version;

import android.graphics.drawable.Drawable;

/**
 * What a version manager offers: the version codes it compares, the texts and icon of its update
 * dialog, the reminder delay and where it reads the published version and sends the user to
 * update.
 */
public interface IVersionManager {

    int getCurrentVersionCode();

    int getIgnoreVersionCode();

    Drawable getIcon();

    void setIcon(Drawable icon);

    String getTitle();

    void setTitle(String title);

    String getMessage();

    void setMessage(String message);

    String getUpdateNowLabel();

    void setUpdateNowLabel(String updateNowLabel);

    String getRemindMeLaterLabel();

    void setRemindMeLaterLabel(String remindMeLaterLabel);

    String getIgnoreThisVersionLabel();

    void setIgnoreThisVersionLabel(String ignoreThisVersionLabel);

    int getReminderTimer();

    void setReminderTimer(int reminderTimer);

    String getVersionContentUrl();

    void setVersionContentUrl(String versionContentUrl);

    String getUpdateUrl();

    void setUpdateUrl(String updateUrl);

    CustomTagHandler getCustomTagHandler();

    void setCustomTagHandler(CustomTagHandler customTagHandler);

    void setOnReceiveListener(OnReceiveListener onReceiveListener);
}
