/*
 * Lets the user fill in the shipment fields of one audit and writes them back through
 * AuditBusiness. The audit is found through the id passed in the intent and read from AuditDao.
 * onCreate binds the views and fills them from the stored audit only on a fresh start. onResume
 * sends the user to the splash screen when not authenticated, or to Home without the shipping
 * audit permission. The save button leads to doSave, which checks the four required fields before
 * saving and finishing.
 */
package com.ibm.br.epod.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.AuditBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.AuditDao;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.filter.DecimalValueFilter;
import com.ibm.fiat.epod.common.dto.AuditDTO;

/**
 * Edits the shipment data of a shipping audit (frota, travel, freight height, straps in poor
 * condition, load composition and note). It returns RESULT_OK after a save, otherwise
 * RESULT_CANCELED.
 */
public class AuditDataShipmentActivity extends AppCompatActivity implements View.OnClickListener {

    // The key keeps the "ui.fragment" package segment that AuditShippingActivity sends.
    public static final String EXTRA_AUDIT_ID = "com.ibm.br.epod.ui.fragment.AuditDataShipmentActivity.EXTRA_AUDIT_ID";

    /**
     * Stays null when the intent has no id; bindView then leaves the fields empty, and doSave
     * passes the null on to updateAuditShippingData.
     */
    private Long auditId;

    private EditText edtFrota;
    private EditText edtTravel;
    private EditText edtFreightHeight;
    private EditText edtStrapsPoorCondition;
    private CheckBox chkLoadComposition;
    private EditText edtNote;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_data_shipment);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.label_data_shipment));

        edtFrota = (EditText) findViewById(R.id.edtFrota);
        edtTravel = (EditText) findViewById(R.id.edtTravel);
        edtFreightHeight = (EditText) findViewById(R.id.edtFreightHeight);
        // Replacing the key listener puts typing in this field under DecimalValueFilter. The text
        // is still read and saved as a string.
        edtFreightHeight.setKeyListener(new DecimalValueFilter());
        edtStrapsPoorCondition = (EditText) findViewById(R.id.edtStrapsPoorCondition);
        chkLoadComposition = (CheckBox) findViewById(R.id.chkLoadComposition);
        edtNote = (EditText) findViewById(R.id.edtNote);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        // The extra is cast to Long, so the sender must store a Long under this key; any other
        // serializable type makes the cast fail.
        auditId = (Long) getIntent().getSerializableExtra(EXTRA_AUDIT_ID);

        // The stored data is loaded only on a fresh start; a recreated screen keeps the edits.
        if (savedInstanceState == null) {
            bindView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, not only on create, so coming back after a logout or a
        // permission change leaves the screen. The return skips the permission check once a
        // redirect has started.
        if (!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
            return;
        }

        if (!NavegacaoBusiness.hasPermission("M_AUDIT_SHIPPING")) {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            // Disabled before saving so a second tap cannot save twice. doSave enables it again
            // only when validation fails, because a successful save finishes the screen.
            v.setClickable(false);
            doSave();
        }
    }

    private void bindView() {
        // The audit is looked up only when an id was passed. With no id, or no stored audit, the
        // fields keep their layout defaults.
        AuditDTO audit = auditId != null ? (AuditDTO) AuditDao.getInstance().get(auditId) : null;
        if (audit == null) {
            return;
        }

        edtFrota.setText(audit.getFrota());
        edtTravel.setText(audit.getTravel());
        // toPlainString avoids exponent notation, so a value of 1E+1 is shown as 10. A null height
        // leaves the field empty.
        edtFreightHeight.setText(audit.getFreightHeight() != null ? audit.getFreightHeight().toPlainString() : "");
        edtStrapsPoorCondition.setText(audit.getStrapsPoorCondition() != null ? audit.getStrapsPoorCondition().toString() : "");
        // A null value shows as unchecked, and the null test avoids unboxing a null Boolean.
        chkLoadComposition.setChecked(audit.getLoadComposition() != null && audit.getLoadComposition());
        edtNote.setText(audit.getNote());
    }

    private void back() {
        // Up and back both come here, so leaving without saving discards the edits.
        setResult(RESULT_CANCELED);
        finish();
    }

    private synchronized void doSave() {
        String frota = edtFrota.getText().toString();
        String travel = edtTravel.getText().toString();
        String freightHeight = edtFreightHeight.getText().toString();
        String strapsPoorCondition = edtStrapsPoorCondition.getText().toString();

        // Frota, travel, freight height and straps are required to finalize the audit, and the
        // numbers cannot be stored empty. Each missing field gets its own error mark.
        boolean valid = true;
        View focusView = null;
        EditText[] requiredFields = {edtFrota, edtTravel, edtFreightHeight, edtStrapsPoorCondition};
        String[] values = {frota, travel, freightHeight, strapsPoorCondition};
        for (int i = 0; i < requiredFields.length; i++) {
            // Errors from an earlier attempt are cleared first, so a field filled in since then
            // loses its mark.
            requiredFields[i].setError(null);
            if (TextUtils.isEmpty(values[i])) {
                requiredFields[i].setError(getString(R.string.error_field_required));
                // Focus goes to the first empty field in the order frota, travel, freight height,
                // straps. For example, with travel and straps empty both show an error and travel
                // gets the focus.
                if (focusView == null) {
                    focusView = requiredFields[i];
                }
                valid = false;
            }
        }

        if (!valid) {
            // focusView is set whenever valid is false, since both are set in the same branch.
            focusView.requestFocus();
            btnSave.setClickable(true);
            return;
        }

        // Note and load composition are optional and passed as they are. An empty note is sent as
        // an empty string, and the numeric fields are sent unparsed.
        AuditBusiness.getInstance().updateAuditShippingData(auditId, frota, travel, freightHeight,
                strapsPoorCondition, chkLoadComposition.isChecked(), edtNote.getText().toString());

        setResult(RESULT_OK);
        finish();
    }
}
