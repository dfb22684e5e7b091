/*
 * Wraps one Jackson ObjectMapper per instance, set to ignore unknown properties. Jackson's checked
 * IOException is rethrown as IllegalArgumentException, so callers need no try block. Callers that
 * need no other settings can share one default instance.
 */
package com.velbetec.core.mapper;

import java.io.IOException;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 封装jackson的ObjectMapper
 *
 */
public class JsonMapper {
	private static final JsonMapper defaultMapper = new JsonMapper();

	private final ObjectMapper mapper = new ObjectMapper();

	public JsonMapper() {
		// Properties the target class lacks are skipped, so one class converts into another.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static JsonMapper defaultMapper() {
		return defaultMapper;
	}

	/**
	 * 构造集合类型，如 List&lt;MyBean&gt;
	 */
	public JavaType contructCollectionType(Class<?> collectionClass, Class<?>... elementClasses) {
		// For example, (List.class, MyBean.class) gives the type List<MyBean> that fromJson needs,
		// because a Class object alone cannot carry the element type.
		return mapper.getTypeFactory().constructParametricType(collectionClass, elementClasses);
	}

	public String toJson(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public <T> T fromJson(String jsonString, JavaType javaType) {
		try {
			return mapper.readValue(jsonString, javaType);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
