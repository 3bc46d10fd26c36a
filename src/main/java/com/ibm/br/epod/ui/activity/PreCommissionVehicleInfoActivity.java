package com.ibm.br.epod.ui.activity;

import com.ibm.br.epod.R;

/**
 * Details of one vehicle of a pre-commission, shown as a dialog: DraftCommissionVehicleInfoActivity
 * for a pre-commission. Opened from PreCommissionVehicleFragment; the Edit button (hidden when
 * read-only) opens CommissionVehicleEditActivity.
 */
public class PreCommissionVehicleInfoActivity extends DraftCommissionVehicleInfoActivity {

    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.EXTRA_COMMISSION_ID";
    public static final String EXTRA_VEHICLE_ID = "com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.EXTRA_VEHICLE_ID";
    public static final String EXTRA_READONLY = "com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.EXTRA_READONLY";

    public PreCommissionVehicleInfoActivity() {
        super(R.string.title_activity_pre_commission_vehicle_info, CommissionVehicleEditActivity.class);
    }
}
