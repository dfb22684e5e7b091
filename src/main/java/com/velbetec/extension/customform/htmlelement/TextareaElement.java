/*
 * Renders a textarea whose body, not an attribute, holds the expression ${obj.<id>} set by
 * beforHtml. RichTextElement overrides beforHtml to add its init attribute.
 */
package com.velbetec.extension.customform.htmlelement;

public class TextareaElement extends AbstractHtmlElement{
	public static final String TAGNAME = "textarea";
	public TextareaElement(String id)
	{
		super(TAGNAME, id);
	}
	
	public TextareaElement()
	{
		super.setTagName(TAGNAME);
	}
	
	public void beforHtml(){
		setElementValue("${obj."+this.getId()+"}");
	}

	@Override
	public StringBuffer elementHtml()
	{
		beforHtml();
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(this.getTagName());
		sb.append(this.getAttribute());
		sb.append(">");
		sb.append(this.getElementValue());
		sb.append("</");
		sb.append(this.getTagName());
		sb.append(">");
		return sb;
	}
}
