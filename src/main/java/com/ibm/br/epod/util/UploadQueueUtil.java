/*
 * One shared instance holds six synchronized sets of record ids. Pod vehicle images and both
 * damage-tracking image kinds share the images set. The static start methods add an id to its set
 * and launch the upload service only when that add succeeds. The contains and remove methods are
 * the other half: until an id is removed, a new start for it is ignored.
 */
package com.ibm.br.epod.util;

import android.content.Context;
import android.content.Intent;

import com.ibm.br.epod.service.UploadIntentService;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids waiting for upload, one set per kind, so that each record is queued once. Each
 * startAction* queues the id and, when it was not queued yet, starts UploadIntentService with the
 * kind's action; the service sends only ids still queued, and each send removes its id first.
 */
public final class UploadQueueUtil {

    private static final UploadQueueUtil INSTANCE = new UploadQueueUtil();

    /**
     * The synchronized wrappers let start on the UI thread and remove on the service thread run at
     * the same time; each single add, contains or remove is atomic.
     */
    private final Set<Long> pods = Collections.synchronizedSet(new HashSet<Long>());
    /**
     * Three image actions share this set, so an image id queued under one action is not queued
     * again under another until it is removed.
     */
    private final Set<Long> images = Collections.synchronizedSet(new HashSet<Long>());
    private final Set<Long> damageTrackings = Collections.synchronizedSet(new HashSet<Long>());
    private final Set<Long> checklists = Collections.synchronizedSet(new HashSet<Long>());
    private final Set<Long> audits = Collections.synchronizedSet(new HashSet<Long>());
    private final Set<Long> commissions = Collections.synchronizedSet(new HashSet<Long>());

    private UploadQueueUtil() {
    }

    public static UploadQueueUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Empties every queue, for a new session.
     */
    public void init() {
        // Clears the ids only; intents already handed to the service are not withdrawn.
        pods.clear();
        images.clear();
        damageTrackings.clear();
        checklists.clear();
        audits.clear();
        commissions.clear();
    }

    public static void startActionPod(PODDTO pod) {
        // The record must already have an id: a null id would be added to the set and then fail on
        // longValue in start.
        start(INSTANCE.pods, pod.getId(), UploadIntentService.ACTION_POD);
    }

    public static void startActionPodVehicleImage(ImageDTO image) {
        start(INSTANCE.images, image.getId(), UploadIntentService.ACTION_POD_VEHICLE_IMAGE);
    }

    public static void startActionDamageTracking(DamageTrackingDTO damageTracking) {
        start(INSTANCE.damageTrackings, damageTracking.getId(), UploadIntentService.ACTION_DAMAGE_TRACKING);
    }

    public static void startActionDamageTrackingSchedaDanniImage(ImageDTO image) {
        start(INSTANCE.images, image.getId(), UploadIntentService.ACTION_DAMAGE_TRACKING_SCHEDADANNI_IMAGE);
    }

    public static void startActionDamageTrackingDamageImage(ImageDTO image) {
        start(INSTANCE.images, image.getId(), UploadIntentService.ACTION_DAMAGE_TRACKING_DAMAGE_IMAGE);
    }

    public static void startActionChecklist(ChecklistVehicleDTO checklist) {
        start(INSTANCE.checklists, checklist.getId(), UploadIntentService.ACTION_CHECKLIST);
    }

    public static void startActionAudit(AuditDTO audit) {
        start(INSTANCE.audits, audit.getId(), UploadIntentService.ACTION_AUDIT);
    }

    public static void startActionCommission(CommissionDTO commission) {
        start(INSTANCE.commissions, commission.getId(), UploadIntentService.ACTION_COMMISSION);
    }

    private static void start(Set<Long> queue, Long id, String action) {
        // add returns false for an id already queued. For example, calling startActionAudit twice
        // for audit 42 starts the service once.
        if (queue.add(id)) {
            Context context = ApplicationResourceProvider.getContext();
            Intent intent = new Intent(context, UploadIntentService.class);
            intent.setAction(action);
            // The id travels as a primitive long under EXTRA_ID, and the action tells the service
            // which kind of record it is.
            intent.putExtra(UploadIntentService.EXTRA_ID, id.longValue());
            context.startService(intent);
        }
    }

    public boolean containsPod(Long id) {
        return pods.contains(id);
    }

    public boolean containsImage(Long id) {
        return images.contains(id);
    }

    public boolean containsDamageTracking(Long id) {
        return damageTrackings.contains(id);
    }

    public boolean containsChecklist(Long id) {
        return checklists.contains(id);
    }

    public boolean containsAudit(Long id) {
        return audits.contains(id);
    }

    public boolean containsCommission(Long id) {
        return commissions.contains(id);
    }

    /**
     * Removing an id lets the next start for it launch a new upload; an id that is never removed
     * keeps every later start for it silent.
     */
    public void removePod(Long id) {
        pods.remove(id);
    }

    public void removeImage(Long id) {
        images.remove(id);
    }

    public void removeDamageTracking(Long id) {
        damageTrackings.remove(id);
    }

    public void removeChecklist(Long id) {
        checklists.remove(id);
    }

    public void removeAudit(Long id) {
        audits.remove(id);
    }

    public void removeCommission(Long id) {
        commissions.remove(id);
    }
}
