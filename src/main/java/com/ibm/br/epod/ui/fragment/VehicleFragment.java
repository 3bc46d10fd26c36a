/*
 * Shows one vehicle's picture, description, model year, VIN and color. The vehicle arrives in the
 * arguments either as a full VehicleDTO or as an id alone, and onCreate reads both keys.
 * onCreateView caches the widgets, and each onResume posts a main-thread task. If only the id is
 * known, that task loads the vehicle from VehicleDao, then fills the widgets or clears them. The
 * picture is fetched through VehicleBusiness with a callback that sets the bitmap, or falls back
 * to a placeholder on error.
 */
package com.ibm.br.epod.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.VehicleBusiness;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.http.CallbackWithLoading;
import com.ibm.fiat.epod.common.dto.VehicleDTO;

/**
 * Vehicle fragment
 *
 */
public class VehicleFragment extends Fragment {

	/**
	 * Each factory fills only one of these two argument keys, and onCreate reads both.
	 */
	public static final String PARAM_VEHICLE_ID = "com.ibm.br.epod.ui.fragment.VehicleFragment.PARAM_VEHICLE_ID";
	public static final String PARAM_VEHICLE = "com.ibm.br.epod.ui.fragment.VehicleFragment.PARAM_VEHICLE";

	private static final String TAG = VehicleFragment.class.getName();

	private ImageView imgModelColor;
	private TextView txtDescription;
	private TextView txtModelYear;
	private TextView txtVin;
	private TextView txtColorDescription;

	/**
	 * When only a DTO is supplied, this is copied from its getId().
	 */
	private String vehicleId;
	/**
	 * Stays null until it is passed as an argument or loaded in bindViews. Once set, it is kept,
	 * so later resumes skip the VehicleDao lookup.
	 */
	private VehicleDTO vehicle;

	/**
	 * Use this factory method to create a new instance of this fragment
	 * @param vehicleId Vehicle id
	 * @return A new instance of fragment that accepts the vehicle id
	 */
	public static VehicleFragment newInstance(String vehicleId) {

		VehicleFragment fragment = new VehicleFragment();
		Bundle args = new Bundle();
		args.putString(PARAM_VEHICLE_ID, vehicleId);

		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Use this factory method to create a new instance of this fragment
	 * @param vehicle Vehicle
	 * @return A new instance of fragment that accepts the vehicle
	 */
	public static VehicleFragment newInstance(VehicleDTO vehicle) {

		VehicleFragment fragment = new VehicleFragment();
		Bundle args = new Bundle();

		args.putSerializable(PARAM_VEHICLE, vehicle);

		fragment.setArguments(args);
		return fragment;
	}

	public VehicleFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

			this.vehicleId = getArguments().getString(PARAM_VEHICLE_ID);
			// With either factory only one key is present, so the other read yields null.
			this.vehicle = (VehicleDTO) getArguments().getSerializable(PARAM_VEHICLE);

			// A given id takes precedence; the DTO's id is used only when no id was passed.
			if(this.vehicleId == null && this.vehicle != null){
				this.vehicleId = this.vehicle.getId();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_vehicle, container, false);

		// The widgets are kept in fields because bindViews and the image callback update them
		// after this method returns.
		imgModelColor = (ImageView) view.findViewById(R.id.imgModelColor);
		txtDescription = (TextView) view.findViewById(R.id.txtDescription);
		txtModelYear = (TextView) view.findViewById(R.id.txtModelYear);
		txtVin = (TextView) view.findViewById(R.id.txtVin);
		txtColorDescription = (TextView) view.findViewById(R.id.txtColorDescription);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Binding on every resume redraws the data each time the screen comes back.
		bindViews();

	}

	private void bindViews(){

		// Posting to the main looper delays the work until after onResume returns and keeps every
		// view update on the UI thread. The VehicleDao lookup therefore also runs on the main
		// thread.
		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new Runnable() {
			@Override
			public void run() {

				// The lookup happens only when there is an id but no DTO, and its result is stored
				// in the field for later resumes.
				if(vehicleId != null && vehicle == null){
					vehicle = (VehicleDTO) VehicleDao.getInstance().get(vehicleId);
				}

				if(vehicle != null){

					setVehicleImage(vehicle);
					txtDescription.setText(vehicle.getDescription());
					// The model year is turned into text with String.valueOf before it is
					// displayed.
					txtModelYear.setText(String.valueOf(vehicle.getModelYear()));
					// The VIN field shows the vehicle id.
					txtVin.setText(vehicle.getId());
					txtColorDescription.setText(vehicle.getColorDescription());

				} else {
					// With no vehicle, the placeholder image and empty texts replace anything
					// shown on an earlier resume.
					imgModelColor.setImageResource(R.drawable.model_empty);
					txtDescription.setText("");
					txtModelYear.setText("");
					txtVin.setText("");
					txtColorDescription.setText("");
				}
			}
		});

	}

	private void setVehicleImage(VehicleDTO vehicle){
		// The request uses the vehicle's brand, model, version, series, year and color code, plus
		// the logged-in user's id. getId is called on getUserLoggedIn() directly, so a logged-in
		// user is required here.
		VehicleBusiness.getInstance().getImageFromSite(vehicle.getBrandId(),
				vehicle.getModel(),
				vehicle.getVersion(),
				vehicle.getSerie(),
				vehicle.getModelYear(),
				vehicle.getColorCode(),
				NavegacaoBusiness.getUserLoggedIn().getId(),
				new CallbackWithLoading<Bitmap>() {
					@Override
					public void showLoading() {
						// This only writes a log entry; no loading indicator is shown for the
						// image.
						Log.d(TAG, "Loading vehicle image");
					}

					@Override
					public void doSuccess(Bitmap data) {
						imgModelColor.setImageBitmap(data);
					}

					@Override
					public void doError(Exception e) {
						// On failure the placeholder replaces whatever image was shown before.
						imgModelColor.setImageResource(R.drawable.model_empty);
					}
				});
	}

}
