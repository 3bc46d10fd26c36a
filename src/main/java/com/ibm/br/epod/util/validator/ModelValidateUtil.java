/*
 * Checks a model code: null fails, and after trimming surrounding whitespace the text must be
 * exactly SIZE (three) characters long.
 */
package com.ibm.br.epod.util.validator;

public class ModelValidateUtil {

    public static final int SIZE = 3;

    private static final String PARTERN = "[A-Z0-9]";

    private ModelValidateUtil() {
    }

    public static boolean isValid(String model) {

        if (model == null) {
            return false;
        }

        model = model.trim();

        if (model.length() != SIZE) {
            return false;
        }

        return true;
    }


}
