/*
 * Shows a commission's confirmation screen: counts of its vehicles by claim classification and by
 * added or removed action, and the list of users who sign it. onCreate reads the commission id,
 * binds the views and fills both sections through setData. Each count label opens a resume screen
 * filtered to that subset. Adding a signer goes through UserSignatureCodeConfirmActivity for a
 * result, which is saved and followed by a refresh of only the signer list. Finalizing needs at
 * least one signer and a confirmation, then completes the commission, prepares commission, damage
 * and image data for sending, and returns to the home screen; the Finalize button is disabled on
 * tap and re-enabled on every path that keeps this screen open.
 */
package com.ibm.br.epod.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.CommissionBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.CommissionDao;
import com.ibm.br.epod.dao.CommissionSignatureDao;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.ui.adapter.CommissionSignatureAdapter;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionSignatureDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.enums.ClaimClassificationEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleDataSourceEnum;

import java.util.List;

/**
 * Acts as the signer adapter's listener, so long clicks on signer rows come back here for removal,
 * and as the help interface behind the menu's help item.
 */
public class CommissionVehicleConfirmActivity extends AppCompatActivity implements
        CommissionSignatureAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

    /**
     * Callers must put the commission id under this key as a long; it is read with getLong, which
     * yields 0 when the key is absent.
     */
    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleConfirmActivity.EXTRA_COMMISSION_ID";
    /**
     * Matched in onActivityResult to recognise the result coming back from the signer code screen.
     */
    private static final int REQUEST_COMMISSION_USER_CODE = 13;
    private static final String TAG = CommissionVehicleConfirmActivity.class.getName();

    /**
     * Replaced by a new adapter on each signer refresh rather than updated in place.
     */
    private CommissionSignatureAdapter adapter;
    private TextView txtTotalVehicles;
    private TextView txtValueVehiclesDeletedOfCommission;
    private TextView txtValueVehicleAddCommission;
    private TextView txtClassificationPTC;
    private TextView txtClassificationPTR;
    private TextView txtClassificationRC;
    private TextView txtClassificationRI;
    private TextView txtClassificationRTT;
    private ImageButton btnAddUser;
    private RecyclerView rcvCommissionSignature;
    private Toolbar toolbarBottom;
    private Button btnBack;
    private Button btnFinalize;
    /**
     * Set once in onCreate, before any lookup; every DAO query and extra on this screen is keyed
     * by this value.
     */
    private Long commissionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_vehicle_confirm);
        this.setTitle(getString(R.string.title_activity_commission_vehicle));

        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before setData, whose queries filter by commissionId; the click listeners read
        // it only when tapped.
        this.setExtrasParameters();
        // Views must be bound before setData writes the counts and sets the list adapter.
        this.boundViews();
        // First load fills both the vehicle counts and the signer list.
        this.setData(true, true);

        // Starts a background task with the logged-in user; onCreate does not wait for it to
        // finish.
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Checked on every return to the foreground: with a valid session location updates start,
        // otherwise the app goes back to the splash screen with the top of the stack cleared.
        if (NavegacaoBusiness.isAuth()) {

            LocationUtil.getInstance().connect();

        } else {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Paired with the connect in onResume so location updates stop while the screen is hidden.
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.commission_vehicle_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow just closes the screen, the same as the Back button.
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_help:
                callShowcaseView();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result from the signer request is handled; a cancelled signer screen leaves
        // the signer list unchanged.
        if (REQUEST_COMMISSION_USER_CODE == requestCode && RESULT_OK == resultCode) {

            // These key literals must match the extras UserSignatureCodeConfirmActivity sets; the
            // numeric ones fall back to -1 when missing.
            Integer userId = data.getIntExtra("com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_ID", -1);
            String username = data.getStringExtra("com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_USERNAME");
            String signatureCode = data.getStringExtra("com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_SIGNATURE_CODE");
            Integer sectorId = data.getIntExtra("com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_SECTOR_ID", -1);

            // Vehicle counts cannot change here, so only the signer list is rebuilt after saving.
            CommissionBusiness.getInstance().saveUserCommission(commissionId, userId, username, signatureCode, sectorId);
            this.setData(false, true);
        }
    }

    @Override
    public void userItemViewClick(CommissionSignatureDTO item) {

    }

    @Override
    public void userItemViewLongClick(final CommissionSignatureDTO item) {
        final SecurityUser.User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();

        // A signer can be removed only when it is not the logged-in user, so long-pressing one's
        // own signature does nothing.
        if (!item.getUserSignedId().equals(userLoggedIn.getId())) {
            ScreenUtil.showConfirm(
                    this,
                    getString(R.string.confirm_dialog_title),
                    getString(R.string.message_confirm_remove_item),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button deletes; any other button just closes the
                            // dialog.
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                CommissionSignatureDao.getInstance().delete(item.getId());
                                // Rebuilds the signer list so the deleted row disappears and the
                                // count used by Add user and Finalize is current.
                                setData(false, true);
                            }

                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    private void setExtrasParameters() {

        Bundle extras = getIntent().getExtras();
        // Bundle.getLong returns 0 when the key is absent.
        commissionId = extras.getLong(EXTRA_COMMISSION_ID);
    }

    private CommissionDTO getCommission() {

        // Reloaded from the DAO on each tap; the DAO's result is cast to CommissionDTO.
        CommissionDTO dto = (CommissionDTO) CommissionDao.getInstance().get(commissionId);
        return dto;
    }

    private void boundViews() {

        txtTotalVehicles = findViewById(R.id.txtTotalVehicles);
        txtValueVehiclesDeletedOfCommission = findViewById(R.id.txtValueVehiclesDeletedOfCommission);
        // Each count label opens CommissionVehicleResumeActivity with the commission id and a
        // ResumeType that picks which vehicles it lists; the six listeners below differ only in
        // that type.
        txtValueVehiclesDeletedOfCommission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommissionDTO dto = getCommission();

                Intent intent = new Intent(CommissionVehicleConfirmActivity.this, CommissionVehicleResumeActivity.class);
                // Both key literals must match the extras CommissionVehicleResumeActivity reads.
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_COMMISSION_ID", dto.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_RESUME_TYPE", CommissionVehicleResumeActivity.ResumeType.REMOVED_COMMISSION);

                ActivityUtil.startNewActivity(CommissionVehicleConfirmActivity.this, intent);
            }
        });
        txtValueVehicleAddCommission = findViewById(R.id.txtValueVehicleAddCommission);
        txtValueVehicleAddCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommissionDTO dto = getCommission();

                Intent intent = new Intent(CommissionVehicleConfirmActivity.this, CommissionVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_COMMISSION_ID", dto.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_RESUME_TYPE", CommissionVehicleResumeActivity.ResumeType.ADD_COMMISSION);

                ActivityUtil.startNewActivity(CommissionVehicleConfirmActivity.this, intent);
            }
        });
        txtClassificationPTC = findViewById(R.id.txtClassificationPTC);
        txtClassificationPTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommissionDTO dto = getCommission();

                Intent intent = new Intent(CommissionVehicleConfirmActivity.this, CommissionVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_COMMISSION_ID", dto.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_RESUME_TYPE", CommissionVehicleResumeActivity.ResumeType.CLASSIFIED_PTC);

                ActivityUtil.startNewActivity(CommissionVehicleConfirmActivity.this, intent);
            }
        });
        txtClassificationPTR = findViewById(R.id.txtClassificationPTR);
        txtClassificationPTR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommissionDTO dto = getCommission();

                Intent intent = new Intent(CommissionVehicleConfirmActivity.this, CommissionVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_COMMISSION_ID", dto.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_RESUME_TYPE", CommissionVehicleResumeActivity.ResumeType.CLASSIFIED_PTR);

                ActivityUtil.startNewActivity(CommissionVehicleConfirmActivity.this, intent);
            }
        });
        txtClassificationRC = findViewById(R.id.txtClassificationRC);
        txtClassificationRC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommissionDTO dto = getCommission();

                Intent intent = new Intent(CommissionVehicleConfirmActivity.this, CommissionVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_COMMISSION_ID", dto.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_RESUME_TYPE", CommissionVehicleResumeActivity.ResumeType.CLASSIFIED_RC);

                ActivityUtil.startNewActivity(CommissionVehicleConfirmActivity.this, intent);
            }
        });
        txtClassificationRI = findViewById(R.id.txtClassificationRI);
        txtClassificationRI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommissionDTO dto = getCommission();

                Intent intent = new Intent(CommissionVehicleConfirmActivity.this, CommissionVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_COMMISSION_ID", dto.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_RESUME_TYPE", CommissionVehicleResumeActivity.ResumeType.CLASSIFIED_RI);

                ActivityUtil.startNewActivity(CommissionVehicleConfirmActivity.this, intent);
            }
        });
        txtClassificationRTT = findViewById(R.id.txtClassificationRTT);
        txtClassificationRTT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommissionDTO dto = getCommission();

                Intent intent = new Intent(CommissionVehicleConfirmActivity.this, CommissionVehicleResumeActivity.class);
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_COMMISSION_ID", dto.getId());
                intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_RESUME_TYPE", CommissionVehicleResumeActivity.ResumeType.CLASSIFIED_RTT);

                ActivityUtil.startNewActivity(CommissionVehicleConfirmActivity.this, intent);
            }
        });
        btnAddUser = findViewById(R.id.btnAddUser);
        btnAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommissionVehicleConfirmActivity.this, UserSignatureCodeConfirmActivity.class);

                // When the commission has no signers yet, the logged-in user's name is passed in,
                // so the first signer defaults to the current user.
                if (CommissionSignatureDao.getInstance().countBy("commissionId", commissionId) < 1) {
                    intent.putExtra("com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_USERNAME", NavegacaoBusiness.getUserLoggedIn().getUsername());
                }

                // The result returns to onActivityResult under REQUEST_COMMISSION_USER_CODE.
                startActivityForResult(intent, REQUEST_COMMISSION_USER_CODE);
            }
        });
        rcvCommissionSignature = (RecyclerView) findViewById(R.id.item_commissionSignature_list);

        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        btnBack = (Button) toolbarBottom.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made unclickable first, so a second tap during closing is ignored.
                v.setClickable(false);
                CommissionVehicleConfirmActivity.this.finish();
            }
        });
        btnFinalize = (Button) toolbarBottom.findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays unclickable until finalizeCommissionVehicle re-enables it on a path that
                // keeps the screen open; on success the screen is left instead.
                v.setClickable(false);
                finalizeCommissionVehicle();
            }
        });
    }

    /**
     * Sets activity data.
     */
    private void setData(boolean updateVehiclesData, boolean updateUsersData) {

        // The flags choose which sections to rebuild: vehicle counts only on first load, the
        // signer list on every change of signers.
        if (updateVehiclesData) {

            // Variáveis de controle das informações a serem carregadas.
            // Estas váriáveis serão utilizadas para preencher os dados da tela.
            int totalVehicles = 0;
            // Counters start at zero on each call, so the labels always show fresh totals for the
            // whole list.
            int totalVehiclesDeleted = 0;
            int totalVehiclesAdd = 0;
            int totalVehiclesClassificationPTC = 0;
            int totalVehiclesClassificationPTR = 0;
            int totalVehiclesClassificationRC = 0;
            int totalVehiclesClassificationRI = 0;
            int totalVehiclesClassificationRTT = 0;
            // Classifications are tested with else-if, so each vehicle adds to at most one
            // classification; a vehicle whose id matches none adds only to the total. Removed
            // counts any removed vehicle, while added counts only vehicles that are both added and
            // sourced from ADDED_COMMISSION.
            List<CommissionVehicleDTO> commissionVeicles = CommissionVehicleDao.getInstance()
                    .findAllBy("commissionId", commissionId);

            // PERCORRE A LISTA DE VEÍCULOS DA COMISSÃO PARA POPULAR OS DADOS DA TELA
            for (CommissionVehicleDTO dto : commissionVeicles) {

                // PTC
                if (ClaimClassificationEnum.PTC.getId().equals(dto.getClassificationId()))
                    totalVehiclesClassificationPTC += 1;
                // PTR
                else if (ClaimClassificationEnum.PTR.getId().equals(dto.getClassificationId()))
                    totalVehiclesClassificationPTR += 1;
                // RC
                else if (ClaimClassificationEnum.RC.getId().equals(dto.getClassificationId()))
                    totalVehiclesClassificationRC += 1;
                // RI
                else if (ClaimClassificationEnum.RI.getId().equals(dto.getClassificationId()))
                    totalVehiclesClassificationRI += 1;
                // RTT
                else if (ClaimClassificationEnum.RTT.getId().equals(dto.getClassificationId()))
                    totalVehiclesClassificationRTT += 1;

                // Removido
                if (CommissionVehicleActionEnum.REMOVED.equals(dto.getAction()))
                    totalVehiclesDeleted += 1;
                // Adicionado
                else if (CommissionVehicleActionEnum.ADDED.equals(dto.getAction()) && CommissionVehicleDataSourceEnum.ADDED_COMMISSION.equals(dto.getDataSource()))
                    totalVehiclesAdd += 1;

                // Total de veículos na lista.
                totalVehicles += 1;
            }

            // Example: three vehicles, one PTC and removed, one RC added with source
            // ADDED_COMMISSION, one unclassified added from another source, give total 3, PTC 1,
            // RC 1, removed 1, added 1, and 0 for PTR, RI and RTT.
            txtTotalVehicles.setText(String.valueOf(totalVehicles));
            txtValueVehiclesDeletedOfCommission.setText(String.valueOf(totalVehiclesDeleted));
            txtValueVehicleAddCommission.setText(String.valueOf(totalVehiclesAdd));
            txtClassificationPTC.setText(String.valueOf(totalVehiclesClassificationPTC));
            txtClassificationPTR.setText(String.valueOf(totalVehiclesClassificationPTR));
            txtClassificationRC.setText(String.valueOf(totalVehiclesClassificationRC));
            txtClassificationRI.setText(String.valueOf(totalVehiclesClassificationRI));
            txtClassificationRTT.setText(String.valueOf(totalVehiclesClassificationRTT));

        }

        // A new adapter is built on each refresh over the signers stored for this commission, with
        // this activity as its click listener.
        if (updateUsersData) {
            List<CommissionSignatureDTO> signatureList = CommissionSignatureDao.getInstance().findAllBy("commissionId", commissionId);
            adapter = new CommissionSignatureAdapter(CommissionVehicleConfirmActivity.this, signatureList, this);
            rcvCommissionSignature.setAdapter(adapter);

        }
    }

    @Override
    public void callShowcaseView() {

    }

    /**
     * Synchronized on the activity instance; the button is made unclickable before this call, and
     * each branch that keeps the screen open makes it clickable again.
     */
    public synchronized void finalizeCommissionVehicle() {

        // Finalizing requires at least one stored signer; otherwise a warning joins the
        // commissioners label and the empty-list message with a single space.
        if (CommissionSignatureDao.getInstance().countBy("commissionId", commissionId) < 1) {

            String label = getString(R.string.label_commissioners);
            String message = getString(R.string.message_empty_list);

            ScreenUtil.showMessage(
                    CommissionVehicleConfirmActivity.this,
                    getString(R.string.warning_dialog_title),
                    String.format("%s %s", label, message)
            );

            // Re-enabled so the user can try again after adding a signer.
            btnFinalize.setClickable(true);
        } else {

            // The finalize work runs only inside the confirmation's positive-button callback.
            ScreenUtil.showConfirm(
                    CommissionVehicleConfirmActivity.this,
                    getString(R.string.confirm_dialog_title),
                    getString(R.string.message_commission_vehicle_confirmation),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (DialogInterface.BUTTON_POSITIVE == which) {

                                try {

                                    final SecurityUser.User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();
                                    CommissionBusiness commissionBusiness = CommissionBusiness.getInstance();

                                    // completeCommission reports success as a boolean; on false
                                    // the screen stays and only the button is re-enabled, with no
                                    // message from here.
                                    if (commissionBusiness.completeCommission(commissionId, userLoggedIn)) {

                                        // After completion, commission, damage tracking and image
                                        // data are each prepared for sending for the logged-in
                                        // user, in this order, before leaving.
                                        commissionBusiness.prepareToSendToService(userLoggedIn);
                                        DamageTrackingBusiness.getInstance().prepareToSendToService(userLoggedIn);
                                        ImageBusiness.getInstance().prepareToSendToService(userLoggedIn);

                                        // Opens the home screen with the top of the stack cleared,
                                        // so Back does not return to this finished commission.
                                        ActivityUtil.startNewActivityClearTop(CommissionVehicleConfirmActivity.this, HomeActivity.class, true);
                                        Log.d(TAG, "Commission finalized");
                                    } else {
                                        btnFinalize.setClickable(true);
                                    }

                                } catch (Exception e) {

                                    // Any exception from completion or preparation re-enables the
                                    // button, is logged, and its message is shown in an error
                                    // dialog.
                                    btnFinalize.setClickable(true);
                                    Log.d(TAG, e.getMessage(), e);
                                    ScreenUtil.showMessage(CommissionVehicleConfirmActivity.this, getString(R.string.error_dialog_title), e.getMessage());
                                }
                            } else {
                                // Cancelling the confirmation leaves the commission untouched and
                                // lets the user tap Finalize again.
                                btnFinalize.setClickable(true);
                            }

                            // Dismissed on every path, after the chosen action has run.
                            dialog.dismiss();
                        }
                    });
        }
    }
}
