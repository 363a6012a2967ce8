/*
 * Edit text that tints its background by a status code and shows a clear icon on the right while
 * it holds text. Status is only stored by setStatus and selectFocusState; the tint changes only
 * when modifyColorState runs afterwards, which the constructors do once with the initial NONE
 * status. checkFillState must be called separately to update the icon.
 */
package com.braroto.diputacion.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.braroto.diputacion.R;

public class CustomEditText extends AppCompatEditText
{

    public static final int EDIT_TEXT_STATUS_NONE = 0;

    public static final int EDIT_TEXT_STATUS_ERROR = 1;

    public static final int EDIT_TEXT_STATUS_FOCUSED = 2;

    /**
     * Kept for the colour and drawable lookups in modifyColorState and showClearIcon.
     */
    private Context context;

    private int status = EDIT_TEXT_STATUS_NONE;

    public CustomEditText( Context context )
    {
        super( context );
        this.context = context;
        modifyColorState();
    }

    public CustomEditText( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.context = context;
        modifyColorState();
    }

    public CustomEditText( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        this.context = context;
        modifyColorState();
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus( int status )
    {
        this.status = status;
    }

    public void modifyColorState()
    {
        int tintColor;
        // Any status other than ERROR or FOCUSED, including NONE and unknown codes, gets the
        // default tint colour.
        switch (status)
        {
            case EDIT_TEXT_STATUS_ERROR:
                tintColor = Color.RED;
                break;
            case EDIT_TEXT_STATUS_FOCUSED:
                tintColor = context.getResources().getColor( R.color.corporativoSecundario );
                break;
            default:
                tintColor = context.getResources().getColor( R.color.edit_text_default_tint_color );
        }
        // One colour is applied for every view state, so the tint does not change on its own with
        // focus or pressing.
        ViewCompat.setBackgroundTintList( this, ColorStateList.valueOf( tintColor ) );

    }

    public boolean isEmpty()
    {
        // Whitespace-only text has a non-zero length and so counts as not empty.
        return TextUtils.isEmpty( getText().toString() );
    }

    private void showClearIcon()
    {
        // Also clears the left slot, where ValidateEditText puts its status icon, until the next
        // text change sets it again.
        setCompoundDrawablesWithIntrinsicBounds( null, null, context.getResources().getDrawable( R.drawable.clear_edittext ), null );
    }

    private void hideClearIcon()
    {
        // Clears all four compound drawables, not only the clear icon.
        setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
    }

    public void checkFillState()
    {
        if( isEmpty() )
        {
            hideClearIcon();
        }
        else
        {
            showClearIcon();
        }
    }

    public void selectFocusState( boolean hasFocus )
    {
        // Focus takes priority over content; on blur an empty field becomes ERROR and any text
        // gives NONE. EmailEditText changes the blur rule.
        if( hasFocus )
        {
            setStatus( EDIT_TEXT_STATUS_FOCUSED );
        }
        else if( isEmpty() )
        {
            setStatus( EDIT_TEXT_STATUS_ERROR );
        }
        else
        {
            setStatus( EDIT_TEXT_STATUS_NONE );
        }
    }
}
