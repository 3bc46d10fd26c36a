/*
 * Edits the per-vehicle data of one commission: note, yard, parking space and an acantonamento
 * date. The commission and vehicle ids arrive as intent extras, and setInfo uses them to load the
 * CommissionVehicleDTO and fill the fields. The date field opens a DatePickerDialog whose choice
 * is written into the shared calendar and shown in the current locale's date format. save reads
 * the record again, stores the form values with blanks as null, parses the date with that same
 * format, fills location and occurrence time only when they are missing, and updates the DAO. Save
 * returns RESULT_OK, while back and parse errors return RESULT_CANCELED.
 */
package com.ibm.br.epod.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DraftCommissionVehicleEditActivity extends Activity implements DatePickerDialog.OnDateSetListener {
    /**
     * Intent extra keys for the commission id, read as a long, and the vehicle id (the VIN), read
     * as a string.
     */
    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleEditActivity.EXTRA_COMMISSION_ID";
    public static final String EXTRA_VEHICLE_ID = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleEditActivity.EXTRA_VEHICLE_ID";
    private static final String STATE_COMMISSION_ID = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleEditActivity.STATE_COMMISSION_ID";
    private static final String STATE_VEHICLE_ID = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleEditActivity.STATE_VEHICLE_ID";

    private Toolbar toolbarBottom;
    private Button btnBack;
    private Button btnSave;

    private TextView txtVin;
    private EditText edtNote;
    private EditText edtYardPhysical;
    private EditText edtParkingSpace;
    private EditText edtDateAcantonamento;

    /**
     * Starts at the current time and is moved to the stored date in setInfo and to the picked date
     * in onDateSet; the picker opens on its year, month and day.
     */
    private Calendar calendar = Calendar.getInstance();

    private Long commissionId;
    private String vehicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On every Android version except O (API 26) the screen is locked to portrait.
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_draft_commission_vehicle_edit);
        setTitle(getString(R.string.title_activity_draft_commission_vehicle_info));

        // Touching outside finishes without setting a result, so the caller receives the default
        // RESULT_CANCELED.
        this.setFinishOnTouchOutside(true);

        txtVin = (TextView) findViewById(R.id.txtVin);
        edtNote = (EditText) findViewById(R.id.edtNote);
        edtYardPhysical = (EditText) findViewById(R.id.edtYardPhysical);
        edtParkingSpace = (EditText) findViewById(R.id.edtParkingSpace);
        edtDateAcantonamento = (EditText) findViewById(R.id.edtDateAcantonamento);
        edtDateAcantonamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mYear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(DraftCommissionVehicleEditActivity.this,
                        DraftCommissionVehicleEditActivity.this, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        btnBack = (Button) this.toolbarBottom.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps; the button is not made clickable again because back always
                // finishes the activity.
                v.setClickable(false);
                back();
            }
        });

        btnSave = (Button) this.toolbarBottom.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks double saves; every path through save that does not throw finishes the
                // activity.
                v.setClickable(false);
                save();
            }
        });

        // bindExtra must run before setInfo, because setInfo needs both ids.
        bindExtra();
        this.setInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationUtil.getInstance().connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Unboxes commissionId, which getLong in bindExtra always sets (0 when the extra is
        // absent).
        outState.putLong(STATE_COMMISSION_ID, commissionId);
        outState.putString(STATE_VEHICLE_ID, vehicleId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        commissionId = savedInstanceState.getLong(STATE_COMMISSION_ID);
        vehicleId = savedInstanceState.getString(STATE_VEHICLE_ID);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based like Calendar.MONTH, so they copy across directly; the
        // time of day already in the calendar stays as it was.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        DateFormat dateFormat = DateUtil.getDateFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
        edtDateAcantonamento.setText(dateFormat.format(calendar.getTime()));
    }

    private void bindExtra() {
        Bundle extras = getIntent().getExtras();
        this.commissionId = extras.getLong(EXTRA_COMMISSION_ID);
        this.vehicleId = extras.getString(EXTRA_VEHICLE_ID);
    }

    private void setInfo() {
        // Because commissionId comes from getLong it is never null here, so this mainly guards a
        // missing vehicle id; the record found by the two ids is expected to exist.
        if (this.commissionId != null && this.vehicleId != null) {
            CommissionVehicleDTO commissionVehicle = CommissionVehicleDao.getInstance().findBy(
                    "commissionId", commissionId,
                    "vehicleId", vehicleId);
            // The VIN label shows the vehicle id passed in, not a value read from the record.
            txtVin.setText(vehicleId);
            edtNote.setText(commissionVehicle.getNote());
            edtParkingSpace.setText(commissionVehicle.getParkingSpace());
            edtYardPhysical.setText(commissionVehicle.getYardPhysical());
            // The calendar follows the stored date only when one exists, so the picker otherwise
            // opens on today.
            if (commissionVehicle.getDateAcantonamento() != null) {
                DateFormat dateFormat = DateUtil.getDateFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
                edtDateAcantonamento.setText(dateFormat.format(commissionVehicle.getDateAcantonamento()));
                this.calendar.setTime(commissionVehicle.getDateAcantonamento());
            }
        }
    }

    private void back() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    private void save() {
        try {
            // The record is looked up again rather than kept from setInfo, so only the fields set
            // below change it.
            CommissionVehicleDTO commissionVehicle = CommissionVehicleDao.getInstance().findBy(
                    "commissionId", commissionId,
                    "vehicleId", vehicleId);
            String note = edtNote.getText().toString();
            String parkingSpace = edtParkingSpace.getText().toString();
            String yardPhysical = edtYardPhysical.getText().toString();
            String dateAcantonamento = edtDateAcantonamento.getText().toString();

            // Blank inputs are stored as null rather than as empty strings.
            commissionVehicle.setNote(TextUtils.isEmpty(note) ? null : note);
            commissionVehicle.setParkingSpace(TextUtils.isEmpty(parkingSpace) ? null : parkingSpace);
            commissionVehicle.setYardPhysical(TextUtils.isEmpty(yardPhysical) ? null : yardPhysical);
            if (!TextUtils.isEmpty(dateAcantonamento)) {
                DateFormat dateFormat = DateUtil.getDateFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
                // Parses with the same locale format used to display the date, so text written by
                // onDateSet or setInfo reads back; other text throws ParseException.
                Date parse = dateFormat.parse(edtDateAcantonamento.getText().toString());
                commissionVehicle.setDateAcantonamento(parse);
            } else {
                commissionVehicle.setDateAcantonamento(null);
            }
            Location currentLocation = NavegacaoBusiness.getCurrentLocation();
            // Coordinates are taken from the current location only when the record has neither
            // latitude nor longitude, so a location saved earlier is kept on later edits.
            if (currentLocation != null && commissionVehicle.getLatitude() == null && commissionVehicle.getLongitude() == null) {
                commissionVehicle.setLatitude(BigDecimal.valueOf(currentLocation.getLatitude()));
                commissionVehicle.setLongitude(BigDecimal.valueOf(currentLocation.getLongitude()));
            }
            // The occurrence time is set on the first save only and is never overwritten later.
            if (commissionVehicle.getOccurredWhen() == null) {
                commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
            }

            CommissionVehicleDao.getInstance().update(commissionVehicle);

            ScreenUtil.showToast(this, getString(R.string.message_updated_success), Toast.LENGTH_SHORT);
            this.setResult(RESULT_OK);
            this.finish();
        } catch (ParseException e) {
            ScreenUtil.showToast(this, e.getMessage(), Toast.LENGTH_SHORT);
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
    }

}
