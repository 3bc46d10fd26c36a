package com.ibm.br.epod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.UserBusiness;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.fiat.epod.common.dto.UserDTO;

/**
 * Activity que representa uma tela de autenticação por senha numérica(PIN).
 * <p>
 * Esta tela tem como objetivo confirmar o PIN do usuário para executar uma ação após a confirmação.
 */
public class UserSignatureCodeConfirmActivity extends Activity {

    /**
     * Tag declaration for Java Class (used for logging purposes).
     * <p/>
     * EN: "UserSignatureCodeConfirmActivity"
     * PT-BR: "UserSignatureCodeConfirmActivity"
     */
    private static final String TAG = UserSignatureCodeConfirmActivity.class.getName();

    /**
     * Constant declaration used to indicate to the activity that the unique identifier
     * (data base) of the object that contains the PIN is being sent to confirm.
     */
    public static final String EXTRA_ID = "com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_ID";

    /**
     * Constant declaration used to indicate to the activity that the username of the object that contains the PIN is being sent to confirm.
     */
    public static final String EXTRA_USERNAME = "com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_USERNAME";

    /**
     * Constant declaration used to indicate to the activity that the signatureCode of the object that contains the PIN is being sent to confirm.
     */
    public static final String EXTRA_SIGNATURE_CODE = "com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_SIGNATURE_CODE";

    /**
     * Constant declaration used to indicate to the activity that the sectorId of the object that contains the PIN is being sent to confirm.
     */
    public static final String EXTRA_SECTOR_ID = "com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.EXTRA_SECTOR_ID";

    /**
     * Constant declaration to use in the Callback Factory (onSaveInstanceState).
     * <p/>
     * EN: "UserSignatureCodeConfirmActivity.STATE_USERNAME"
     * PT-BR: "UserSignatureCodeConfirmActivity.STATE_USERNAME"
     */
    private static final String STATE_USERNAME = "com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.STATE_USERNAME";

    /**
     * Constant declaration to use in the Callback Factory (onSaveInstanceState).
     * <p/>
     * EN: "UserSignatureCodeConfirmActivity.STATE_SIGNATURE_CODE"
     * PT-BR: "UserSignatureCodeConfirmActivity.STATE_SIGNATURE_CODE"
     */
    private static final String STATE_SIGNATURE_CODE = "com.ibm.br.epod.ui.activity.UserSignatureCodeConfirmActivity.STATE_SIGNATURE_CODE";

    /**
     * Current screen username.
     * <p/>
     * EN: "username"
     * PT-BR: "usuario"
     */
    private String username;

    /**
     * Current screen signatureCode.
     * <p/>
     * EN: "signatureCode"
     * PT-BR: "assinatura"
     */
    private String signatureCode;

    // ******************************** UI COMPONENTS ******************************** //

    /**
     * Button declared on screen.
     * <p/>
     * EN: "btnClose"
     * PT-BR: "btnClose"
     */
    private Button btnClose;

    /**
     * Button declared on screen.
     * <p/>
     * EN: "btnConfirm"
     * PT-BR: "btnConfirm"
     */
    private Button btnConfirm;

    /**
     * EditText declared on screen.
     * <p/>
     * EN: "edtUsername"
     * PT-BR: "edtUsername"
     */
    private EditText edtUsername;

    /**
     * EditText declared on screen.
     * <p/>
     * EN: "edtSignature"
     * PT-BR: "edtSignature"
     */
    private EditText edtSignature;

    /**
     * Toolbar declared on screen.
     * <p/>
     * EN: "toolbarBottom"
     * PT-BR: "toolbarBottom"
     */
    private Toolbar toolbarBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every API level except 26 is locked to portrait. On 26 the orientation is left unset,
        // because Android 8.0 rejects a fixed orientation for translucent or floating activities.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_user_signature_code_confirm);

        setTitle(getString(R.string.title_activity_user_signature_code_confirm));

        // A touch outside the window closes the screen without setting a result, so the caller
        // sees it as cancelled.
        setFinishOnTouchOutside(true);

        // Extras must be read before the username field is set up, because a username passed in
        // decides whether that field can be edited.
        bindExtra();

        this.edtUsername = (EditText) findViewById(R.id.edtUsername);

        // A username from the caller locks the field, so only the PIN can be typed. Without one,
        // the user types both.
        if (!TextUtils.isEmpty(username)) {
            this.edtUsername.setText(username);
            this.edtUsername.setEnabled(false);
        } else {
            this.edtUsername.setEnabled(true);
        }

        this.edtSignature = (EditText) findViewById(R.id.edtSignature);

        this.toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        this.btnClose = (Button) this.toolbarBottom.findViewById(R.id.btnClose);
        this.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second tap while the screen is closing.
                v.setClickable(false);

                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        this.btnConfirm = (Button) this.toolbarBottom.findViewById(R.id.btnConfirm);
        this.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops double submission. Every path in validSignatureCode that does not finish
                // the activity makes the button clickable again.
                v.setClickable(false);

                validSignatureCode();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_USERNAME, this.username);
        outState.putString(STATE_SIGNATURE_CODE, this.signatureCode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.username = savedInstanceState.getString(STATE_USERNAME);
        this.signatureCode = savedInstanceState.getString(STATE_SIGNATURE_CODE);
    }

    /**
     * Method set values from intent extras.
     */
    private void bindExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.username = bundle.getString(UserSignatureCodeConfirmActivity.EXTRA_USERNAME);
            this.signatureCode = bundle.getString(UserSignatureCodeConfirmActivity.EXTRA_SIGNATURE_CODE);
        }
    }

    private void validSignatureCode() {
        // The typed text replaces any username or PIN received in the extras.
        this.username = this.edtUsername.getText().toString();
        this.signatureCode = this.edtSignature.getText().toString();

        // Both fields are checked before either result is used, so an empty username and an empty
        // PIN show their errors at the same time.
        boolean isUsernameValid = true;

        if (TextUtils.isEmpty(this.username)) {
            this.edtUsername.setError(getString(R.string.error_field_required));
            isUsernameValid = false;
        }

        if (TextUtils.isEmpty(this.signatureCode)) {
            this.edtSignature.setError(getString(R.string.error_field_required));
            btnConfirm.setClickable(true);
        } else if (isUsernameValid) {
            // A null result means no user matches this username and PIN. The user sees a warning
            // and can try again.
            UserDTO userDTO = UserBusiness.getInstance().isSignatureValid(this.username, this.signatureCode);

            if (userDTO == null) {
                btnConfirm.setClickable(true);

                Log.d(TAG, "Valid PIN by data user");
                ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title), getString(R.string.message_commission_validation_signature_code, this.username));

            } else {
                Intent intent = new Intent(); // Create a new Intent.
                // The result carries the matched user's stored values, not the typed text.
                // EXTRA_ID and EXTRA_SECTOR_ID are only ever filled here, on the way out.
                intent.putExtra(UserSignatureCodeConfirmActivity.EXTRA_ID, userDTO.getId());
                intent.putExtra(UserSignatureCodeConfirmActivity.EXTRA_USERNAME, userDTO.getUsername());
                intent.putExtra(UserSignatureCodeConfirmActivity.EXTRA_SIGNATURE_CODE, userDTO.getSignatureCode());
                intent.putExtra(UserSignatureCodeConfirmActivity.EXTRA_SECTOR_ID, userDTO.getSectorId());
                setResult(Activity.RESULT_OK, intent); // Set result for activity.

                finish(); // Close the current activity.
            }

        } else {
            // Username empty but PIN filled: the error is already shown on the username field, so
            // only the button is re-enabled.
            btnConfirm.setClickable(true);
        }
    }
}
