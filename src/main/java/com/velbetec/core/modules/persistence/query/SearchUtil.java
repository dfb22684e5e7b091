/*
 * Builds JpaQuery objects from request search parameters and converts between Spring Data pages
 * and PageResult DTOs. Every request-based overload routes to the six-argument genJpaQuery. That
 * method reads a SearchFilter through Servlets.getSearchFilter, then fills in the sort only where
 * the request left it blank. pageToPageResult maps entity pages to DTO lists and attaches the
 * filter. pageResultToPage rebuilds a Page from the filter's paging values and the stored count.
 */
package com.velbetec.core.modules.persistence.query;

import com.velbetec.core.mapper.BeanMapper;
import com.velbetec.core.mapper.IgnoreHibernateLazyMapper;
import com.velbetec.core.modules.entity.dto.PageResult;
import com.velbetec.core.modules.entity.dto.SearchFilter;
import com.velbetec.core.modules.persistence.PageUtils;
import com.velbetec.core.modules.web.Servlets;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;

public class SearchUtil {
	/**
	 * The defaults are the parameter prefix "filter_", the search flag "_searchFlag", no default
	 * sort and no session lookup; the other overloads fill these same defaults for whatever they
	 * omit.
	 */
	public static <T> JpaQuery<T> genJpaQuery(HttpServletRequest request) {
		return genJpaQuery(request, "filter_", "_searchFlag", null, null, false);
	}

	public static <T> JpaQuery<T> genJpaQuery(HttpServletRequest request, boolean fromSession) {
		return genJpaQuery(request, "filter_", "_searchFlag", null, null, fromSession);
	}

	public static <T> JpaQuery<T> genJpaQuery(HttpServletRequest request, String sortField, String sortDir) {
		return genJpaQuery(request, "filter_", "_searchFlag", sortField, sortDir, false);
	}

	public static <T> JpaQuery<T> genJpaQuery(HttpServletRequest request, String sortField, String sortDir, boolean fromSession) {
		return genJpaQuery(request, "filter_", "_searchFlag", sortField, sortDir, fromSession);
	}
	
	public static <T> JpaQuery<T> genJpaQuery(HttpServletRequest request, String prefix, String sortField, String sortDir, boolean fromSession) {
		return genJpaQuery(request, prefix, "_searchFlag", sortField, sortDir, fromSession);
	}

	/**
	 * 生成JPA查询
	 */
	public static <T> JpaQuery<T> genJpaQuery(HttpServletRequest request, String prefix, final String searchFlagName, String sortField, String sortDir, boolean fromSession) {
		// fromSession is passed straight to Servlets.getSearchFilter, which decides whether the
		// filter comes from the request or the session.
		SearchFilter filter = Servlets.getSearchFilter(request, prefix, searchFlagName, fromSession);

		// Request values win, because the given sortField and sortDir only fill a blank, so a
		// request sorting by "name" keeps that even when "id" is passed here.
		if (StringUtils.isBlank(filter.getSortField())) {
			filter.setSortField(sortField);
		}

		if (StringUtils.isBlank(filter.getSortDir())) {
			filter.setSortDir(sortDir);
		}
		return new JpaQuery<T>(filter);
	}

	/**
	 * 生成JPA查询
	 */
	public static <T> JpaQuery<T> genJpaQuery() {
		// An empty filter, for queries built without any request.
		SearchFilter filter = new SearchFilter();
		return genJpaQueryWithFilter(filter);
	}

	/**
	 * 生成JPA查询
	 */
	public static <T> JpaQuery<T> genJpaQueryWithFilter(SearchFilter filter) {
		return new JpaQuery<T>(filter);
	}

	/**
	 * page转换为PageResult
	 */
	public static <V, T> PageResult<T> pageToPageResult(Page<V> page, SearchFilter filter, Class<T> clazz) {
		return pageToPageResult(page, filter, clazz, false);
	}

	/**
	 * page转换为PageResult
	 */
	public static <V, T> PageResult<T> pageToPageResult(Page<V> page, SearchFilter filter, Class<T> clazz, boolean loadLazyData) {
		PageResult<T> result = new PageResult<T>();
		if (page != null) {
			List<V> content = page.getContent();
			if (content != null && content.size() > 0) {
				List<T> dto = null;
				// Only the first element's runtime class is checked, and only an exact match skips
				// mapping, so a list of subclass instances is still mapped element by element.
				if (content.get(0).getClass() != clazz) {
					// loadLazyData为false时不处理懒加载的属性
					if (loadLazyData) {
						dto = BeanMapper.mapList(content, clazz);
					} else {
						dto = IgnoreHibernateLazyMapper.mapList(content, clazz);
					}
				} else {
					// An unchecked cast: the page's own content list becomes the result without
					// being copied.
					dto = (List<T>) content;
				}
				result.setResult(dto);
			}
			// The count is set even for empty content, so an empty page gives its total with the
			// result left unset; a null page leaves both unset and only attaches the filter.
			result.setCount(page.getTotalElements());
		}
		result.setFilter(filter);
		return result;
	}
	

	/**
	 * pageResult转换为page
	 * 
	 * 注：只能设置部分信息。
	 */
	public static <T> Page<T> pageResultToPage(PageResult<T> pageResult) {
		// The filter must be non-null, since page, size and sort all come from it, so the rebuilt
		// Page holds only the filter's paging, the result list and the count.
		PageRequest pageable = PageUtils.buildPageRequest(pageResult.getFilter()
				.getPage(), pageResult.getFilter().getSize(), pageResult
				.getFilter().getSortField(), pageResult.getFilter().getSortDir());
		// A null result becomes an empty list so PageImpl always receives a list.
		List<T> result = pageResult.getResult() == null ? new ArrayList<T>() : pageResult.getResult();
		return new PageImpl<T>(result, pageable, pageResult.getCount());
	}
}
