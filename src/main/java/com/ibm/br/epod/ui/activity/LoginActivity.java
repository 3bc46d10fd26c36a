package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.SecurityBusiness;
import com.ibm.br.epod.exception.NotFoundException;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.epod.util.version.VersionManager;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.enums.LocaleEnum;

import java.util.Arrays;

/**
 * A login screen that offers login via username/password.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getName();

    // UI references.
    private AutoCompleteTextView edtUsername;
    private EditText edtPassword;
    private Button btnLogin;
    private CheckBox chcKeepLoggedIn;
    
    /**
     * Implementar a assinatura da activity pai também, ela inicializa configurações fundamentais para a activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init view
        setContentView(R.layout.activity_login);

        // Hide action bar
        ActionBar supportActionBar = getSupportActionBar();
        // The action bar can be null depending on the theme, so it is hidden only when present.
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        // TextView listener Inglês
        TextView txtEnglish = (TextView) findViewById(R.id.txtLanguageEnglish);
        txtEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each language button restarts through the splash only when the language actually
                // changes. Choosing the current one does nothing.
                configNewLanguage(LocaleEnum.ENGLISH);
            }
        });

        // TextView listener Italiano
        TextView txtItaly = (TextView) findViewById(R.id.txtLanguageItaly);
        txtItaly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configNewLanguage(LocaleEnum.ITALIAN);
            }
        });

        // TextView listener Português
        TextView txtPortuguese = (TextView) findViewById(R.id.txtLanguagePortuguese);
        txtPortuguese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configNewLanguage(LocaleEnum.PORTUGUESE_BRAZIL);
            }
        });

        // TextView listener Espanhol
        TextView txtSpanish = (TextView) findViewById(R.id.txtLanguageSpanish);
        txtSpanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configNewLanguage(LocaleEnum.SPANISH_ARGENTINA);
            }
        });

        // Set up the login form.
        edtUsername = (AutoCompleteTextView) findViewById(R.id.edtUsername);

        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the IME "Go" action submits. Other actions return false, so the default
                // editor handling still applies.
                if (id == EditorInfo.IME_ACTION_GO) {
                    // Login form
                    LoginActivity.this.doLogin();
                    handled = true;
                }
                return handled;
            }
        });

        chcKeepLoggedIn = (CheckBox) findViewById(R.id.chcKeepLoggedIn);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        // The button is made unclickable to stop double submits. doLogin() must restore it on
        // every failure path: the invalid form and both doError callbacks. On success, the
        // activity is replaced, so it stays off.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vai fazer login de forma que não permita duplo click
                view.setClickable(false);
                // Chamar o método de login
                LoginActivity.this.doLogin();
            }
        });

        TextView txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RememberPasswordActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });

        TextView txtAbout = (TextView) findViewById(R.id.txtAbout);
        txtAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, AboutActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });

        // The version check starts on every creation of the login screen, including restarts after
        // a language change.
        this.checkVersionApp();
    }

    @Override
    protected void onResume() {
        // connect() here pairs with disconnect() in onPause(), so location is active only while
        // this screen is in the foreground.
        super.onResume();
        /** Inicializar o utilitário de localidade para iniciar o processo de obtenção de localidade */
        LocationUtil.getInstance().connect();

    }

    @Override
    protected void onPause() {
        super.onPause();
        /** Desconectar o utilitário de localidade, para poupar processamento */
        LocationUtil.getInstance().disconnect();
    }

    /**
     * Método para substituição de novo idioma
     *
     * @param newLanguage
     */
    private void configNewLanguage(LocaleEnum newLanguage) {
        LocaleEnum currentLanguage = NavegacaoBusiness.getLocaleEnumCurrent();
        // Enums are singletons, so reference comparison is enough to detect a real change.
        if (newLanguage != currentLanguage) {
            // define nova localidade
            NavegacaoBusiness.configLanguage(newLanguage);
            // Reiniciar pela splash para mudar textos com localidade
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
        }
    }


    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (missing fields), the
     * errors are presented and no actual login attempt is made.
     */
    private void doLogin() {
        // Reset errors.
        edtUsername.setError(null);
        edtPassword.setError(null);

        // Store values at the time of the login attempt.
        String username = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();
        boolean keepLoggedIn = chcKeepLoggedIn.isChecked();

        // Password is validated before username, so when both are empty, focus ends on the
        // username field, because the last assignment wins.
        boolean isValid = true;
        View focusView = null;

        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            edtPassword.setError(getString(R.string.error_field_required));
            focusView = edtPassword;
            isValid = false;
        }

        // Check that a username was entered.
        if (TextUtils.isEmpty(username)) {
            edtUsername.setError(getString(R.string.error_field_required));
            focusView = edtUsername;
            isValid = false;
        }

        if (!isValid) {
            /** Habilitar o click novamente */
            btnLogin.setClickable(true);
            // focusView is always set when isValid is false, since every path that clears isValid
            // also assigns it.
            focusView.requestFocus();
        } else {
            // Iniciar processo de login
            ScreenUtil.showWaiting(this);
            // The waiting dialog shown above must be hidden in each callback below, or it stays on
            // screen.
            SecurityBusiness security = SecurityBusiness.getInstance();
            security.login(username, password, keepLoggedIn, new Callback<SecurityUser.User>() {
                @Override
                public void doSuccess(SecurityUser.User result) {
                    // ocultar wait
                    ScreenUtil.hideWaiting();
                    // Config intent for other activity
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    // The key is written as a literal; HomeActivity must read this exact string
                    // for the flag to take effect.
                    intent.putExtra("com.ibm.br.epod.ui.activity.HomeActivity.EXTRA_LOGIN_NOW", true);
                    // login success and start home activity and clear navigation
                    ActivityUtil.startNewActivity(LoginActivity.this, intent, true, true);
                }

                @Override
                public void doError(String... errors) {
                    // Habilitar o click novamente
                    LoginActivity.this.btnLogin.setClickable(true);
                    // hide wait dialog
                    ScreenUtil.hideWaiting();
                    // Server errors are joined in array form, e.g. errors "a" and "b" become "[a,
                    // b]".
                    String message = Arrays.toString(errors);
                    ScreenUtil.showMessage(LoginActivity.this, LoginActivity.this.getString(R.string.title_activity_login), message);
                }

                @Override
                public void doError(Exception e) {
                    // Habilitar o click novamente
                    LoginActivity.this.btnLogin.setClickable(true);
                    // Log
                    Log.e(TAG, e.getMessage(), e);
                    // hide wait dialog
                    ScreenUtil.hideWaiting();
                    String message = null;
                    // NotFoundException maps to the fixed bad-login message. Other exceptions show
                    // their own message, or the no-connection text when that message is null.
                    if (e instanceof NotFoundException) {
                        message = ApplicationResourceProvider.getContext().getString(R.string.activity_login_error_login);
                    } else {
                        message = e.getMessage() != null ? e.getMessage() : LoginActivity.this.getString(R.string.problem_not_connect_server);
                    }
                    ScreenUtil.showMessage(LoginActivity.this, LoginActivity.this.getString(R.string.title_activity_login), message);
                }
            });
        }
    }


    /**
     * Método que vai fazer a checagem se a nova versão da aplicação
     */
    private void checkVersionApp() {
        // Instanciar gerenciador de versão
        VersionManager versionManager = new VersionManager(this, this.getString(R.string.label_new_update_available),
                this.getString(R.string.label_update_now), this.getString(R.string.label_remind_me_later), this.getString(R.string.label_ignore_this_version));
        // Chamar a checagem
        versionManager.checkVersion();
    }

}
