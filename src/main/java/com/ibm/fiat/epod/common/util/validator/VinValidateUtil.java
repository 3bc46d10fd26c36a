/*
 * Checks whether a chassis string is acceptable: its trimmed length must be 17, its first three
 * characters must be in a fixed list, and its form must be twelve letters or digits followed by
 * five digits. Checks run cheapest first, and any failure returns false.
 */
package com.ibm.fiat.epod.common.util.validator;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VinValidateUtil {

    public static final int SIZE = 17; // 17 caracteres

    /**
     * contains() is exact and case-sensitive, so a lowercase prefix fails here even though the
     * pattern ignores case.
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
    }

    /**
     * For example, 9BD plus nine letters or digits plus 12345 matches; a letter anywhere in the
     * last five characters fails.
     */
    private static final Pattern PATTERN = Pattern.compile("([A-Z0-9]{3})([A-Z0-9]{9})([0-9]{5})", Pattern.CASE_INSENSITIVE);

    private VinValidateUtil() {
        super();
    }

    public static boolean isValid(String chassi) {
        if (chassi == null) {
            return false;
        }

        // Surrounding spaces are dropped before counting, so a value padded with spaces around 17
        // characters still passes the length check.
        chassi = chassi.trim();
        if (chassi.length() != SIZE) {
            return false;
        }

        String wmi = chassi.substring(0, 3);

        if (!wmiPossibles.contains(wmi)) {
            return false;
        }

        Matcher matcher = PATTERN.matcher(chassi);

        return matcher.matches();
    }

}
