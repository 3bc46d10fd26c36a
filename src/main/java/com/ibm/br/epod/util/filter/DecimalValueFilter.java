/*
 * Limits input to unsigned decimals with at most digits places after the point, two by default.
 * The parent listener first drops disallowed characters. filter then counts the places after the
 * point, whether the point comes before the edit or arrives with it, and returns "" to reject an
 * edit that goes over the limit.
 */
package com.ibm.br.epod.util.filter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalValueFilter extends DigitsKeyListener {

    private int digits;

    public DecimalValueFilter() {

        super(false, true);

        digits = 2;
    }

    public DecimalValueFilter(int digits) {

        super(false, true);

        this.digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // A null result means the parent accepted the input unchanged, so the original range is
        // kept.
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);

        CharSequence returnResult = "";

        if (result != null) {

            source = result;

            start = 0;

            end = result.length();
        }

        int length = end - start;

        // Deletions and input that was fully stripped pass through unchecked.
        if (length == 0) {

            return source;
        }

        int length2 = dest.length();

        for (int i = 0; i < dstart; ++i) {

            if (dest.charAt(i) == '.') {

                // Counts the places already after the point, less any being replaced. For example,
                // "12.3" gives 1, so with digits 2 one more digit is accepted and a second is rejected with "".
                int gap = length2 - (i + 1) - (dend - dstart);

                if (gap + length <= digits) {

                    returnResult = new SpannableStringBuilder(source, start, end);
                }

                return returnResult;
            }
        }

        for (int i = start; i < end; i++) {

            if (source.charAt(i) == '.') {

                i++;

                // Text after the replaced range ends up after the new point: typing "." at index 2
                // of "1234" gives gap 2, which digits 2 allows, while at index 1 it gives 3 and is
                // rejected.
                int gap = length2 - dend;

                if (gap + (end - i) <= digits) {

                    returnResult = new SpannableStringBuilder(source, start, end);
                }

                return returnResult;
            }
        }

        return new SpannableStringBuilder(source, start, end);
    }
}
