/*
 * Lets the user change the note, parking space, physical yard and a date for one vehicle within a
 * commission. The vehicle is identified by a commission id and a vehicle id passed as intent
 * extras. onCreate wires the views, reads the ids and fills the fields from the record
 * CommissionVehicleDao finds for that pair. The date field opens a DatePickerDialog; the chosen
 * date goes into a shared Calendar and is written back as text in the current locale's date
 * format. save reloads the record, copies the fields back, parses that text with the same format,
 * stores it through the DAO and finishes with RESULT_OK, while back and a parse failure finish
 * with RESULT_CANCELED.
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

public class CommissionVehicleEditActivity extends Activity implements DatePickerDialog.OnDateSetListener {
    /**
     * Keys the caller uses to pass the ids. The commission id is read with getLong and the vehicle
     * id with getString, so the caller must put a long and a String.
     */
    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleEditActivity.EXTRA_COMMISSION_ID";
    public static final String EXTRA_VEHICLE_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleEditActivity.EXTRA_VEHICLE_ID";

    private static final String STATE_COMMISSION_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleEditActivity.STATE_COMMISSION_ID";
    private static final String STATE_VEHICLE_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleEditActivity.STATE_VEHICLE_ID";

    /**
     * Together with vehicleId, this pair is the lookup key for every DAO read and for the update
     * on this screen.
     */
    private Long commissionId;
    private String vehicleId;

    private TextView txtVin;
    private EditText edtNote;
    private EditText edtYardPhysical;
    private EditText edtParkingSpace;
    private EditText edtDateAcantonamento;

    private Toolbar toolbarBottom;
    private Button btnBack;
    private Button btnSave;

    /**
     * Date backing the picker. It starts at now and moves to the stored date in setInfo, and
     * onDateSet changes only its year, month and day, so the time of day stays as it was.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On every API level except 26 (Android O) the screen is locked to portrait; on 26 no
        // orientation is requested.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.setContentView(R.layout.activity_commission_vehicle_edit);
        this.setTitle(getString(R.string.title_activity_commission_vehicle_info));
        // A touch outside the window finishes the activity without going through back(), so the
        // caller gets the default RESULT_CANCELED.
        this.setFinishOnTouchOutside(true);

        this.txtVin = (TextView) this.findViewById(R.id.txtVin);
        this.edtNote = (EditText) this.findViewById(R.id.edtNote);
        this.edtYardPhysical = (EditText) this.findViewById(R.id.edtYardPhysical);
        this.edtParkingSpace = (EditText) this.findViewById(R.id.edtParkingSpace);
        this.edtDateAcantonamento = (EditText) this.findViewById(R.id.edtDateAcantonamento);
        this.edtDateAcantonamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar months are zero-based, as DatePickerDialog expects, so the fields pass
                // straight through. The picker opens on today unless a date was loaded or picked
                // earlier.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(CommissionVehicleEditActivity.this, CommissionVehicleEditActivity.this, year, month, day);
                datePickerDialog.show();
            }
        });

        this.toolbarBottom = (Toolbar) this.findViewById(R.id.toolbar_bottom);

        this.btnBack = (Button) toolbarBottom.findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button first keeps a quick second tap from running back or save
                // twice while the activity is finishing.
                view.setClickable(false);
                back();
            }
        });

        this.btnSave = (Button) toolbarBottom.findViewById(R.id.btnSave);
        this.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same double-tap guard as the back button; it is not re-enabled, because save
                // finishes the activity both on success and on a parse failure.
                view.setClickable(false);
                save();
            }
        });

        // bindExtra must run before setInfo, which needs both ids to query the DAO.
        this.bindExtra();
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
        // putLong unboxes commissionId; bindExtra never leaves it null, because Bundle.getLong
        // returns 0 for a missing key.
        outState.putLong(STATE_COMMISSION_ID, this.commissionId);
        outState.putString(STATE_VEHICLE_ID, this.vehicleId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, which read the same ids from the intent extras for setInfo.
        this.commissionId = savedInstanceState.getLong(STATE_COMMISSION_ID);
        this.vehicleId = savedInstanceState.getString(STATE_VEHICLE_ID);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, month);
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // save reads this text, not the calendar, and parses it with the same locale format, so
        // anything this format drops is not stored.
        DateFormat dateFormat = DateUtil.getDateFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
        this.edtDateAcantonamento.setText(dateFormat.format(this.calendar.getTime()));
    }

    private void bindExtra() {
        Bundle b = this.getIntent().getExtras();
        // A missing commission id comes back as 0 rather than null, so the null test in setInfo
        // can only skip when the vehicle id is missing.
        this.commissionId = b.getLong(EXTRA_COMMISSION_ID);
        this.vehicleId = b.getString(EXTRA_VEHICLE_ID);
    }

    private void setInfo() {
        if (this.commissionId != null && this.vehicleId != null) {
            // Loads the stored record only to prefill the form; the DTO is not kept, and save
            // fetches it again.
            CommissionVehicleDTO commissionVehicleDTO = CommissionVehicleDao.getInstance().findBy("commissionId", this.commissionId, "vehicleId", this.vehicleId);

            this.txtVin.setText(this.vehicleId);
            this.edtNote.setText(commissionVehicleDTO.getNote());
            this.edtParkingSpace.setText(commissionVehicleDTO.getParkingSpace());
            this.edtYardPhysical.setText(commissionVehicleDTO.getYardPhysical());

            if (commissionVehicleDTO.getDateAcantonamento() != null) {
                DateFormat dateFormat = DateUtil.getDateFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
                this.edtDateAcantonamento.setText(dateFormat.format(commissionVehicleDTO.getDateAcantonamento()));

                // Seeding the calendar makes the picker open on the stored date instead of today.
                this.calendar.setTime(commissionVehicleDTO.getDateAcantonamento());
            }
        }
    }

    private void back() {
        // Explicit cancel, so the caller can tell nothing was saved.
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
    }

    private void save() {
        try {
            // Fetching the record again means fields not on this form keep their stored values
            // when update writes it back.
            CommissionVehicleDTO commissionVehicleDTO = CommissionVehicleDao.getInstance().findBy("commissionId", this.commissionId, "vehicleId", this.vehicleId);

            String note = this.edtNote.getText().toString();
            String parkingSpace = this.edtParkingSpace.getText().toString();
            String yardPhysical = this.edtYardPhysical.getText().toString();
            String dateAcantonamento = this.edtDateAcantonamento.getText().toString();

            // A cleared field is stored as null, not as an empty string.
            commissionVehicleDTO.setNote(TextUtils.isEmpty(note) ? null : note);
            commissionVehicleDTO.setParkingSpace(TextUtils.isEmpty(parkingSpace) ? null : parkingSpace);
            commissionVehicleDTO.setYardPhysical(TextUtils.isEmpty(yardPhysical) ? null : yardPhysical);

            if (!TextUtils.isEmpty(dateAcantonamento)) {
                // Parses the field text with the same format setInfo and onDateSet used to write
                // it; text that format cannot read throws ParseException, which is handled below.
                commissionVehicleDTO.setDateAcantonamento(DateUtil.getDateFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale()).parse(this.edtDateAcantonamento.getText().toString()));
            } else {
                commissionVehicleDTO.setDateAcantonamento(null);
            }

            Location location = NavegacaoBusiness.getCurrentLocation();
            // Coordinates are filled only when both are still null and a location is known, so the
            // first save's position is kept: saving at A and later at B leaves A stored.
            if (location != null && commissionVehicleDTO.getLatitude() == null && commissionVehicleDTO.getLongitude() == null) {
                commissionVehicleDTO.setLatitude(BigDecimal.valueOf(location.getLatitude()));
                commissionVehicleDTO.setLongitude(BigDecimal.valueOf(location.getLongitude()));
            }

            // Same first-save-wins rule for the occurrence time: it is set once and kept on later
            // saves.
            if (commissionVehicleDTO.getOccurredWhen() == null) {
                commissionVehicleDTO.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
            }

            CommissionVehicleDao.getInstance().update(commissionVehicleDTO);

            ScreenUtil.showToast(this, this.getString(R.string.message_updated_success), Toast.LENGTH_SHORT);

            this.setResult(Activity.RESULT_OK);
            this.finish();
        } catch (ParseException e) {
            // On a parse failure the exception message is shown and the screen still closes with
            // RESULT_CANCELED, without calling update.
            ScreenUtil.showToast(this, e.getMessage(), Toast.LENGTH_SHORT);

            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        }
    }
}
