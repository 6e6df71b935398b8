package com.ralberix.virtualdoc.patient.extras;

import android.text.InputFilter;
import android.text.Spanned;

public class InputRangeFilter implements InputFilter {

    private int min;
    private int max;

    /**
     * Throws NumberFormatException if either bound is not an integer.
     */
    public InputRangeFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    private boolean isInRange(int from, int to, int value) {
        // The bounds may come in either order and both are inclusive: (10, 1) accepts 1 through
        // 10.
        return to > from ? value >= from && value <= to : value >= to && value <= from;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Judges the old text with the new text put in at the cursor, e.g. "4" then "2" gives
            // 42, and "2" typed before "4" gives 24. Returning "" drops the new text.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
