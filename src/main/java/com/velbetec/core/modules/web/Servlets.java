/*
 * Turns the request parameters under a given prefix into a SearchFilter. The filter also gets
 * paging and sorting taken from the fixed parameters pageNumber, pageSize, sortField and sortDir.
 * Session storage is used only when fromSession is true.
 */
package com.velbetec.core.modules.web;

import com.velbetec.core.modules.entity.dto.SearchFilter;
import com.velbetec.core.modules.persistence.PageUtils;

import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.util.WebUtils;

/**
 * Http请求工具类
 */
public class Servlets {

    /**
     * 根据请求参数生成查询对象. With fromSession, the params of the last search (a request carrying
     * searchFlagName) are kept in the session per request URI and reused while paging; page and
     * sort always come from the request.
     */
    public static SearchFilter getSearchFilter(HttpServletRequest request, String prefix, String searchFlagName,
            boolean fromSession) {
        // Spring strips the prefix from each key: with prefix "filter_", the parameter
        // filter_EQ_name=Tom becomes key EQ_name.
        Map<String, Object> params = WebUtils.getParametersStartingWith(request, prefix);
        if (fromSession) {
            HttpSession session = request.getSession();
            // The key includes the request URI, so each list page keeps its own stored search in
            // the same session.
            String key = SearchFilter.class.getName() + ":" + request.getRequestURI();
            if (request.getParameter(searchFlagName) != null) {
                // Stores a sorted copy, so changes a later caller makes to the filter's map cannot
                // alter the saved search.
                session.setAttribute(key, new TreeMap<String, Object>(params));
            } else if (session.getAttribute(key) != null) {
                // Copies the stored map again, so the returned filter never shares its map with
                // the session entry.
                params = new TreeMap<String, Object>((Map<String, Object>) session.getAttribute(key));
            }
        }
        SearchFilter filter = new SearchFilter();
        filter.setParams(params);
        filter.setPrefix(prefix);
        String pageNumber = request.getParameter("pageNumber");
        String pageSize = request.getParameter("pageSize");
        // Blank or missing values give page 1 and the default size, and a non-numeric value throws
        // NumberFormatException. For example, pageNumber=2 and pageSize=5 give page 2 and size 5.
        filter.setPage(StringUtils.isNotBlank(pageNumber) ? Integer.parseInt(pageNumber) : 1);
        filter.setSize(StringUtils.isNotBlank(pageSize) ? Integer.parseInt(pageSize) : PageUtils.getDefaultPageSize());
        filter.setSortField(request.getParameter("sortField"));
        filter.setSortDir(request.getParameter("sortDir"));
        return filter;
    }
}
