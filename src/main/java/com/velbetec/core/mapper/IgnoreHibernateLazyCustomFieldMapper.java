/*
 * Dozer field hook that stops Dozer from mapping a Hibernate lazy collection that has not been
 * loaded, so copying an entity does not force that collection to load.
 */
package com.velbetec.core.mapper;

import org.dozer.CustomFieldMapper;
import org.dozer.classmap.ClassMap;
import org.dozer.fieldmap.FieldMap;
import org.hibernate.collection.internal.PersistentBag;

/**
 * 专门为hibernate中的PersistentBag类型属性特别处理
 *
 */
public class IgnoreHibernateLazyCustomFieldMapper implements CustomFieldMapper {

	@Override
	public boolean mapField(Object source, Object destination, Object sourceFieldValue,
			ClassMap classMap, FieldMap fieldMapping) {
		if (!(sourceFieldValue instanceof PersistentBag)) {
			return false;
		} else {
			boolean initialized = ((PersistentBag) sourceFieldValue).wasInitialized();
			// Returning true tells Dozer the field is handled, so Dozer skips it; loaded bags and
			// all other values return false and are mapped normally.
			if (!initialized) {
				// set null
				destination = null;
				return true;
			}
		}
		return false;
	}

}
