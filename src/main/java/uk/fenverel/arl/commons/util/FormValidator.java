package uk.fenverel.arl.commons.util;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

public class FormValidator {

    /**
     * Returns true when the field is empty and the error has been set. This is the opposite sense
     * to validateEmail.
     */
    public static boolean requireNotEmpty(EditText editText, String errorMsg) {
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setError(errorMsg);
            return true;
        } else {
            return false;
        }
    }

    private static boolean isValidEmail(CharSequence target) {
        // The whole text must match the platform email pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     *
     * @param errorMsg String message to set directly to EditText in case validation fails
     * @return false on validation failure, otherwise true
     */
    public static boolean validateEmail(EditText editText, String errorMsg) {
        if (!isValidEmail(editText.getText())) {
            editText.setError(errorMsg);
            return false;
        } else {
            return true;
        }
    }

}
