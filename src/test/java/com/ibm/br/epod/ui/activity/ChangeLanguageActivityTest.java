/*
 * Opening the language screen for a signed-in user whose stored locale is Spanish (Argentina) must
 * show the espanol radio button already checked.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.fiat.epod.common.enums.LocaleEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageActivityTest {

    @Test
    public void theSpanishInUseIsShownChosen() throws Exception {
        // The session is reset first so no user or locale from an earlier test is still signed in.
        TestSession.reset();
        SecurityUser user = TestSession.user(7, "ana");
        // The locale is set on the user before login, so the session already carries it when the
        // screen is created.
        user.getUser().setLocale(LocaleEnum.SPANISH_ARGENTINA);
        TestSession.login(user);
        Activity languages = AppHost.open(new Intent(AppHost.app(), ChangeLanguageActivity.class));
        assertTrue(((RadioButton) languages.findViewById(R.id.espanol_language)).isChecked());
    }
}
