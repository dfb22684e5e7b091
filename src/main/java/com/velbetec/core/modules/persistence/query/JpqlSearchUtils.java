/*
 * Builds the where-clause tail of a JPQL search from a SearchFilter and appends it to the caller's
 * select and count statements, binding values as positional parameters numbered from 1. It runs
 * the count first and fetches the requested page only when the count is above zero, then wraps the
 * rows in a PageImpl. Every condition is appended as and plus a clause, so each statement must
 * already end inside a where clause. By default the EntityManager is closed when the search ends.
 */
package com.velbetec.core.modules.persistence.query;

import com.velbetec.core.modules.entity.dto.SearchFilter;
import com.velbetec.core.modules.persistence.PageUtils;
import com.velbetec.core.modules.persistence.filter.FilterCondition;
import com.google.common.collect.Lists;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;

public class JpqlSearchUtils {
	// 默认日期字符串表达式
	public final static String DAFAULT_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * A single instance for the whole class, used when a date condition has no pattern.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(DAFAULT_DATE_FORMAT);

	public static <T> Page<T> searchPage(EntityManager em, String searchQl, String countQl, SearchFilter searchFilter,
			Class<T> clazz) {
		// Closes the EntityManager afterwards, so callers must not reuse it.
		return searchPage(em, searchQl, countQl, searchFilter, clazz, true);
	}

	public static <T> Page<T> searchPage(EntityManager em, String searchQl, String countQl, SearchFilter searchFilter,
			Class<T> clazz, boolean closeEntityManager) {
		StringBuffer sb = new StringBuffer();
		Page<T> page = null;
		try {
			Map<String, Object> filters = searchFilter.getParams();
			List<Object> paraValue = Lists.newArrayList();
			if (filters != null && filters.size() > 0) {
				// i is the next free parameter number and grows with paraValue. For example,
				// EQ_name and BETWEEN[I]_age=10,20 give and name =?1 and age between ?2 and ?3
				// with values name, 10 and 20.
				int i = 1;
				for (Map.Entry<String, Object> entry : filters.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					FilterCondition filter = FilterCondition.parseFilter(key, value);
					if (filter != null) {
						for (String fieldName : filter.fieldName) {
							// 字段名直接拼入语句，只接受字段名（可含级联的.）
							if (fieldName == null || !fieldName.matches("[\\w.]+")) {
								throw new IllegalArgumentException(key + " 查询条件名称无效！");
							}
							Object val = null;
							// The logic prefix is not read here, so every condition is joined with
							// and.
							sb.append(" and ");
							switch (filter.operator) {
							case EQ:
								sb.append(fieldName).append(" =?").append(i);
								val = getSingleRealData(filter.value, filter.fieldPattern);
								paraValue.add(val);
								++i;
								break;
							case NE:
								sb.append(fieldName).append(" <>?").append(i);
								val = getSingleRealData(filter.value, filter.fieldPattern);
								paraValue.add(val);
								++i;
								break;
							case LIKE:
								sb.append(fieldName).append(" like ?").append(i);
								// The like cases take the value's text and add the wildcards
								// without converting it by pattern.
								paraValue.add("%" + filter.value.toString() + "%");
								++i;
								break;
							case RLIKE:
								sb.append(fieldName).append(" like ?").append(i);
								paraValue.add("%" + filter.value.toString());
								++i;
								break;
							case LLIKE:
								sb.append(fieldName).append(" like ?").append(i);
								paraValue.add(filter.value.toString() + "%");
								++i;
								break;
							case NULL:
								sb.append(fieldName).append(" is null");
								break;
							case NNULL:
								sb.append(fieldName).append(" is not null");
								break;
							case GT:
								sb.append(fieldName).append(" >?").append(i);
								val = getSingleRealData(filter.value, filter.fieldPattern);
								paraValue.add(val);
								++i;
								break;
							case LT:
								sb.append(fieldName).append(" <?").append(i);
								val = getSingleRealData(filter.value, filter.fieldPattern);
								paraValue.add(val);
								++i;
								break;
							case GTE:
								sb.append(fieldName).append(" >=?").append(i);
								val = getSingleRealData(filter.value, filter.fieldPattern);
								paraValue.add(val);
								++i;
								break;
							case LTE:
								sb.append(fieldName).append(" <=?").append(i);
								val = getSingleRealData(filter.value, filter.fieldPattern);
								paraValue.add(val);
								++i;
								break;
							case IN:
								sb.append(fieldName).append(" in ?").append(i);
								// A comma-separated string becomes a list for the in parameter.
								// Any other value, such as a collection, is bound as it is.
								if (filter.value instanceof String) {
									String[] t = ((String) filter.value).split(",");
									paraValue.add(Arrays.asList(t));
								} else {
									paraValue.add(filter.value);
								}
								++i;
								break;
							case BETWEEN:
								// BETWEEN uses two parameter numbers and two values, which keeps i
								// in step with paraValue.
								sb.append(fieldName).append(" between ?").append(i);
								++i;
								sb.append(" and ?").append(i);
								Object[] tt = getMultiRealData(filter.value, filter.fieldPattern);
								paraValue.add(tt[0]);
								paraValue.add(tt[1]);
								++i;
								break;
							case NOTIN:
								sb.append(fieldName).append(" not in ?").append(i);
								if (filter.value instanceof String) {
									String[] t = ((String) filter.value).split(",");
									paraValue.add(Arrays.asList(t));
								} else {
									paraValue.add(filter.value);
								}
								++i;
								break;
							default:
								break;
							}
						}
					}
				}
			}
			String orderBy = null;
			// Sorting is added only when both the field and the direction are present and match
			// these shapes. Otherwise no order by is appended.
			if (StringUtils.isNotBlank(searchFilter.getSortField()) && StringUtils.isNotBlank(searchFilter.getSortDir())
					// 排序字段与方向直接拼入语句，只接受字段名及asc/desc
					&& searchFilter.getSortField().matches("[\\w.]+")
					&& searchFilter.getSortDir().trim().matches("(?i)asc|desc")) {
				orderBy = " order by " + searchFilter.getSortField() + " " + searchFilter.getSortDir();
			}else{
				orderBy = "";
			}
			
			// Both statements get the same condition text, so each parameter number is bound to
			// the same value in both. The count statement gets no order by.
			TypedQuery<T> query = em.createQuery(searchQl + sb.toString()+orderBy, clazz);
			Query countQuery = em.createQuery(countQl + sb.toString());
			int index = 1;
			for (Object obj : paraValue) {
				query.setParameter(index, obj);
				countQuery.setParameter(index, obj);
				++index;
			}
			 // countQl must select a single count, which is cast to Long.
			 Long count = (Long) countQuery.getSingleResult();
			 List<T> result = null;
			 if(count != null&& count>0){
				 // Pages are 1-based: page 3 with size 10 starts at row 20.
				 query.setFirstResult((searchFilter.getPage() - 1) * searchFilter.getSize());
				 query.setMaxResults(searchFilter.getSize());
				 result = query.getResultList();
			 }else{
				result =  new ArrayList<T>();
			 }
			 
			 PageRequest pageable = PageUtils.buildPageRequest(searchFilter.getPage(), searchFilter.getSize(), searchFilter.getSortField(), searchFilter.getSortDir());
			 page = new PageImpl<T>(result, pageable, count);

		} finally {
			// Closing happens even when parsing or a query throws.
			if (closeEntityManager)
				em.close();
		}
		return page;
	}

	private static Object getSingleRealData(Object oldVal, FilterCondition.DataTypePattern pattern) {
		Object newObj = null;
		if (pattern == null) {
			newObj = oldVal;
		} else {
			switch (pattern) {
			case D:
				newObj = Double.parseDouble(oldVal.toString());
				break;
			case I:
				newObj = Integer.parseInt(oldVal.toString());
				break;
			case F:
				newObj = Float.parseFloat(oldVal.toString());
				break;
			case yyyy_MM_dd:
				newObj = getDateByPattern(pattern, oldVal.toString());
				break;
			// DTIME, ST and ET fall here and give null.
			default:
				break;
			}
		}
		return newObj;
	}

	private static Object[] getMultiRealData(Object oldVal, FilterCondition.DataTypePattern pattern) {
		Object[] newObj = null;
		String[] t = ((String) oldVal).split(",");
		if (pattern == null) {
			newObj = t;
		} else {
			switch (pattern) {
			case D:
				newObj = new Double[t.length];
				for (int i = 0; i < t.length; ++i) {
					newObj[i] = Double.parseDouble(t[i]);
				}
				break;
			case I:
				newObj = new Integer[t.length];
				for (int i = 0; i < t.length; ++i) {
					newObj[i] = Integer.parseInt(t[i]);
				}
				break;
			case F:
				newObj = new Float[t.length];
				for (int i = 0; i < t.length; ++i) {
					newObj[i] = Float.parseFloat(t[i]);
				}
				break;
			case yyyy_MM_dd:
				newObj = new Date[t.length];
				for (int i = 0; i < t.length; ++i) {
					newObj[i] = getDateByPattern(pattern, t[i]);
				}
				break;
			default:
				break;
			}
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
			if (pattern != null) {
				// yyyy_MM_dd becomes the format yyyy-MM-dd. A value that does not parse throws
				// IllegalArgumentException.
				String tmpPattern = StringUtils.replace(pattern.toString(), "_", "-");
				SimpleDateFormat df = new SimpleDateFormat(tmpPattern);
				result = df.parse(date);
			} else {
				// Without a pattern, the class-wide yyyy-MM-dd format is used.
				result = dateFormat.parse(date);
			}
		} catch (ParseException e) {
			throw new IllegalArgumentException(date + " 日期格式无效！", e);
		}
		return result;
	}

}
