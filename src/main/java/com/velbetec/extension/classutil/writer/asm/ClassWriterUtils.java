package com.velbetec.extension.classutil.writer.asm;

import com.velbetec.extension.classutil.property.AnnotationInfo;
import com.velbetec.extension.classutil.property.ClassProperty;
import com.velbetec.extension.classutil.property.EntityProperty;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.asm.ClassWriter;

public class ClassWriterUtils {
	/**
	 * 动态生成类的包路径
	 */
	public static final String CLASS_PATH = "com/velbetec/extension/classutil/";
	/**
	 * Resolved once at class load from the classpath root, so generated files land under the same
	 * package folders as their internal names. For example, root /app/classes gives
	 * /app/classes/com/velbetec/extension/classutil/.
	 */
	public static final String STORE_DIR = new File(ClassWriterUtils.class.getResource("/").getPath()) + "/" + CLASS_PATH;

	/**
	 * 类所在子包名，同时用作类名称后缀
	 */
	public static final String ENTITY = "entity";
	public static final String DAO = "dao";
	public static final String SERVICE = "service";

	
	/**
	 * 类所对应的表名前缀
	 */
	public static final String TABLE_PREFIX = "mdc_";
	/**
	 * 类属性名前缀
	 */
	public static final String FIELD_PREFIX = "mdc";
	/**
	 * 持久化类中属性所对应的字段名前缀
	 */
	public static final String COLUMN_PREFIX = "mdc_";
	
	private static Logger logger = LoggerFactory.getLogger(ClassWriterUtils.class);
	
	/**
	 * 动态创建dao类，service类
	 * @param name				表名
	 * @param suffix			类名后缀
	 * @param entityField		持久化类成员变量
	 * @param serviceField		服务类成员变量
	 */
	public static void createCustomClass(String name, String suffix, List<EntityProperty> entityField, List<ClassProperty> serviceField) {
		
		// Each class goes into a sub-folder named after its sub-package, matching the internal
		// names the writers give (CLASS_PATH + "dao/" and CLASS_PATH + "service/").
		DaoClassWriter.build(STORE_DIR + DAO + "/", name, suffix);
		ServiceClassWriter.build(STORE_DIR + SERVICE + "/", name, suffix, serviceField);
	}
	
	/**
	 * 存储class文件
	 * @param cw
	 * @param fileDir
	 * @param className
	 */
	public static void storeClass(ClassWriter cw, String fileDir, String className) {
		// Callers call visitEnd before this, so the bytes hold the whole class.
		byte[] code = cw.toByteArray();   
		try {
		    // 将二进制流写到本地磁盘上   
			File file = new File(fileDir + className + ".class");
		    // An existing file of the same name is overwritten. Missing folders are created.
		    file.getParentFile().mkdirs();
		    FileOutputStream fos = new FileOutputStream(file);      
		    try {
		        fos.write(code);
		    } finally {
		        fos.close();
		    }
		    logger.info("entity write successfull");
		} catch (FileNotFoundException e) {
			// A failed write is rethrown, so callers do not go on as if the class were written.
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}   
	}
	
	/**
	 * 动态生成类测试方法
	 * @param args
	 */
	public static void main(String[] args) {
		String name = "test";
		String suffix = "v1";
		
		List<ClassProperty> serviceProperty = Lists.newArrayList();
		List<AnnotationInfo> serviceAnnotationInfo = Lists.newArrayList();
		// For "test" and "v1" this gives the field testDaov1 of type
		// com/velbetec/extension/classutil/dao/TestDaov1, the name DaoClassWriter writes.
		ClassProperty dao = new ClassProperty(name + "Dao" + suffix, CLASS_PATH + DAO + "/" + WordUtils.capitalize(name) + "Dao" + suffix);
		AnnotationInfo ai = new AnnotationInfo("org/springframework/beans/factory/annotation/Autowired");
		serviceAnnotationInfo.add(ai);
		serviceProperty.add(dao);
		createCustomClass("test", "v1", null, serviceProperty);
	}

}
