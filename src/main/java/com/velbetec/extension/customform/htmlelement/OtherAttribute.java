/*
 * An extra name and value pair that getAttribute writes after the standard attributes, in the
 * list's order.
 */
package com.velbetec.extension.customform.htmlelement;

/**
 * 元素的附加属性，如init
 */
public class OtherAttribute {
	private String name;
	private String value;

	public OtherAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
