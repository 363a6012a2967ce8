package com.braroto.diputacion.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Money field built on the comma-decimal listener, with no sign allowed.
 */
public class MoneyInputFilter extends CustomDigitsKeyListener {
	
	
	/**
	 * Maximum digits after the comma, 2 unless setDigits changes it.
	 */
	private int decimalDigits = 2;
	private boolean decimal2;
	private int maxLength;
	
	public MoneyInputFilter(boolean decimal2) {
		super(false, decimal2);
		this.decimal2 = decimal2;
		// 0 means no length limit.
		this.maxLength = 0;
	}
	
	public MoneyInputFilter(boolean decimal2, int maxLength) {
		super(false, decimal2);
		this.decimal2 = decimal2;
		this.maxLength = maxLength;
	}
	
	public void setDigits(int digits)  {
		this.decimalDigits = digits;
	}
	
	public void setMaxLenght(int maxLength)  {
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// The parent filter runs first, mapping '.' to ',' and keeping at most one comma. The
		// checks below work on its result.
		CharSequence out = super.filter(source, start, end, dest, dstart, dend);
		
		
		// Only dest's current length is compared. Once it equals maxLength, every insertion
		// returns "".
		if (this.maxLength != 0 && dest.length() == this.maxLength) {
			// Sobrepasado tamaño maximo
			return "";
		} else if (!this.decimal2){
			// No se acepta un 0 como primer caracter
			if ("0".contentEquals(source) && dstart == 0 && dend == 0) {
				return "";
			} else {
				return out;
			}
		} else {
			// Solo se acepta el caracter si se respeta el maximo numero de decimales
			if (out != null) {	 
	            end = out.length();
	            start = 0;
	        } else {
	        	// A null from the parent means the input passed unchanged, so the original source
	        	// is checked and returned.
	        	out = source;
	        }
			
			// Number of characters being inserted. 0 means a deletion.
			final int len = end - start;

			if (len == 0) {
				//  Se ha borrado el contenido
				return out; 
			} else {
				final int dlen = dest.length();
				
				// With an empty field, a '0' anywhere in the inserted text rejects all of it.
				if (dlen == 0) {            	
	            	// Con el campo vacio no se permite introducir ningun 0
	            	for (int i=start; i<end; i++) {
	            		if (out.charAt(i) == '0') {
	            			return "";
	            		}
	            	}
	            }
				
			    // Si ya hay una coma antes del punto de insercion, se limita el numero de decimales
			    for (int i = 0; i<dstart; i++) {
			        // Decimals are dest's characters after the comma plus the inserted ones. For
			        // example, dest "12,5" with one character appended gives (4-3)+1 = 2, which is
			        // accepted; a further one would make 3.
			        if (dest.charAt(i) == ',') {
			        	// Los decimales se cuentan a partir de la coma
			        	if ((dlen - (i+1)) + len > this.decimalDigits) {
			        		return "";
			        	} else {
			        		return new SpannableStringBuilder(out, start, end);
			        	}
			        }
			    }
			    
			    // Si se ha tecleado una coma y quedan demasiados decimales, se descarta la entrada
			    for (int i = start; i<end; i++) {
			    	if (out.charAt(i) == ',') {			    		
			    		// Decimals are the inserted characters after the comma plus dest's
			    		// characters after dend. For example, typing ',' at position 2 of "12345"
			    		// gives 0 + 3 = 3 > 2, so it is rejected.
			    		if (((end-(i+1)) + (dlen - (dend))) > this.decimalDigits) {
			    			return "";
			    		} else {
			    			return new SpannableStringBuilder(out, start, end);
			    		}
			    	}			    		
			    }
			    
			    
			    
			    // No comma is involved, so the filtered text is accepted as a copy.
			    return new SpannableStringBuilder(out, start, end);			    
		    }        
		}    
	}
}
