/*
 * Hosts the shipping list and routes the user from it: a chosen shipping opens PodActivity with
 * only its id, while Up and Back both restart Home with the stack above it cleared. Each resume
 * re-checks the shipping permission and leaves for Home without it. The refresh action reloads the
 * screen after clearing the last-search date.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.ui.fragment.ShippingListFragment;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.fiat.epod.common.dto.ShippingDTO;

/**
 * Lists the shippings of the user (ShippingListFragment, placed in the layout). Choosing one opens
 * its POD in PodActivity.
 */
public class ShippingActivity extends AppCompatActivity implements ShippingListFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping);
        setTitle(getString(R.string.title_activity_shipping));

        // Shows the Up arrow, whose taps reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. Without M_POD_SHIPPING the user is sent home.
        if (!NavegacaoBusiness.hasPermission("M_POD_SHIPPING")) {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shipping, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up restarts Home instead of finishing, so the user lands on Home whatever screen
                // opened this one.
                ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
                return true;
            case R.id.action_refresh:
                // Handled here rather than in the fragment, so the whole activity, fragment
                // included, is rebuilt.
                refreshShipping();
                return true;
            default:
                // Items not handled here, if any, are left to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same route as Up.
        ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
    }

    @Override
    public void selectShipping(ShippingDTO item) {
        Intent intent = new Intent(this, PodActivity.class);
        // Only the id travels.
        intent.putExtra("com.ibm.br.epod.ui.activity.PodActivity.EXTRA_SHIPPING_ID", item.getId());

        ActivityUtil.startNewActivity(this, intent, false, true);
    }

    private void refreshShipping() {
        // Clearing the last-search date makes the reload ask the server again.
        NavegacaoBusiness.resetDateLastSearchShipping();
        ActivityUtil.refreshActivity(this);
    }
}
