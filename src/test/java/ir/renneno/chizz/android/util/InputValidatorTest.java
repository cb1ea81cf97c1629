/*
 * Checks that each InputValidator rule returns VALID or the string resource naming the rule that
 * failed, and that the username and name input filters drop disallowed characters.
 */
package ir.renneno.chizz.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.renneno.chizz.android.R;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    @Test
    public void acceptsValidInputAndNamesEachError() {
        int valid = InputValidator.VALID;
        // Letters, digits, underscore and dot pass, while "ab" is too short and a space is
        // refused.
        assertEquals(valid, InputValidator.validateUsername("ali_22.x"));
        assertEquals(R.string.validator_username_empty, InputValidator.validateUsername(""));
        assertEquals(R.string.validator_username_length, InputValidator.validateUsername("ab"));
        assertEquals(R.string.validator_username_chars, InputValidator.validateUsername("ali reza"));
        assertEquals(valid, InputValidator.validateFullName("علی رضایی"));
        // A name of only spaces counts as empty.
        assertEquals(R.string.validator_full_name_empty, InputValidator.validateFullName("  "));
        assertEquals(valid, InputValidator.validateEmail("a@b.ir"));
        assertEquals(R.string.validator_email_invalid, InputValidator.validateEmail("a@"));
        assertEquals(valid, InputValidator.validatePassword("123456"));
        assertEquals(R.string.validator_password_short, InputValidator.validatePassword("12345"));
        assertEquals(valid, InputValidator.validateDimensions(640, 360));
        assertEquals(R.string.validator_media_small, InputValidator.validateDimensions(640, 100));
        // 900 by 300 is refused for its ratio, while 640 by 100 is refused as too small.
        assertEquals(R.string.validator_media_ratio, InputValidator.validateImageSize(900, 300));
        assertEquals(valid, InputValidator.validateCaption(""));
        assertEquals(R.string.validator_caption_long, InputValidator.validateCaption(new String(new char[201]).replace('\0', 'a')));

        // Filters keep allowed characters and drop the rest.
        SpannableString empty = new SpannableString("");
        // Under Android's InputFilter contract, null means the input is kept unchanged. Otherwise
        // the returned text replaces it, here with the refused characters removed.
        assertNull(InputValidator.usernameFilter(RuntimeEnvironment.getApplication()).filter("ab_1", 0, 4, empty, 0, 0));
        assertEquals("ab", InputValidator.usernameFilter(RuntimeEnvironment.getApplication()).filter("a-b", 0, 3, empty, 0, 0).toString());
        assertEquals("علی", InputValidator.nameFilter(RuntimeEnvironment.getApplication()).filter("علی7", 0, 4, empty, 0, 0).toString());
    }
}
