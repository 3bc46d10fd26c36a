/*
 * Checks a 17-character vehicle code in three steps. Null input or a wrong trimmed length fails
 * first. The first three characters must then be in a fixed prefix list, and the whole trimmed
 * string must match PATTERN.
 */
package com.ibm.br.epod.util.validator;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class VinValidateUtil {

    public static final int SIZE = 17;

    /**
     * Accepted prefixes; contains compares the first three characters exactly, case included.
     */
    private static final ArrayList<String> wmiPossibles = new ArrayList<String>();
    static {
        wmiPossibles.add("9BD");
        wmiPossibles.add("988");
        wmiPossibles.add("93W");
        wmiPossibles.add("8AP");
        wmiPossibles.add("1C4");
        wmiPossibles.add("2C3");
        wmiPossibles.add("2C4");
        wmiPossibles.add("3C3");
        wmiPossibles.add("3C4");
        wmiPossibles.add("3C6");
        wmiPossibles.add("3C7");
        wmiPossibles.add("3D4");
        wmiPossibles.add("3D7");
        wmiPossibles.add("3E4");
        wmiPossibles.add("ZFA");
        wmiPossibles.add("1C6");
        wmiPossibles.add("936");
        wmiPossibles.add("ZAC");
        wmiPossibles.add("9VC");
        wmiPossibles.add("VXF");
        wmiPossibles.add("8AD");
    }

    private static final Pattern PATTERN;
    static {
        // Groups of 3, 9 and 5 add up to SIZE. Only the last five characters must be digits, and
        // matches requires the whole string to fit.
        PATTERN = Pattern.compile("([A-Z0-9]{3})([A-Z0-9]{9})([0-9]{5})", Pattern.CASE_INSENSITIVE);
    }

    private VinValidateUtil() {
    }

    public static boolean isValid(String vin) {

        if (vin == null) {
            return false;
        }

        // Trimming first lets padded input pass, because spaces around the code are removed before
        // length and pattern checks.
        vin = vin.trim();
        if (vin.length() != SIZE) {
            return false;
        }

        String wmi = vin.substring(0, 3);

        if (!wmiPossibles.contains(wmi)) {
            return false;
        }

        return PATTERN.matcher(vin).matches();
    }


}
