/*
 * Renders a file input whose value is bound to ${obj.<id>}, followed by a hidden fileTarget input
 * that carries the same id.
 */
package com.velbetec.extension.customform.htmlelement;

public class FileElement extends AbstractHtmlElement{
	public static final String TAGNAME = "input";
	public static final String TAG_TYPE="file";
	public static final String FILE_TARGET_NAME="fileTarget";
	public FileElement(String id)
	{
		super(TAGNAME, id);
		super.setType(TAG_TYPE);
	}
	
	public FileElement()
	{
		super.setType(TAG_TYPE);
		super.setTagName(TAGNAME);
	}
	
	/**
	 * Must run before getAttribute() so the init call and bound value are written into the tag.
	 */
	public void beforHtml(){
		OtherAttribute showUploadFile = new OtherAttribute("init","showUploadFile("+"#" +this.getId()+"#"+")");
		getOtherAttribute().add(showUploadFile);
		this.setValue("${obj."+this.getId()+"}");
	}

	@Override
	public StringBuffer elementHtml()
	{
		beforHtml();
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(this.getTagName());
		sb.append(this.getAttribute());
		sb.append(" />");
		// The name matches FILE_TARGET_NAME.
		sb.append("<input name=\"fileTarget\" type=\"hidden\" value=\""+this.getId()+"\">");
		return sb;
	}
}
