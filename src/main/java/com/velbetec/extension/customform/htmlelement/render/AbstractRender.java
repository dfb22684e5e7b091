/*
 * Base type for renderers that turn one element into HTML text.
 */
package com.velbetec.extension.customform.htmlelement.render;

import com.velbetec.extension.customform.htmlelement.AbstractHtmlElement;

public abstract class AbstractRender {
	public abstract StringBuffer render(AbstractHtmlElement element);
}
