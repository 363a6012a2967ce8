package com.braroto.diputacion.model.vo;

/**
 * Entrada para calcular la comision de un pago con tarjeta
 * */
public class CommisionInputVO {

	private String card;
	private String ammount;

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getAmmount() {
		return ammount;
	}

	public void setAmmount(String ammount) {
		this.ammount = ammount;
	}
}
