/*
 * Renders a group of checkbox inputs, one for each design-time option from the bound data source,
 * wrapped in a span that carries an init call for client-side loading. Without a data source it
 * writes a single bare checkbox.
 */
package com.velbetec.extension.customform.htmlelement;

import com.velbetec.extension.customform.datasource.AbstractDataSource;
import com.velbetec.extension.customform.datasource.ExtraData;

import java.util.List;

public class CheckboxElement extends AbstractHtmlElement{
	public static final String TAGNAME = "input";
	public static final String TAG_TYPE="checkbox";
	private String spanEvent = "";
	public CheckboxElement(String id)
	{
		super(TAGNAME, id);
		this.setType(TAG_TYPE);
	}
	
	public CheckboxElement()
	{
		this.setType(TAG_TYPE);
		this.setTagName(TAGNAME);
	}
	
	/**
	 * 根据数据源绑定设计时的数据
	 * 
	 */
	public StringBuffer bindDataByDataSource()
	{
		StringBuffer sb = new StringBuffer();
		AbstractDataSource dataSource = getDataSource();
		if (dataSource != null)
		{
			// With bean name deptSource, otherPara 1 and id sex, this builds
			// init="checkboxLoadData(#deptSource#,#1#,#sex#,#${obj.sex}#)"; a missing otherPara
			// prints as null.
			spanEvent = "init=\"checkboxLoadData("
												+ "#" + dataSource.getBeanName() + "#" 
												+ "," 
												   + "#" + dataSource.getPara().get(AbstractDataSource.OTHER_PARA) + "#"
												   + "," 
												   + "#" + this.getId() + "#"
												   + ","
												   + "#" + "${" + "obj" + "." + this.getId() + "}" + "#"
												+ ")\"";
			List<ExtraData> extraData = dataSource.getDesignData();
			// If the design data is empty, bindData returns an empty buffer and nothing is
			// rendered, span included.
			sb = bindData(extraData);
		}else{
			sb.append("<");
			sb.append(this.getTagName());
			sb.append(this.getAttribute());
			sb.append(" />");
		}
		return sb;
	}

	public StringBuffer bindData(List<ExtraData> extraData)
	{
		StringBuffer sb = new StringBuffer();
		if (extraData != null && extraData.size() > 0)
		{
			sb.append("<span id=\"span_"+this.getId()+"\" "+spanEvent+">");
			for (ExtraData ed : extraData)
			{
				// Set before getAttribute() on each pass so that each tag takes that option's
				// showId.
				this.setValue(ed.getShowId());
				sb.append("<");
				sb.append(this.getTagName());
				sb.append(this.getAttribute());
				sb.append(" />");
				sb.append(ed.getShowName());
			}
			sb.append("</span>");
		}
		return sb;
	}

	@Override
	public StringBuffer elementHtml()
	{
		return bindDataByDataSource();
	}
}
