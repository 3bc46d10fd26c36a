/*
 * Checks the forgot-password flow reached from the login screen. An empty username gives the
 * required-field error, and then the server's answers for a known user and an unknown user each
 * appear as a dialog message.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RememberPasswordActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Types the username, taps the button and returns the text of the dialog that follows. A
     * ProgressDialog is also an AlertDialog, so await keeps polling while the latest dialog is the
     * progress one and returns once another dialog replaces it.
     */
    private static String ask(Activity remember, String username) {
        ((EditText) remember.findViewById(R.id.edtRememberPasswordUsername)).setText(username);
        remember.findViewById(R.id.btnRememberPassword).performClick();
        AlertDialog answer = AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog ? null : ShadowAlertDialog.getLatestAlertDialog());
        return shadowOf(answer).getMessage().toString();
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        Activity login = AppHost.open(new Intent(AppHost.app(), LoginActivity.class));
        login.findViewById(R.id.txtForgotPassword).performClick();
        Activity remember = AppHost.open(AppHost.nextStarted());

        // Tapped while the field is still empty, so the expected result is an error on the field
        // and no dialog.
        remember.findViewById(R.id.btnRememberPassword).performClick();
        assertEquals(remember.getString(R.string.error_field_required), ((EditText) remember.findViewById(R.id.edtRememberPasswordUsername)).getError().toString());
        assertEquals(remember.getString(R.string.message_remember_password_success), ask(remember, "dealer"));
        assertEquals(remember.getString(R.string.message_remember_password_failure), ask(remember, "nobody"));
    }
}
