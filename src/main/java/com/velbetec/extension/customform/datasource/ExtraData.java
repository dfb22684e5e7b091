/*
 * One option of a data source: a pair of the value and the name shown for it, fixed when the
 * object is built.
 */
package com.velbetec.extension.customform.datasource;

/**
 * 数据源的一个选项：showId为值，showName为显示名称
 */
public class ExtraData {
	private String showId;
	private String showName;

	public ExtraData(String showId, String showName) {
		this.showId = showId;
		this.showName = showName;
	}

	public String getShowId() {
		return showId;
	}

	public String getShowName() {
		return showName;
	}
}
