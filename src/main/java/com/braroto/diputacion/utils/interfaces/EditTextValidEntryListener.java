/*
 * Callback that ValidateEditText fires each time its text passes validation.
 */
package com.braroto.diputacion.utils.interfaces;

public interface EditTextValidEntryListener
{
    public abstract void contentIsValid();
}
