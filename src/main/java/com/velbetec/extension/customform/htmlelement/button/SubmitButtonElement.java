/*
 * Describes an HTML submit input: the constructor fixes its tag name and type, and elementHtml
 * writes one self-closing tag made of the tag name followed by the text getAttribute returns.
 */
package com.velbetec.extension.customform.htmlelement.button;

import com.velbetec.extension.customform.htmlelement.AbstractHtmlElement;

public class SubmitButtonElement extends AbstractHtmlElement{
	public static final String TAGNAME = "input";
	public static final String TAG_TYPE = "submit";
	
	public SubmitButtonElement() {
		this.setType(TAG_TYPE);
		this.setTagName(TAGNAME);
	}

	@Override
	public StringBuffer elementHtml() {
		StringBuffer sb =new StringBuffer();
		sb.append("<");
		sb.append(this.getTagName());
		sb.append(this.getAttribute());
		sb.append(" />");
		return sb;
	}

}
