/*
 * Shows one vehicle's stored commission details and, unless the caller marks the screen read-only,
 * offers an edit button that opens CommissionVehicleEditActivity. The commission id, vehicle id
 * and read-only flag come from intent extras in onCreate and are kept across recreation in the
 * saved state. setInfo reads the commission from CommissionDao and the vehicle entry from
 * CommissionVehicleDao, fills the text views and hides rows that have no value. It runs on every
 * onResume and again when the edit screen returns RESULT_OK, so changes saved there show on
 * return.
 */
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
import com.ibm.br.epod.dao.CommissionDao;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.enums.CommissionVehicleDataSourceEnum;

import java.text.DateFormat;

public class CommissionVehicleInfoActivity extends Activity {
    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.EXTRA_COMMISSION_ID";
    public static final String EXTRA_VEHICLE_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.EXTRA_VEHICLE_ID";
    /**
     * Optional flag; when it is absent, bindExtra treats the screen as read-only and setInfo hides
     * the edit button.
     */
    public static final String EXTRA_READ_ONLY = "com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.EXTRA_READ_ONLY";

    private static final String STATE_COMMISSION_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.STATE_COMMISSION_ID";
    private static final String STATE_VEHICLE_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.STATE_VEHICLE_ID";
    private static final String STATE_READ_ONLY = "com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.STATE_READ_ONLY";

    private Long commissionId;
    private String vehicleId;
    private boolean readOnly;

    private TextView txtVin;
    private TextView txtNote;
    private TextView txtParkingSpace;
    private TextView txtDateAcantonamento;
    private TextView txtYardPhysical;

    private TextView txtPreCommissionOccurredWhen;
    private TextView txtPreCommissionNote;
    private TextView txtPreCommissionSector;
    private TextView txtPreCommissionUser;

    private Toolbar toolbarBottom;
    private Button btnClose;
    private Button btnEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.setContentView(R.layout.activity_commission_vehicle_info);
        this.setTitle(getString(R.string.title_activity_commission_vehicle_info));
        // Touching outside the window finishes the screen, just like the close button.
        this.setFinishOnTouchOutside(true);

        this.txtVin = (TextView) this.findViewById(R.id.txtVin);
        this.txtNote = (TextView) this.findViewById(R.id.txtNote);
        this.txtParkingSpace = (TextView) this.findViewById(R.id.txtParkingSpace);
        this.txtDateAcantonamento = (TextView) this.findViewById(R.id.txtDateAcantonamento);
        this.txtYardPhysical = (TextView) this.findViewById(R.id.txtYardPhysical);

        this.txtPreCommissionOccurredWhen = (TextView) this.findViewById(R.id.txtPreCommissionOccurredWhen);
        this.txtPreCommissionNote = (TextView) this.findViewById(R.id.txtPreCommissionNote);
        this.txtPreCommissionSector = (TextView) this.findViewById(R.id.txtPreCommissionSector);
        this.txtPreCommissionUser = (TextView) this.findViewById(R.id.txtPreCommissionUser);

        this.toolbarBottom = (Toolbar) this.findViewById(R.id.toolbar_bottom);

        this.btnClose = (Button) toolbarBottom.findViewById(R.id.btnClose);
        this.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled to stop a repeated tap; the activity finishes right after.
                view.setClickable(false);
                finish();
            }
        });

        this.btnEdit = (Button) toolbarBottom.findViewById(R.id.btnEdit);
        this.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays disabled until onActivityResult re-enables it, so a double tap cannot open
                // two edit screens.
                view.setClickable(false);
                editInfo();
            }
        });

        // Only the ids are read here; the views are filled in onResume, which also runs after
        // onRestoreInstanceState.
        this.bindExtra();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume keeps the details current after returning from any other
        // screen.
        this.setInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putLong unboxes commissionId; it is never null here, because Bundle.getLong returns 0
        // for a missing key.
        outState.putLong(STATE_COMMISSION_ID, this.commissionId);
        outState.putString(STATE_VEHICLE_ID, this.vehicleId);
        outState.putBoolean(STATE_READ_ONLY, this.readOnly);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after bindExtra in onCreate and before onResume, so the restored values are the
        // ones setInfo uses.
        this.commissionId = savedInstanceState.getLong(STATE_COMMISSION_ID);
        this.vehicleId = savedInstanceState.getString(STATE_VEHICLE_ID);
        this.readOnly = savedInstanceState.getBoolean(STATE_READ_ONLY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12: request code used when opening the edit screen
        if (requestCode == 12) {
            // Re-enabled for any result from the edit screen, because its click listener disabled
            // it.
            this.btnEdit.setClickable(true);
            if (resultCode == Activity.RESULT_OK) {
                // onResume also follows this callback and calls setInfo again.
                this.setInfo();
            }
        }
    }

    private void bindExtra() {
        Bundle b = this.getIntent().getExtras();
        this.commissionId = b.getLong(EXTRA_COMMISSION_ID);
        this.vehicleId = b.getString(EXTRA_VEHICLE_ID);
        // Defaults to true, so the caller must pass false explicitly to allow editing; the
        // commission id reads as 0, not null, when absent.
        this.readOnly = b.getBoolean(EXTRA_READ_ONLY, true);
    }

    private void setInfo() {
        if (this.commissionId != null && this.vehicleId != null) {
            // The commission supplies the sector and user ids; the vehicle entry supplies every
            // other value shown.
            CommissionDTO commissionDTO = (CommissionDTO) CommissionDao.getInstance().get(this.commissionId);
            CommissionVehicleDTO commissionVehicleDTO = CommissionVehicleDao.getInstance().findBy("commissionId", this.commissionId, "vehicleId", this.vehicleId);

            this.txtVin.setText(this.vehicleId);
            this.txtNote.setText(commissionVehicleDTO.getNote());
            this.txtParkingSpace.setText(commissionVehicleDTO.getParkingSpace());
            this.txtYardPhysical.setText(commissionVehicleDTO.getYardPhysical());

            // Rows without a value are hidden with GONE instead of being left blank.
            if (commissionVehicleDTO.getDateAcantonamento() != null) {
                DateFormat dateFormat = DateUtil.getDateFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
                this.txtDateAcantonamento.setText(dateFormat.format(commissionVehicleDTO.getDateAcantonamento()));
                this.txtDateAcantonamento.setVisibility(View.VISIBLE);
            } else {
                this.txtDateAcantonamento.setVisibility(View.GONE);
            }

            if (commissionVehicleDTO.getOccurredWhen() != null) {
                // Uses getDateTimeFormat, unlike the getDateFormat used for the date above, with
                // the same current locale.
                DateFormat dateTimeFormat = DateUtil.getDateTimeFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
                this.txtPreCommissionOccurredWhen.setText(dateTimeFormat.format(commissionVehicleDTO.getOccurredWhen()));
                this.txtPreCommissionOccurredWhen.setVisibility(View.VISIBLE);
            } else {
                this.txtPreCommissionOccurredWhen.setVisibility(View.GONE);
            }

            // The note fills both txtNote and this view; when the note is null this view is
            // neither cleared nor hidden.
            if (commissionVehicleDTO.getNote() != null) {
                this.txtPreCommissionNote.setText(commissionVehicleDTO.getNote());
            }

            // The sector and user rows appear only for entries whose data source is not
            // ADDED_COMMISSION and whose commission has the value. For example, an
            // ADDED_COMMISSION entry hides both rows even when the commission has a sector id.
            if (!CommissionVehicleDataSourceEnum.ADDED_COMMISSION.equals(commissionVehicleDTO.getDataSource()) && commissionDTO.getSectorId() != null) {
                // Shows the raw numeric id as text.
                this.txtPreCommissionSector.setText(String.valueOf(commissionDTO.getSectorId()));
                this.txtPreCommissionSector.setVisibility(View.VISIBLE);
            } else {
                this.txtPreCommissionSector.setVisibility(View.GONE);
            }

            if (!CommissionVehicleDataSourceEnum.ADDED_COMMISSION.equals(commissionVehicleDTO.getDataSource()) && commissionDTO.getUserId() != null) {
                this.txtPreCommissionUser.setText(String.valueOf(commissionDTO.getUserId()));
                this.txtPreCommissionUser.setVisibility(View.VISIBLE);
            } else {
                this.txtPreCommissionUser.setVisibility(View.GONE);
            }

            // Applied again on each setInfo, following the flag bound from the extras or the
            // restored state.
            this.btnEdit.setVisibility(this.readOnly ? View.GONE : View.VISIBLE);
        }
    }

    private void editInfo() {
        // Passes the same ids on under the edit screen's own keys; commissionId goes in as a Long,
        // which that screen reads back with getLong.
        Intent intent = new Intent(this, CommissionVehicleEditActivity.class);
        intent.putExtra(CommissionVehicleEditActivity.EXTRA_COMMISSION_ID, this.commissionId);
        intent.putExtra(CommissionVehicleEditActivity.EXTRA_VEHICLE_ID, this.vehicleId);

        // The result comes back to onActivityResult under this code, which also re-enables the
        // edit button.
        startActivityForResult(intent, 12);
    }
}
