/*
 * Serializable JAXB root for one page of query results, carrying the filter that produced it, the
 * total match count and that page's rows.
 */
package com.velbetec.core.modules.entity.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="PageResult",namespace=WsConstants.NS)
public class PageResult<T> implements Serializable {
    private SearchFilter filter;
    /**
     * Stays 0 until set, so a result nobody filled in reports no matches.
     */
    private long count = 0;
    private List<T> result;

    public PageResult() {
    }

    public SearchFilter getFilter() {
        return filter;
    }

    public void setFilter(SearchFilter filter) {
        this.filter = filter;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    /**
     * The wrapper groups all list items inside one enclosing result element in the XML.
     */
    @XmlElementWrapper(name = "result")
    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }

}
