/*
 * Form for registering a vehicle locally from a VIN and a model code, and returning the result to
 * the caller. The VIN can be preset through an intent extra, and the model field is then filled
 * from characters 4–6 of that VIN. Saving validates the VIN first, then the model, and hands the
 * values to VehicleBusiness. The activity then finishes with RESULT_OK and the VIN when saving
 * succeeds, and with RESULT_CANCELED otherwise.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.VehicleBusiness;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.validator.ModelValidateUtil;
import com.ibm.br.epod.util.validator.VinValidateUtil;

public class CreateVehicleLocalActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String TAG = CreateVehicleLocalActivity.class.getName();

	/**
	 * Carries a VIN both ways: as an optional preset in the launching intent and as the saved VIN
	 * in the result intent.
	 */
	public static final String EXTRA_VIN = "com.ibm.br.epod.ui.activity.CreateVehicleLocalActivity.EXTRA_VIN";

	private EditText edtVin;
	private EditText edtModel;
	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_vehicle_local);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.title_activity_create_vehicle_local));

		edtVin = (EditText) findViewById(R.id.edtVin);
		// Input is forced to upper case and capped at 17 characters for the VIN and 3 for the
		// model.
		edtVin.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(17)});
		edtModel = (EditText) findViewById(R.id.edtModel);
		edtModel.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(3)});

		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		// Preset only on first creation, so edits survive resume and recreation.
		if (savedInstanceState == null) {
			resetView();
			String vinPreSet = getIntent().getStringExtra(EXTRA_VIN);
			bindView(vinPreSet);
		}


	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!NavegacaoBusiness.isAuth()) {
			ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
			return;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// Leaving through Up reports a cancel to the caller.
				setResult(RESULT_CANCELED);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSave:
				// Disabled to stop double saves; doSave re-enables it only when validation fails,
				// since a save always finishes the activity.
				v.setClickable(false);
				doSave();
				break;
			default:
				Log.i(TAG, "CreateVehicleLocalActivity.onClick(v) is switch default");
		}
	}

	private void resetView() {
		edtVin.setText("");
		edtModel.setText("");
	}

	/**
	 * Presets shorter than 6 characters are ignored and leave both fields empty. Otherwise the
	 * model is taken from indices 3–5; for example, the preset "ABC123XYZ" gives the model "123".
	 */
	private void bindView(String vinPreset) {
		if (vinPreset == null || vinPreset.length() < 6) {
			return;
		}

		edtVin.setText(vinPreset);
		String model = vinPreset.substring(3, 6);
		edtModel.setText(model);
	}

	private synchronized void doSave() {

		// Reset errors.
		edtVin.setError(null);

		// Store values at the time of the save attempt.
		String vin = edtVin.getText().toString();
		String model = edtModel.getText().toString();

		boolean valid = true;
		View focusView = null;

		// Checks stop at the first failure, so only one field is flagged and focused per attempt.
		if (TextUtils.isEmpty(vin)) {
			edtVin.setError(getString(R.string.error_field_required));
			focusView = edtVin;
			valid = false;
		} else if (!VinValidateUtil.isValid(vin)) {
			edtVin.setError(getString(R.string.error_field_invalid));
			focusView = edtVin;
			valid = false;
		} else if (TextUtils.isEmpty(model)) {
			edtModel.setError(getString(R.string.error_field_required));
			focusView = edtModel;
			valid = false;
		} else if (!ModelValidateUtil.isValid(model)) {
			edtModel.setError(getString(R.string.error_field_invalid));
			focusView = edtModel;
			valid = false;
		}

		if (!valid) {
			focusView.requestFocus();
			btnSave.setClickable(true);
			return;
		}
		VehicleBusiness vehicleBusiness = VehicleBusiness.getInstance();
		// saveLocal's boolean decides the result code; the activity finishes whether or not the
		// save succeeded.
		if (vehicleBusiness.saveLocal(vin, model)) {
			Intent mIntent = new Intent();
			mIntent.putExtra(EXTRA_VIN, vin);
			setResult(RESULT_OK, mIntent);
		} else {
			setResult(RESULT_CANCELED);
		}

		finish();
	}
}
