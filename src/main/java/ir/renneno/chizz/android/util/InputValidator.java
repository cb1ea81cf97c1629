/*
 * Validators return VALID or an error string resource id. Callers compare the result against VALID
 * and show the id otherwise. The two InputFilter factories apply the same character patterns while
 * the user types: typed or pasted text is trimmed to allowed characters, and a toast gives the
 * reason.
 */
package ir.renneno.chizz.android.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.widget.Toast;

import java.util.regex.Pattern;

import ir.renneno.chizz.android.R;

/**
 * Form rules. Each validate method answers -1 for a valid value, else the string resource of the
 * error to show.
 */
public final class InputValidator {

    /**
     * -1 cannot clash with a generated resource id, since those are positive.
     */
    public static final int VALID = -1;

    private static final Pattern USERNAME_CHAR = Pattern.compile("[A-Za-z0-9_.]");
    /**
     * Uses Unicode classes, so letters of any script pass, not only Latin. Like USERNAME_CHAR, it
     * is matched against one character at a time.
     */
    private static final Pattern NAME_CHAR = Pattern.compile("[\\p{L}\\p{M} .\\-\u200c]");

    private InputValidator() {
    }

    public static int validateUsername(String username) {
        // Checks run in order and the first failure wins: "ab" fails on length, and "ab cd" fails
        // on characters.
        if (username == null || username.isEmpty()) {
            return R.string.validator_username_empty;
        }
        // Length is counted in UTF-16 units, with an inclusive range of 3 to 30.
        if (username.length() < 3 || username.length() > 30) {
            return R.string.validator_username_length;
        }
        for (int i = 0; i < username.length(); i++) {
            // Each one-character substring must match, and the first space or non-Latin letter
            // ends the check.
            if (!USERNAME_CHAR.matcher(username.substring(i, i + 1)).matches()) {
                return R.string.validator_username_chars;
            }
        }
        return VALID;
    }

    public static int validateFullName(String fullName) {
        // Whitespace-only names count as empty, but the 50-character limit counts the untrimmed
        // length, spaces included.
        if (fullName == null || fullName.trim().isEmpty()) {
            return R.string.validator_full_name_empty;
        }
        return fullName.length() > 50 ? R.string.validator_full_name_length : VALID;
    }

    public static int validateEmail(String email) {
        // Null is reported as invalid instead of throwing.
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return R.string.validator_email_invalid;
        }
        return VALID;
    }

    public static int validatePassword(String password) {
        // Only the length is checked, so any six characters pass.
        return password == null || password.length() < 6 ? R.string.validator_password_short : VALID;
    }

    /** Media as shown: each side at least 200 px, the long side at most twice the short one. */
    public static int validateDimensions(int width, int height) {
        int shortSide = Math.min(width, height);
        // A short side under 200 fails before the ratio is checked.
        if (shortSide < 200) {
            return R.string.validator_media_small;
        }
        // For 300x700, the short side 300 passes, but 700 > 600 fails the ratio; 300x600 passes.
        return Math.max(width, height) > 2 * shortSide ? R.string.validator_media_ratio : VALID;
    }

    public static int validateImageSize(int width, int height) {
        return validateDimensions(width, height);
    }

    public static int validateCaption(String caption) {
        // Null and empty captions are valid. The 200-character limit counts the trimmed text.
        return caption != null && caption.trim().length() > 200 ? R.string.validator_caption_long : VALID;
    }

    /** Letters, marks, spaces, dots, dashes and the zero-width non-joiner. */
    public static InputFilter nameFilter(Context context) {
        return new CharFilter(context, NAME_CHAR, R.string.validator_name_chars);
    }

    /** Latin letters, digits, dots and underscores. */
    public static InputFilter usernameFilter(Context context) {
        return new CharFilter(context, USERNAME_CHAR, R.string.validator_username_chars);
    }

    /** Drops typed characters outside its pattern and says why. */
    private static class CharFilter implements InputFilter {

        private final Context context;
        private final Pattern allowed;
        private final int message;

        CharFilter(Context context, Pattern allowed, int message) {
            this.context = context;
            this.allowed = allowed;
            this.message = message;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (allowed.matcher(String.valueOf(c)).matches()) {
                    kept.append(c);
                }
            }
            // When every character was kept, returning null tells the framework to accept the
            // source unchanged, so valid typing shows no toast.
            if (kept.length() == end - start) {
                return null;
            }
            // One toast per rejected edit, however many characters were dropped.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            // The kept text replaces the typed range: pasting "a b" into a username field inserts
            // "ab".
            return kept;
        }
    }
}
