package com.rentalio.commons.renderClient.action;

/**
 * Enum to Hold Font Family used.
 * 
 *
 */
public enum FontFamily {
	//All the supported Font Type
	ANDADA			("andada"),
	/**
	 * The string given to each constant is not stored, so no name can be read back from it.
	 */
	LATO  			("lato"),
	LORA  			("lora"),
	RALEWAY 		("raleway");
	
	private FontFamily(String font) {
	}
}
