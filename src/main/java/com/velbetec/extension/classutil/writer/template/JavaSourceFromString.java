/*
 * Hands generated source text to the Java compiler API as a file object held in memory. covert
 * builds one from a ClassDescription.
 */
package com.velbetec.extension.classutil.writer.template;

import com.velbetec.extension.classutil.ClassDescription;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * 内存中的源文件
 * 
 */
public class JavaSourceFromString extends SimpleJavaFileObject
{
	private final String code;

	public JavaSourceFromString(String name, String code)
	{
		super(URI.create("string:///" + name.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
		this.code = code;
	}

	@Override
	public CharSequence getCharContent(boolean ignoreEncodingErrors)
	{
		return code;
	}

	/**
	 * The description's source code under its full class name: package, class name and suffix.
	 */
	public static JavaSourceFromString covert(ClassDescription desc)
	{
		return new JavaSourceFromString(desc.getPackageName() + "." + desc.getInternalName(), desc.getSourceCode());
	}
}
