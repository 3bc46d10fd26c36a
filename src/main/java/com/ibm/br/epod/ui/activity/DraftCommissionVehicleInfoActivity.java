/*
 * Shows one commissioned vehicle's details (VIN, note, parking space, physical yard, date) read
 * from CommissionVehicleDao, with a close button and an edit button that opens an edit screen.
 * Intent extras are read once in onCreate. The fields are reloaded from the DAO on every onResume,
 * and again when the edit screen returns RESULT_OK. The protected constructor lets another screen
 * reuse this one with its own title and edit screen. Incoming extra keys are rewritten to the
 * running class's name, so each subclass's callers use keys named after that subclass.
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
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;

import java.text.DateFormat;

/**
 * Activity Comissionado a partir do rascunho
 * PreCommissionVehicleInfoActivity is this screen for a pre-commission.
 */

public class DraftCommissionVehicleInfoActivity extends Activity {

  private static final String STATE_COMMISSION_ID = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleInfoActivity.STATE_COMMISSION_ID";
  private static final String STATE_VEHICLE_ID = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleInfoActivity.STATE_VEHICLE_ID";
  private static final String STATE_READONLY = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleInfoActivity.STATE_READONLY";
  public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleInfoActivity.EXTRA_COMMISSION_ID";
  public static final String EXTRA_VEHICLE_ID = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleInfoActivity.EXTRA_VEHICLE_ID";
  public static final String EXTRA_READONLY = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleInfoActivity.EXTRA_READONLY";

  /**
   * Identity of the record shown, set by bindExtra or onRestoreInstanceState; setInfo uses it as
   * the DAO lookup key and editInfo passes it on.
   */
  private Long commissionId;
  private String vehicleId;
  /**
   * When true the edit button is hidden; it defaults to true when the caller sends no read-only
   * extra.
   */
  private boolean readOnly;

  private TextView txtVin;

  private TextView txtNote;
  private TextView txtParkingSpace;
  private TextView txtDateAcantonamento;
  private TextView txtYardPhysical;
  private Toolbar toolbarBottom;
  private Button btnClose;
  private Button btnEdit;

  /**
   * Set only through the constructors; the public one supplies the draft title and
   * DraftCommissionVehicleEditActivity.
   */
  private final int titleId;
  private final Class<?> editScreen;

  public DraftCommissionVehicleInfoActivity() {
    this(R.string.title_activity_draft_commission_vehicle_info, DraftCommissionVehicleEditActivity.class);
  }

  /**
   * The same screen for another kind of commission: its title and edit screen. Its extras are
   * keyed by its own class name (see extra), and the edit screen's by that screen's.
   */
  protected DraftCommissionVehicleInfoActivity(int titleId, Class<?> editScreen) {
    this.titleId = titleId;
    this.editScreen = editScreen;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Portrait is forced on every platform release except Android O (API 26), where no orientation
    // is requested.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    setContentView(R.layout.activity_draft_commission_vehicle_info);
    setTitle(getString(titleId));
    // Touching outside the window finishes the screen, the same as the close button.
    this.setFinishOnTouchOutside(true);

    txtVin = findViewById(R.id.txtVin);
    txtNote = findViewById(R.id.txtNote);
    txtParkingSpace = findViewById(R.id.txtParkingSpace);
    txtDateAcantonamento = findViewById(R.id.txtDateAcantonamento);
    txtYardPhysical = findViewById(R.id.txtYardPhysical);

    toolbarBottom = findViewById(R.id.toolbar_bottom);

    btnClose = (Button) toolbarBottom.findViewById(R.id.btnClose);
    btnClose.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // Disabling the button stops a second tap from firing again before the screen closes or
        // the edit screen opens; only the edit button is turned back on, in onActivityResult.
        view.setClickable(false);
        DraftCommissionVehicleInfoActivity.this.finish();
      }
    });
    btnEdit = (Button) toolbarBottom.findViewById(R.id.btnEdit);
    btnEdit.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        view.setClickable(false);
        DraftCommissionVehicleInfoActivity.this.editInfo();
      }
    });

    // Extras are read after the views exist and before onResume, so setInfo already has the ids
    // when it first runs.
    bindExtra();
  }

  @Override
  protected void onResume() {
    super.onResume();
    setInfo();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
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
    // 12 is the request code from editInfo: the edit button is re-enabled whatever the result, and
    // the fields are reloaded only when the edit returned RESULT_OK.
    if (requestCode == 12) {
      btnEdit.setClickable(true);
      if (resultCode == RESULT_OK) {
        setInfo();
      }
    }
  }

  private void bindExtra() {
    Bundle data = getIntent().getExtras();
    // getLong returns 0 when the extra is absent, so commissionId is never null after this; a
    // missing vehicle id leaves vehicleId null, and setInfo then changes nothing.
    commissionId = data.getLong(extra(EXTRA_COMMISSION_ID));
    vehicleId = data.getString(extra(EXTRA_VEHICLE_ID));
    readOnly = data.getBoolean(extra(EXTRA_READONLY), true);
  }

  private void setInfo() {
    if (commissionId != null && vehicleId != null) {
      CommissionVehicleDao dao = CommissionVehicleDao.getInstance();
      // Finds the record matching both the commission id and the vehicle id, given as field-name
      // and value pairs.
      CommissionVehicleDTO dto = dao.findBy("commissionId", commissionId, "vehicleId", vehicleId);

      txtVin.setText(vehicleId);

      txtNote.setText(dto.getNote());
      txtParkingSpace.setText(dto.getParkingSpace());
      txtYardPhysical.setText(dto.getYardPhysical());

      // The date is formatted for the locale currently selected in navigation; with no date, its
      // view is removed from the layout.
      if (dto.getDateAcantonamento() != null) {
        DateFormat dateFormat = DateUtil.getDateFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
        String date = dateFormat.format(dto.getDateAcantonamento());
        txtDateAcantonamento.setText(date);
        txtDateAcantonamento.setVisibility(View.VISIBLE);
      } else {
        txtDateAcantonamento.setVisibility(View.GONE);
      }

      // Checked on every refresh, so the edit button tracks the current readOnly value.
      btnEdit.setVisibility(readOnly ? View.GONE : View.VISIBLE);
    }
  }

  private void editInfo() {
    Intent intent = new Intent(DraftCommissionVehicleInfoActivity.this, editScreen);
    // These keys must match the extra names that the edit screen reads.
    intent.putExtra(editScreen.getName() + ".EXTRA_COMMISSION_ID", commissionId);
    intent.putExtra(editScreen.getName() + ".EXTRA_VEHICLE_ID", vehicleId);
    // onActivityResult recognises the return from the edit screen by this request code.
    startActivityForResult(intent, 12);
  }

  /**
   * The key of an extra of this screen's class: PreCommissionVehicleInfoActivity's callers name it.
   */
  private String extra(String key) {
    // For the base class the key is returned unchanged; for a subclass such as
    // PreCommissionVehicleInfoActivity, EXTRA_VEHICLE_ID becomes
    // "com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.EXTRA_VEHICLE_ID".
    return key.replace(DraftCommissionVehicleInfoActivity.class.getName(), getClass().getName());
  }
}
