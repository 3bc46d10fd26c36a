/*
 * Collects up to two camera photos for a vehicle in a shipping and then stores them. The camera
 * button goes through selectImage, which enforces the limit, to CameraIntentHelper. The camera
 * result comes back through onActivityResult to the helper's callback. There,
 * ImageCompressionAsyncTask compresses the file off the main thread, and onPostExecute adds an
 * ImageDTO to vehicleImages and rebuilds the grid. Save requires at least one image, passes the
 * set to ShippingBusiness.addVehicle and opens PodActivity. The caller must supply the shipping id
 * and vehicle extras.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.ShippingBusiness;
import com.ibm.br.epod.ui.adapter.ImageListAdapter;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.image.ImageCompressionAsyncTask;
import com.ibm.br.epod.util.image.ImageUtil;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;

import de.ecotastic.android.camerautil.CameraIntentHelper;
import de.ecotastic.android.camerautil.CameraIntentHelperCallback;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;

public class AddImageNewVehiclePodActivity extends AppCompatActivity implements ImageListAdapter.OnListAdapterInteractionListener {

	private static final String TAG = AddImageNewVehiclePodActivity.class.getName();

	/**
	 * Read in setExtrasParameters, which dereferences getExtras() without a null check, so the
	 * starting intent must carry extras.
	 */
	public static final String EXTRA_SHIPPING_ID = "com.ibm.br.epod.ui.activity.AddImageNewVehiclePodActivity.EXTRA_SHIPPING_ID";

	public static final String EXTRA_VEHICLE = "com.ibm.br.epod.ui.activity.AddImageNewVehiclePodActivity.EXTRA_VEHICLE";

	/** Altura da imagem no grid */
	private static final int THUMBNAIL_HEIGHT = 160;

	/** Largura da imagem no grid */
	private static final int THUMBNAIL_WIDTH = 160;

	private ImageButton btnGetImage;
	private GridView grdImage;
	private Button btnSave;

	private VehicleDTO vehicle;

	private String shippingId;

	private CameraIntentHelper cameraIntentHelper;

	/**
	 * Insertion order is kept, so the grid shows photos in the order they were taken. An ImageDTO
	 * equal to one already present is not added again.
	 */
	private LinkedHashSet<ImageDTO> vehicleImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_image_new_vehicle_pod);

		vehicleImages = new LinkedHashSet<ImageDTO>();

		setExtrasParameters();

		boundViews();

		btnGetImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImage();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button blocks repeated taps while saving. doSave re-enables it
				// only when validation fails; on success it stays disabled as the next screen
				// opens.
				v.setClickable(false);
				doSave();
			}
		});

		setupCameraIntentHelper();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the shipping permission is no longer held, the user is sent back to HomeActivity
		// instead of continuing here.
		if (NavegacaoBusiness.hasPermission("M_POD_SHIPPING") == false) {
			ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Forwarded so the helper's own state survives recreation of the activity while the camera
		// app is in front.
		cameraIntentHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		cameraIntentHelper.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The helper decides which callback below to invoke, for example onPhotoUriFound or
		// onCanceled.
		cameraIntentHelper.onActivityResult(requestCode, resultCode, data);
	}

	private void setExtrasParameters() {

		Bundle extras = getIntent().getExtras();

		shippingId = extras.getString(EXTRA_SHIPPING_ID);
		vehicle = (VehicleDTO) extras.get(EXTRA_VEHICLE);
	}

	private void boundViews() {
		btnGetImage = (ImageButton) findViewById(R.id.btnGetImage);
		grdImage = (GridView) findViewById(R.id.grdImage);
		btnSave = (Button) findViewById(R.id.btnSave);
	}

	private void setupCameraIntentHelper() {

		// The image name is produced once, when the helper is set up.
		cameraIntentHelper = new CameraIntentHelper(this, ImageUtil.createImageName(), new CameraIntentHelperCallback() {
			public void onPhotoUriFound(final Date dateCameraIntentStarted, Uri photoUri, int rotateXDegrees) {

				final File imgFile = new File(photoUri.getPath());

				// If the file is missing, nothing is added and no message is shown.
				if (imgFile.exists()) {

					// Compression runs on a background thread with the file path. onPostExecute
					// runs on the UI thread, so the set and the grid are only touched there.
					new ImageCompressionAsyncTask() {

										@Override
										protected void onPostExecute(byte[] image) {
											ImageDTO imageDTO = ImageBusiness.getInstance().createImageDTO(image, imgFile.getName());

											vehicleImages.add(imageDTO);

											// The adapter is rebuilt from the whole set on each
											// new photo.
											setupImagesGridView();
										}
									}.execute(photoUri.getPath());
				}
			}

			public void deletePhotoWithUri(final Uri photoUri) {
				// The photo is kept after it has been read.
			}

			public void onSdCardNotMounted() {
				// Device fields are lowercased with Locale.ENGLISH so the result does not depend
				// on the device's default locale. They are appended to the message shown in the
				// toast.
				String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
				String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
				String buildType = Build.TYPE.toLowerCase(Locale.ENGLISH);
				String buildDevice = Build.DEVICE.toLowerCase(Locale.ENGLISH);
				String buildId = Build.ID.toLowerCase(Locale.ENGLISH);

				String message = String.format("%s [manufacturer=%s, model=%s, buildType=%s, buildDevice=%s, buildId=%s]",
						getString(R.string.error_sd_card_not_mounted), manufacturer, model, buildType, buildDevice, buildId);
				ScreenUtil.showToastCenter(AddImageNewVehiclePodActivity.this, message, Toast.LENGTH_LONG);
			}

			public void onCanceled() {
				ScreenUtil.showToastCenter(AddImageNewVehiclePodActivity.this, getString(R.string.warning_camera_intent_canceled), Toast.LENGTH_LONG);
			}

			public void onCouldNotTakePhoto() {
				ScreenUtil.showToastCenter(AddImageNewVehiclePodActivity.this, getString(R.string.error_could_not_take_photo), Toast.LENGTH_LONG);
			}

			public void onPhotoUriNotFound() {
				String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
				String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
				String buildType = Build.TYPE.toLowerCase(Locale.ENGLISH);
				String buildDevice = Build.DEVICE.toLowerCase(Locale.ENGLISH);
				String buildId = Build.ID.toLowerCase(Locale.ENGLISH);

				String message = String.format("%s [manufacturer=%s, model=%s, buildType=%s, buildDevice=%s, buildId=%s]",
						getString(R.string.warning_camera_intent_photo_uri_not_found), manufacturer, model, buildType, buildDevice, buildId);

				ScreenUtil.showToastCenter(AddImageNewVehiclePodActivity.this, message, Toast.LENGTH_LONG);
			}

			public void logException(final Exception e) {
				ScreenUtil.showToastCenter(AddImageNewVehiclePodActivity.this, getString(R.string.error_sth_went_wrong), Toast.LENGTH_LONG);
				Log.d(TAG, String.valueOf(e.getMessage()), e);
			}
		});
	}

	private void selectImage() {

		// With 0 or 1 images the camera opens; with 2, a toast states the limit instead.
		final int maxAllowedImagesCount = 2;

		if (vehicleImages.size() < maxAllowedImagesCount) {
			cameraIntent();
		} else {
			ScreenUtil.showToastCenter(this, getString(R.string.label_max_allowed_are, maxAllowedImagesCount), Toast.LENGTH_SHORT);
		}
	}

	private void cameraIntent() {
		// Recreates the helper if it is missing before starting the camera.
		if (cameraIntentHelper == null) {
			setupCameraIntentHelper();
		}
		cameraIntentHelper.startCameraIntent();
	}

	private void setupImagesGridView() {
		grdImage.setAdapter(new ImageListAdapter(AddImageNewVehiclePodActivity.this, vehicleImages, AddImageNewVehiclePodActivity.this, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT));
	}

	/**
	 * Synchronized on the activity, so overlapping calls run one after the other.
	 */
	private synchronized void doSave() {
		if (isValid()) {

			// The images are stored under the shipping id and vehicle id. The extra key for
			// PodActivity is a literal string, so it must match the key PodActivity reads.
			ShippingBusiness.getInstance().addVehicle(shippingId, vehicle.getId(), vehicleImages);

			Intent intent = new Intent(this, PodActivity.class);
			intent.putExtra("com.ibm.br.epod.ui.activity.PodActivity.EXTRA_SHIPPING_ID", shippingId);

			ActivityUtil.startNewActivity(this, intent, true, true);
		}

		else {
			btnSave.setClickable(true);
		}
	}

	private boolean isValid() {
		boolean validate = true;

		StringBuilder msg = new StringBuilder();

		// With an empty set, the toast shows the resource text followed by " POD Vehicle Image",
		// and saving is refused.
		if (1 > vehicleImages.size()) {
			msg.append(getString(R.string.label_min_allowed_is));
			msg.append(" POD Vehicle Image");
			validate = false;
		}

		if (validate == false) {
			ScreenUtil.showToastCenter(this, msg.toString(), Toast.LENGTH_SHORT);
		}

		return validate;
	}

	@Override
	public void onListAdapterInteractionView(ImageDTO image) {

		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(ImageUtil.getImageUri(image), "image/jpeg");
		ActivityUtil.startNewActivity(this, intent, false, false);
	}
}
