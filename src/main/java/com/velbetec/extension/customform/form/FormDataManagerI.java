/*
 * Service contract for custom form records of any FormData subtype, addressed by String ids. It
 * mirrors the Spring Data repository operations for sorting, paging, saving, lookup, counting and
 * deleting, and adds JPA Specification variants for filtered queries.
 */
package com.velbetec.extension.customform.form;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * 自定义表单请求接口
 */
public interface FormDataManagerI<T extends FormData> {
	public Iterable<T> findAll(Sort sort);

	public Page<T> findAll(Pageable pageable);

	public <S extends T> S save(S entity);

	public <S extends T> Iterable<S> save(Iterable<S> entities);

	public T findOne(String id);

	public boolean exists(String id);

	public Iterable<T> findAll();

	public Iterable<T> findAll(Iterable<String> ids);

	public long count();

	public void delete(String id);

	public void delete(T entity);

	public void delete(Iterable<? extends T> entities);

	public void deleteAll();

	/**
	 * Looks up a single record that matches the Specification, unlike the list and page variants
	 * below.
	 */
	public T findOne(Specification<T> spec);

	public List<T> findAll(Specification<T> spec);

	public Page<T> findAll(Specification<T> spec, Pageable pageable);

	public List<T> findAll(Specification<T> spec, Sort sort);

	public long count(Specification<T> spec);
}
