/*
 * Shows the proof-of-delivery summary for one shipping and lets the user finalize it. The shipping
 * id comes from the launching intent and is the key for every lookup. setPodData counts the
 * shipping's vehicles into delivered, delivered-with-damage and not-delivered buckets, fills in
 * the driver's username, and shows the POD note when there is one. Tapping a count or its label
 * opens PodVehicleResumeActivity filtered to that bucket. The finalize button passes the driver
 * username and the typed signature code to ShippingBusiness, queues checklist, damage, POD and
 * image data for the logged-in user, and then returns to HomeActivity.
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
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.business.ShippingBusiness;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.dao.ShippingDao;
import com.ibm.br.epod.dao.UserDao;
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
import com.ibm.br.epod.util.showcase.ToolbarActionItemTarget;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.dto.UserDTO;

import java.util.List;

/**
 * Implements ShowcaseViewHelp.Help, so callShowcaseView is the hook the help menu item uses to run
 * the guided tour of this screen.
 */
public class ConfirmPodActivity extends AppCompatActivity implements ShowcaseViewHelp.Help {

    private final static String TAG = ConfirmPodActivity.class.getName();

    /**
     * Callers must put the shipping id under this key; setExtrasParameters reads it from the
     * intent's extras bundle, so an intent with no extras at all fails there.
     */
    public static final String EXTRA_SHIPPING_ID = "com.ibm.br.epod.ui.activity.ConfirmPodActivity.EXTRA_SHIPPING_ID";

    /**
     * Key for every DAO lookup on this screen: the vehicles, the shipping and, through getPod, the
     * POD itself.
     */
    private String shippingId;

    /**
     * Filled with the driver's username in setPodData and read back in finalizePOD as the username
     * checked against the signature code.
     */
    private EditText usernameView;
    private EditText signatureCodeView;
    /**
     * Shows the logged-in user only; setSenderAndReceiveData disables it.
     */
    private EditText edtUserLoggedIn;

    private TextView txtValueTotalVehicles;
    private TextView txtLabelVehiclesDelivered;
    private TextView txtValueVehiclesDelivered;
    private TextView txtLabelVehiclesDeliveredWithDamage;
    private TextView txtValueVehiclesDeliveredWithDamage;
    private TextView txtLabelVehiclesNotDelivered;
    private TextView txtValueVehiclesNotDelivered;
    private LinearLayout containerNote;
    private TextView txtNote;

    private Toolbar toolbarBottom;
    private Button btnBack;
    private Button btnFinalize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pod);
        setTitle(getString(R.string.title_activity_pod));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Order matters: shippingId must be set before setPodData uses it, and boundViews must
        // bind the views before setPodData writes into them.
        setExtrasParameters();
        boundViews();
        setSenderAndReceiveData();
        setPodData();
        // Started after the views are ready and given the same logged-in user that
        // setSenderAndReceiveData reads; it runs in the background.
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the session is no longer authenticated, the user is sent back to the splash screen
        // instead of staying here, and location is not connected.
        if (!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
        } else {
            // Paired with the disconnect in onPause, so location is only connected while this
            // screen is in the foreground.
            LocationUtil.getInstance().connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.confirm_pod, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow behaves like the bottom Back button and simply finishes this
            // screen.
            case android.R.id.home:
                backToPOD();
                return true;
            case R.id.action_help:
                callShowcaseView();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void callShowcaseView() {
        // Elements are shown in the order they are added; the first has no view target, so it
        // appears as a general introduction to the screen.
        ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close));
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_pod), getString(R.string.help_confirm_pod_introduction)));
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtValueVehiclesDelivered),
                getString(R.string.label_delivered), getString(R.string.help_confirm_pod_delivered)));
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtValueVehiclesDeliveredWithDamage),
                getString(R.string.label_delivered_with_damage), getString(R.string.help_confirm_pod_delivered_damage)));
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtValueVehiclesNotDelivered),
                getString(R.string.label_not_delivered), getString(R.string.help_confirm_pod_not_delivered)));
        // The oval width comes from the view's current width, which is 0 until layout has run, so
        // the highlight is sized correctly only once the screen has been laid out.
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(signatureCodeView),
                getString(R.string.label_signature), getString(R.string.help_confirm_pod_edit_pin),
                new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(signatureCodeView.getWidth()).build()));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.btnBack),
                getString(R.string.label_back), getString(R.string.help_confirm_pod_button_back),
                new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnBack.getWidth()).build()));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.btnFinalize),
                getString(R.string.label_finalize), getString(R.string.help_confirm_pod_button_finalize),
                new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnFinalize.getWidth()).build()));
        screenHelp.show();
    }

    private void setExtrasParameters() {
        // getExtras returns null when the intent carries no extras, so a missing bundle throws
        // here during onCreate.
        shippingId = getIntent().getExtras().getString(EXTRA_SHIPPING_ID);
    }

    private void boundViews() {
        usernameView = (EditText) findViewById(R.id.username);
        signatureCodeView = (EditText) findViewById(R.id.signatureCode);
        edtUserLoggedIn = (EditText) findViewById(R.id.edtUserLoggedIn);
        txtValueTotalVehicles = (TextView) findViewById(R.id.txtValueTotalVehicles);

        txtLabelVehiclesDelivered = (TextView) findViewById(R.id.txtLabelVehiclesDelivered);
        // The label and the number beside it open the same resume screen. The POD is looked up at
        // tap time, so the id passed is the one currently stored for this shipping.
        txtLabelVehiclesDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PODDTO pod = getPod();
                Intent intent = new Intent(ConfirmPodActivity.this, PodVehicleResumeActivity.class);
                // These extra keys are written as literals and must match the keys
                // PodVehicleResumeActivity reads for the POD id and the resume type.
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED);
                ActivityUtil.startNewActivity(ConfirmPodActivity.this, intent);
            }
        });
        txtValueVehiclesDelivered = (TextView) findViewById(R.id.txtValueVehiclesDelivered);
        txtValueVehiclesDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PODDTO pod = getPod();
                Intent intent = new Intent(ConfirmPodActivity.this, PodVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED);
                ActivityUtil.startNewActivity(ConfirmPodActivity.this, intent);
            }
        });

        txtLabelVehiclesDeliveredWithDamage = (TextView) findViewById(R.id.txtLabelVehiclesDeliveredWithDamage);
        txtLabelVehiclesDeliveredWithDamage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PODDTO pod = getPod();
                Intent intent = new Intent(ConfirmPodActivity.this, PodVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                // DELIVERED_WITH_DAMAGE selects the same vehicles that setPodData counts as
                // delivered with a damage tracking id.
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED_WITH_DAMAGE);
                ActivityUtil.startNewActivity(ConfirmPodActivity.this, intent);
            }
        });
        txtValueVehiclesDeliveredWithDamage = (TextView) findViewById(R.id.txtValueVehiclesDeliveredWithDamage);
        txtValueVehiclesDeliveredWithDamage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PODDTO pod = getPod();
                Intent intent = new Intent(ConfirmPodActivity.this, PodVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.DELIVERED_WITH_DAMAGE);
                ActivityUtil.startNewActivity(ConfirmPodActivity.this, intent);
            }
        });

        txtLabelVehiclesNotDelivered = (TextView) findViewById(R.id.txtLabelVehiclesNotDelivered);
        txtLabelVehiclesNotDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PODDTO pod = getPod();
                Intent intent = new Intent(ConfirmPodActivity.this, PodVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                // NOT_DELIVERED selects the vehicles whose delivered flag is false, whatever their
                // damage id.
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.NOT_DELIVERED);
                ActivityUtil.startNewActivity(ConfirmPodActivity.this, intent);
            }
        });
        txtValueVehiclesNotDelivered = (TextView) findViewById(R.id.txtValueVehiclesNotDelivered);
        txtValueVehiclesNotDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PODDTO pod = getPod();
                Intent intent = new Intent(ConfirmPodActivity.this, PodVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID", pod.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE", PodVehicleResumeActivity.ResumeType.NOT_DELIVERED);
                ActivityUtil.startNewActivity(ConfirmPodActivity.this, intent);
            }
        });

        containerNote = (LinearLayout) findViewById(R.id.containerNote);
        txtNote = (TextView) findViewById(R.id.txtNote);

        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        btnBack = (Button) toolbarBottom.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the view first means a second quick tap does nothing before finish
                // takes effect.
                v.setClickable(false);
                backToPOD();
            }
        });

        btnFinalize = (Button) toolbarBottom.findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps while finalizing. finalizePOD turns it back on only in the
                // two validation failures it catches; on success the screen is left for
                // HomeActivity.
                v.setClickable(false);
                finalizePOD();
            }
        });
    }

    private void setSenderAndReceiveData() {
        // With no logged-in user the field stays empty, but it is still disabled below.
        SecurityUser.User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();
        if (userLoggedIn != null) {
            edtUserLoggedIn.setText(userLoggedIn.getUsername());
        }
        edtUserLoggedIn.setEnabled(false);
    }

    private void setPodData() {
        PODDTO pod = getPod();

        // Preenche informacoes de veiculos
        int qntVehicles = 0;
        int qntVehiclesDelivered = 0;
        int qntVehiclesDeliveredWithDamage = 0;
        int qntVehiclesNotDelivered = 0;
        // Each vehicle lands in exactly one bucket, and not-delivered takes precedence over
        // damage. For example, three vehicles (undelivered with a damage id, delivered with a
        // damage id, delivered without one) give total 3, not delivered 1, with damage 1,
        // delivered 1.
        List<PODVehicleDTO> lista = PodVehicleDao.getInstance().listPODVehicleByShipping(shippingId);
        for (PODVehicleDTO pv : lista) {
            qntVehicles ++;
            if (!pv.getDelivered()) {
                qntVehiclesNotDelivered ++;
            } else if (pv.getDamageTrackingId() != null) {
                qntVehiclesDeliveredWithDamage ++;
            } else {
                qntVehiclesDelivered ++;
            }
        }
        txtValueTotalVehicles.setText(String.valueOf(qntVehicles));
        txtValueVehiclesDelivered.setText(String.valueOf(qntVehiclesDelivered));
        txtValueVehiclesDeliveredWithDamage.setText(String.valueOf(qntVehiclesDeliveredWithDamage));
        txtValueVehiclesNotDelivered.setText(String.valueOf(qntVehiclesNotDelivered));

        // Preenche informacoes do motorista
        ShippingDTO shipping = (ShippingDTO) ShippingDao.getInstance().get(shippingId);
        // The shipping row is assumed to exist for shippingId. The driver's username is filled in
        // only when a driver is set and that user has a signature code; otherwise usernameView
        // keeps its layout default, and that value is what finalizePOD sends.
        if (shipping.getDriverId() != null) {
            UserDTO user = (UserDTO) UserDao.getInstance().get(shipping.getDriverId());
            if (user != null && user.getSignatureCode() != null) {
                usernameView.setText(user.getUsername());
            }
        }

        // Nota
        if (pod.getNote() != null && !pod.getNote().trim().isEmpty()) {
            txtNote.setText(pod.getNote());
            containerNote.setVisibility(View.VISIBLE);
        } else {
            txtNote.setText("");
            containerNote.setVisibility(View.GONE);
        }
    }

    /*
     * ACTIONS ================================================================
     */

    public void backToPOD() {
        // Only finishes this screen, returning to whichever activity launched it; nothing is saved
        // or discarded here.
        this.finish();
    }

    private PODDTO getPod() {
        // Finds the POD by its shippingId field. It is called on every count tap as well as in
        // setPodData, so each call reads the current stored record.
        return PodDao.getInstance().findBy("shippingId", shippingId);
    }

    /**
     * synchronized serializes calls on this activity instance; together with the disabled button,
     * this stops two finalizations from running at once.
     */
    public synchronized void finalizePOD() {
        try {
            String username = usernameView.getText().toString();
            String signatureCode = signatureCodeView.getText().toString();

            // Validation happens inside finalizeShipping. A wrong signature code or pending
            // vehicles surface as the two exceptions caught below, and in that case none of the
            // later steps (toast, queuing, navigation) run.
            ShippingBusiness.getInstance().finalizeShipping(shippingId, username, signatureCode);

            ScreenUtil.showToastCenter(ConfirmPodActivity.this, getString(R.string.message_created_success), Toast.LENGTH_LONG);

            // The four modules are queued for sending only when a user is logged in. Without one
            // the shipping is still finalized and the user still goes home.
            SecurityUser.User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();
            if (userLoggedIn != null) {
                ChecklistBusiness.getInstance().prepareToSendToService(userLoggedIn);
                DamageTrackingBusiness.getInstance().prepareToSendToService(userLoggedIn);
                PodBusiness.getInstance().prepareToSendToService(userLoggedIn);
                ImageBusiness.getInstance().prepareToSendToService(userLoggedIn);
            }

            // Leaves through startNewActivityClearTop to HomeActivity, the same helper onResume
            // uses for the splash screen, so the user does not come back to this summary after
            // finalizing.
            ActivityUtil.startNewActivityClearTop(ConfirmPodActivity.this, HomeActivity.class, true);

            Log.d(TAG, "POD finalized");

        } catch (SignatureCodeException ex) {
            // Re-enabled so the user can correct the signature code and tap Finalize again.
            btnFinalize.setClickable(true);
            Log.d(TAG, ex.getMessage(), ex);

            ScreenUtil.showMessage(ConfirmPodActivity.this, this.getString(R.string.warning_dialog_title),
                    getString(R.string.message_finalize_pod_validation_signature_code));
        } catch (PodVehiclePendingException ex) {
            // Re-enabled so the user can resolve the pending vehicles and retry. The message shown
            // differs from the signature-code case so the user knows which rule failed.
            btnFinalize.setClickable(true);
            Log.d(TAG, ex.getMessage(), ex);

            ScreenUtil.showMessage(ConfirmPodActivity.this, this.getString(R.string.warning_dialog_title),
                    getString(R.string.message_finalize_pod_validation_pod_pending));
        }
    }
}
