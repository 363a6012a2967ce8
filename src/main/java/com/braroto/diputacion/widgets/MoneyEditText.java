/*
 * Amount field that shows raw input while focused and a Spanish-locale formatted amount once focus
 * leaves. On blur it wipes a bare or zero-only comma entry, caches the raw text as both
 * unformatted and network value, and swaps in the formatted string; on focus it restores the raw
 * text, clears the caches and installs a MoneyInputFilter. The getters return a cached value when
 * set and otherwise read the live text, so they work in both states.
 */
package com.braroto.diputacion.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.braroto.diputacion.utils.LocaleUtils;
import com.braroto.diputacion.utils.MoneyInputFilter;

import java.util.Locale;

public class MoneyEditText extends ValidateEditText
{
    /**
     * Raw text captured on blur, and empty while focused so the getters fall back to the live
     * text.
     */
    private String unformattedValue = "";

    private String networkValue = "";

    private String formattedValue = "";

    private boolean noDecimals = false;

    private boolean showCurrency = false;

    /**
     * Passed to MoneyInputFilter; 0 until setMaxLength is called, and a new value takes effect on
     * the next focus gain.
     */
    private int maxLength = 0;

    /**
     * The only constructor, so the view must be created with an attribute set.
     */
    public MoneyEditText( Context context, AttributeSet attrs )
    {
        super( context, attrs );

        setRawInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );

    }

    @Override
    protected void onFocusChanged( boolean focused, int direction, Rect previouslyFocusedRect )
    {

        super.onFocusChanged( focused, direction, previouslyFocusedRect );
        if( focused )
        {
            // The raw text is restored before the new filter is set, so the filter governs only
            // later edits.
            setText( "" );
            append( unformattedValue );
            networkValue = unformattedValue = formattedValue = "";

            // Decimals are allowed unless setNoDecimals has been called.
            InputFilter filter = new MoneyInputFilter( !noDecimals, maxLength );
            setFilters( new InputFilter[] { filter } );

        }
        else
        {
            // check if is allowed
            boolean isOk = isAmountEntered( getText().toString() );

            // E.g. "," or ",00" is wiped here while ",50" is kept.
            if( isOk == false )
                setText( "" );

            unformattedValue = getText().toString();
            networkValue = unformattedValue;

            // Empty input leaves the text and filters as they are and caches no formatted value,
            // so getFormattedValue formats on demand.
            if( !unformattedValue.equals( "" ) )
            {
                formattedValue = formatAmount( unformattedValue, showCurrency );

                // Filters are cleared first so the formatted string is set without passing through
                // the MoneyInputFilter.
                setFilters( new InputFilter[0] );
                setText( formattedValue );
            }
        }
    }

    public void setNoDecimals()
    {
        noDecimals = true;
        // Only sets the flag and keypad; filtering and formatting use it on the next focus change
        // or format call.
        setRawInputType( InputType.TYPE_CLASS_PHONE );
    }

    public void setShowCurrency()
    {
        showCurrency = true;
    }

    public String getUnformattedValue()
    {
        // check if is allowed
        boolean isOk = isAmountEntered( getText().toString() );

        // Reading the value has a side effect: text such as ",000" is cleared from the field.
        if( isOk == false )
            setText( "" );

        return unformattedValue.equals( "" ) ? getText().toString() : unformattedValue;
    }

    public String getNetworkValue()
    {
        boolean isOk = isAmountEntered( getText().toString() );

        if( isOk == false )
            setText( "" );

        return networkValue.equals( "" ) ? getText().toString() : networkValue;
    }

    public String getFormattedValue()
    {
        boolean isOk = isAmountEntered( getText().toString() );

        if( isOk == false )
            setText( "" );

        // With nothing cached, the live text is formatted anew on each call and the result is not
        // stored.
        return formattedValue.equals( "" ) ? formatAmount( getText().toString(), showCurrency ) : formattedValue;
    }

    public void setNetworkValue( String value )
    {
        networkValue = value;
        unformattedValue = networkValue;
        formattedValue = formatAmount( unformattedValue, showCurrency );

        // While focused, the raw value is shown so it can be edited, and the cached values are
        // cleared as on focus gain, so the getters read the live text.
        if( hasFocus() )
        {
            setText( unformattedValue );
            networkValue = unformattedValue = formattedValue = "";
        }
        else
        {
            // Unfocused, the formatted form is shown and all three caches stay filled.
            setText( formattedValue );
        }
    }

    public void setMaxLength( int value )
    {
        maxLength = value;
    }

    private String formatAmount( String amount, boolean includeCurrency )
    {
        // Always uses Spanish (Spain) conventions, with 0 decimal places when noDecimals is set
        // and 2 otherwise.
        return LocaleUtils.formatImporte( amount, includeCurrency, new Locale( "es", "ES" ), noDecimals ? 0 : 2 );
    }

    /**
     * Rejects only "," on its own and a comma followed solely by zeros: ",05" passes on finding
     * '5', ",00" fails. Text not starting with a comma passes, including "" and "0,00".
     */
    private boolean isAmountEntered( String text )
    {
        boolean isOk = true;

        if( text.equals( "," ) )
        {
            isOk = false;
        }
        else
        {
            if( text.startsWith( "," ) )
            {

                isOk = false; // only zeros after the comma is not an amount

                for( int i = 1; i < text.length(); i++ )
                {

                    if( text.charAt( i ) != '0' )
                    {
                        isOk = true;
                        break;
                    }
                }
            }
        }

        return isOk;
    }

    @Override
    protected void setStatusIcon()
    {

        // The validator sees the cached network value, or the live text when nothing is cached,
        // rather than the formatted display. Unlike the base method it does not check the icons
        // for null and notifies neither listener.
        boolean isOk = validator.validate( getNetworkValue() );

        Drawable icon = isOk ? validIcon : errorIcon;

        setCompoundDrawables( icon, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3] );

    }

}
