/*
 * Renders a group of radio inputs, one for each design-time option from the bound data source,
 * inside a span with an init call for client-side loading. Unlike the checkbox, it renders nothing
 * when there is no data source or no design data.
 */
package com.velbetec.extension.customform.htmlelement;

import com.velbetec.extension.customform.datasource.AbstractDataSource;
import com.velbetec.extension.customform.datasource.ExtraData;

import java.util.List;

public class RadioElement extends AbstractHtmlElement{
	public static final String TAGNAME = "input";
	public static final String TAG_TYPE="radio";
	private String spanEvent = "";
	public RadioElement(String id)
	{
		super(TAGNAME, id);
		this.setType(TAG_TYPE);
	}
	
	public RadioElement()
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
		AbstractDataSource dataSource = getDataSource();
		if (dataSource != null)
		{
			// Kept in a field so bindData can write it into the span. A direct bindData call made
			// before this runs uses the empty default or whatever setSpanEvent stored.
			spanEvent = "init=\"radioLoadData("
												+ "#" + dataSource.getBeanName() + "#" 
												+ "," 
												   + "#" + dataSource.getPara().get(AbstractDataSource.OTHER_PARA) + "#"
												   + "," 
												   + "#" + this.getId() + "#"
												   + ","
												   + "#" + "${" + "obj" + "." + this.getId() + "}" + "#"
												+ ")\"";
			List<ExtraData> extraData = dataSource.getDesignData();
			return bindData(extraData);
		}

		return new StringBuffer();
	}

	public StringBuffer bindData(List<ExtraData> extraData)
	{
		StringBuffer sb = new StringBuffer();
		if (extraData != null && extraData.size() > 0)
		{
			sb.append("<span id=\"span_"+this.getId()+"\" "+spanEvent+">");
			for (ExtraData ed : extraData)
			{
				// Set before each getAttribute() call so each radio takes its option's showId.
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
	
	@Override
	public void clear(){
		super.clear();
		// Reset so a reused element does not carry the previous init call.
		this.spanEvent = "";
	}
	
	public String getSpanEvent() {
		return spanEvent;
	}

	public void setSpanEvent(String spanEvent) {
		this.spanEvent = spanEvent;
	}

}
