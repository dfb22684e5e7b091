/*
 * Builds a JPA Criteria Specification from a map of filter keys and values. Each entry is parsed
 * by FilterCondition.parseFilter. Each field name is resolved to a path on the root, following
 * inner joins for dotted names. getRealData converts the value to the path's Java type, and the
 * operator turns it into a predicate. The predicates of one entry are then folded into the running
 * predicate by that entry's AND/OR logic. The map is read only when the Specification's
 * toPredicate runs, so it reflects the map's contents at that moment.
 */
package com.velbetec.core.modules.persistence.query;

import com.velbetec.core.modules.persistence.filter.FilterCondition;
import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

public class JpaSpecifications {
	// 默认日期字符串表达式
	public final static String DAFAULT_DATE_FORMAT = "yyyy-MM-dd";

	// SimpleDateFormat is not thread-safe, so each thread parses with its own.
	private static final ThreadLocal<SimpleDateFormat> dateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat(DAFAULT_DATE_FORMAT));

	/**
	 * 生成查询条件对象
	 * 
	 * @param filters
	 *            条件集合
	 * @param clazz
	 *            对象类
	 * @return
	 */
	public static <T> Specification<T> genSearchFilter(final Map<String, Object> filters, final Class<? extends T> clazz) {
		// The anonymous Specification keeps a reference to filters and parses it again on every
		// toPredicate call.
		return new Specification<T>() {

			@Override
			public Predicate toPredicate(final Root<T> root, final CriteriaQuery<?> query, final CriteriaBuilder builder) {
				// Starts with no predicate: the first parsed entry is taken as it is, and each later
				// one is combined into it in map iteration order. No entries give null.
				Predicate predicate = null;
				
				if (filters != null && filters.size() > 0) {
					for (Map.Entry<String, Object> entry : filters.entrySet()) {
						String key = entry.getKey();
						Object value = entry.getValue();
						FilterCondition filter = FilterCondition.parseFilter(key, value);
						if (filter != null) {
							Predicate[] tempPredicate = new Predicate[filter.fieldName.length];
							int index = 0;
							for (String fieldName : filter.fieldName) {
								// 支持级联表达式
								String[] names = StringUtils.split(fieldName, ".");
								Path expression = null;
								int step = names.length;
								Join join = null;
								// A dotted name joins every segment but the last and reads the
								// last from the final join. For example, dept.name gives
								// root.join(dept).get(name).
								if (step == 1) {
									expression = root.get(names[0]);
								} else {
									for (int i = 0; i < step; i++) {
										if (i != step - 1) {
											join = genJoin(root, join, names[i], i);
										} else {
											expression = join.get(names[i]);
										}
									}
								}
								
								Predicate temp = null;
								// The path's Java type drives the conversion. For NULL and NNULL
								// the returned array is null, and only those two cases leave it
								// unread.
								Object[] sourceVal = getRealData(expression.getJavaType(), filter.operator,
										filter.value, filter.fieldPattern);
								// 逻辑操作符

								switch (filter.operator) {
								case EQ:
									temp = builder.equal(expression, sourceVal[0]);
									break;
								case NE:
									temp = builder.notEqual(expression, sourceVal[0]);
									break;
								case LIKE:
									// LIKE, RLIKE and LLIKE concatenate the raw value into the
									// pattern, so a non-string value is used through its toString.
									temp = builder.like(expression, "%" + sourceVal[0] + "%");
									break;
								case RLIKE:
									temp = builder.like(expression, "%" + sourceVal[0]);
									break;
								case LLIKE:
									temp = builder.like(expression, sourceVal[0] + "%");
									break;
								case NULL:
									temp = builder.isNull(expression);
									break;
								case NNULL:
									temp = builder.isNotNull(expression);
									break;
								case GT:
									temp = builder.greaterThan(expression, (Comparable) sourceVal[0]);
									break;
								case LT:
									temp = builder.lessThan(expression, (Comparable) sourceVal[0]);
									break;
								case GTE:
									temp = builder.greaterThanOrEqualTo(expression, (Comparable) sourceVal[0]);
									break;
								case LTE:
									temp = builder.lessThanOrEqualTo(expression, (Comparable) sourceVal[0]);
									break;
								case IN:
									// A Collection or String[] value is used directly. Any other
									// value is split on commas, so 1,2,3 gives in(1, 2, 3) as
									// strings.
									if (sourceVal[0] instanceof Collection) {
										temp = expression.in((Collection) sourceVal[0]);
									} else {
										if (sourceVal[0] instanceof String[]) {
											temp = expression.in((String[]) sourceVal[0]);
										} else {
											temp = expression.in((sourceVal[0].toString()).split(","));
										}
									}
									break;
								case LIKEOR:
									List<Predicate> ps = Lists.newArrayList();
									String[] vals = null;
									// The value must be a comma-separated String, a Collection of
									// Strings, or a String[]. Each part gives a contains-LIKE, and
									// the parts are ORed together.
									if (sourceVal[0] instanceof String) {
										vals = sourceVal[0].toString().split(",");
									} else {
										if (sourceVal[0] instanceof Collection) {
											vals = ((Collection<Object>) sourceVal[0]).toArray(new String[0]);
										} else {
											if (sourceVal[0] instanceof String[]) {
												vals = (String[]) sourceVal[0];
											}
										}
									}
									for (String val : vals) {
										ps.add(builder.like(expression, "%" + val + "%"));
									}
									temp = builder.or(ps.toArray(new Predicate[0]));
									break;
								case BETWEEN:
									// Both bounds come from a comma-separated value converted by
									// getRealData.
									temp = builder.between(expression, (Comparable) sourceVal[0],
											(Comparable) sourceVal[1]);
									break;
								case NOTIN:
									Predicate in = null;
									if (sourceVal[0] instanceof Collection) {
										in = expression.in((Collection) sourceVal[0]);
									} else {
										if (sourceVal[0] instanceof String[]) {
											in = expression.in((String[]) sourceVal[0]);
										} else {
											in = expression.in((sourceVal[0].toString()).split(","));
										}
									}
									// NOTIN builds the same IN predicate as above and negates it.
									temp = builder.not(in);
									break;
								default:
									break;
								}

								tempPredicate[index] = temp;
								++index;
							}
							// 最后一层逻辑连接
							switch (filter.logic) {
							case AND:
								// Each AND entry ANDs all its field predicates and then ANDs the
								// result onto what came before.
								predicate = predicate == null ? builder.and(tempPredicate) : builder.and(predicate,builder.and(tempPredicate));
								break;
							case OR:
								// An OR entry with one field is ORed with everything before it.
								// With several fields, the fields are ORed among themselves and
								// the group is ANDed onto the rest. For example, LIKE_name then
								// OR_EQ_code gives name LIKE OR code =, while OR_LIKE_name[code]
								// gives previous AND (name LIKE OR code LIKE).
								if(tempPredicate.length == 1){
									predicate = predicate == null ? tempPredicate[0] : builder.or(predicate, tempPredicate[0]);
								} else {
									predicate = predicate == null ? builder.or(tempPredicate) : builder.and(predicate,builder.or(tempPredicate));
								}
							    break;
							default:
								break;
							}
						}
					}
				}
				return predicate;
			}

		};
	}

	/**
	 * 根据filter配置的字符串模式生成对应的值
	 * 
	 * @param clazz
	 * @param operator
	 * @param oldVal
	 * @param pattern
	 * @return
	 */
	private static Object[] getRealData(Class<?> clazz, FilterCondition.Operator operator, Object oldVal,
			FilterCondition.DataTypePattern pattern) {
		Object[] newObj = null;
		switch (operator) {
		case NULL: // null、not null操作符没有值
		case NNULL:
			break;
		case BETWEEN:
			// BETWEEN expects two comma-separated bounds. Double, Float and Integer paths parse
			// them, a Date path parses them by pattern, and any other type keeps the strings. For
			// example, 10,20 on an Integer field gives 10 and 20.
			newObj = new Object[2];
			String[] temp = oldVal.toString().split(",");
			if (Double.class == clazz) {
				newObj[0] = Double.valueOf(temp[0]);
				newObj[1] = Double.valueOf(temp[1]);
			} else if (Float.class == clazz) {
				newObj[0] = Float.valueOf(temp[0]);
				newObj[1] = Float.valueOf(temp[1]);
			} else if (Integer.class == clazz) {
				newObj[0] = Integer.valueOf(temp[0]);
				newObj[1] = Integer.valueOf(temp[1]);
			} else if (Date.class == clazz) {
				newObj[0] = getDateByPattern(pattern, temp[0]);
				newObj[1] = getDateByPattern(pattern, temp[1]);
			} else {
				newObj[0] = temp[0];
				newObj[1] = temp[1];
			}
			break;
		default:
			newObj = new Object[1];
			// 日期类型
			if (Date.class == clazz) {
				// Only a path typed exactly as java.util.Date is parsed, from the value's text.
				// Every other type passes the value through unchanged.
				newObj[0] = getDateByPattern(pattern, oldVal.toString());
			} else {
				newObj[0] = oldVal;
			}
			break;
		}
		return newObj;
	}

	/**
	 * 根据模式得到date对象
	 * 
	 * @param pattern
	 * @param date
	 * @return
	 */
	private static Date getDateByPattern(FilterCondition.DataTypePattern pattern, String date) {
		Date result = null;
		try {
			// A value that does not parse throws IllegalArgumentException.
			if (pattern != null) {
				// A set pattern trims the text and uses the pattern name with underscores turned
				// to dashes as the format. DTIME, ST and ET are replaced by a date-and-time
				// format.
				date = date.trim();
				String tmpPattern = StringUtils.replace(pattern.toString(), "_", "-");
				if ("DTIME".equals(tmpPattern)) {
					tmpPattern = "yyy-MM-dd HH:mm:ss";
				}
				if ("ST".equals(tmpPattern)) {
					// ST keeps the text before the first space and sets the time to midnight,
					// while ET sets it to the last second of the day. With these, BETWEEN on ST/ET
					// covers whole days.
					String[] d = date.split(" ");
					date = d[0] + " 00:00:00";
					tmpPattern = "yyy-MM-dd HH:mm:ss";
				}
				if ("ET".equals(tmpPattern)) {
					String[] d = date.split(" ");
					date = d[0] + " 23:59:59";
					tmpPattern = "yyy-MM-dd HH:mm:ss";
				}

				SimpleDateFormat df = new SimpleDateFormat(tmpPattern);
				result = df.parse(date);
			} else {
				// Without a pattern, the per-thread yyyy-MM-dd format is used.
				result = dateFormat.get().parse(date);
			}
		} catch (ParseException e) {
			throw new IllegalArgumentException(date + " 日期格式无效！", e);
		}
		return result;
	}

	/**
	 * 处理级联表达
	 * 
	 * @param root
	 * @param join
	 * @param property
	 * @param i
	 */
	private static Join genJoin(Root root, Join join, String property, int i) {
		// The first segment joins from the root and each later one from the previous join.
		// root.join and join.join with a name make inner joins.
		if (i == 0) {
			join = root.join(property);
		} else
			join = join.join(property);
		return join;
	}

	private static Class getFieldActualType(Class clazz, String fieldName) {
		Class genericClazz = null;
		Field field = null;
		try {
			field = clazz.getDeclaredField(fieldName);
			// 得到泛型类型
			Type type = field.getGenericType();
			if (type instanceof ParameterizedType) {
				ParameterizedType pt = (ParameterizedType) type;
				genericClazz = (Class) pt.getActualTypeArguments()[0];
				System.out.println(genericClazz);
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return genericClazz;
	}

	/**
	 * 构建查询对象
	 * 
	 * @param params
	 * @param clazz
	 * @return
	 */
	public static <T> Specification<T> builderSpecification(Map<String, Object> params, Class<? extends T> clazz) {
		// This overload and the one below both delegate to genSearchFilter. The one below passes
		// no class.
		return genSearchFilter(params, clazz);
	}

	public static <T> Specification<T> builderSpecification(Map<String, Object> params) {
		return genSearchFilter(params, null);
	}
}
