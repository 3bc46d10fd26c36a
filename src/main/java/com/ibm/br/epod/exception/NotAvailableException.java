package com.ibm.br.epod.exception;

import com.ibm.br.epod.R;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;

/**
 * Exception for cases where something was not found, and for this, it has no availability.
 */
public class NotAvailableException extends EPODException {
    public NotAvailableException() { super(ApplicationResourceProvider.getContext().getString(R.string.label_not_found)); }

    /**
     * The item is formatted into the localized not-found text; the no-argument form uses the plain
     * label.
     */
    public NotAvailableException(String item) { super(ApplicationResourceProvider.getContext().getString(R.string.label_item_not_found, item)); }
}
