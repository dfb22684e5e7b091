/*
 * Contract for turning an object of type T into an HTML element.
 */
package com.velbetec.extension.customform;

import com.velbetec.extension.customform.htmlelement.AbstractHtmlElement;

public interface HtmlElementTrans<T> {
	public AbstractHtmlElement htmlElementByObj(T obj);
}
