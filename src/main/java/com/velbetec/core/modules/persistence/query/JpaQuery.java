package com.velbetec.core.modules.persistence.query;

import com.velbetec.core.modules.entity.dto.SearchFilter;
import com.velbetec.core.modules.persistence.PageUtils;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

/**
 * jpa规范查询 通过提供SearchFilter包装
 * 
 */
public class JpaQuery<T> {

	/**
	 * 条件
	 */
	private Specification<T> spec;
	/**
	 * 分页信息
	 */
	private PageRequest pageRequest;

	private SearchFilter filter;

	/**
	 * Every filter change sets this. getSpec and getPageRequest rebuild while it is set.
	 */
	private boolean needBuild = true;

	public JpaQuery(SearchFilter filter) {
		this.filter = filter;
	}

	public Specification<T> getSpec() {
		if (needBuild) {
			// A spec given through setSpec is replaced here while needBuild is still true.
			build();
		}
		return spec;
	}

	public void setSpec(Specification<T> spec) {
		this.spec = spec;
	}

	public PageRequest getPageRequest() {
		if (needBuild) {
			build();
		}
		return pageRequest;
	}

	public void setPageRequest(PageRequest pageRequest) {
		this.pageRequest = pageRequest;
	}

	public SearchFilter getFilter() {
		return filter;
	}

	/**
	 * 增加查询条件
	 * 
	 * @param name
	 *            FilterCondition规范的条件表达式 （在{@link SearchFilter#addFilter(String, Object)}
	 *            基础上 增加了修改属性）
	 * @param val
	 *            值
	 * @return
	 */
	public JpaQuery<T> addFilter(String name, Object val) {
		if (filter == null) {
			filter = new SearchFilter();
		}
		filter.addFilter(name, val);
		needBuild = true;
		return this;
	}

	/**
	 * 删除查询条件
	 * 
	 * @param name
	 *            FilterCondition规范的条件表达式 （在{@link SearchFilter#addFilter(String, Object)}
	 *            基础上 增加了修改属性）
	 * @return
	 */
	public JpaQuery<T> deleteFilter(String name) {
		if (this.filter != null)
			this.filter.deleteFilter(name);
		needBuild = true;
		return this;
	}

	/**
	 * 根据filter构建查询对象
	 */
	public void build() {
		// A null filter from the constructor becomes an empty one, as addFilter makes it.
		if (filter == null) {
			filter = new SearchFilter();
		}
		spec = JpaSpecifications.builderSpecification(filter.getParams());
		pageRequest = PageUtils.buildPageRequest(filter.getPage(), filter.getSize(), filter.getSortField(),
				filter.getSortDir());
		needBuild = false;
	}

}
