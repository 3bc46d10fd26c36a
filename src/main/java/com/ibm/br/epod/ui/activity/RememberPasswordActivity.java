/*
 * Takes a username, rejects an empty one and sends it to UserBusiness.rememberPassword, whose
 * callback reports the outcome. The send button and the keyboard's send action both go through
 * doRememberPassword. While the request runs, a waiting indicator shows and the button is
 * disabled. Every callback branch hides the indicator and enables the button before showing a
 * message, and only a true result closes the screen, once its message is dismissed.
 */
package com.ibm.br.epod.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.UserBusiness;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.http.Callback;

import java.util.Arrays;

/**
 * Asks the server to recover the password of a username and shows the result as a message.
 */
public class RememberPasswordActivity extends AppCompatActivity {

    private static final String TAG = RememberPasswordActivity.class.getName();

    // UI references.
    private EditText edtUsername;
    private Button btnRememberPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remember_password);
        setTitle(getString(R.string.title_activity_remember_password));

        edtUsername = (EditText) findViewById(R.id.edtRememberPasswordUsername);
        edtUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the keyboard's send action submits. Returning false for other actions
                // leaves them to the field's default handling.
                if (id == EditorInfo.IME_ACTION_SEND) {
                    RememberPasswordActivity.this.doRememberPassword();
                    return true;
                }
                return false;
            }
        });

        btnRememberPassword = (Button) findViewById(R.id.btnRememberPassword);
        btnRememberPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RememberPasswordActivity.this.doRememberPassword();
            }
        });
    }

    private void doRememberPassword() {
        // Clears an error left from an earlier attempt before the check.
        edtUsername.setError(null);
        String username = edtUsername.getText().toString();

        // An empty username stops here with an error, before any request is made or the waiting
        // indicator shows.
        if (TextUtils.isEmpty(username)) {
            edtUsername.setError(getString(R.string.error_field_required));
            edtUsername.requestFocus();
            return;
        }

        // Não permitir duplo envio; liberado novamente em todos os retornos
        btnRememberPassword.setEnabled(false);
        // Shown before the request starts; each of the three callback methods hides it.
        ScreenUtil.showWaiting(this);
        UserBusiness.getInstance().rememberPassword(username, new Callback<Boolean>() {
            @Override
            public void doSuccess(Boolean success) {
                ScreenUtil.hideWaiting();
                btnRememberPassword.setEnabled(true);
                // A false result shows the failure message and keeps the screen open so the
                // username can be changed and sent again.
                if (success) {
                    // Closing the message closes this screen and returns to the login.
                    ScreenUtil.showMessage(RememberPasswordActivity.this, getString(R.string.title_activity_remember_password),
                            getString(R.string.message_remember_password_success), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    ScreenUtil.showMessage(RememberPasswordActivity.this, getString(R.string.title_activity_remember_password),
                            getString(R.string.message_remember_password_failure));
                }
            }

            @Override
            public void doError(String... errors) {
                ScreenUtil.hideWaiting();
                btnRememberPassword.setEnabled(true);
                // All server errors appear in one message as the array's text. For example, errors
                // a and b show as [a, b].
                ScreenUtil.showMessage(RememberPasswordActivity.this, getString(R.string.error_dialog_title), Arrays.toString(errors));
            }

            @Override
            public void doError(Exception e) {
                // The exception is logged with its stack trace. When it has no message, the
                // problem_not_connect_server string is shown instead.
                Log.e(TAG, e.getMessage(), e);
                ScreenUtil.hideWaiting();
                btnRememberPassword.setEnabled(true);
                String message = e.getMessage() != null ? e.getMessage() : getString(R.string.problem_not_connect_server);
                ScreenUtil.showMessage(RememberPasswordActivity.this, getString(R.string.error_dialog_title), message);
            }
        });
    }
}
