/*
 * Accepts null or empty text, and otherwise requires a match against Android's built-in email
 * address pattern.
 */
package com.braroto.diputacion.utils.validators;

import android.util.Patterns;

import com.braroto.diputacion.utils.interfaces.TextEditValidator;

public class EmailValidator implements TextEditValidator
{

    @Override
    public boolean validate( CharSequence subject )
    {
        return subject != null && !subject.toString().isEmpty() ? isValidEmail( subject ) : true;
    }

    private boolean isValidEmail( CharSequence target )
    {
        return Patterns.EMAIL_ADDRESS.matcher( target ).matches();

    }
}
