/*
 * Checks the field widgets and validators on their own, outside any payment flow: the card number
 * and email validators, the card number field's grouping, the amount field's value while focused,
 * and the status, colour and clear icon that CustomEditText sets on focus changes.
 */
package com.braroto.diputacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.braroto.diputacion.activities.PagoReciboFormularioActivity;
import com.braroto.diputacion.utils.validators.EmailValidator;
import com.braroto.diputacion.utils.validators.PANValidator;
import com.braroto.diputacion.widgets.CardNumberEditText;
import com.braroto.diputacion.widgets.CustomEditText;
import com.braroto.diputacion.widgets.EmailEditText;
import com.braroto.diputacion.widgets.MoneyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FieldRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void panAndEmailValidatorsAcceptOnlyWhatAPaymentTakes() {
        PANValidator pan = new PANValidator();
        // The PAN validator accepts sixteen digits in spaced form and refuses fifteen or
        // seventeen.
        assertTrue(pan.validate("4111 1111 1111 1111"));
        assertFalse(pan.validate("4111 1111 1111 111"));
        assertFalse(pan.validate("4111 1111 1111 1111 1"));

        EmailValidator email = new EmailValidator();
        // An empty address is valid, while one with nothing after the at sign is not.
        assertTrue(email.validate(""));
        assertTrue(email.validate("vecino@valdemar.es"));
        assertFalse(email.validate("vecino@"));
    }

    @Test
    public void cardNumberFieldGroupsDigitsInFoursOnlyWithItsValidator() {
        CardNumberEditText plain = new CardNumberEditText(context);
        // Without a validator the card field neither groups its digits nor rejects a short number.
        plain.setText("41111111");
        assertEquals("41111111", plain.getText().toString());
        assertTrue(plain.isValid());

        CardNumberEditText card = new CardNumberEditText(context);
        card.setTextValidator(new PANValidator());
        // With a PANValidator set the text is regrouped as it changes: ten digits show as "4111
        // 1111 11" and are not yet valid; appending six more completes the groups, and
        // getCardNumber returns the digits without spaces.
        card.setText("4111111111");
        assertEquals("4111 1111 11", card.getText().toString());
        assertFalse(card.isValid());
        card.append("111111");
        assertEquals("4111 1111 1111 1111", card.getText().toString());
        assertEquals("4111111111111111", card.getCardNumber());
        assertTrue(card.isValid());
    }

    @Test
    public void amountFieldChecksItsValidatorAndReadsWhatIsTypedAfterAValueSetWhileFocused() {
        MoneyEditText amount = (MoneyEditText) Robolectric.buildActivity(PagoReciboFormularioActivity.class)
                .setup().get().findViewById(R.id.etxtImporte);
        // A lambda validator that wants any text makes "12" valid.
        amount.setTextValidator(text -> text.length() > 0);
        amount.setText("12");
        assertTrue(amount.isValid());

        amount.requestFocus();
        // While focused, text set after setNetworkValue replaces that value, so getNetworkValue
        // returns "34".
        amount.setNetworkValue("12");
        amount.setText("34");
        assertEquals("34", amount.getNetworkValue());
    }

    @Test
    public void focusRulesSetStatusColourAndClearIcon() {
        CustomEditText field = new CustomEditText(context);
        // Focus gives the focused status; losing it with no text gives the error status, and
        // modifyColorState then tints the background red.
        field.selectFocusState(true);
        assertEquals(CustomEditText.EDIT_TEXT_STATUS_FOCUSED, field.getStatus());
        field.selectFocusState(false);
        assertEquals(CustomEditText.EDIT_TEXT_STATUS_ERROR, field.getStatus());
        field.modifyColorState();
        assertEquals(Color.RED, field.getBackgroundTintList().getDefaultColor());
        // With text, losing focus clears the status, and checkFillState shows the right compound
        // drawable that ClearEditTextTouchListener treats as the clear icon.
        field.setText("1");
        field.selectFocusState(false);
        assertEquals(CustomEditText.EDIT_TEXT_STATUS_NONE, field.getStatus());
        field.checkFillState();
        assertNotNull(field.getCompoundDrawables()[2]);

        EmailEditText email = new EmailEditText(context);
        email.setTextValidator(new EmailValidator());
        // Unlike the plain field, an empty email field has no error status after losing focus;
        // "vecino@" does get the error status.
        email.selectFocusState(false);
        assertEquals(CustomEditText.EDIT_TEXT_STATUS_NONE, email.getStatus());
        email.setText("vecino@");
        email.selectFocusState(false);
        assertEquals(CustomEditText.EDIT_TEXT_STATUS_ERROR, email.getStatus());
    }
}
