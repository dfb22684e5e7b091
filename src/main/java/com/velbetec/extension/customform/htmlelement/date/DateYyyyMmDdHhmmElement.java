/*
 * Date picker element whose data parameter asks for the yyyy-MM-dd HH:mm format.
 */
package com.velbetec.extension.customform.htmlelement.date;

public class DateYyyyMmDdHhmmElement extends DateElement {
	public static final String FMT = "{dateFmt:#yyyy-MM-dd HH:mm#}";

	  @Override
	  public String getDataPara() {
	    return FMT;
	  }
}
