/*
 * Edit text that runs a TextEditValidator on each text change once setTextValidator is called,
 * showing a valid or error icon on the left and notifying optional listeners. A single internal
 * TextWatcher drives this: onTextChanged validates through setStatusIcon, afterTextChanged lets
 * subclasses reformat through formatWithCareAfterTextCanged, and each callback is passed on to an
 * optional extra watcher. The XML maxLength attribute is read into mMaxLength for subclasses.
 */
package com.braroto.diputacion.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.braroto.diputacion.utils.interfaces.EditTextValidEntryListener;
import com.braroto.diputacion.utils.interfaces.EditTextValidityReflector;
import com.braroto.diputacion.utils.interfaces.TextEditValidator;

public class ValidateEditText extends CustomEditText
{
    public static final String XML_NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";

    protected Drawable errorIcon = null;

    protected Drawable validIcon = null;

    /**
     * -1 when no maxLength attribute was found; stays 0 with the context-only constructor, which
     * skips the lookup.
     */
    protected int mMaxLength;

    protected TextEditValidator validator = null;

    /**
     * Receives each callback of the internal watcher; it is read at call time, so it can be set or
     * replaced after setTextValidator.
     */
    private TextWatcher extraTextWatcher;

    private EditTextValidEntryListener validContentListener;

    private EditTextValidityReflector validityReflector;

    public ValidateEditText( Context context )
    {
        super( context );
    }

    public ValidateEditText( Context context, AttributeSet attrs )
    {
        super( context, attrs );

        setMaxLength( attrs );
    }

    public ValidateEditText( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );

        setMaxLength( attrs );
    }

    private void setMaxLength( AttributeSet attrs )
    {
        mMaxLength = -1;
        boolean lengthFound = false;

        // Matches by attribute name only, ignoring namespace; the first maxLength wins, and its
        // value falls back to -1 when it cannot be read as an integer.
        for( int j = 0; j < attrs.getAttributeCount() && !lengthFound; j++ )
        {

            if( attrs.getAttributeName( j ).equalsIgnoreCase( "maxLength" ) )
            {
                mMaxLength = attrs.getAttributeIntValue( j, -1 );
                lengthFound = true;
            }
        }
    }

    public void setTextValidator( TextEditValidator validator, int errorIcon, int validIcon )
    {
        // Bounds are set here because setCompoundDrawables, unlike its IntrinsicBounds variant,
        // does not size the drawables.
        this.errorIcon = getResources().getDrawable( errorIcon );
        this.validIcon = getResources().getDrawable( validIcon );
        this.errorIcon.setBounds( 0, 0, this.errorIcon.getIntrinsicWidth(), this.errorIcon.getIntrinsicHeight() );
        this.validIcon.setBounds( 0, 0, this.validIcon.getIntrinsicWidth(), this.validIcon.getIntrinsicHeight() );
        setTextValidator( validator );
    }

    public void setTextValidator( TextEditValidator validator )
    {
        this.validator = validator;
        // Each call adds another watcher, so calling this twice runs validation and formatting
        // twice per change.
        addTextChangedListener( new TextWatcher()
        {

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                // Validation runs before the change is passed on, so the extra watcher sees icons
                // and listeners already updated.
                setStatusIcon();
                if( getExtraTextWatcher() != null )
                    getExtraTextWatcher().onTextChanged( s, start, before, count );
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
                if( getExtraTextWatcher() != null )
                    getExtraTextWatcher().beforeTextChanged( s, start, count, after );
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                formatWithCareAfterTextCanged( s );
                // Formatting may have replaced the text, and s with it, so the current text is passed.
                if( getExtraTextWatcher() != null )
                    getExtraTextWatcher().afterTextChanged( getText() );
            }
        } );
    }

    /**
     * Hook called after each change; an override that calls setText here re-enters the watcher and
     * must stop once the text is already formatted.
     */
    protected void formatWithCareAfterTextCanged( Editable s )
    {
        // at this point, do not format
    }

    protected void setStatusIcon()
    {

        // Needs a validator; it is only reached through the watcher that setTextValidator adds.
        boolean isOk = validator.validate( getText().toString() );

        // Icons are applied only when both were set through the three-argument setTextValidator;
        // the other three drawable slots are kept.
        if( validIcon != null && errorIcon != null )
        {
            Drawable icon = isOk ? validIcon : errorIcon;

            setCompoundDrawables( icon, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3] );
        }

        // The valid-content listener fires on every change that leaves the text valid, not only
        // the first; the reflector gets both outcomes.
        if( isOk && getValidContentListener() != null )
            getValidContentListener().contentIsValid();

        if( getValidityReflector() != null )
            getValidityReflector().onValidState( this, isOk );
    }

    public TextWatcher getExtraTextWatcher()
    {
        return extraTextWatcher;
    }

    public void setExtraTextWatcher( TextWatcher extraTextWatcher )
    {
        this.extraTextWatcher = extraTextWatcher;
    }

    public EditTextValidEntryListener getValidContentListener()
    {
        return validContentListener;
    }

    public void setValidContentListener( EditTextValidEntryListener validContentListener )
    {
        this.validContentListener = validContentListener;
    }

    public EditTextValidityReflector getValidityReflector()
    {
        return validityReflector;
    }

    public void setValidityReflector( EditTextValidityReflector validityReflector )
    {
        this.validityReflector = validityReflector;
    }

    public boolean isValid()
    {
        // With no validator set, any text counts as valid.
        return validator == null || validator.validate( getText() );
    }
}
