/*
 * Uploads queued records and images in the background, one start request at a time, and reports
 * progress to the app and the user. onStartCommand counts each request into a static total before
 * the base IntentService queues it. On its worker thread, onHandleIntent then broadcasts the
 * counts, routes the intent's action to one handler and posts an updated notification. Each
 * handler uploads only if its id is still in the UploadQueueUtil queue, returning a formatted
 * success or error text, or null. The two static counters are shared by every request and reset to
 * zero in onDestroy.
 */
package com.ibm.br.epod.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.AuditBusiness;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.CommissionBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.util.UploadQueueUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;

/**
 * Um {@link IntentService} subclasse de serviço em segundo plano para lidar com
 * ações assíncronas solicitadas.
 */
public class UploadIntentService extends IntentService {
    /**
     * Used both as the worker thread name passed to the IntentService constructor and as the log
     * tag.
     */
    private static final String TAG = UploadIntentService.class.getName();

    /**
     * Action strings select the handler in onHandleIntent; an intent whose action matches none of
     * them is still counted and broadcast but uploads nothing.
     */
    public static final String ACTION_POD = "com.ibm.br.epod.service.UploadIntentService.action.POD";
    public static final String ACTION_DAMAGE_TRACKING = "com.ibm.br.epod.service.UploadIntentService.action.DAMAGE_TRACKING";
    public static final String ACTION_DAMAGE_TRACKING_DAMAGE_IMAGE = "com.ibm.br.epod.service.UploadIntentService.action.ACTION_DAMAGE_TRACKING_DAMAGE_IMAGE";
    public static final String ACTION_DAMAGE_TRACKING_SCHEDADANNI_IMAGE = "com.ibm.br.epod.service.UploadIntentService.action.ACTION_DAMAGE_TRACKING_SCHEDADANNI_IMAGE";

    public static final String ACTION_POD_VEHICLE_IMAGE = "com.ibm.br.epod.service.UploadIntentService.action.ACTION_POD_VEHICLE_IMAGE";

    public static final String ACTION_CHECKLIST = "com.ibm.br.epod.service.UploadIntentService.action.CHECKLIST";

    public static final String ACTION_AUDIT = "com.ibm.br.epod.service.UploadIntentService.action.ACTION_AUDIT";
    public static final String ACTION_COMMISSION = "com.ibm.br.epod.service.UploadIntentService.action.ACTION_COMMISSION";

    /**
     * Key of the long extra holding the record or image id; a missing extra is read as 0.
     */
    public static final String EXTRA_ID = "com.ibm.br.epod.service.UploadIntentService.extra.ID";

    /**
     * Number of start requests received since the last onDestroy; it grows in onStartCommand, so
     * it can rise while earlier intents are still being handled.
     */
    private static int amountServicesMax = 0;
    /**
     * Number of intents finished since the last onDestroy, compared against the total to get the
     * pending count.
     */
    private static int amountServicesProgress = 0;

    public UploadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent != null) {
                try {
                    // Reports the state before this intent runs: with max 3 and progress 0 it
                    // sends 3, 0, 3.
                    broadcast(amountServicesMax, amountServicesProgress, amountServicesMax - amountServicesProgress);
                    final String action = intent.getAction();
                    // getLongExtra returns a primitive that is boxed here; handlers receive 0 when
                    // the extra is absent.
                    final Long id = intent.getLongExtra(EXTRA_ID, 0);
                    String message = null;

                    if (ACTION_POD.equals(action))
                        message = handleActionPOD(id);
                    else if (ACTION_POD_VEHICLE_IMAGE.equals(action))
                        message = handleActionPODVehicleImage(id);
                    else if (ACTION_DAMAGE_TRACKING.equals(action))
                        message = handleActionDamageTracking(id);
                    else if (ACTION_DAMAGE_TRACKING_SCHEDADANNI_IMAGE.equals(action))
                        message = handleActionDamageTrackingSchedaDanniImage(id);
                    else if (ACTION_DAMAGE_TRACKING_DAMAGE_IMAGE.equals(action))
                        message = handleActionDamageTrackingDamageImage(id);
                    else if (ACTION_CHECKLIST.equals(action))
                        message = handleActionChecklist(id);
                    else if (ACTION_AUDIT.equals(action))
                        message = handleActionAudit(id);
                    else if (ACTION_COMMISSION.equals(action))
                        message = handleActionCommission(id);
                    // Reports this intent as done; the count itself advances once, in finally:
                    // with max 3 and progress 0, this sends 3, 1, 2.
                    broadcast(amountServicesMax, amountServicesProgress + 1, amountServicesMax - amountServicesProgress - 1);
                    // A null message, returned when the action is unknown or the id is no longer
                    // queued, makes notify skip the notification entirely.
                    notify(amountServicesMax, amountServicesProgress + 1, amountServicesMax - amountServicesProgress - 1, message);
                }catch (Exception e){
                    // On failure the completion broadcast above is skipped, and notify(String)
                    // shows the exception text without a progress bar; a null exception message
                    // shows nothing.
                    Log.e(TAG, e.getMessage(), e);
                    notify(e.getMessage());
                }
            }
        }finally {
            // Runs even when the intent is null or handling throws, so every counted request is
            // also marked finished.
            ++amountServicesProgress;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread once per start request, before the base class queues the intent,
        // so the total already includes intents waiting behind the one being handled.
        ++amountServicesMax;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // IntentService stops itself once its queue is empty; clearing both counters here makes
        // the next batch count from zero, showing 0 of 2 rather than 5 of 7.
        amountServicesMax = amountServicesProgress = 0;
        super.onDestroy();
    }

    /**
     * Lida com a ação em Segundo Plano
     */
    private String handleActionPOD(Long id) {
        // Uploads only while the POD id is still in the upload queue; the boolean result picks the
        // success or error text, formatted with the label "POD".
        String message = null;
        if(UploadQueueUtil.getInstance().containsPod(id)) {
            boolean sucess = PodBusiness.getInstance().sendToService(id);
            message = this.getString(sucess ? R.string.message_upload_success : R.string.message_upload_error, "POD");
        }
        return message;
    }

    /**
     * Same pattern as handleActionPOD, but checks the image queue and sends the POD vehicle image.
     */
    private String handleActionPODVehicleImage(Long id) {
        String message = null;
        if(UploadQueueUtil.getInstance().containsImage(id)) {
            boolean sucess = ImageBusiness.getInstance().sendPodVehicleImageToService(id);
            message = this.getString(sucess ? R.string.message_upload_success : R.string.message_upload_error, "POD Image");
        }
        return message;
    }

    private String handleActionDamageTracking(Long id) {
        String message = null;
        if(UploadQueueUtil.getInstance().containsDamageTracking(id)) {
            boolean sucess = DamageTrackingBusiness.getInstance().sendToService(id);
            message = this.getString(sucess ? R.string.message_upload_success : R.string.message_upload_error, "Damage Tracking");
        }
        return message;
    }

    /**
     * Shares the image queue check with the other image handlers; only the ImageBusiness upload
     * call and the label differ.
     */
    private String handleActionDamageTrackingSchedaDanniImage(Long id) {
        String message = null;
        if(UploadQueueUtil.getInstance().containsImage(id)) {
            boolean sucess = ImageBusiness.getInstance().sendSchedaDanniImageToService(id);
            message = this.getString(sucess ? R.string.message_upload_success : R.string.message_upload_error, "SchedaDanni Image");
        }
        return message;
    }

    private String handleActionDamageTrackingDamageImage(Long id) {
        String message = null;
        if(UploadQueueUtil.getInstance().containsImage(id)) {
            boolean sucess = ImageBusiness.getInstance().sendDamageImageToService(id);
            message =  this.getString(sucess ? R.string.message_upload_success : R.string.message_upload_error, "Damage Image");
        }
        return message;
    }

    private String handleActionChecklist(Long id) {
        String message = null;
        if(UploadQueueUtil.getInstance().containsChecklist(id)) {
            boolean sucess = ChecklistBusiness.getInstance().sendToService(id);
            message = this.getString(sucess ? R.string.message_upload_success : R.string.message_upload_error, "Checklist");
        }
        return message;
    }

    /**
     * Unlike the handlers above, passes a localized label from resources as the format argument.
     */
    private String handleActionAudit(Long id) {
        String message = null;
        if(UploadQueueUtil.getInstance().containsAudit(id)) {
            boolean sucess = AuditBusiness.getInstance().sendToService(id);
            message = this.getString(sucess ? R.string.message_upload_success : R.string.message_upload_error, this.getString(R.string.label_audit));
        }
        return message;
    }

    private String handleActionCommission(Long id) {
        String message = null;
        if(UploadQueueUtil.getInstance().containsCommission(id)) {
            boolean sucess = CommissionBusiness.getInstance().sendToService(id);
            message = this.getString(sucess ? R.string.message_upload_success : R.string.message_upload_error, this.getString(R.string.label_commission));
        }
        return message;
    }

    /**
     * Text-only variant: the -1 sentinels make the full notify choose the branch without progress
     * bar or pending count.
     */
    private void notify(String message){
        notify(-1, -1, -1, message);
    }

    /**
     * Posts or replaces a single notification and does nothing for a null message. When max,
     * progress and pending are all not -1 it shows a progress bar and the pending count, otherwise
     * only the message.
     */
    private void notify(int max, int progress, int pending, String message){
        if(null != message) {
            final Context context = ApplicationResourceProvider.getContext();
            // Serves as both the channel id and the notification id, so each call replaces the
            // previous upload notification instead of adding a new one.
            final int chaneelIndex = 1;
            final String channelKey = String.valueOf(chaneelIndex);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            /*
                Cria o canal de notificação, mas apenas em API 26+
                pois o NotificationChannel é uma nova classe não suportada
                nas versões anteriores.
             */
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Upload";
                String description = "BroadCast Upload";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Runs on every call; the system keeps one channel per id, so repeated creation
                // with the same id does not add channels.
                NotificationChannel notificationChannel = new NotificationChannel(channelKey, name, importance);
                notificationChannel.setDescription(description);
                // Registra o canal com o sistema
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Cria o builder da notificação
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelKey)
                    .setSmallIcon(R.drawable.logo_1_white)
                    .setContentTitle(message)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // Example: max 3, progress 1, pending 2 shows a bar one third full, with the pending
            // count 2 in the text and as the badge number.
            if (max != -1 && progress != -1 && pending != -1) {
                builder
                        .setContentText(getString(R.string.message_notify_upload, pending))
                        .setNumber(pending)
                        .setProgress(max, progress, false)
                        .setSubText(getString(R.string.label_upload));
            } else {
                builder
                        .setContentText(message)
                        .setSubText(message);
            }

            builder
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true);

            // notifica o usuário com a notificação criada acima
            notificationManager.notify(chaneelIndex, builder.build());
        }
    }

    /**
     * Sends the upload counts to receivers registered for the action below; setting the package
     * limits delivery to this app.
     */
    private void broadcast(int max, int progress, int pending){
        String packageName = ApplicationResourceProvider.getContext().getPackageName();

        Intent intentAction = new Intent();

        intentAction.setPackage(packageName);
        intentAction.setAction("com.ibm.br.epod.receiver.intent.action.ACTION_UPLOAD_SERVICE_RECEIVER");
        intentAction.addCategory(Intent.CATEGORY_DEFAULT);
        intentAction.putExtra("com.ibm.br.epod.receiver.intent.extra.EXTRA_AMOUNT_UPLOAD_MAX", max);
        intentAction.putExtra("com.ibm.br.epod.receiver.intent.extra.EXTRA_AMOUNT_UPLOAD_PROGRESS", progress);
        intentAction.putExtra("com.ibm.br.epod.receiver.intent.extra.EXTRA_AMOUNT_UPLOAD_PENDING", pending);

        sendBroadcast(intentAction);
    }
}
