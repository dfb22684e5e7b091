/*
 * Date picker element whose data parameter asks for the yyyyMMdd format.
 */
package com.velbetec.extension.customform.htmlelement.date;

public class DateYyyyMmDdElement extends DateElement {
	public static final String FMT = "{dateFmt:#yyyyMMdd#}";

	  @Override
	  public String getDataPara() {
	    return FMT;
	  }
}
