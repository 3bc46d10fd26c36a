/*
 * Lets the user pick a vehicle for a shipping and then go on to the photo step.
 * FindVehicleFragment, placed in the container, reports the choice through vehicleFoundSelected.
 * Users without the duplicate permission first get a PodBusiness lookup for an existing POD. The
 * vehicle field is set only when that lookup returns not-found, or when no lookup is made. The add
 * button then validates that a vehicle is set and opens AddImageNewVehiclePodActivity with the
 * shipping id and vehicle.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.exception.NotFoundException;
import com.ibm.br.epod.ui.fragment.FindVehicleFragment;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.dto.PODHistoryDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Locale;

public class AddVehiclePodActivity extends AppCompatActivity implements FindVehicleFragment.OnFragmentInteractionListener {

	/**
	 * Read in setExtrasParameters without a null check on getExtras(), so the starting intent must
	 * carry extras.
	 */
	public static final String EXTRA_SHIPPING_ID = "com.ibm.br.epod.ui.activity.AddVehiclePodActivity.EXTRA_SHIPPING_ID";

	private Button addVehicleButton;

	private String shippingId;

	/**
	 * Stays null until vehicleFoundSelected accepts a vehicle. isValid refuses to continue while
	 * it is null.
	 */
	private VehicleDTO vehicle;

	/**
	 * Formats the date of an existing POD in the duplicate warning.
	 */
	private DateFormat dateTimeFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_vehicle_pod);

		setTitle(getString(R.string.title_activity_add_vehicle_pod));

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		setExtrasParameters();

		FindVehicleFragment vinEntryFragment = FindVehicleFragment.newInstance(shippingId, -1L, true);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_find_vehicle, vinEntryFragment);
		transaction.addToBackStack(null);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();

		// Uses the signed-in user's locale when authenticated, otherwise English.
		if (NavegacaoBusiness.isAuth()) {
			dateTimeFormat = DateUtil.getDateTimeFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
		} else {
			dateTimeFormat = DateUtil.getDateTimeFormat(Locale.ENGLISH);
		}

		addVehicleButton = (Button) findViewById(R.id.addVehicleButton);
		// The button is disabled on tap and re-enabled by doSave only when validation fails.
		addVehicleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setClickable(false);
				doSave();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (NavegacaoBusiness.hasPermission("M_POD_SHIPPING") == false) {
			ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly without calling super, so Back closes the screen instead of first
		// popping the fragment transaction added to the back stack.
		finish();
	}

	@Override
	public void vehicleFoundSelected(String shipmentId, final VehicleDTO vehicle) {
		// The lookup runs only for a non-null vehicle when the user lacks the duplicate
		// permission. In every other case the argument is stored as is, and a null argument clears
		// the selection.
		if (vehicle != null && NavegacaoBusiness.hasPermission("M_CAN_DO_DUPLICATE_POD") == false) {

			PodBusiness.getInstance().alreadyHasPODByVehicle(vehicle.getId(), true, new Callback<PODHistoryDTO>() {

				@Override
				public void doSuccess(PODHistoryDTO podHistoryDto) {
					// An existing POD only produces a toast with its date. The vehicle is not
					// stored, so the add button stays blocked. A null history stores nothing
					// either.
					if (podHistoryDto != null) {
						ScreenUtil.showToastCenter(AddVehiclePodActivity.this,
								getString(R.string.message_already_has_pod_received, dateTimeFormat.format(podHistoryDto.getOccurredWhen())), Toast.LENGTH_LONG);
					}
				}

				@Override
				public void doError(String... errorsMgs) {
					ScreenUtil.showMessage(AddVehiclePodActivity.this, getString(R.string.warning_dialog_title), Arrays.toString(errorsMgs));
				}

				@Override
				public void doError(Exception ex) {
					// Not-found means the vehicle has no POD yet. In that case it is accepted and
					// its VIN is shown in a toast. Any other exception shows its message in a
					// dialog.
					if (ex instanceof NotFoundException) {
						ScreenUtil.showToast(AddVehiclePodActivity.this, String.format("VIN: %s", vehicle.getId()), Toast.LENGTH_SHORT);
						AddVehiclePodActivity.this.vehicle = vehicle;
					} else {
						ScreenUtil.showMessage(AddVehiclePodActivity.this, getString(R.string.warning_dialog_title), ex.getMessage());
					}
				}
			});

		} else {
			this.vehicle = vehicle;
		}
	}

	private void setExtrasParameters() {

		Bundle extras = getIntent().getExtras();

		shippingId = extras.getString(EXTRA_SHIPPING_ID);
	}

	private synchronized void doSave() {
		if (isValid()) {
			// The shipping id and the selected vehicle are passed under the keys that
			// AddImageNewVehiclePodActivity reads in its setExtrasParameters.
			Intent intent = new Intent(this, AddImageNewVehiclePodActivity.class);
			intent.putExtra(AddImageNewVehiclePodActivity.EXTRA_SHIPPING_ID, shippingId);
			intent.putExtra(AddImageNewVehiclePodActivity.EXTRA_VEHICLE, vehicle);
			ActivityUtil.startNewActivity(this, intent, false, true);
		}

		else {
			addVehicleButton.setClickable(true);
		}
	}

	private boolean isValid() {
		boolean validate = true;

		StringBuilder msg = new StringBuilder();

		// The only check is that a vehicle has been accepted. When it fails, a short toast shows
		// the required-vehicle message.
		if (vehicle == null) {
			msg.append(getString(R.string.message_vehicle_required));
			validate = false;
		}

		if (validate == false) {
			Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT).show();
		}

		return validate;
	}

}
