/*
 * Contract for working out an element's value in three cases: edit, view and other. Each case
 * takes form data, a use string and an object.
 */
package com.velbetec.extension.customform.htmlelement.value;

import com.velbetec.extension.customform.form.FormData;

/**
 * @desc 获取元素取值的抽象方法
 *
 */
public interface ValInterface {
	public String getEditValue(FormData formData,String use,Object obj);
	public String getViewValue(FormData formData,String use,Object obj);
	public String getOtherValue(FormData formData,String use,Object obj);
}
