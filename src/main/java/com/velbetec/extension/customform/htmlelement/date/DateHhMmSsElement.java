/*
 * Date picker element whose data parameter asks for the HH:mm:ss format.
 */
package com.velbetec.extension.customform.htmlelement.date;

public class DateHhMmSsElement extends DateElement {
	public static final String FMT = "{dateFmt:#HH:mm:ss#}";

	  @Override
	  public String getDataPara() {
	    return FMT;
	  }
}
