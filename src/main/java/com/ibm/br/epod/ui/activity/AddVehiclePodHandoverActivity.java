package com.ibm.br.epod.ui.activity;

import com.ibm.br.epod.R;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;

/**
 * Screen for choosing a vehicle for a POD handover, built as AddVehiclePodCronosBActivity is for
 * Cronos B. It registers the handover and the vehicle, adds a PIC checklist when one is asked for,
 * and opens PodHandoverActivity.
 */
public class AddVehiclePodHandoverActivity extends AddVehiclePodCronosBActivity {

    public static final String EXTRA_NEW_POD = "com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_NEW_POD";
    public static final String EXTRA_POD_ID = "com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_POD_ID";
    public static final String EXTRA_CHECKLIST_ID = "com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_CHECKLIST_ID";
    public static final String EXTRA_IS_CREATOR_USER_RECEIVING = "com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_IS_CREATOR_USER_RECEIVING";

    public AddVehiclePodHandoverActivity() {
        super(R.string.title_activity_add_vehicle_pod_handover, "M_POD_HANDOVER", false, ChecklistEnum.PIC, PodHandoverActivity.class);
    }
}
