/*
 * Receives each validation result, whether valid or not, together with the field it concerns.
 */
package com.braroto.diputacion.utils.interfaces;

import com.braroto.diputacion.widgets.CustomEditText;

public interface EditTextValidityReflector
{
    public void onValidState(CustomEditText editText, boolean isValid);
}
