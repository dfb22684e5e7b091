/*
 * Renders a single text input whose value is the template expression ${obj.<id>}, so the page
 * fills it from the bound object.
 */
package com.velbetec.extension.customform.htmlelement;

public class InputElement extends AbstractHtmlElement{
	public static final String TAGNAME = "input";
	public static final String TAG_TYPE="text";
	public static final String TAG_HIDDEN_TYPE="hidden";
	public InputElement(String id)
	{
		super(TAGNAME, id);
		this.setType(TAG_TYPE);
		this.setDataSource(null);
	}
	
	public InputElement()
	{
		this.setType(TAG_TYPE);
		this.setTagName(TAGNAME);
	}
	
	public void beforHtml(){
		this.setValue("${obj."+this.getId()+"}");
	}

	@Override
	public StringBuffer elementHtml()
	{
		// Runs first so the bound value is set before the attributes are written.
		beforHtml();
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(this.getTagName());
		sb.append(this.getAttribute());
		sb.append(" />");
		return sb;
	}
}
