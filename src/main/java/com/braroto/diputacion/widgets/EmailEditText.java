/*
 * Validating edit text whose blur status flags only text that is present and rejected by the
 * validator, so leaving it empty gives NONE rather than ERROR.
 */
package com.braroto.diputacion.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class EmailEditText extends ValidateEditText
{
    public EmailEditText( Context context )
    {
        super( context );
    }

    public EmailEditText( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
    }

    public EmailEditText( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    @Override
    public void selectFocusState( boolean hasFocus )
    {
        if( hasFocus )
        {
            setStatus( EDIT_TEXT_STATUS_FOCUSED );
        }
        else if( !isEmpty() && !isValid() )
        {
            setStatus( EDIT_TEXT_STATUS_ERROR );
        }
        else
        {
            setStatus( EDIT_TEXT_STATUS_NONE );
        }
    }
}
