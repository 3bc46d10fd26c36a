/*
 * Checked EPODException whose message is the localized label_not_found text, or
 * label_item_not_found formatted with the given item; MESSAGE_WS is a fixed text constant.
 */
package com.ibm.br.epod.exception;

import com.ibm.br.epod.R;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;

public class NotFoundException extends EPODException {

    public static final String MESSAGE_WS = "Vehicle not found";

    public NotFoundException(){
        super(ApplicationResourceProvider.getContext().getString(R.string.label_not_found));
    }

    public NotFoundException(String item) {
        super(ApplicationResourceProvider.getContext().getString(R.string.label_item_not_found, item));
    }
}
