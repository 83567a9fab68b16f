/*
 * Input filter that rejects a whole inserted chunk if any character in it is not allowed. Mode 1
 * accepts digits and '.', and every other mode accepts digits only.
 */
package app.camera.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class DigitsInputFilter implements InputFilter {

    private final int mode;

    public DigitsInputFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public CharSequence filter(CharSequence cs, int start,
                               int end, Spanned spanned, int dStart, int dEnd) {
        // only allow digits (mode 1 also allows '.')

        
        switch(mode) {
            case 0:
            default:
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(cs.charAt(i))) {
                        // An empty result drops the entire insertion, so pasting "12a" inserts
                        // nothing at all.
                        return "";
                    }
                }
                break;
            case 1:
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(cs.charAt(i)) && cs.charAt(i) != '.') {
                        return "";
                    }
                }
                break;

        }

        // Null tells the framework to keep the inserted text unchanged.
        return null;
    }
}
