/*
 * Pairs a display name with an integer value parsed from decimal text; a non-numeric string throws
 * NumberFormatException. toString returns only the name.
 */
package com.jalvebex.jalvebex2.ptpLibrary.support;

public class PropertyValueName {
	public String name;
	public int value;
	public PropertyValueName() {
	
	}
	
	public PropertyValueName(String valueStr, String nameStr) {
		super();
		this.name = nameStr;
		this.value = Integer.parseInt(valueStr);
	}
	
	@Override
	public final String toString() {
		return this.name;
	}
	
}
