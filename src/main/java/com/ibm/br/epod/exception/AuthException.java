/*
 * Checked EPODException carrying the fixed localized string activity_login_error_login, loaded at
 * construction time.
 */
package com.ibm.br.epod.exception;

import com.ibm.br.epod.R;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;

public class AuthException extends EPODException {
    public AuthException() { super(ApplicationResourceProvider.getContext().getString(R.string.activity_login_error_login)); }
}
