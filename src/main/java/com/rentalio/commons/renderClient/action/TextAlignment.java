package com.rentalio.commons.renderClient.action;

/**
 * Enum for Text Alignment Type.
 * 
 *
 */
public enum TextAlignment {
	/**
	 * The alignment names passed here are dropped by the constructor; only the constant itself can
	 * be used.
	 */
	LEFT 		("leftAlign"),
	RIGHT 		("rightAlign"),
	CENTER 		("centerAlign");
	
	private TextAlignment(String text) {
		
	}
};
