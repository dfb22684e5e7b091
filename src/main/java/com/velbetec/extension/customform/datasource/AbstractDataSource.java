/*
 * Base for the data sources that custom form elements bind to. Subclasses supply ExtraData lists
 * for showing, designing and rendering. The base holds the source name, the Spring bean name, the
 * function name and a parameter map that elements read by the OTHER_PARA and FIELD_BIND_NAME keys.
 */
package com.velbetec.extension.customform.datasource;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public abstract class AbstractDataSource {
	public static final String OTHER_PARA="otherPara";
	public static final String FIELD_BIND_NAME="fieldName";
	public static final String FIELD_BIND_NAME_SPLIT=",";
	/**
	 * 数据源名称
	 */
	private String name;
	/**
	 * spring bean的名称
	 */
	private String beanName;
	
	/**
	 * 数据源的参数
	 */
	private Map<String, String> para = Maps.newLinkedHashMap();
	/**
	 * 数据源调用方法的名称
	 */
	private String funName;
	
	public abstract List<ExtraData> getShowData();
	
	public abstract List<ExtraData> getDesignData();
	
	public abstract List<ExtraData> getRendData();
	
	/**
	 * The default has no formula or transient value and returns null unless a subclass overrides
	 * it.
	 */
	public String getFormula(String field){
		return null;
	}
	
	public String getTransient(String fieldTrueValue){
		return null;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getPara() {
		return para;
	}

	public void setPara(Map<String, String> para) {
		this.para = para;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}
	
}
