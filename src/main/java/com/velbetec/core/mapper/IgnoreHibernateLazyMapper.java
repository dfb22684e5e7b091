/*
 * Maps lists the same way as BeanMapper, but through its own Dozer mapper. The static initializer
 * installs that mapper's custom field mapper once, before any call can use it.
 */
package com.velbetec.core.mapper;

import java.util.Collection;
import java.util.List;

import org.dozer.DozerBeanMapper;

/**
 * 基于Dozer的对象复制，跳过未加载的hibernate PersistentBag
 *
 */
public class IgnoreHibernateLazyMapper {
	private static DozerBeanMapper dozer = new DozerBeanMapper();

	static {
		dozer.setCustomFieldMapper(new IgnoreHibernateLazyCustomFieldMapper());
	}

	public static <T> List<T> mapList(Collection<?> sourceList, Class<T> destinationClass) {
		return BeanMapper.mapList(dozer, sourceList, destinationClass);
	}
}
