/*
 * Shows the final summary of a vehicle handover and finishes it. onCreate reads the pod id from
 * the launching intent, binds the views, fills the sender and receiver labels, and counts the
 * pod's vehicles into delivered, delivered with damage and not delivered, plus an optional note.
 * Tapping any count or its label opens PodVehicleResumeActivity filtered to that category.
 * Finalize passes the typed username and signature code to PodBusiness, then prepares checklist,
 * damage, pod and image data for sending and returns to HomeActivity. podId must be set before the
 * other setup methods run, because every one of them looks data up by it.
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

import java.util.List;

/**
 * Implements ShowcaseViewHelp.Help so the help item in the action bar can start a guided tour of
 * this screen.
 */
public class ConfirmPodCronosBActivity extends AppCompatActivity implements ShowcaseViewHelp.Help {
    /**
     * Callers must store the pod id as a long under this key, because setExtrasParameters reads it
     * with getLong.
     */
    public static final String EXTRA_POD_ID = "com.ibm.br.epod.ui.activity.ConfirmPodCronosBActivity.EXTRA_POD_ID";
    private static final String TAG = ConfirmPodCronosBActivity.class.getName();
    /**
     * Set once in onCreate and used as the lookup key for every PodDao and PodVehicleDao read in
     * this activity.
     */
    private Long podId;

    /**
     * Holds the username and signature fields, and is hidden when the user has the confirmation
     * bypass permission.
     */
    private LinearLayout containerConfirmation;
    private TextView txtSender;
    private TextView txtReceiver;
    private EditText usernameView;
    private EditText signatureCodeView;
    private EditText edtUserLoggedIn;

    private TextView txtLabelVehiclesDelivered;
    private TextView txtValueTotalVehicles;
    private TextView txtValueVehiclesDelivered;
    private TextView txtLabelVehiclesDeliveredWithDamage;
    private TextView txtValueVehiclesDeliveredWithDamage;
    private TextView txtLabelVehiclesNotDelivered;
    private TextView txtValueVehiclesNotDelivered;

    /**
     * Made visible only when the pod has a note with non-blank text.
     */
    private LinearLayout containerNote;
    private TextView txtNote;

    private Button btnBack;
    private Button btnFinalize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pod_cronos_b);

        setTitle(getString(R.string.title_activity_pod_cronos_b));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The order matters: podId must be read first, and boundViews must assign the fields
        // before the two fill methods write into them.
        setExtrasParameters();
        boundViews();
        setSenderAndReceiveData();
        setPodCronosBData();

        // Started only after the screen has been filled, and given the same logged-in user that
        // finalizePOD later reads.
        LoadServerCurrentDateAsyncTask task = new LoadServerCurrentDateAsyncTask(this);
        task.execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An unauthenticated user is sent back to SplashScreenActivity with the stack cleared, and
        // the method returns so the location client is not connected.
        if (!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(ConfirmPodCronosBActivity.this, SplashScreenActivity.class, true);
            return;
        }

        // Paired with the disconnect in onPause, so location is connected only while this screen
        // is in the foreground.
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
        getMenuInflater().inflate(R.menu.confirm_pod_cronos_b, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow behaves like the Back button and simply finishes, instead of
        // using default up navigation.
        switch (item.getItemId()) {
            case android.R.id.home :
                backToPOD();
                return true;
            case R.id.action_help :
                callShowcaseView();
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void callShowcaseView() {
        // Elements are added in the order the tour should visit them, and the close label is used
        // for the dismiss control.
        final ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close));

        // This first element has no view target, so it serves as a general introduction before the
        // tour points at fields.
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_pod_cronos_b),
                getString(R.string.help_confirm_pod_cronos_b_introduction)));

        screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtValueVehiclesDelivered),
                getString(R.string.label_delivered), getString(R.string.help_confirm_pod_cronos_b_delivered)));

        screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtValueVehiclesDeliveredWithDamage),
                getString(R.string.label_delivered_with_damage), getString(R.string.help_confirm_pod_cronos_b_delivered_damage)));

        screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtValueVehiclesNotDelivered),
                getString(R.string.label_not_delivered), getString(R.string.help_confirm_pod_cronos_b_not_delivered)));

        // The oval size comes from the view's current width, and Android reports 0 until layout
        // has happened, so the tour relies on being opened after the screen is drawn.
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(usernameView),
                getString(R.string.label_username), getString(R.string.help_confirm_pod_cronos_b_edit_username),
                new ShowcaseElement.ShowcaseViewOval.Builder()
                        .setWidth(usernameView.getWidth())
                        .build()));

        screenHelp.addElement(new ShowcaseElement(new ViewTarget(signatureCodeView),
                getString(R.string.label_signature), getString(R.string.help_confirm_pod_cronos_b_edit_pin),
                new ShowcaseElement.ShowcaseViewOval.Builder()
                        .setWidth(signatureCodeView.getWidth())
                        .build()));

        screenHelp.addElement(new ShowcaseElement(new ViewTarget(btnBack),
                getString(R.string.label_back), getString(R.string.help_confirm_pod_cronos_b_button_back),
                new ShowcaseElement.ShowcaseViewOval.Builder()
                        .setWidth(btnBack.getWidth())
                        .build()));

        screenHelp.addElement(new ShowcaseElement(new ViewTarget(btnFinalize),
                getString(R.string.label_finalize), getString(R.string.help_confirm_pod_cronos_b_button_finalize),
                new ShowcaseElement.ShowcaseViewOval.Builder()
                        .setWidth(btnFinalize.getWidth())
                        .build()));
        screenHelp.show();
    }

    /**
     * The launching intent must carry extras, or getExtras returns null; getLong returns 0 when
     * the key is absent.
     */
    private void setExtrasParameters() {
        Bundle extra = getIntent().getExtras();
        podId = extra.getLong(EXTRA_POD_ID);
    }

    private void boundViews() {

        containerConfirmation = (LinearLayout) findViewById(R.id.containerConfirmation);
        // Visibility is fixed here from the permission, and finalizePOD reads the same permission
        // again so the hidden fields and the business call agree.
        containerConfirmation.setVisibility(bypassOfConfirmationPOD() ? View.GONE : View.VISIBLE);

        txtSender = (TextView) findViewById(R.id.txtSender);
        txtReceiver = (TextView) findViewById(R.id.txtReceiver);
        usernameView = (EditText) findViewById(R.id.username);
        signatureCodeView = (EditText) findViewById(R.id.signatureCode);

        edtUserLoggedIn = (EditText) findViewById(R.id.edtUserLoggedIn);

        txtValueTotalVehicles = (TextView) findViewById(R.id.txtValueTotalVehicles);
        txtLabelVehiclesDelivered = (TextView) findViewById(R.id.txtLabelVehiclesDelivered);
        // Each label and its count share one destination, so both are tappable. Each tap reloads
        // the pod through getPod rather than using a cached copy.
        txtLabelVehiclesDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PODDTO pod = getPod();

                Intent activity = new Intent(ConfirmPodCronosBActivity.this, PodVehicleResumeActivity.class);
                // These extra keys are written as literal strings and must match exactly what
                // PodVehicleResumeActivity reads.
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED);
                ActivityUtil.startNewActivity(ConfirmPodCronosBActivity.this, activity);
            }
        });
        txtValueVehiclesDelivered = (TextView) findViewById(R.id.txtValueVehiclesDelivered);
        txtValueVehiclesDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PODDTO pod = getPod();

                Intent activity = new Intent(ConfirmPodCronosBActivity.this, PodVehicleResumeActivity.class);
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED);
                ActivityUtil.startNewActivity(ConfirmPodCronosBActivity.this, activity);
            }
        });
        txtLabelVehiclesDeliveredWithDamage = (TextView) findViewById(R.id.txtLabelVehiclesDeliveredWithDamage);
        txtLabelVehiclesDeliveredWithDamage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PODDTO pod = getPod();

                Intent activity = new Intent(ConfirmPodCronosBActivity.this, PodVehicleResumeActivity.class);
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED_WITH_DAMAGE);
                ActivityUtil.startNewActivity(ConfirmPodCronosBActivity.this, activity);
            }
        });
        txtValueVehiclesDeliveredWithDamage = (TextView) findViewById(R.id.txtValueVehiclesDeliveredWithDamage);
        txtValueVehiclesDeliveredWithDamage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PODDTO pod = getPod();

                Intent activity = new Intent(ConfirmPodCronosBActivity.this, PodVehicleResumeActivity.class);
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED_WITH_DAMAGE);
                ActivityUtil.startNewActivity(ConfirmPodCronosBActivity.this, activity);
            }
        });
        txtLabelVehiclesNotDelivered = (TextView) findViewById(R.id.txtLabelVehiclesNotDelivered);
        txtLabelVehiclesNotDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PODDTO pod = getPod();

                Intent activity = new Intent(ConfirmPodCronosBActivity.this, PodVehicleResumeActivity.class);
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.NOT_DELIVERED);
                ActivityUtil.startNewActivity(ConfirmPodCronosBActivity.this, activity);
            }
        });
        txtValueVehiclesNotDelivered = (TextView) findViewById(R.id.txtValueVehiclesNotDelivered);
        txtValueVehiclesNotDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PODDTO pod = getPod();

                Intent activity = new Intent(ConfirmPodCronosBActivity.this, PodVehicleResumeActivity.class);
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                activity.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.NOT_DELIVERED);
                ActivityUtil.startNewActivity(ConfirmPodCronosBActivity.this, activity);
            }
        });

        containerNote = (LinearLayout) findViewById(R.id.containerNote);
        txtNote = (TextView) findViewById(R.id.txtNote);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabling the button blocks a second tap while the activity finishes.
                v.setClickable(false);
                backToPOD();
            }
        });

        btnFinalize = (Button) findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button is disabled before finalizing and is re-enabled only in the two catch
                // blocks of finalizePOD. On success the activity is replaced, so the button stays
                // disabled.
                v.setClickable(false);
                finalizePOD();
            }
        });
    }

    private void setSenderAndReceiveData() {
       PODDTO pod = (PODDTO) PodDao.getInstance().get(podId);

        // When the creator is the receiving party, the two labels swap places so each side's code
        // label matches its role.
        if (pod.getIsCreatorUserReceiving()) {
            txtSender.setText(R.string.activity_pod_handover_signature_code);
            txtReceiver.setText(R.string.label_receiver_pin);
        }
        else {
            txtSender.setText(R.string.label_receiver_pin);
            txtReceiver.setText(R.string.activity_pod_handover_signature_code);
        }

        SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
        if (user != null)
            edtUserLoggedIn.setText(user.getUsername());
        // Always disabled, so the logged-in username is shown as display only, even when no user
        // is found and the field stays empty.
        edtUserLoggedIn.setEnabled(false);
    }

    private void setPodCronosBData() {

        int totalVehicles = 0;
        int totalVehiclesNotDelivered = 0;
        int totalVehiclesDeliveredWithDamage = 0;
        int totalVehiclesDelivered = 0;

        // The first argument is the property name the DAO filters on, and it returns every vehicle
        // of this pod.
        List<PODVehicleDTO> podItemVehicleList = PodVehicleDao.getInstance().findAllBy("podId",  podId);
        for (PODVehicleDTO podItemVehicle : podItemVehicleList) {
            totalVehicles++;

            // The checks run in order, so each vehicle lands in exactly one bucket and the three
            // counts always add up to the total. A vehicle that was not delivered counts as not
            // delivered even if it has a damage id. Example: 5 vehicles, 1 not delivered, 2
            // delivered with a damage id and 2 without, gives total 5, delivered 2, damaged 2, not
            // delivered 1.
            if (!podItemVehicle.getDelivered())
                totalVehiclesNotDelivered++;
            else if (podItemVehicle.getDamageTrackingId() != null)
                totalVehiclesDeliveredWithDamage++;
            else
                totalVehiclesDelivered++;
        }

        txtValueTotalVehicles.setText(String.valueOf(totalVehicles));
        txtValueVehiclesDelivered.setText(String.valueOf(totalVehiclesDelivered));
        txtValueVehiclesDeliveredWithDamage.setText(String.valueOf(totalVehiclesDeliveredWithDamage));
        txtValueVehiclesNotDelivered.setText(String.valueOf(totalVehiclesNotDelivered));

        PODDTO pod = (PODDTO) PodDao.getInstance().get(podId);
        // A note of only spaces trims to empty and is treated as no note. The text is also cleared
        // so no stale value stays in the view.
        if (pod.getNote() != null && !pod.getNote().trim().isEmpty()) {
            txtNote.setText(pod.getNote());
            containerNote.setVisibility(View.VISIBLE);
        }
        else {
            txtNote.setText("");
            containerNote.setVisibility(View.GONE);
        }
    }

    /**
     * Only finishes this activity, returning to whatever screen launched it. It is used by the
     * Back button and the up arrow.
     */
    public void backToPOD() {
        finish();
    }

    /**
     * Permission key string checked through NavegacaoBusiness. It decides whether the confirmation
     * fields are shown and what flag is passed to finalizePODHandover.
     */
    private boolean bypassOfConfirmationPOD() {
        return NavegacaoBusiness.hasPermission("M_BYPASS_OF_CONFIRMATION_POD");
    }

    /**
     * Reads the pod from PodDao on every call, with no caching, so each caller sees the stored
     * state at that moment.
     */
    private PODDTO getPod() {
       return (PODDTO) PodDao.getInstance().get(podId);
    }

    /**
     * Synchronized on this activity instance. Together with the disabled button, this keeps two
     * finalize runs from overlapping.
     */
    synchronized public void finalizePOD() {
        try {
            boolean bypassOfConfirmation = bypassOfConfirmationPOD();
            // The fields are read even when bypass hides them. PodBusiness receives the bypass
            // flag and decides whether the values matter.
            String username = usernameView.getText().toString();
            String signatureCode = signatureCodeView.getText().toString();

            // Throws SignatureCodeException or PodVehiclePendingException on failed validation.
            // Everything after this line runs only if the handover finished.
            PodBusiness.getInstance().finalizePODHandover(podId, username, signatureCode, bypassOfConfirmation);

            ScreenUtil.showToastCenter(this, getString(R.string.message_created_success), Toast.LENGTH_LONG);

            // Sending is prepared only when a user is logged in. The four business objects are
            // called in this fixed order with the same user.
            SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
            if (user != null) {
                ChecklistBusiness.getInstance().prepareToSendToService(user);
                DamageTrackingBusiness.getInstance().prepareToSendToService(user);
                PodBusiness.getInstance().prepareToSendToService(user);
                ImageBusiness.getInstance().prepareToSendToService(user);
            }

            // Clears the back stack down to HomeActivity, so Back cannot return to this finished
            // handover.
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);

            Log.d(TAG, "POD CronosB finalized");
        } catch (SignatureCodeException e) {
            // The finalize button is re-enabled so the user can correct the signature code and try
            // again.
            btnFinalize.setClickable(true);
            Log.d(TAG, e.getMessage(), e);
            ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title),
                    getString(R.string.message_finalize_pod_handober_validation_signature_code));
        } catch (PodVehiclePendingException e){
            // The button is re-enabled and the user is warned that the pod still has pending
            // vehicles, so it can be retried once they are resolved.
            btnFinalize.setClickable(true);
            Log.d(TAG, e.getMessage(), e);
            ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title),
                    getString(R.string.message_finalize_pod_validation_pod_pending));
        }
    }
}
