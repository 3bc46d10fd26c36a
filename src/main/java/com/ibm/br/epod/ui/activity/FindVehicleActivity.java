package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.fragment.FindVehicleFragment;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.fiat.epod.common.dto.VehicleDTO;

/**
 * An activity representing a list of Vehicles for call detail vehicle, put result in extra data and finish activity
 */
public class FindVehicleActivity extends AppCompatActivity implements FindVehicleFragment.OnFragmentInteractionListener {

    /**
     * Extra keys are prefixed with the class name so they cannot collide with other activities'
     * extras. Callers pass shipping id, commission id and has-return; EXTRA_VIN carries the chosen
     * vehicle id back.
     */
    public static final String EXTRA_SHIPPING_ID = FindVehicleActivity.class.getName() + ".EXTRA_SHIPPING_ID";
    public static final String EXTRA_COMMISSION_ID = FindVehicleActivity.class.getName() + ".EXTRA_COMMISSION_ID";
    public static final String EXTRA_HAS_RETURN = FindVehicleActivity.class.getName() + ".EXTRA_HAS_RETURN";
    public static final String EXTRA_VIN = FindVehicleActivity.class.getName() + ".EXTRA_VIN";

    /**
     * State keys are kept apart from the extra keys, so a saved bundle and the launching intent
     * never share a key.
     */
    private static final String STATE_SHIPPING_ID = FindVehicleActivity.class.getName() + ".STATE_SHIPPING_ID";
    private static final String STATE_COMMISSION_ID = FindVehicleActivity.class.getName() + ".STATE_COMMISSION_ID";
    private static final String STATE_HAS_RETURN = FindVehicleActivity.class.getName() + ".STATE_HAS_RETURN";

    private FindVehicleFragment findVehicleFragment;
    private Long commissionId;
    private String shippingId;
    private boolean hasReturn;

    /**
     * Manter com a assinatura do parent também
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindExtra() must run before the fragment is built, or the fragment receives null/zero
        // ids.
        super.onCreate(savedInstanceState);
        // Setup view
        setContentView(R.layout.activity_find_vehicle);
        // Setup actionbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_find_vehicle));
        // Inicializar extras
        this.bindExtra();
        // Build Fragment manager
        if (savedInstanceState != null) {
            findVehicleFragment = (FindVehicleFragment) getSupportFragmentManager().findFragmentById(R.id.containerVehicle);
            return;
        }
        findVehicleFragment = FindVehicleFragment.newInstance(this.shippingId, this.commissionId, true);
        // Init transactions fragment
        FragmentManager manager = getSupportFragmentManager();
        // Because onBackPressed() is overridden without calling super, the system back key never
        // pops this back stack entry; back() decides where to go instead.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.containerVehicle, findVehicleFragment);
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        this.back();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.find_vehicle, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.back();
                return true;
            case R.id.action_help:
                // Help is delegated to the fragment, which is never null here because onCreate()
                // always assigns it.
                findVehicleFragment.callShowcaseView();
                // handled
                return true;
            default:
                // let super manager it
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save instance values
        outState.putString(FindVehicleActivity.STATE_SHIPPING_ID, this.shippingId);
        // commissionId comes from getLong(), which yields -1 when the extra is absent, so it is
        // never null and unboxing here does not throw.
        outState.putLong(FindVehicleActivity.STATE_COMMISSION_ID, this.commissionId);
        outState.putBoolean(FindVehicleActivity.STATE_HAS_RETURN, this.hasReturn);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Get saved instance values
        this.shippingId = savedInstanceState.getString(FindVehicleActivity.STATE_SHIPPING_ID);
        // These restored values overwrite those bound from the intent in onCreate(), but the
        // fragment has already been built with the intent values.
        this.commissionId = savedInstanceState.getLong(FindVehicleActivity.STATE_COMMISSION_ID);
        this.hasReturn = savedInstanceState.getBoolean(FindVehicleActivity.STATE_HAS_RETURN);
    }

    @Override
    public void vehicleFoundSelected(String filter, VehicleDTO vehicle) {
        // A null vehicle is ignored, so the activity stays open and no result is set.
        if (vehicle != null) {
            // result intent
            Intent intent = new Intent();
            // add Result Back
            intent.putExtra(FindVehicleActivity.EXTRA_VIN, vehicle.getId());
            // set result
            setResult(RESULT_OK, intent);
            // finish this activity and not add this in stack history
            finish();
        }
    }

    /**
     * Método que chama a volta dependendo da valor hasReturn,
     * se true vai voltar para a activity anterior da hierarquia
     * se false volta para a activity home.
     */
    private void back() {
        if (this.hasReturn) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Criar nova activity não reaproveitar activity home anterior e associar
            ActivityUtil.startNewActivity(this, HomeActivity.class, true);
        }
    }

    /**
     * Inicializar extras
     */
    private void bindExtra() {
        // Obter as informações da activity
        Intent intent = getIntent();
        // Callers must always start this activity with extras; with none, getExtras() returns null
        // and the next line cannot run.
        Bundle extras = intent.getExtras();
        this.shippingId = extras.getString(FindVehicleActivity.EXTRA_SHIPPING_ID);
        this.commissionId = extras.getLong(FindVehicleActivity.EXTRA_COMMISSION_ID, -1L);
        // hasReturn defaults to false, so a caller expecting RESULT_CANCELED on back must set it
        // to true, or the user is sent to home instead.
        this.hasReturn = extras.getBoolean(FindVehicleActivity.EXTRA_HAS_RETURN, false);
    }
}
