/*
 * Base for form elements that render themselves as HTML. It holds the common attributes, an event
 * holder, extra attributes and an optional data source. getAttribute writes each attribute that is
 * set as text, which a subclass's elementHtml places after the tag name. clear resets an instance
 * so it can render another field.
 */
package com.velbetec.extension.customform.htmlelement;

import com.velbetec.extension.customform.datasource.AbstractDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单元素基类
 */
public abstract class AbstractHtmlElement {
	private String tagName;
	private String id;
	private String name;
	private String type;
	private String value;
	private String readonly;
	private String elementSign;
	/**
	 * 开始与结束标签之间的内容，如textarea
	 */
	private String elementValue;
	private AbstractDataSource dataSource;
	/**
	 * The event and the extra-attribute list start non-null, so getAttribute reads them without
	 * checks, and callers can add to them through the getters.
	 */
	private HtmlEvent event = new HtmlEvent();
	private List<OtherAttribute> otherAttribute = new ArrayList<OtherAttribute>();

	public AbstractHtmlElement()
	{
	}

	/**
	 * Both id and name take the given id.
	 */
	public AbstractHtmlElement(String tagName, String id)
	{
		this.tagName = tagName;
		this.id = id;
		this.name = id;
	}

	/**
	 * Each subclass returns its complete markup here.
	 */
	public abstract StringBuffer elementHtml();

	/**
	 * The attributes that are set, each as ' key="value"', for the text after "&lt;" + tagName.
	 */
	public String getAttribute()
	{
		// Attributes come out in a fixed order: id, name, type, value, readonly, elementSign and
		// onclick, then the extra ones in list order. For example, id and name "age" with value
		// "3" give ' id="age" name="age" value="3"'.
		StringBuffer sb = new StringBuffer();
		appendAttribute(sb, "id", id);
		appendAttribute(sb, "name", name);
		appendAttribute(sb, "type", type);
		appendAttribute(sb, "value", value);
		appendAttribute(sb, "readonly", readonly);
		appendAttribute(sb, "elementSign", elementSign);
		appendAttribute(sb, "onclick", event.getOnclick());
		for (OtherAttribute attribute : otherAttribute)
		{
			appendAttribute(sb, attribute.getName(), attribute.getValue());
		}
		return sb.toString();
	}

	private static void appendAttribute(StringBuffer sb, String key, String val)
	{
		// Only null leaves an attribute out. An empty string still writes key="".
		if (val != null)
		{
			sb.append(" ").append(key).append("=\"").append(val).append("\"");
		}
	}

	/**
	 * Empties every attribute but the tag name, type and readonly, which the subclasses' constructors
	 * set, so that this instance can render another field of its own kind.
	 */
	public void clear()
	{
		id = null;
		name = null;
		value = null;
		elementSign = null;
		elementValue = null;
		dataSource = null;
		// Fresh objects replace the old ones, so an event or list a caller fetched through the
		// getters before clear is no longer rendered.
		event = new HtmlEvent();
		otherAttribute = new ArrayList<OtherAttribute>();
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public void setElementSign(String elementSign) {
		this.elementSign = elementSign;
	}

	public String getElementValue() {
		return elementValue;
	}

	public void setElementValue(String elementValue) {
		this.elementValue = elementValue;
	}

	public AbstractDataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(AbstractDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public HtmlEvent getEvent() {
		return event;
	}

	public List<OtherAttribute> getOtherAttribute() {
		return otherAttribute;
	}
}
