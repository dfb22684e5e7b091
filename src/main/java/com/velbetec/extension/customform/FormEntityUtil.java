/*
 * Shared constants: the data binding alias and the classpath root directory path.
 */
package com.velbetec.extension.customform;

import java.io.File;

public class FormEntityUtil {
	public static final String BIND_DATA_ALIAS = "obj";
	public static final String CLASSPATH = new File(FormEntityUtil.class.getResource("/").getPath())+"";
}
