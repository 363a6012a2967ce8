/*
 * Decides whether a piece of text is acceptable, called on each change of any field given it as
 * validator.
 */
package com.braroto.diputacion.utils.interfaces;

public interface TextEditValidator
{
    public abstract boolean validate( CharSequence subject );
}
