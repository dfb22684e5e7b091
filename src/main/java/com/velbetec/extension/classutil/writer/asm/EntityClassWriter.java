/*
 * Generates JPA entity class files with ASM. Each build opens a ClassWriter and has createClass
 * write the header, the @Entity and @Table annotations and a no-arg constructor. addField then
 * adds a private field with a getter and setter for each property, and the finished bytes go to
 * ClassWriterUtils.storeClass. One variant names the class under CLASS_PATH plus "entity/" and
 * derives the table name. The other takes both the package path and the table name from the
 * caller. Every generated class extends FormData.
 */
package com.velbetec.extension.classutil.writer.asm;

import com.velbetec.extension.classutil.property.EntityProperty;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.asm.AnnotationVisitor;
import org.springframework.asm.ClassWriter;
import org.springframework.asm.MethodVisitor;
import org.springframework.asm.Opcodes;
import org.springframework.util.Assert;

public class EntityClassWriter {
	
	private static Logger logger = LoggerFactory.getLogger(EntityClassWriter.class);
	
	/**
	 * 生成默认存储路径下的类
	 * @param fileDir	类存储路径
	 * @param name		表名(不带前缀)
	 * @param suffix	类名后缀
	 * @param fields	类属性
	 */
	public static void build(String fileDir, String name, String suffix, List<EntityProperty> fields) {
		// Null or empty input fails here before any bytes are produced, although addField alone
		// would accept an empty list.
		Assert.notNull(fileDir);
		Assert.notNull(name);
		Assert.notEmpty(fields);
		
		// For name "test" and suffix "v1" this gives Testv1, used both as the file name and as the
		// simple class name.
		String className = WordUtils.capitalize(name) + suffix;
		logger.info("entity dir is : " + fileDir + className);
		// Flag 0 turns off ASM's automatic computation of frames and maximums, so each method
		// states its own stack and local sizes in visitMaxs.
		ClassWriter cw = new ClassWriter(0);
		createClass(cw, name, suffix);
		// This internal name must match the one createClass declared, since the accessors'
		// GETFIELD and PUTFIELD refer to it.
		addField(cw, ClassWriterUtils.CLASS_PATH + ClassWriterUtils.ENTITY + "/" + className, fields);
		cw.visitEnd();
		ClassWriterUtils.storeClass(cw, fileDir, className);
	}
	
	/**
	 * 生成指定类存储路径下的类
	 * @param fileDir
	 * @param classPath
	 * @param entityName
	 * @param tableName
	 * @param suffix
	 * @param fields
	 */
	public static void build(String fileDir, String classPath, String entityName, String tableName, String suffix, List<EntityProperty> fields) {
		Assert.notNull(fileDir);
		Assert.notNull(entityName);
		Assert.notEmpty(fields);
		
		String className = WordUtils.capitalize(entityName) + suffix;
		logger.info("entity dir is : " + fileDir + className);
		ClassWriter cw = new ClassWriter(0);
		createClass(cw, classPath, entityName, tableName, suffix);
		// classPath is concatenated directly, so it must end with "/"; for example pkg/entity/
		// gives pkg/entity/Testv1.
		addField(cw, classPath + className, fields);
		cw.visitEnd();
		ClassWriterUtils.storeClass(cw, fileDir, className);
	}
	
	/**
	 * 动态创建持久化类
	 * @param cw
	 * @param name
	 * @param suffix
	 */
	public static void createClass(ClassWriter cw, String name, String suffix) {
		String className = WordUtils.capitalize(name) + suffix;
		MethodVisitor mv = null;
		AnnotationVisitor av = null;
		// For example "Test" gives mdc_test.
		String tableName = ClassWriterUtils.TABLE_PREFIX + name.toLowerCase();
		cw.visit(Opcodes.V1_6, Opcodes.ACC_PUBLIC, ClassWriterUtils.CLASS_PATH + ClassWriterUtils.ENTITY + "/" + className, null,
				"com/velbetec/extension/customform/form/FormData", null);
		cw.visitAnnotation("Ljavax/persistence/Entity;", true);
		av = cw.visitAnnotation("Ljavax/persistence/Table;", true);
		av.visit("name", tableName);
		av.visitEnd();
		// Max stack 1 and one local, because only this is loaded before calling FormData's no-arg
		// constructor.
		mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
		mv.visitCode();
		mv.visitVarInsn(Opcodes.ALOAD, 0);
		mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "com/velbetec/extension/customform/form/FormData", "<init>", "()V");
		mv.visitInsn(Opcodes.RETURN);
		mv.visitMaxs(1, 1);
		mv.visitEnd();
		logger.info("add implic construct method successfull");
	}
	
	/**
	 * 创建持久化类(指定类包存储路径)
	 * @param cw
	 * @param classPath		类包路径
	 * @param entityName	类名前缀(表名称)
	 * @param tableName		表名称
	 * @param suffix		类名称后缀
	 */
	public static void createClass(ClassWriter cw, String classPath, String entityName, String tableName, String suffix) {
		String className = WordUtils.capitalize(entityName) + suffix;
		MethodVisitor mv = null;
		AnnotationVisitor av = null;
		cw.visit(Opcodes.V1_6, Opcodes.ACC_PUBLIC, classPath + className, null,
				"com/velbetec/extension/customform/form/FormData", null);
		cw.visitAnnotation("Ljavax/persistence/Entity;", true);
		av = cw.visitAnnotation("Ljavax/persistence/Table;", true);
		// The table name is used as given, without TABLE_PREFIX.
		av.visit("name", tableName);
		av.visitEnd();
		mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
		mv.visitCode();
		mv.visitVarInsn(Opcodes.ALOAD, 0);
		mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "com/velbetec/extension/customform/form/FormData", "<init>", "()V");
		mv.visitInsn(Opcodes.RETURN);
		mv.visitMaxs(1, 1);
		mv.visitEnd();
		logger.info("add implic construct method successfull");
		
	}
	
	/**
	 * 为类添加相应字段以及方法
	 * @param cw
	 * @param className	类的内部名(含包路径)
	 * @param fields
	 */
	public static void addField(ClassWriter cw, String className, List<EntityProperty> fields) {
		
		MethodVisitor mv = null;
		AnnotationVisitor av = null;
		String fieldName = "";
		String fieldType = "";
		if(fields != null && fields.size() > 0) {
			for (EntityProperty field : fields) {
				// replaceFirst treats FIELD_PREFIX as a regex and replaces its first occurrence,
				// so mdcAge maps to column mdc_Age.
				String columnName = field.getFieldName().replaceFirst(ClassWriterUtils.FIELD_PREFIX, ClassWriterUtils.COLUMN_PREFIX);
				fieldName = field.getFieldName();
				// Dotted types become descriptors, for example java.lang.String becomes
				// Ljava/lang/String;, so only reference types fit.
				fieldType = field.getFieldType().replace(".", "/");
				cw.visitField(Opcodes.ACC_PRIVATE, fieldName, "L" + fieldType + ";", null, null)
				.visitEnd();
				
				// The getter is "get" plus the unchanged field name, such as getmdcAge, and the
				// JPA annotations go on it.
				mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "get" + fieldName, "()L" + fieldType + ";", null, null);
				// A transient property gets only @Transient and no @Column.
				if(field.isFieldTransient()) {
					av = mv.visitAnnotation("Ljavax/persistence/Transient;", true);
					av.visitEnd();
				}  else {
					if(field.isClob()) {
						av = mv.visitAnnotation("Ljavax/persistence/Lob;", true);
						av.visitEnd();
						av = mv.visitAnnotation("Ljavax/persistence/Basic;", true);
						av.visitEnum("fetch", "Ljavax/persistence/FetchType;","LAZY");
						av.visitEnd();
					}
					av = mv.visitAnnotation("Ljavax/persistence/Column;", true);
					av.visit("name", columnName);
					// Length is set only for non-CLOB fields whose text is neither blank nor
					// "null"; non-numeric text throws NumberFormatException.
					if(!field.isClob() && StringUtils.isNotBlank(field.getFieldLength()) && !"null".equals(field.getFieldLength())) {
						av.visit("length", new Integer(field.getFieldLength()));
					}
					av.visitEnd();
				}
				mv.visitCode();
				mv.visitVarInsn(Opcodes.ALOAD, 0);
				mv.visitFieldInsn(Opcodes.GETFIELD, className, fieldName,
						"L" + fieldType + ";");
				mv.visitInsn(Opcodes.ARETURN);
				mv.visitMaxs(1, 1);
				mv.visitEnd();
		
				mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "set" + fieldName, "(L" + fieldType + ";)V", null, null);
				mv.visitCode();
				mv.visitVarInsn(Opcodes.ALOAD, 0);
				mv.visitVarInsn(Opcodes.ALOAD, 1);
				mv.visitFieldInsn(Opcodes.PUTFIELD, className, fieldName,
						"L" + fieldType + ";");
				// Two stack slots and two locals, for this and the argument.
				mv.visitMaxs(2, 2);
				mv.visitInsn(Opcodes.RETURN);
				mv.visitEnd();
			}
		}
	}

}
