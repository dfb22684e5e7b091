/*
 * Renders a read-only text input bound to ${obj.<id>}. When its data source has no fieldName
 * parameter, it renders a visible _showName field instead. That field calls the data source's
 * function on click and is followed by a hidden InputElement that carries the real id.
 */
package com.velbetec.extension.customform.htmlelement;

import com.velbetec.extension.customform.datasource.AbstractDataSource;

import org.apache.commons.lang3.StringUtils;

public class InputReadOnlyElement extends AbstractHtmlElement {
	public static final String TAGNAME = "input";
	public static final String TAG_TYPE = "text";
	public static final String TAG_HIDDEN_TYPE = "hidden";
	/**
	 * Lets a caller skip the default value binding, for example to keep a value set beforehand;
	 * clear() turns it back on.
	 */
	private boolean needBeforeHtml = true;// 是否需要执行beforHtml方法

	public InputReadOnlyElement(String id) {
		super(TAGNAME, id);
		this.setType(TAG_TYPE);
		this.setDataSource(null);
		this.setReadonly("true");
	}

	public InputReadOnlyElement() {
		this.setType(TAG_TYPE);
		this.setTagName(TAGNAME);
		this.setReadonly("true");
	}

	public void beforHtml() {
		this.setValue("${obj." + this.getId() + "}");
	}

	@Override
	public StringBuffer elementHtml() {
		AbstractDataSource ds = this.getDataSource();
		// Runs before the branch below, so the _showName case can overwrite the value it sets.
		if (needBeforeHtml) beforHtml();
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(this.getTagName());
		// A data source with a blank fieldName shows a _showName field beside a hidden input;
		// otherwise the plain tag is written.
		if (ds != null) {
			String fieldBindName = ds.getPara().get(AbstractDataSource.FIELD_BIND_NAME);// 数据表字段 的键
			if (StringUtils.isBlank(fieldBindName)) {
				// With id dept, the visible field becomes dept_showName, bound to
				// ${obj.dept_showName}, and the hidden input keeps dept. The onclick passes the
				// source's name rather than its bean name. The element itself is renamed, so a
				// later render starts from dept_showName.
				String hiddenField = this.getId();
				String showField = this.getId() + "_showName";
				this.setName(showField);
				this.setId(showField);
				this.setElementSign(showField);
				this.setValue("${obj." + showField + "}");
				this.getEvent().setOnclick(
				    ds.getFunName() + "(" + "#" + ds.getName() + "#" + ","
				        + "#" + ds.getPara().get(AbstractDataSource.OTHER_PARA) + "#" + ","
				        + "#" + hiddenField + "#" + ","
				        + "#" + showField + "#" + ")");
				sb.append(this.getAttribute());
				sb.append(" />");
				InputElement inputElement = new InputElement(hiddenField);
				inputElement.setType("hidden");
				inputElement.setElementSign(hiddenField);
				sb.append(inputElement.elementHtml());
			} else {
				sb.append(this.getAttribute());
				sb.append(" />");
			}
		} else {
			sb.append(this.getAttribute());
			sb.append(" />");
		}
		return sb;
	}

	@Override
	public void clear(){
		super.clear();
		this.needBeforeHtml = true;
		this.setType(TAG_TYPE);
	}
	public boolean isNeedBeforeHtml() {
		return needBeforeHtml;
	}

	public void setNeedBeforeHtml(boolean needBeforeHtml) {
		this.needBeforeHtml = needBeforeHtml;
	}

}
