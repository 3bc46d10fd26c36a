/*
 * Shows the vehicle totals, vehicle list and signatures of one pre-commission, lets the user add
 * or remove signers, and completes it. Every DAO query here uses the commission id read from the
 * intent. setData rebuilds the counts and list, the signature adapter, or both. It runs again
 * after a signer is added through UserSignatureCodeConfirmActivity or removed by long click.
 * Finalizing completes the commission through CommissionBusiness, queues commission, damage
 * tracking and image data for sending, and returns to Home. Location is connected while the screen
 * is resumed and disconnected on pause.
 */
package com.ibm.br.epod.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.CommissionBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.CommissionSignatureDao;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.ui.adapter.CommissionSignatureAdapter;
import com.ibm.br.epod.ui.adapter.PreCommissionVehicleResumeListAdapter;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.fiat.epod.common.dto.CommissionSignatureDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleDataSourceEnum;

import java.util.List;

/**
 * Confirmation screen for one pre-commission. It shows the vehicle counts and the read-only list
 * of the vehicles, gathers the signing users and finalizes the pre-commission.
 */
public class PreCommissionVehicleConfirmActivity extends AppCompatActivity implements
        CommissionSignatureAdapter.OnListAdapterInteractionListener,
        PreCommissionVehicleResumeListAdapter.OnListAdapterInteractionListener {

    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.PreCommissionVehicleConfirmActivity.EXTRA_COMMISSION_ID";
    /**
     * Request code of the signature code screen.
     */
    private static final int REQUEST_COMMISSION_USER_CODE = 13;
    private static final String TAG = PreCommissionVehicleConfirmActivity.class.getName();

    /**
     * Replaced by a new instance every time the signatures are reloaded, not updated in place.
     */
    private CommissionSignatureAdapter adapter;
    private TextView txtTotalVehicles;
    private TextView txtValueVehiclesDeletedOfCommission;
    private TextView txtValueVehicleAddCommission;
    private ListView listVehicleResume;
    private ImageButton btnAddUser;
    private RecyclerView rcvCommissionSignature;
    private Toolbar toolbarBottom;
    private Button btnBack;
    private Button btnFinalize;
    /**
     * Set once in onCreate and used as the filter of every query and save on this screen.
     */
    private Long commissionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_commission_vehicle_confirm);
        this.setTitle(getString(R.string.title_activity_pre_commission_vehicle));

        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // commissionId is read before the views are bound and filled.
        this.setExtrasParameters();
        this.boundViews();
        // The first fill loads both parts. Later refreshes reload only the signatures, since they
        // are the only data that changes on this screen.
        this.setData(true, true);

        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (NavegacaoBusiness.isAuth()) {
            // Connected on every resume and disconnected in onPause, so the connection lasts only
            // while the screen is in front. The redirect branch does not connect.
            LocationUtil.getInstance().connect();
        } else {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes, returning to the screen that opened this one without saving
            // anything.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK return from the signature code screen adds a signer; a cancel or any other
        // request changes nothing.
        if (REQUEST_COMMISSION_USER_CODE == requestCode && RESULT_OK == resultCode) {

            // Missing ids arrive as the default -1 and are passed to saveUserCommission unchanged.
            // On RESULT_OK, data is assumed to be non-null.
            Integer userId = data.getIntExtra("com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_ID", -1);
            String username = data.getStringExtra("com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_USERNAME");
            String signatureCode = data.getStringExtra("com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_SIGNATURE_CODE");
            Integer sectorId = data.getIntExtra("com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_SECTOR_ID", -1);

            // Once the signer is saved, only the signature list is reloaded.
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

        // Only the signatures of users other than the logged-in one can be removed.
        if (!item.getUserSignedId().equals(userLoggedIn.getId())) {
            // Only the positive button deletes the signature by id and reloads the list. Any other
            // button just closes the dialog.
            ScreenUtil.showConfirm(
                    this,
                    getString(R.string.confirm_dialog_title),
                    getString(R.string.message_confirm_remove_item),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                // The delete goes straight to the DAO, so the signature is removed
                                // from storage as soon as the user confirms.
                                CommissionSignatureDao.getInstance().delete(item.getId());
                                setData(false, true);
                            }

                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    @Override
    public void viewInfo(String vehicleId, boolean isReadOnly) {
        // Passes on the read-only flag given by the list adapter, which decides whether the info
        // screen offers editing.
        Intent intent = new Intent(this, PreCommissionVehicleInfoActivity.class);
        intent.putExtra(PreCommissionVehicleInfoActivity.EXTRA_COMMISSION_ID, commissionId);
        intent.putExtra(PreCommissionVehicleInfoActivity.EXTRA_VEHICLE_ID, vehicleId);
        intent.putExtra(PreCommissionVehicleInfoActivity.EXTRA_READONLY, isReadOnly);
        startActivity(intent);
    }

    @Override
    public void viewDamageTracking(String vehicleId, Long damageTrackingId) {
        // The extra keys are written as literals, so they must match the keys
        // DamageTrackingActivity reads.
        Intent intent = new Intent(this, DamageTrackingActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", damageTrackingId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_READ_ONLY", true);
        // Opened read-only, so its result (request 10) changes nothing here.
        startActivityForResult(intent, 10);
    }

    @Override
    public List<DamageTrackingDTO> getDamagesTrackingByVehicle(String vehicleId) {
        // Called by the list adapter for each vehicle. It filters by vehicle id only, so records
        // from other commissions of the same vehicle are returned too.
        return DamageTrackingDao.getInstance().findAllBy("vehicleId", vehicleId);
    }

    private void setExtrasParameters() {
        // Assumes the intent has extras. A missing key makes Bundle.getLong return 0, and every
        // later query then uses 0.
        commissionId = getIntent().getExtras().getLong(EXTRA_COMMISSION_ID);
    }

    private void boundViews() {
        txtTotalVehicles = findViewById(R.id.txtTotalVehicles);
        txtValueVehiclesDeletedOfCommission = findViewById(R.id.txtValueVehiclesDeletedOfCommission);
        txtValueVehicleAddCommission = findViewById(R.id.txtValueVehicleAddCommission);
        listVehicleResume = findViewById(R.id.listVehicleResume);

        btnAddUser = findViewById(R.id.btnAddUser);
        btnAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreCommissionVehicleConfirmActivity.this, UserSignatureCodeConfirmActivity.class);

                // The logged-in user is the first signer.
                if (CommissionSignatureDao.getInstance().countBy("commissionId", commissionId) < 1) {
                    // The username is prefilled only while the commission has no saved signature.
                    // Later signers open the screen with an empty username.
                    intent.putExtra("com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_USERNAME", NavegacaoBusiness.getUserLoggedIn().getUsername());
                }

                startActivityForResult(intent, REQUEST_COMMISSION_USER_CODE);
            }
        });
        rcvCommissionSignature = (RecyclerView) findViewById(R.id.item_commissionSignature_list);

        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        btnBack = (Button) toolbarBottom.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before finishing so a second tap during the close does nothing more.
                v.setClickable(false);
                PreCommissionVehicleConfirmActivity.this.finish();
            }
        });
        btnFinalize = (Button) toolbarBottom.findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled again by finalizePreCommissionVehicle where the screen stays open.
                v.setClickable(false);
                finalizePreCommissionVehicle();
            }
        });
    }

    /**
     * Refreshes the vehicle counts and list, and the signature list.
     */
    private void setData(boolean updateVehiclesData, boolean updateUsersData) {

        if (updateVehiclesData) {
            int totalVehicles = 0;
            int totalVehiclesDeleted = 0;
            int totalVehiclesAdd = 0;
            List<CommissionVehicleDTO> commissionVehicles = CommissionVehicleDao.getInstance()
                    .findAllBy("commissionId", commissionId);

            // Every record counts toward the total. REMOVED records also count as deleted, and
            // ADDED ones count as added only when their data source is ADDED_PRE_COMMISSION. For
            // example, records REMOVED, ADDED from ADDED_PRE_COMMISSION, and ADDED from another
            // source give a total of 3, with 1 deleted and 1 added.
            for (CommissionVehicleDTO dto : commissionVehicles) {
                if (CommissionVehicleActionEnum.REMOVED.equals(dto.getAction()))
                    totalVehiclesDeleted += 1;
                else if (CommissionVehicleActionEnum.ADDED.equals(dto.getAction()) && CommissionVehicleDataSourceEnum.ADDED_PRE_COMMISSION.equals(dto.getDataSource()))
                    totalVehiclesAdd += 1;

                totalVehicles += 1;
            }

            txtTotalVehicles.setText(String.valueOf(totalVehicles));
            txtValueVehiclesDeletedOfCommission.setText(String.valueOf(totalVehiclesDeleted));
            txtValueVehicleAddCommission.setText(String.valueOf(totalVehiclesAdd));

            // The adapter takes the entries out of this list as it builds the rows.
            listVehicleResume.setAdapter(new PreCommissionVehicleResumeListAdapter(this, R.id.listVehicleResume,
                    VehicleDao.getInstance().listVehicleByCommissionId(commissionId), commissionVehicles, this, true));
        }

        if (updateUsersData) {
            // Queried fresh each time and wrapped in a new adapter instead of updating the old
            // one's data.
            List<CommissionSignatureDTO> signatureList = CommissionSignatureDao.getInstance().findAllBy("commissionId", commissionId);
            adapter = new CommissionSignatureAdapter(this, signatureList, this);
            rcvCommissionSignature.setAdapter(adapter);
        }
    }

    /**
     * Finalizing requires at least one saved signature and the user's confirmation. Each path that
     * stays on this screen makes the button clickable again.
     */
    public synchronized void finalizePreCommissionVehicle() {

        // Counted from storage, not from the adapter, so the check reflects the signatures
        // actually saved.
        if (CommissionSignatureDao.getInstance().countBy("commissionId", commissionId) < 1) {

            String label = getString(R.string.label_commissioners);
            String message = getString(R.string.message_empty_list);

            // The label and message are joined with one space between them to form the warning
            // text.
            ScreenUtil.showMessage(
                    this,
                    getString(R.string.warning_dialog_title),
                    String.format("%s %s", label, message)
            );

            btnFinalize.setClickable(true);
        } else {

            ScreenUtil.showConfirm(
                    this,
                    getString(R.string.confirm_dialog_title),
                    getString(R.string.message_pre_commission_vehicle_confirmation),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (DialogInterface.BUTTON_POSITIVE == which) {

                                // An exception thrown while completing or queuing enables the
                                // button again and shows the exception's message in an error
                                // dialog.
                                try {
                                    final SecurityUser.User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();
                                    CommissionBusiness commissionBusiness = CommissionBusiness.getInstance();

                                    // Completed first; the uploads are queued only after that,
                                    // then Home opens with the back stack cleared.
                                    if (commissionBusiness.completePreCommission(commissionId, userLoggedIn)) {

                                        // Queued in this order, and only after
                                        // completePreCommission returns true.
                                        commissionBusiness.prepareToSendToService(userLoggedIn);
                                        DamageTrackingBusiness.getInstance().prepareToSendToService(userLoggedIn);
                                        ImageBusiness.getInstance().prepareToSendToService(userLoggedIn);

                                        ActivityUtil.startNewActivityClearTop(PreCommissionVehicleConfirmActivity.this, HomeActivity.class, true);
                                        Log.d(TAG, "Pre-commission finalized");
                                    } else {
                                        // A false result from completePreCommission leaves the
                                        // screen open, and this code shows no message for it.
                                        btnFinalize.setClickable(true);
                                    }

                                } catch (Exception e) {
                                    btnFinalize.setClickable(true);
                                    Log.d(TAG, e.getMessage(), e);
                                    ScreenUtil.showMessage(PreCommissionVehicleConfirmActivity.this, getString(R.string.error_dialog_title), e.getMessage());
                                }
                            } else {
                                // Any button other than the positive one cancels finalizing and
                                // enables the button again.
                                btnFinalize.setClickable(true);
                            }

                            // Dismissed in every branch, after the chosen work has run.
                            dialog.dismiss();
                        }
                    });
        }
    }
}
