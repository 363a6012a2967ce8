/*
 * Turns a barcode parse result into the payment input object. The self-assessment flag chooses the
 * subclass, and the suffix, issuer and amount are then copied in.
 */
package com.braroto.diputacion.utils;

import com.braroto.diputacion.model.vo.PagoAutoliquidacionInputVO;
import com.braroto.diputacion.model.vo.PagoInputVO;
import com.braroto.diputacion.model.vo.PagoReciboInputVO;
import com.braroto.diputacion.model.vo.ParserResultVO;

public class BarCodeParseUtil {

	
	public static PagoInputVO parseToPagoObject(ParserResultVO parser) {
		PagoInputVO result;
		
		// A self-assessment takes the reference as its justificante; a receipt takes the
		// identification as idCobro and the reference as refCobro.
		if (parser.isAutoliquidacion()) {
			result = new PagoAutoliquidacionInputVO();
			((PagoAutoliquidacionInputVO) result).setJustificante(parser.getReferenciaJustificante());
			
		} else {
			result = new PagoReciboInputVO();
			((PagoReciboInputVO) result).setIdCobro(parser.getIdentificacion());	
			((PagoReciboInputVO) result).setRefCobro(parser.getReferenciaJustificante());	
		}
		
		// Copied for both kinds; a null suffix later reads as "000" through getSufijo.
		result.setSufijo(parser.getSufijo());
		result.setEmisora(parser.getEmisora());
		result.setImporte(parser.getImporte());	
		
		
		return result;
	}
	
}
