/*
 * Turns one query parameter name and value into a condition. The key has the form
 * LOGIC_OPERATOR[PATTERN]_FIELD and is split on underscores into an AND/OR logic, an operator, an
 * optional data type pattern and one or more field names. Both query builders call parseFilter for
 * each parameter entry and read the public fields of the result.
 */
package com.velbetec.core.modules.persistence.filter;

import org.apache.commons.lang3.StringUtils;

/**
 * sql过滤条件类
 * 命令约定：LOGIC_OPERATOR[PATTERN1-PATTERN2]_FIELDNAME 
 * <p>
 * LIKE：包含
 * <p>
 * LLIKE：左包含xx%
 * <p>
 * RLIKE：右包含%xx
 * <p>
 * 
 */
public class FilterCondition {
	// 分隔符
	public final static String SPLIT = "_";

	public static enum Logic {
		// 逻辑表达式，包括与、或处理
		AND, OR
	};

	public static enum Operator {
		// 操作符包括= <>
		EQ, NE,
		// %like%,%like,like%,多值%like%
		LIKE, RLIKE, LLIKE, LIKEOR,
		// null、not null
		NULL, NNULL,
		// > < >= <=
		GT, LT, GTE, LTE,
		// in、between
		IN, BETWEEN,NOTIN;
	};

	public static enum DataTypePattern {
		// 数据类型字符串字义模式
		D, I, F, yyyy_MM_dd,
		// 详细时间类型
		DTIME,
		// 日期起始时间类型
		ST,
		// 日期结束时间类型
		ET,
		;
	}

	public FilterCondition(final Logic logic, final String[] fieldName, final DataTypePattern pattern, final Operator operator,
			final Object value) {
		this.logic = logic;
		this.fieldName = fieldName;
		this.fieldPattern = pattern;
		this.value = value;
		this.operator = operator;
	}

	// 逻辑符
	public Logic logic;

	// 属性名称
	public String[] fieldName;

	// 字段类型
	public DataTypePattern fieldPattern;

	// 比较值
	public Object value;

	// 操作符
	public Operator operator;

	/**
	 * 解析页面传递的指定名称的参数为条件表达式对象
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static FilterCondition parseFilter(String key, Object value) {
		FilterCondition filter = null;
		// A blank value gives null, which callers skip. A null value becomes the text null, so it
		// is not blank.
		if (StringUtils.isNotBlank(String.valueOf(value))) {
			int count = StringUtils.countMatches(key, SPLIT);
			// One underscore means the logic prefix is missing, and two mean it is present. For
			// example, LIKE_name becomes AND_LIKE_name, which splits into AND, LIKE and name.
			if (count == 0 || count > 2) {
				throw new IllegalArgumentException(key + " 查询条件名称无效！");
			}
			// 不含and、or
			if (count == 1) {
				key = Logic.AND + SPLIT + key;
			}
			// 解析逻辑与操作符、字段名称
			String[] names = StringUtils.split(key, SPLIT);
			// 逻辑符
			Logic logic = Logic.valueOf(names[0]);
			// 数据定义格式
			DataTypePattern dp = null;
			String pattern = StringUtils.substringBetween(names[1], "[", "]");
			if (StringUtils.isNotBlank(pattern)) {
				// 无效字符串，'-'→'_'
				pattern = StringUtils.replace(pattern, "-", "_");
				// Inside the brackets a dash stands for an underscore, so it does not count as a
				// separator: GTE[yyyy-MM-dd]_createTime yields pattern yyyy_MM_dd. An unknown
				// logic, operator or pattern name makes valueOf throw IllegalArgumentException.
				dp = DataTypePattern.valueOf(pattern);
			}

			// 操作符号
			Operator operator = Operator.valueOf(StringUtils.substringBefore(names[1], "["));
			// 字段名称
			String fieldName = names[2];
			// []替换为,
			fieldName = StringUtils.replace(fieldName, "[", ",");
			// Bracketed names after the field add more fields: name[code] becomes name,code and
			// then the two fields name and code.
			fieldName = StringUtils.removeEnd(fieldName, "]");
			if (fieldName.startsWith(",")) {
				fieldName = StringUtils.removeStart(fieldName, ",");
			}
			filter = new FilterCondition(logic, fieldName.split(","), dp, operator, value);
		}
		return filter;
	}

}
