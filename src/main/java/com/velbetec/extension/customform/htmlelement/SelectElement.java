/*
 * Renders a select list whose options come from the bound data source's design data, led by an
 * empty 请选择 option with an empty value. It adds an init attribute that calls selectLoadData for
 * client-side loading. Without a data source it renders nothing.
 */
package com.velbetec.extension.customform.htmlelement;

import com.velbetec.extension.customform.datasource.AbstractDataSource;
import com.velbetec.extension.customform.datasource.ExtraData;

import java.util.List;

public class SelectElement extends AbstractHtmlElement{
	public static final String TAGNAME = "select";
	public static final String EMPTY_OPTION = "<option value=\"\">请选择</option>"; 
	public SelectElement(String id)
	{
		super(TAGNAME, id);
	}
	
	public SelectElement()
	{
		this.setTagName(TAGNAME);
	}
	
	/**
	 * 根据数据源绑定设计时的数据
	 * 
	 */
	public StringBuffer bindDataByDataSource()
	{
		AbstractDataSource dataSource = getDataSource();
		if (dataSource != null)
		{
			// Appended to the attribute list on each call, before bindData writes the opening tag,
			// so it lands inside that tag.
			this.getOtherAttribute().add(new OtherAttribute("init","selectLoadData(" + "#" + dataSource.getBeanName() + "#"+ "," 
																   + "#" + dataSource.getPara().get(AbstractDataSource.OTHER_PARA) + "#" + "," 
																   + "#" + this.getId() + "#" + ","
																   + "#" +"${"+"obj"+"."+this.getId()+"}"+"#"
																+ ")"));
			List<ExtraData> extraData = dataSource.getDesignData();
			return bindData(extraData);
		}
		return new StringBuffer();
	}

	public StringBuffer bindData(List<ExtraData> extraData)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(this.getTagName());
		sb.append(this.getAttribute());
		sb.append(">");
		// Written even when the data list is null or empty, so a bound select always has at least
		// this option.
		sb.append(EMPTY_OPTION);
		if (extraData != null && extraData.size() > 0)
		{
			for (ExtraData ed : extraData)
			{
				this.setValue(ed.getShowId());
				sb.append("<option value=\"");
				sb.append(ed.getShowId());
				sb.append("\">");
				sb.append(ed.getShowName());
				sb.append("</option>");
			}
		}
		sb.append("</");
		sb.append(this.getTagName());
		sb.append(">");
		return sb;
	}

	@Override
	public StringBuffer elementHtml()
	{
		return bindDataByDataSource();
	}
}
