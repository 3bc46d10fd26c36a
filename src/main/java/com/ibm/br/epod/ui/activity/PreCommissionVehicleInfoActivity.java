package com.ibm.br.epod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;

import java.text.DateFormat;

/**
 * Details of one vehicle of a pre-commission, shown as a dialog. Opened from
 * PreCommissionVehicleFragment; the Edit button (hidden when read-only) opens
 * CommissionVehicleEditActivity.
 */
public class PreCommissionVehicleInfoActivity extends Activity {

    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.EXTRA_COMMISSION_ID";
    public static final String EXTRA_VEHICLE_ID = "com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.EXTRA_VEHICLE_ID";
    public static final String EXTRA_READONLY = "com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.EXTRA_READONLY";

    private static final String STATE_COMMISSION_ID = "com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.STATE_COMMISSION_ID";
    private static final String STATE_VEHICLE_ID = "com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.STATE_VEHICLE_ID";
    private static final String STATE_READONLY = "com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.STATE_READONLY";

    private Long commissionId;
    private String vehicleId;
    private boolean readOnly;

    private TextView txtVin;
    private TextView txtNote;
    private TextView txtParkingSpace;
    private TextView txtDateAcantonamento;
    private TextView txtYardPhysical;
    private Toolbar toolbarBottom;
    private Button btnClose;
    private Button btnEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 throws when a floating activity fixes its orientation, so it is skipped there.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_pre_commission_vehicle_info);
        setTitle(getString(R.string.title_activity_pre_commission_vehicle_info));
        setFinishOnTouchOutside(true);

        txtVin = findViewById(R.id.txtVin);
        txtNote = findViewById(R.id.txtNote);
        txtParkingSpace = findViewById(R.id.txtParkingSpace);
        txtDateAcantonamento = findViewById(R.id.txtDateAcantonamento);
        txtYardPhysical = findViewById(R.id.txtYardPhysical);

        toolbarBottom = findViewById(R.id.toolbar_bottom);

        btnClose = (Button) toolbarBottom.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.setClickable(false);
                PreCommissionVehicleInfoActivity.this.finish();
            }
        });
        btnEdit = (Button) toolbarBottom.findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Enabled again by onActivityResult for request 12.
                view.setClickable(false);
                PreCommissionVehicleInfoActivity.this.editInfo();
            }
        });

        bindExtra();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_COMMISSION_ID, commissionId);
        outState.putString(STATE_VEHICLE_ID, vehicleId);
        outState.putBoolean(STATE_READONLY, readOnly);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        commissionId = savedInstanceState.getLong(STATE_COMMISSION_ID);
        vehicleId = savedInstanceState.getString(STATE_VEHICLE_ID);
        readOnly = savedInstanceState.getBoolean(STATE_READONLY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 12: the edit screen. The data is reloaded only after a save.
        if (requestCode == 12) {
            btnEdit.setClickable(true);
            if (resultCode == RESULT_OK) {
                setInfo();
            }
        }
    }

    private void bindExtra() {
        Bundle data = getIntent().getExtras();
        commissionId = data.getLong(EXTRA_COMMISSION_ID);
        vehicleId = data.getString(EXTRA_VEHICLE_ID);
        // Read-only unless the caller passes false.
        readOnly = data.getBoolean(EXTRA_READONLY, true);
    }

    private void setInfo() {
        if (commissionId != null && vehicleId != null) {
            CommissionVehicleDTO dto = CommissionVehicleDao.getInstance().findBy("commissionId", commissionId, "vehicleId", vehicleId);

            txtVin.setText(vehicleId);

            txtNote.setText(dto.getNote());
            txtParkingSpace.setText(dto.getParkingSpace());
            txtYardPhysical.setText(dto.getYardPhysical());

            if (dto.getDateAcantonamento() != null) {
                DateFormat dateFormat = DateUtil.getDateFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
                txtDateAcantonamento.setText(dateFormat.format(dto.getDateAcantonamento()));
                txtDateAcantonamento.setVisibility(View.VISIBLE);
            } else {
                txtDateAcantonamento.setVisibility(View.GONE);
            }

            btnEdit.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        }
    }

    private void editInfo() {
        Intent intent = new Intent(this, CommissionVehicleEditActivity.class);
        intent.putExtra(CommissionVehicleEditActivity.EXTRA_COMMISSION_ID, commissionId);
        intent.putExtra(CommissionVehicleEditActivity.EXTRA_VEHICLE_ID, vehicleId);
        startActivityForResult(intent, 12);
    }
}
