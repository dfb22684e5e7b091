/*
 * Dozer field hook that skips copying empty source values, so they do not overwrite the
 * destination field.
 */
package com.velbetec.core.mapper;

import org.dozer.CustomFieldMapper;
import org.dozer.classmap.ClassMap;
import org.dozer.fieldmap.FieldMap;

/**
 * 自定义属性的处理Mapper
 *
 */
public class IgnoreNullValCustomFieldMapper implements CustomFieldMapper {

	@Override
	public boolean mapField(Object source, Object destination, Object sourceFieldValue,
			ClassMap classMap, FieldMap fieldMapping) {
		// Null, the text "null" and the empty string count as empty; true makes Dozer skip the
		// field.
		if (sourceFieldValue == null ||"null".equals(sourceFieldValue) || "".equals(sourceFieldValue)) {
			return true;
		}
		return false;
	}

}
