/*
 * Lets the user pick the location where the current process is taking place, and will not close
 * until one has been chosen. onCreate clears any previously stored location through
 * NavegacaoBusiness and then hosts a MyLocationFragment that lists the locations. The fragment
 * reports each switch toggle back through onListFragmentInteraction, which stores the checked
 * location's id. The close button, the toolbar home item and the back key all go through
 * closeActivity, which finishes only once a location id is stored and otherwise shows a toast.
 */
package com.ibm.br.epod.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.ui.fragment.MyLocationFragment;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;

/**
 * Activity que representa uma tela de seleção de localidade.
 * <p/>
 * Contexto de onde estou, essa tela permite informar o local de onde esta sendo realizado o processo.
 *
 */
public class WhereImActivity extends AppCompatActivity implements MyLocationFragment.OnListFragmentInteractionListener {
    /** Fragment declarado. */
    private MyLocationFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait orientation is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_where_im);

        setTitle(getString(R.string.title_activity_where_im));

        // Touching outside the window must not finish the screen, because that would skip the
        // location check in closeActivity.
        setFinishOnTouchOutside(false);

        Button btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // Limpa a localidade selecionada anteriormente.
        NavegacaoBusiness.updateLocationIdwhereIm(null);

        fragment = MyLocationFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frmLayout_myLocation, fragment);
        // onBackPressed never calls super, so the back key does not pop this back-stack entry; it
        // goes to closeActivity instead.
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_location, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                if (fragment != null) {
                    // The help overlay is delegated entirely to the fragment's own showcase.
                    fragment.callShowcaseView();
                }
                return true;

            case android.R.id.home:
                closeActivity();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onListFragmentInteraction(SecurityUser.Location item, boolean hasCheckedSwitchButton) {
        // Only a checked switch stores a location. Unchecking does not clear the stored id, so a
        // location chosen earlier still lets the screen close.
        if (hasCheckedSwitchButton) {
            NavegacaoBusiness.updateLocationIdwhereIm(item.getId());
            ScreenUtil.showToastCenter(this, getString(R.string.message_update_my_location), Toast.LENGTH_LONG);
        }
    }

    /**
     * Método para checar se o campos está preenchido ou não antes de fechar a activity.
     */
    private void closeActivity() {
        // onCreate cleared the stored id, so the user must check a location during this visit
        // before finish is reached.
        if (NavegacaoBusiness.getLocationIdWhereIm() == null) {
            ScreenUtil.showToastCenter(this, getString(R.string.message_location_option_required), Toast.LENGTH_LONG);
        } else {
            finish();
        }
    }
}
