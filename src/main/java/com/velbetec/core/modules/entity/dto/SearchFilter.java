/*
 * Serializable JAXB description of a paged, sorted query: page number and size, sort field and
 * direction, two maps of named query values, a field prefix, and database, schema and tenant
 * targets. The paging and sort setters and the add, delete and empty helpers return the same
 * object, so calls can be chained, while the map and target setters return nothing. Both maps stay
 * null until they are set or first added to, and every reader and helper here checks for null
 * first, so a fresh filter needs no setup before use.
 */
package com.velbetec.core.modules.entity.dto;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="SearchFilter",namespace=WsConstants.NS)
public class SearchFilter implements Serializable {
    private int page = 1;  // 第几页
    private int size = 15; // 每页记录数
    private String sortField; // 排序字段
    private String sortDir; // 排序方向:asc、desc
    private Map<String, Object> params; //查询字段
    private Map<String, Object> otherParams; //附加查询字段
    private String prefix = "filter_"; //查询字段的前缀
    private String dataBase,schema,tenantId;//数据库、模式、租户编号

    public SearchFilter() {

    }


    public int getPage() {
        return page;
    }

    public SearchFilter setPage(int page) {
        this.page = page;
        return this;
    }

    public int getSize() {
        return size;
    }

    public SearchFilter setSize(int size) {
        this.size = size;
        return this;
    }


    public String getSortField() {
        return sortField;
    }

    public SearchFilter setSortField(String sortField) {
        this.sortField = sortField;
        return this;
    }

    public String getSortDir() {
        return sortDir;
    }

    public SearchFilter setSortDir(String sortDir) {
        this.sortDir = sortDir;
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Stores the caller's map itself, so later addFilter, deleteFilter and emptyFilter calls
     * change that same map.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Returns null both when no map exists and when the name is absent or maps to null.
     */
    public Object getParamValue(String paramName){
        Object result=null;
        if(params!=null){
            result=params.get(paramName);
        }
        return result;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public Object getOtherParamValue(String paramName){
        Object result=null;
        if(otherParams!=null){
            result=otherParams.get(paramName);
        }
        return result;
    }

    /**
     * 添加查询字段
     * @param name
     * @param val
     * @return
     */
    public SearchFilter addFilter(String name,Object val){
        // A map created here is a TreeMap, so its keys iterate in sorted order and a null name
        // throws NullPointerException.
        if(params==null){
            params=new TreeMap<String,Object>();
        }
        params.put(name, val);
        return this;
    }

    /**
     * 删除查询字段
     * @param name
     * @return
     */
    public SearchFilter deleteFilter(String name){
        if(params!=null){
            params.remove(name);
        }
        return this;
    }

    /**
     * 清空字段
     * @return
     */
    public SearchFilter emptyFilter(){
        // Clears in place, so getParams then returns an empty map rather than null.
        if(params!=null){
            params.clear();
        }
        return this;
    }

    /**
     * 添加其他查询字段
     * @param name
     * @param val
     * @return
     */
    public SearchFilter addOtherParams(String name,Object val){
        // Same lazy TreeMap creation as addFilter, kept in a separate map so extra values never
        // mix with the main query fields.
        if(otherParams==null){
            otherParams=new TreeMap<String,Object>();
        }
        otherParams.put(name, val);
        return this;
    }

    /**
     * 删除其他查询字段
     * @param name
     * @return
     */
    public SearchFilter deleteOtherParams(String name){
        if(otherParams!=null){
            otherParams.remove(name);
        }
        return this;
    }


    /**
     * 清空其他查询字段
     * @return
     */
    public SearchFilter emptyOtherParams(){
        if(otherParams!=null){
            otherParams.clear();
        }
        return this;
    }

	public String getDataBase() {
		return dataBase;
	}

	public void setDataBase(String dataBase) {
		this.dataBase = dataBase;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}


	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}



}
