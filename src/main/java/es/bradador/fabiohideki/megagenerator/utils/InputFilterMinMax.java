/*
 * Accepts an edit only if the whole resulting text parses as an integer within min..max.
 */
package es.bradador.fabiohideki.megagenerator.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting number would fall outside min..max.
 */
public class InputFilterMinMax implements InputFilter {
    private int min, max;

    /**
     * The bounds are parsed once here, and non-numeric text throws NumberFormatException.
     */
    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Splices the new text into the old. With "6" in the field and "1" typed, this gives "61".
        String resultado = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int numero = Integer.parseInt(resultado);
            if (numero >= min && numero <= max) {
                return null;
            }
        } catch (NumberFormatException e) {}
        // Returning "" inserts nothing in place of the typed text. With bounds 0..60, "61" is
        // refused and the field keeps "6".
        return "";
    }
}
