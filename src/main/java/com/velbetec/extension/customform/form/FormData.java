package com.velbetec.extension.customform.form;

import com.velbetec.core.modules.entity.IdEntity;

/**
 * 自定义表单请求数据实体封装.
 *
 */
public abstract class FormData extends IdEntity{
	/**
	 * 抽象基类,无任何实现内容.
	 */
}
