package unnamed;

import android.widget.EditText;

/**
 * The rules for the name part of a new vendor-mail address: 6 to 30 characters of letters,
 * digits and ". _ -", starting with a letter, ending with a letter or digit, and no two of
 * ". _ -" in a row.
 */
public final class EmailAddressUtil {
    private EmailAddressUtil() {
    }

    public static String getDomain() {
        return MailAddressUtils.getPetalMailDomain();
    }

    /**
     * @return 0 when the name is valid; -1 wrong length, -2 bad first character, -3 bad last
     * character, -4 two separators in a row, -5 a character that is not allowed
     */
    public static int checkName(EditText nameEdit) {
        String name = nameEdit.getText() == null ? "" : nameEdit.getText().toString().trim();
        if (!name.matches("[A-Za-z0-9._-]*")) {
            return -5;
        }
        if (name.length() < 6 || name.length() > 30) {
            return -1;
        }
        if (!Character.isLetter(name.charAt(0))) {
            return -2;
        }
        if (!Character.isLetterOrDigit(name.charAt(name.length() - 1))) {
            return -3;
        }
        if (name.matches(".*[._-]{2}.*")) {
            return -4;
        }
        return 0;
    }
}
