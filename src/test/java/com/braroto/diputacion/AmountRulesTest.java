/*
 * Checks the amount input rules: MoneyInputFilter is fed one keystroke at a time through the type
 * helper, and LocaleUtils.formatImporte is run against a Spanish locale.
 */
package com.braroto.diputacion;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import com.braroto.diputacion.utils.LocaleUtils;
import com.braroto.diputacion.utils.MoneyInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AmountRulesTest {

    /** What the field holds after typing one key at its end. */
    private static String type(MoneyInputFilter filter, String field, String key) {
        CharSequence out = filter.filter(key, 0, key.length(), new SpannableStringBuilder(field),
                field.length(), field.length());
        // Under the InputFilter contract a null result keeps the key as typed and any other result
        // replaces it, so the field becomes the old text plus one or the other.
        return field + (out == null ? key : out);
    }

    @Test
    public void moneyFilterTurnsDotIntoCommaAndKeepsOneCommaWithTwoDecimals() {
        MoneyInputFilter filter = new MoneyInputFilter(true);
        assertEquals("12,", type(filter, "12", "."));
        assertEquals("12,", type(filter, "12,", ","));
        assertEquals("12,5", type(filter, "12,", "5"));
        assertEquals("12,55", type(filter, "12,5", "5"));
        assertEquals("12,55", type(filter, "12,55", "7"));
        assertEquals("12", type(filter, "12", "a"));
        // A pasted "12.5" arrives as a single source, and its dot still becomes a comma.
        assertEquals("12,5", type(filter, "", "12.5"));
    }

    @Test
    public void moneyFilterRefusesALeadingZeroAndTypingPastItsLength() {
        assertEquals("", type(new MoneyInputFilter(true), "", "0"));
        assertEquals("10", type(new MoneyInputFilter(true), "1", "0"));
        assertEquals("", type(new MoneyInputFilter(false), "", "0"));
        // The second constructor argument caps the field's length, so a fifth character after
        // "1234" is dropped.
        assertEquals("1234", type(new MoneyInputFilter(true, 4), "1234", "5"));
    }

    @Test
    public void formatImporteFollowsTheLocaleAndGivesEmptyForNoAmount() {
        Locale spain = new Locale("es", "ES");
        // Spanish formatting groups thousands with a dot and pads to the two requested decimals,
        // so "12345,5" gives "12.345,50"; passing true appends " €".
        assertEquals("12.345,50", LocaleUtils.formatImporte("12345,5", false, spain, 2));
        assertEquals("12,50 €", LocaleUtils.formatImporte("12,5", true, spain, 2));
        assertEquals("", LocaleUtils.formatImporte(null, true, spain, 2));
        assertEquals("", LocaleUtils.formatImporte("", true, spain, 2));
        assertEquals(" €", LocaleUtils.formatImporte("abc", true, spain, 2));
    }
}
