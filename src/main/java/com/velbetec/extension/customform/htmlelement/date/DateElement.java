/*
 * Describes a read-only text input that opens a date picker. elementHtml first sets the value to a
 * placeholder built from the id, then sets the click handler and an init attribute from
 * getDataPara, and writes one self-closing tag. Subclasses change only getDataPara to choose a
 * format.
 */
package com.velbetec.extension.customform.htmlelement.date;

import com.velbetec.extension.customform.htmlelement.AbstractHtmlElement;
import com.velbetec.extension.customform.htmlelement.OtherAttribute;

public class DateElement extends AbstractHtmlElement {

	public static final String TAGNAME = "input";
	public static final String TAG_TYPE = "text";

	public DateElement(String name){
		super(TAGNAME, name);
		this.setType(TAG_TYPE);
		this.setReadonly("true");
	}
	public DateElement() {
		this.setType(TAG_TYPE);
		this.setTagName(TAGNAME);
		this.setReadonly("true");
	}

	public void beforHtml(){
		// For id birth the value becomes ${obj.birth}.
		this.setValue("${obj." + this.getId() + "}");
	}
	@Override
	public StringBuffer elementHtml() {
		this.beforHtml();
		// With id birth and the yyyyMMdd subclass, onclick is WdatePicker(#{dateFmt:#yyyyMMdd#}#)
		// and init is initDate(#birth#,#{dateFmt:#yyyyMMdd#}#).
		this.getEvent().setOnclick("WdatePicker(#" + this.getDataPara() + "#"
				+ ")");
		OtherAttribute initData = new OtherAttribute("init",
				"initDate(#" + this.getId() + "#" + ",#" + this.getDataPara()
						+ "#" + ")");
		this.getOtherAttribute().add(initData);
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(this.getTagName());
		sb.append(this.getAttribute());
		sb.append(" />");
		return sb;
	}

	@Override
	public void clear(){
		super.clear();
	}
	/**
	 * The base version returns an empty parameter, giving WdatePicker(##).
	 */
	public String getDataPara(){
		return "";
	}
}
