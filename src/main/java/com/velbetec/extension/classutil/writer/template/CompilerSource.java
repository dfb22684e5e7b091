/*
 * Compiles Java sources at run time through the JDK compiler held in one static field. Sources
 * arrive either as file paths, which a short-lived file manager turns into file objects, or as
 * ClassDescription objects converted one by one into JavaFileObject instances. Both routes end in
 * compileFile, which runs a single compilation task and returns whether it succeeded.
 */
package com.velbetec.extension.classutil.writer.template;

import com.velbetec.extension.classutil.ClassDescription;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.io.IOUtils;

/**
 * 源文件编译工具
 * 
 */
public class CompilerSource
{
	/**
	 * Obtained once at class load; ToolProvider returns null when no system compiler is present,
	 * so every method here needs a JDK rather than a bare runtime.
	 */
	private static JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();

	/**
	 * 
	 * 通过路径编译
	 * 
	 * @param options
	 * @param path
	 * 
	 * @return
	 * 
	 *         boolean
	 * 
	 */
	public static boolean compileFrom(Iterable<String> options, Iterable<String> path)
	{
		boolean result = false;
		StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
		Iterable<? extends JavaFileObject> files = fileManager.getJavaFileObjectsFromStrings(path);
		result = compileFile(options, files);
		// Closed only after compileFile returns, because the file objects passed in were made by
		// this manager.
		IOUtils.closeQuietly(fileManager);
		return result;
	}

	/**
	 * 
	 * 编译字符串源文件
	 * 
	 * @param options
	 * @param classDescription
	 * 
	 * @return
	 * 
	 *         boolean
	 * 
	 */
	public static boolean compileStringSource(Iterable<String> options, Iterable<ClassDescription> classDescription)
	{
		List<JavaSourceFromString> list = new ArrayList<JavaSourceFromString>();
		Iterator<ClassDescription> itor = classDescription.iterator();
		while (itor.hasNext())
		{
			JavaSourceFromString sjo = JavaSourceFromString.covert(itor.next());
			list.add(sjo);
		}
		return compileFile(options, list);
	}

	public static boolean compileFile(Iterable<String> options, Iterable<? extends JavaFileObject> files)
	{
		boolean result = false;
		StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
		JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, null, options, null, files);
		result = task.call();
		IOUtils.closeQuietly(fileManager);
		return result;
	}

	public static void main(String[] args)
	{
		List<String> path = Lists.newArrayList();
		path.add("C:/cea/com/cea/project/Testv1.java");
		compileFrom(null, path);
	}
}
