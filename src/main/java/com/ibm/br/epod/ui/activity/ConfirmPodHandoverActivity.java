/*
 * Shows a summary of a proof-of-delivery handover and lets the user finalize it. onCreate reads
 * the POD id from the launching intent, binds the views, fills in the sender/receiver labels, and
 * counts the POD's vehicles into delivered, damaged and not-delivered totals, reading all of this
 * from PodDao and PodVehicleDao. Tapping a count opens PodVehicleResumeActivity filtered to that
 * category. Finalizing hands the typed username and signature code to PodBusiness; on success it
 * queues pending data for sending and returns to HomeActivity, and on a caught validation failure
 * it re-enables the button and shows a warning.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.exception.PodVehiclePendingException;
import com.ibm.br.epod.exception.SignatureCodeException;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;

import java.util.Collection;

public class ConfirmPodHandoverActivity extends AppCompatActivity implements ShowcaseViewHelp.Help {

	/**
	 * Log tag; it is the fully qualified class name.
	 */
	private static final String TAG = ConfirmPodHandoverActivity.class.getName();

	/**
	 * Intent extra key for the POD id; callers must put a long under this key.
	 */
	public static final String EXTRA_POD_ID = "com.ibm.br.epod.ui.activity.ConfirmPodHandoverActivity.EXTRA_POD_ID";

	/**
	 * Id of the POD being handed over, set once from the intent in onCreate and used by every DAO
	 * lookup in this activity.
	 */
	private Long podId;

	// UI references.
	private EditText usernameView;

	/**
	 * Signature code entered for the handover; it is read only when the user finalizes.
	 */
	private EditText signatureCodeView;
	/**
	 * Holds the username and signature fields; it is hidden when the user has the bypass
	 * permission.
	 */
	private LinearLayout containerConfirmation;

	private TextView txtSender;
	private TextView txtReceiver;
	/**
	 * Shows the logged-in username and is disabled, so it cannot be edited.
	 */
	private EditText edtUserLoggedIn;
	private Button btnBack;
	private Button btnFinalize;
	private TextView txtValueTotalVehicles;
	private TextView txtLabelVehiclesDelivered;
	private TextView txtValueVehiclesDelivered;
	private TextView txtLabelVehiclesDeliveredWithDamage;
	private TextView txtValueVehiclesDeliveredWithDamage;
	private TextView txtLabelVehiclesNotDelivered;
	private TextView txtValueVehiclesNotDelivered;
	private LinearLayout containerNote;
	private TextView txtNote;

	/**
	 * The order of steps matters: podId must be set before the data methods query the DAOs, and
	 * the views must be bound before their text is filled in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_confirm_pod_handover);
		setTitle(getString(R.string.title_activity_pod_handover));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setExtrasParameters();

		boundViews();

		setSenderAndReceiveData();

		setPodHandoverData();

		// Starts a background task, passing the logged-in user; the result is handled inside that
		// task, not here.
		new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the session is no longer authenticated, the activity is replaced by the splash screen
		// and returns before location updates are connected.
		if (!NavegacaoBusiness.isAuth()) {
			ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
			return;
		}

		// Connects location on each resume; onPause disconnects it, so the connection is only held
		// while the screen is in the foreground.
		LocationUtil.getInstance().connect();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocationUtil.getInstance().disconnect();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.confirm_pod_handover, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The help item walks the user through the showcase tour; the Up arrow behaves the
			// same as the Back button.
			case R.id.action_help:
				callShowcaseView();
				return true;
			case android.R.id.home:
				backToPOD();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds a guided tour: one introduction step, then steps over the three counts, the two input
	 * fields and the two buttons. The oval widths are read from each view's current width, so they
	 * are only meaningful once the layout has been measured, which holds when the tour is opened
	 * from the menu.
	 */
	@Override
	public void callShowcaseView() {
		ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close));

		screenHelp.addElement(new ShowcaseElement(getString(R.string.label_pod_handover), getString(R.string.help_confirm_pod_handover_introduction)));

		screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtValueVehiclesDelivered), getString(R.string.label_delivered), getString(R.string.help_confirm_pod_handover_delivered)));
		screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtValueVehiclesDeliveredWithDamage), getString(R.string.label_delivered_with_damage), getString(R.string.help_confirm_pod_handover_delivered_damage)));
		screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtValueVehiclesNotDelivered), getString(R.string.label_not_delivered), getString(R.string.help_confirm_pod_handover_not_delivered)));

		screenHelp.addElement(new ShowcaseElement(new ViewTarget(usernameView), getString(R.string.label_username), getString(R.string.help_confirm_pod_handover_edit_username), new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(usernameView.getWidth()).build()));
		screenHelp.addElement(new ShowcaseElement(new ViewTarget(signatureCodeView), getString(R.string.label_signature), getString(R.string.help_confirm_pod_handover_edit_pin), new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(signatureCodeView.getWidth()).build()));

		screenHelp.addElement(new ShowcaseElement(new ViewTarget(btnBack), getString(R.string.label_back), getString(R.string.help_confirm_pod_handover_button_back), new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnBack.getWidth()).build()));
		screenHelp.addElement(new ShowcaseElement(new ViewTarget(btnFinalize), getString(R.string.label_finalize), getString(R.string.help_confirm_pod_handover_button_finalize), new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnFinalize.getWidth()).build()));

		screenHelp.show();
	}

	/**
	 * Bundle.getLong returns 0 when the extra is absent, so podId is then 0 rather than null.
	 */
	private void setExtrasParameters() {
		podId = getIntent().getExtras().getLong(EXTRA_POD_ID);
	}

	/**
	 * Looks up every view and wires the click handlers. Each count has a label and a value, and
	 * both open the same vehicle summary with the same filter, so either text can be tapped.
	 */
	private void boundViews() {
		containerConfirmation = (LinearLayout) findViewById(R.id.containerConfirmation);
		// Users with the bypass permission do not see the confirmation inputs; finalizePOD still
		// passes the flag on to PodBusiness.
		containerConfirmation.setVisibility(bypassOfConfirmationPOD() ? View.GONE : View.VISIBLE);
		txtSender = (TextView) findViewById(R.id.txtSender);
		txtReceiver = (TextView) findViewById(R.id.txtReceiver);

		usernameView = (EditText) findViewById(R.id.username);

		signatureCodeView = (EditText) findViewById(R.id.signatureCode);

		edtUserLoggedIn = (EditText) findViewById(R.id.edtUserLoggedIn);

		txtValueTotalVehicles = (TextView) findViewById(R.id.txtValueTotalVehicles);

		txtLabelVehiclesDelivered = (TextView) findViewById(R.id.txtLabelVehiclesDelivered);
		txtLabelVehiclesDelivered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The POD is reloaded from the DAO on each click, not cached.
				PODDTO pod = getPod();
				Intent intent = new Intent(ConfirmPodHandoverActivity.this, PodVehicleResumeActivity.class);
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED);
				ActivityUtil.startNewActivity(ConfirmPodHandoverActivity.this, intent);
			}
		});
		txtValueVehiclesDelivered = (TextView) findViewById(R.id.txtValueVehiclesDelivered);
		txtValueVehiclesDelivered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PODDTO pod = getPod();
				Intent intent = new Intent(ConfirmPodHandoverActivity.this, PodVehicleResumeActivity.class);
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED);
				ActivityUtil.startNewActivity(ConfirmPodHandoverActivity.this, intent);
			}
		});

		txtLabelVehiclesDeliveredWithDamage = (TextView) findViewById(R.id.txtLabelVehiclesDeliveredWithDamage);
		txtLabelVehiclesDeliveredWithDamage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PODDTO pod = getPod();
				Intent intent = new Intent(ConfirmPodHandoverActivity.this, PodVehicleResumeActivity.class);
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED_WITH_DAMAGE);
				ActivityUtil.startNewActivity(ConfirmPodHandoverActivity.this, intent);
			}
		});
		txtValueVehiclesDeliveredWithDamage = (TextView) findViewById(R.id.txtValueVehiclesDeliveredWithDamage);
		txtValueVehiclesDeliveredWithDamage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PODDTO pod = getPod();
				Intent intent = new Intent(ConfirmPodHandoverActivity.this, PodVehicleResumeActivity.class);
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED_WITH_DAMAGE);
				ActivityUtil.startNewActivity(ConfirmPodHandoverActivity.this, intent);
			}
		});

		txtLabelVehiclesNotDelivered = (TextView) findViewById(R.id.txtLabelVehiclesNotDelivered);
		txtLabelVehiclesNotDelivered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PODDTO pod = getPod();
				Intent intent = new Intent(ConfirmPodHandoverActivity.this, PodVehicleResumeActivity.class);
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.NOT_DELIVERED);
				ActivityUtil.startNewActivity(ConfirmPodHandoverActivity.this, intent);
			}
		});
		txtValueVehiclesNotDelivered = (TextView) findViewById(R.id.txtValueVehiclesNotDelivered);
		txtValueVehiclesNotDelivered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PODDTO pod = getPod();
				Intent intent = new Intent(ConfirmPodHandoverActivity.this, PodVehicleResumeActivity.class);
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
				intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.NOT_DELIVERED);
				ActivityUtil.startNewActivity(ConfirmPodHandoverActivity.this, intent);
			}
		});

		containerNote = (LinearLayout) findViewById(R.id.containerNote);
		txtNote = (TextView) findViewById(R.id.txtNote);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so that repeated taps do not call finish more than once.
				v.setClickable(false);
				backToPOD();
			}
		});
		btnFinalize = (Button) findViewById(R.id.btnFinalize);
		btnFinalize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before finalizing to block double submission; finalizePOD re-enables it
				// only on the two exceptions it catches.
				v.setClickable(false);
				finalizePOD();
			}
		});
	}

	/**
	 * Orders the two PIN labels by who is receiving. When the creator is the receiver, the sender
	 * line shows the signature-code label and the receiver line shows the receiver PIN label;
	 * otherwise the two labels are swapped.
	 */
	private void setSenderAndReceiveData() {
		PODDTO pod = (PODDTO) PodDao.getInstance().get(podId);
		if (pod.getIsCreatorUserReceiving()) {
			txtSender.setText(R.string.activity_pod_handover_signature_code);
			txtReceiver.setText(R.string.label_receiver_pin);
		} else {
			txtSender.setText(R.string.label_receiver_pin);
			txtReceiver.setText(R.string.activity_pod_handover_signature_code);
		}

		SecurityUser.User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();
		if (userLoggedIn != null) {
			edtUserLoggedIn.setText(userLoggedIn.getUsername());
		}
		edtUserLoggedIn.setEnabled(false);//bloqueia alteração do usuário logado
	}

	/**
	 * Puts every vehicle of the POD into exactly one bucket, so total equals delivered + damaged +
	 * not delivered. For example, 5 vehicles where 1 is not delivered and 1 was delivered with a
	 * damage-tracking id give 5, 3, 1 and 1.
	 */
	private void setPodHandoverData() {
		int totalVehicles = 0;
		int totalVehiclesDelivered = 0;
		int totalVehiclesDeliveredWithDamage = 0;
		int totalVehiclesNotDelivered = 0;
		Collection<PODVehicleDTO> podVehicles = PodVehicleDao.getInstance().findAllBy("podId", podId);
		for (PODVehicleDTO podVehicle : podVehicles) {
			++totalVehicles;
			// Not-delivered is checked first, so an undelivered vehicle is never counted as
			// damaged, even if it has a damage-tracking id.
			if (!podVehicle.getDelivered()) {
				++totalVehiclesNotDelivered;
				continue;
			}

			if (podVehicle.getDamageTrackingId() != null) {
				++totalVehiclesDeliveredWithDamage;
				continue;
			}

			++totalVehiclesDelivered;
		}
		txtValueTotalVehicles.setText(String.valueOf(totalVehicles));
		txtValueVehiclesDelivered.setText(String.valueOf(totalVehiclesDelivered));
		txtValueVehiclesDeliveredWithDamage.setText(String.valueOf(totalVehiclesDeliveredWithDamage));
		txtValueVehiclesNotDelivered.setText(String.valueOf(totalVehiclesNotDelivered));

		// The note section is shown only when the note has non-blank text; null, empty or
		// whitespace-only notes hide it.
		PODDTO pod = (PODDTO) PodDao.getInstance().get(podId);
		if (pod.getNote() == null || pod.getNote().trim().isEmpty()) {
			txtNote.setText("");
			containerNote.setVisibility(View.GONE);
		} else {
			txtNote.setText(pod.getNote());
			containerNote.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Back to POD
	 */
	public void backToPOD() {
		finish();
	}

	/**
	 * Checked each time it is called, so it reflects the current user's permissions at that
	 * moment.
	 */
	private boolean bypassOfConfirmationPOD() {
		return NavegacaoBusiness.hasPermission("M_BYPASS_OF_CONFIRMATION_POD");
	}

	/**
	 * Fetches the POD fresh from the DAO by podId; used by the summary click handlers.
	 */
	private PODDTO getPod() {
		PODDTO pod = (PODDTO) PodDao.getInstance().get(podId);
		return pod;
	}

	/**
	 * Finalize POD
	 */
	public synchronized void finalizePOD() {
		// synchronized together with the button being disabled keeps two finalizations from
		// running at once. On success, pending checklist, damage, POD and image data for the
		// logged-in user are queued, then the activity stack is cleared and Home is opened.
		try {

			boolean bypassOfConfirmationPOD = bypassOfConfirmationPOD();
			String username = usernameView.getText().toString();
			String signatureCode = signatureCodeView.getText().toString();

			// Either caught exception aborts finalization before the success toast and the
			// queueing steps.
			PodBusiness.getInstance().finalizePODHandover(podId, username, signatureCode, bypassOfConfirmationPOD);

			ScreenUtil.showToastCenter(this, getString(R.string.message_created_success), Toast.LENGTH_LONG);

			SecurityUser.User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();
			// With no logged-in user the queueing steps are skipped, but navigation to Home still
			// happens.
			if (userLoggedIn != null) {
				ChecklistBusiness.getInstance().prepareToSendToService(userLoggedIn);
				DamageTrackingBusiness.getInstance().prepareToSendToService(userLoggedIn);
				PodBusiness.getInstance().prepareToSendToService(userLoggedIn);
				ImageBusiness.getInstance().prepareToSendToService(userLoggedIn);
			}

			ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
			Log.d(TAG, "POD Handover finalized");
		} catch (SignatureCodeException e) {
			btnFinalize.setClickable(true);
			Log.d(TAG, e.getMessage(), e);
			ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title), getString(R.string.message_finalize_pod_handober_validation_signature_code));
		} catch (PodVehiclePendingException e) {
			btnFinalize.setClickable(true);
			Log.d(TAG, e.getMessage(), e);
			ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title), getString(R.string.message_finalize_pod_validation_pod_pending));
		}
	}

}
