/*
 * Checks card numbers by length only, after removing spaces, and hands display formatting to
 * FormatUtils.
 */
package com.braroto.diputacion.utils.validators;

import com.braroto.diputacion.utils.FormatUtils;
import com.braroto.diputacion.utils.interfaces.TextEditValidator;

public class PANValidator implements TextEditValidator
{


    public static int PAN_LENGTH = 16;

    @Override
    public boolean validate( CharSequence subject )
    {
        // Only spaces are removed, so "1234 5678 9012 3456" becomes 16 characters and passes,
        // while dashes or letters still count toward the length.
        String aux = subject.toString().replaceAll( " ", "" );
        return aux.length() == PAN_LENGTH;
    }

    public String formatCard( CharSequence subject )
    {
        return FormatUtils.formatCardNumber( subject );
    }

}
