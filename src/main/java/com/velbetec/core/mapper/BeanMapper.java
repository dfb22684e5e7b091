/*
 * Copies objects into new instances of a destination class with Dozer, one element at a time,
 * keeping the source order. The public overload uses one shared default mapper. The
 * package-private overload lets IgnoreHibernateLazyMapper pass in its own configured mapper.
 */
package com.velbetec.core.mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.dozer.Mapper;

/**
 * 基于Dozer的对象复制，懒加载的属性会被读取
 *
 */
public class BeanMapper {
	private static Mapper dozer = new DozerBeanMapper();

	public static <T> List<T> mapList(Collection<?> sourceList, Class<T> destinationClass) {
		return mapList(dozer, sourceList, destinationClass);
	}

	/**
	 * Each source mapped to a new destination object by the given mapper.
	 */
	static <T> List<T> mapList(Mapper mapper, Collection<?> sourceList, Class<T> destinationClass) {
		// An empty source gives an empty list, while a null source throws NullPointerException at
		// the loop.
		List<T> destinationList = new ArrayList<T>();
		for (Object source : sourceList) {
			destinationList.add(mapper.map(source, destinationClass));
		}
		return destinationList;
	}
}
