/*
 * Holds the element's onclick script. While it is null, getAttribute leaves the attribute out.
 */
package com.velbetec.extension.customform.htmlelement;

/**
 * 元素的事件
 */
public class HtmlEvent {
	private String onclick;

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
}
