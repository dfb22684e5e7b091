/*
 * A textarea bound to ${obj.<id>} whose init attribute calls showHtml with the element id.
 */
package com.velbetec.extension.customform.htmlelement;

/**
 * 富文本编辑器--> 基于Textarea修改
 */
public class RichTextElement extends TextareaElement{
	@Override
	public void beforHtml(){
		this.setElementValue("${obj."+this.getId()+"}");
		OtherAttribute init = new OtherAttribute("init","showHtml("+"#" +this.getId()+"#"+")");
		getOtherAttribute().add(init);
	}
}
