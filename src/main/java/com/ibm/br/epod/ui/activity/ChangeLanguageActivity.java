/*
 * Lets the logged-in user choose one of four languages. onResume checks the radio button that
 * matches the current locale. The button sends the choice to the server through
 * UserBusiness.updateLocale while a waiting indicator shows. On a true result the language is
 * applied locally and a toast confirms it. Either error path shows a message and closes the screen
 * when it is dismissed.
 */
package com.ibm.br.epod.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.UserBusiness;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.enums.LocaleEnum;

import java.util.Arrays;

public class ChangeLanguageActivity extends AppCompatActivity {

    private static final String TAG = ChangeLanguageActivity.class.getName();

    // UI references.
    private RadioButton portugueseLanguageView;
    private RadioButton englishLanguageView;
    private RadioButton italianLanguageView;
    private RadioButton espanolLanguageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_change_language));
        portugueseLanguageView = (RadioButton)findViewById(R.id.portuguese_language);
        englishLanguageView = (RadioButton)findViewById(R.id.english_language);
        italianLanguageView = (RadioButton)findViewById(R.id.italian_language);
        espanolLanguageView = (RadioButton)findViewById(R.id.espanol_language);
        Button button = (Button)findViewById(R.id.change_language_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The radios are set again on every resume. If the current locale is none of the four,
        // none of them is checked.
        LocaleEnum localeEnumConfigured = NavegacaoBusiness.getLocaleEnumCurrent();
        englishLanguageView.setChecked(localeEnumConfigured == LocaleEnum.ENGLISH);
        portugueseLanguageView.setChecked(localeEnumConfigured == LocaleEnum.PORTUGUESE_BRAZIL);
        italianLanguageView.setChecked(localeEnumConfigured == LocaleEnum.ITALIAN);
        espanolLanguageView.setChecked(localeEnumConfigured == LocaleEnum.SPANISH_ARGENTINA);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up and back both return to HomeActivity with the stack cleared above it.
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
    }

    private void changeLanguage(){
        LocaleEnum locale;
        // The first checked button wins, tested in the order Portuguese, English, Italian,
        // Spanish.
        if(portugueseLanguageView.isChecked())
            locale = LocaleEnum.PORTUGUESE_BRAZIL;
        else if(englishLanguageView.isChecked())
            locale = LocaleEnum.ENGLISH;
        else if(italianLanguageView.isChecked())
            locale = LocaleEnum.ITALIAN;
        else if(espanolLanguageView.isChecked())
            locale = LocaleEnum.SPANISH_ARGENTINA;
        else
            locale = null;

        // With nothing checked, all four buttons get an error and a warning dialog appears; no
        // server call is made.
        if(locale == null){
            portugueseLanguageView.setError(getString(R.string.error_field_required));
            englishLanguageView.setError(getString(R.string.error_field_required));
            italianLanguageView.setError(getString(R.string.error_field_required));
            espanolLanguageView.setError(getString(R.string.error_field_required));
            ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title), getString(R.string.message_language_option_required));
            return;
        }

        // The waiting indicator is hidden again in each of the three callbacks.
        ScreenUtil.showWaiting(this);
        final LocaleEnum newLocaleEnum = locale;
        SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
        UserBusiness.getInstance().updateLocale(user.getId(), locale, new Callback<Boolean>() {
            @Override
            public void doSuccess(Boolean entity) {
                ScreenUtil.hideWaiting();
                // A false result only hides the indicator; the language stays unchanged and no
                // message appears.
                if(entity) {
                    NavegacaoBusiness.configLanguage(newLocaleEnum);
                    ScreenUtil.showToastCenter(ChangeLanguageActivity.this, getString(R.string.message_updated_success), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void doError(String... messageArgs) {
                ScreenUtil.hideWaiting();
                // The error strings are joined with Arrays.toString, so "a" and "b" show as "[a,
                // b]"; dismissing the message also finishes the activity.
                ScreenUtil.showMessage(ChangeLanguageActivity.this, getString(R.string.error_dialog_title), Arrays.toString(messageArgs), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void doError(Exception ex) {
                // The exception is logged before its message is shown in the same closing dialog.
                Log.e(TAG, ex.getMessage(), ex);
                ScreenUtil.hideWaiting();
                ScreenUtil.showMessage(ChangeLanguageActivity.this, getString(R.string.error_dialog_title), ex.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }
}
