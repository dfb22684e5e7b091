/*
 * Converts a list of any element type into a list of the requested class. It reuses the list when
 * its first element already has that class, and otherwise copies it through a JSON round trip into
 * a list typed by clazz.
 */
package com.velbetec.core.mapper;

import com.fasterxml.jackson.databind.JavaType;

import java.util.ArrayList;
import java.util.List;

public class CustomConvertUtils {
	private static boolean regDataConvert=false;
	public static <T> List<T> covert(List<?> source,Class<T> clazz){
		List<T> result=null;
		// Null or empty input returns null, not an empty list.
		if(source!=null &&source.size()>0){
			// Only the first element is checked; on a match the same list instance is returned
			// unchanged.
			if(!clazz.equals(source.get(0).getClass()))
			{
				result=new ArrayList<T>();
				if(!regDataConvert){
					regDataConvert=true;
				}

                // jackson 反序列化泛型
                JsonMapper mapper = JsonMapper.defaultMapper();
                JavaType jt = mapper.contructCollectionType(List.class, clazz);
                String json = JsonMapper.defaultMapper().toJson(source);
                result =mapper.fromJson(json,jt);
			}else{
				result=(List<T>)source;
			}
		}
		return result;
	}
}
