package com.braroto.diputacion.utils;

import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

import java.nio.CharBuffer;

/**
 * KeyListener de dígitos 0-9 que admite opcionalmente el signo menos y
 * el separador decimal. El punto tecleado se convierte en coma, y solo se
 * permite un signo (al principio) y una coma decimal.
 */
public class CustomDigitsKeyListener extends NumberKeyListener {

    /**
     * One cached instance per kind, 0 to 3, created lazily and without synchronization.
     */
    private static CustomDigitsKeyListener[] INSTANCES = new CustomDigitsKeyListener[4];

    private boolean signed;
    private boolean decimal;

    private char[] acceptedChars;

    protected char[] getAcceptedChars() {
        return acceptedChars;
    }

    public CustomDigitsKeyListener() {
        this(false, false);
    }

    /**
     * Indexed by kind: bit 0 adds '-' and bit 1 adds ',' and '.'. For example, sign=true with
     * decimal=false gives kind 1.
     */
    private static final char[][] CHAR_SETS = {
            new char[] {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
            },
            new char[] {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'
            },
            new char[] {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ',', '.'
            },
            new char[] {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', ',', '.'
            }
    };

    /**
     * Crear un nuevo objeto de CustomDigitsKeyListener con el conjunto de
     * caracteres que corresponde a las opciones indicadas.
     * @param sign Establezca esto si se admite el signo -.
     * @param decimal Establezca esto si se admite el signo decimal.
     */
    public CustomDigitsKeyListener(boolean sign, boolean decimal) {
        this.signed = sign;
        this.decimal = decimal;
        
        // Same index as getInstance. Sign and decimal together give 3, the full set.
        int kind = (decimal ? 2 : 0) | (sign ? 1 : 0);
        acceptedChars = CHAR_SETS[kind];
    }

    public static CustomDigitsKeyListener getInstance() {
        return getInstance(false, false);
    }

    /**
     * Devuelve un CustomDigitsKeyListener singleton compartido para las
     * opciones indicadas, que nunca debe cambiar.
     */
    public static CustomDigitsKeyListener getInstance(boolean sign, boolean decimal) {
        int kind = (decimal ? 2 : 0) | (sign ? 1 : 0);
        if (INSTANCES[kind] != null) {
            return INSTANCES[kind];
        }

        INSTANCES[kind] = new CustomDigitsKeyListener(sign, decimal);
        return INSTANCES[kind];
    }

    /**
     * Devuelve un objeto de CustomDigitsKeyListener que acepta el personalizado
     * conjunto de caracteres.
     */
    public static CustomDigitsKeyListener getInstance(String accepted) {
        // signed and decimal stay false here, so filter applies only the base character check.
        // Because '.' is mapped to ',' first, a custom set without ',' rejects typed dots.
        CustomDigitsKeyListener dim = new CustomDigitsKeyListener();
        dim.acceptedChars = new char[accepted.length()];
        accepted.getChars(0, accepted.length(), dim.acceptedChars, 0);
        return dim;
    }

    /**
     * Always TYPE_CLASS_TEXT, whatever signed and decimal are.
     */
    public int getInputType() {
        int contentType = InputType.TYPE_CLASS_TEXT;

        if (signed) {
        }
        
        if (decimal) {
        }
        
        return contentType;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Aplicar el filtro NumberKeyListener, el cual se asegura de que los caracteres tecleados sean permitidos.
    	// Después se filtran el signo menos y la coma decimal si ya existen
    	// fuera del rango [dstart, dend)

    	// Mapeamos la "." a ","
    	char[] str = new char[source.length()];
    	// Both keys end up inserting a comma, because every '.' becomes ',' before the base filter
    	// runs.
    	for (int i=0; i < source.length(); i++) {
    		if (source.charAt(i) == '.') {
    			str[i] = ',';
    		} else {
    			str[i] = source.charAt(i);
    		}
    	}
    	
    	// Length is unchanged, so start and end still index the same characters. Spans of the
    	// original source are not carried over.
    	source = CharBuffer.wrap(str);
    	
        // Drops characters outside acceptedChars. Returns null when everything was kept.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        if (signed || decimal) {
            // From here on the checks run on the base filter's result, indexed from 0.
            if (out != null) {
                source = out;
                start = 0;
                end = out.length();
            }

            // Positions of an existing sign or comma in dest outside [dstart, dend). -1 means
            // none.
            int sign = -1;
            int decimal = -1;
            int dlen = dest.length();

            /*
             * comprueba si existe ya un signo o una coma decimal fuera del rango
             * que van a reemplazar los caracteres que se están insertando.
             */
            for (int i = 0; i < dstart; i++) {
                char c = dest.charAt(i);

                if (c == '-') {
                    sign = i;
                } else if (c == ',') {
                    decimal = i;
                }
            }

            // A '-' after the replaced range rejects the whole insertion, since it would land in
            // front of the sign.
            for (int i = dend; i < dlen; i++) {
                char c = dest.charAt(i);

                if (c == '-') {
                    return ""; // No permitam establecer el número negativo más adelante.
                } else if (c == ',') {
                    decimal = i;
                }
            }

            /*
             * devolver una sustitución válida potencial de los "source"
             */

            SpannableStringBuilder stripped = null;

            // Walks backwards so that deleting from stripped does not shift the indexes still to
            // visit.
            for (int i = end - 1; i >= start; i--) {
                char c = source.charAt(i);
                boolean strip = false;
                
                if (c == '-') {
                    // A '-' survives only as the first inserted character at dest position 0, and
                    // only when dest holds no other sign.
                    if (i != start || dstart != 0) {
                        strip = true;
                    } else if (sign >= 0) {
                        strip = true;
                    } else {
                        sign = i;
                    }
                } else if (c == ',') {
                    // One comma in total, counting dest and any comma already kept further right
                    // in this input.
                    if (decimal >= 0) {
                        strip = true;
                    } else {
                        decimal = i;
                    }
                }

                if (strip) {
                    // Single-character input that must be removed is rejected as a whole.
                    if (end == start + 1) {
                        return ""; // Tendría que hacer una eliminación...
                    }

                    if (stripped == null) {
                        stripped = new SpannableStringBuilder(source, start, end);
                    }

                    stripped.delete( i - start, i + 1 - start );
                }
            }

            if (stripped != null) {
                return stripped;
            } else if (out == null) {
            	// Returning null inserts source as originally passed, before the dot mapping, so
            	// the mapped text is returned whenever a comma is involved.
            	if (decimal >= 0) {
            		// Con una coma decimal se devuelve el texto con el punto ya convertido
            		return source;
            	}
            	return null;
            } else {
                return out;
            }
        } else {
            // In plain digit mode a typed '.' was mapped to ',' and the base filter removed it.
            return out;
        }
    }
}
