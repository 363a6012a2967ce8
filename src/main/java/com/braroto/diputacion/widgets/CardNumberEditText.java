/*
 * Card-number field that reformats its text through a PANValidator after each edit and judges
 * validity by that validator's length check. The PANValidator is captured when it is passed to
 * setTextValidator; until then no formatting happens and isValid returns true. Every constructor
 * switches input to the phone keypad type.
 */
package com.braroto.diputacion.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import com.braroto.diputacion.utils.interfaces.TextEditValidator;
import com.braroto.diputacion.utils.validators.PANValidator;

public class CardNumberEditText extends ValidateEditText
{
    private PANValidator panValidator;

    public CardNumberEditText( Context context )
    {
        super( context );
        setInputType( InputType.TYPE_CLASS_PHONE );
    }

    public CardNumberEditText( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        setInputType( InputType.TYPE_CLASS_PHONE );
    }

    public CardNumberEditText( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        setInputType( InputType.TYPE_CLASS_PHONE );
    }

    @Override
    public void setTextValidator( TextEditValidator validator )
    {
        super.setTextValidator( validator );
        // Other validator types are still installed by the superclass but leave panValidator
        // unchanged, so formatting and isValid ignore them.
        if( validator instanceof PANValidator )
        {
            panValidator = (PANValidator) validator;
        }
    }

    @Override
    protected void formatWithCareAfterTextCanged( Editable s )
    {

        // Upper-cased before formatting, and the comparison below ignores case, so a case
        // difference alone never triggers a rewrite.
        String upperCaseText = s.toString().toUpperCase();

        if( panValidator != null )
        {
            String formattedSubject = panValidator.formatCard( upperCaseText );

            // setText fires the superclass watcher again, which calls this method again; this
            // check ends that loop once the text already equals its formatted form.
            if( !formattedSubject.equalsIgnoreCase( getText().toString() ) )
            {
                setText( formattedSubject );

                // setText moves the cursor, so it is put back at the end. mMaxLength is -1 when no
                // maxLength attribute was found; otherwise the cursor is clamped to it, e.g. 20
                // formatted characters with maxLength 19 puts it at 19.
                if( ( mMaxLength > -1 ) )
                {
                    if( ( formattedSubject.length() ) > mMaxLength )
                    {
                        setSelection( mMaxLength );
                    }
                    else
                    {
                        setSelection( formattedSubject.length() );
                    }
                }
                else
                {
                    setSelection( formattedSubject.length() );
                }
            }
        }
    }

    public String getCardNumber()
    {
        // Strips spaces, so a displayed "1234 5678" returns "12345678"; null only when getText()
        // is null.
        return getText() != null ? getText().toString().replaceAll( " ", "" ).trim() : null;
    }

    @Override
    public boolean isValid()
    {
        // Validity comes only from the PANValidator, not the inherited validator field; without
        // one every value is valid.
        return panValidator == null || panValidator.validate( getText() );
    }
}
