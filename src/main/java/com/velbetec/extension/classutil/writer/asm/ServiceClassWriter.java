/*
 * Generates Spring service class files with ASM. build opens a ClassWriter, and createServiceClass
 * writes the header, @Component, a read-only @Transactional and a constructor calling Object().
 * addField then adds one private field per ClassProperty with its annotations, and the bytes go to
 * ClassWriterUtils.storeClass. The two variants differ only in how names are formed: one uses
 * CLASS_PATH with "service/" and "entity/", the other uses a caller-given package path for both
 * classes.
 */
package com.velbetec.extension.classutil.writer.asm;

import com.velbetec.extension.classutil.property.AnnotationInfo;
import com.velbetec.extension.classutil.property.ClassProperty;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.asm.AnnotationVisitor;
import org.springframework.asm.ClassWriter;
import org.springframework.asm.FieldVisitor;
import org.springframework.asm.MethodVisitor;
import org.springframework.asm.Opcodes;

public class ServiceClassWriter {
	
	private static Logger logger = LoggerFactory.getLogger(ServiceClassWriter.class);
	
	/**
	 * 生成默认存储路径下的Service类
	 * @param fileDir		类存储路径
	 * @param name			表名(不带前缀)
	 * @param suffix		类名后缀
	 * @param serviceField	类属性
	 */
	public static void build(String fileDir, String name, String suffix, List<ClassProperty> serviceField) {
		// For "test" and "v1" this gives TestServicev1, matching the simple name that
		// createServiceClass declares.
		String className = WordUtils.capitalize(name) + WordUtils.capitalize(ClassWriterUtils.SERVICE) + suffix;
		// Flag 0 means ASM computes no maximums, so addConstructor supplies them itself.
		ClassWriter cw = new ClassWriter(0);
		createServiceClass(cw, name, suffix);
		// Fields come after createServiceClass because ASM expects visit to be called before any
		// member is added.
		addField(cw, serviceField);
		cw.visitEnd();
		ClassWriterUtils.storeClass(cw, fileDir, className);
		cw.visitEnd();
	}
	
	/**
	 * 生成指定路径下的Service类
	 * @param fileDir
	 * @param classPath
	 * @param name
	 * @param suffix
	 * @param serviceField
	 */
	public static void build(String fileDir, String classPath,  String name, String suffix, List<ClassProperty> serviceField) {
		String className = WordUtils.capitalize(name) + WordUtils.capitalize(ClassWriterUtils.SERVICE) + suffix;
		ClassWriter cw = new ClassWriter(0);
		createServiceClass(cw, classPath, name, suffix);
		addField(cw, serviceField);
		cw.visitEnd();
		ClassWriterUtils.storeClass(cw, fileDir, className);
		cw.visitEnd();
	}
	
	/**
	 * 创建Service类
	 * @param cw
	 * @param name
	 * @param suffix
	 */
	public static void createServiceClass(ClassWriter cw, String name, String suffix) {
		String managerClassName = ClassWriterUtils.CLASS_PATH+ ClassWriterUtils.SERVICE + "/" + WordUtils.capitalize(name) + WordUtils.capitalize(ClassWriterUtils.SERVICE) + suffix;
		String entityClassName = ClassWriterUtils.CLASS_PATH + ClassWriterUtils.ENTITY + "/" + WordUtils.capitalize(name) + suffix;
		AnnotationVisitor av = null;
		// The generic signature names FormDataManagerI parameterized by the entity, for example
		// com/velbetec/extension/classutil/entity/Testv1.
		cw.visit(Opcodes.V1_6, Opcodes.ACC_PUBLIC, managerClassName, "Ljava/lang/Object;Lcom/velbetec/extension/customform/form/FormDataManagerI<L"+ entityClassName +";>;",
				"java/lang/Object", null);
		av = cw.visitAnnotation("Lorg/springframework/stereotype/Component;", true);
		av.visitEnd();

		av = cw.visitAnnotation("Lorg/springframework/transaction/annotation/Transactional;", true);
		// readOnly=true is stored as a boolean annotation element.
		av.visit("readOnly", true);
		av.visitEnd();
		addConstructor(cw);
		logger.info("create {} interface successfull", name);
	}
	
	/**
	 * 创建Service类
	 * @param cw
	 * @param classPath
	 * @param name
	 * @param suffix
	 */
	public static void createServiceClass(ClassWriter cw, String classPath, String name, String suffix) {
		String managerClassName = classPath  + WordUtils.capitalize(name) + WordUtils.capitalize(ClassWriterUtils.SERVICE) + suffix;
		// The service and the entity share classPath, for example pkg/TestServicev1 and
		// pkg/Testv1.
		String entityClassName = classPath + WordUtils.capitalize(name) + suffix;
		AnnotationVisitor av = null;
		cw.visit(Opcodes.V1_6, Opcodes.ACC_PUBLIC, managerClassName, "Ljava/lang/Object;Lcom/velbetec/extension/customform/form/FormDataManagerI<L"+ entityClassName +";>;",
				"java/lang/Object", null);
		av = cw.visitAnnotation("Lorg/springframework/stereotype/Component;", true);
		av.visitEnd();

		av = cw.visitAnnotation("Lorg/springframework/transaction/annotation/Transactional;", true);
		av.visit("readOnly", true);
		av.visitEnd();
		addConstructor(cw);
		logger.info("create {} interface successfull", name);
	}
	
	/**
	 * 为类添加相应字段及其注解
	 * @param cw
	 * @param serviceField
	 */
	public static void addField(ClassWriter cw, List<ClassProperty> serviceField) {
		
		FieldVisitor fv = null;
		AnnotationVisitor av = null;
		// A null or empty list leaves the class with only its constructor.
		if(serviceField != null && serviceField.size() > 0) {
			for (ClassProperty p :serviceField) {
				// getFieldType is taken as an internal name with slashes, unlike the dotted names
				// in EntityClassWriter, for example com/velbetec/extension/classutil/dao/TestDaov1.
				fv = cw.visitField(Opcodes.ACC_PRIVATE, p.getFieldName(), "L" + p.getFieldType()+";", null, null);
				if(p.getAnnotationInfo()!= null && p.getAnnotationInfo().size() > 0) {
					for (AnnotationInfo anonInfo: p.getAnnotationInfo()) {
						// ASM's visitAnnotation takes a type descriptor, such as
						// Lorg/springframework/beans/factory/annotation/Autowired;.
						av = fv.visitAnnotation(anonInfo.getAnnotationType(), true);	//添加注解
						if(anonInfo.getAnnotationAttr()!=null && anonInfo.getAnnotationAttr().size() > 0) {	//添加注解属性
							Iterator<Map.Entry<String, Object>> itor = anonInfo.getAnnotationAttr().entrySet().iterator();
							while(itor.hasNext()) {
								Map.Entry<String, Object> entry = itor.next();
								// Each map entry becomes one element; ASM's visit accepts
								// primitive wrappers, strings, Type values and primitive arrays.
								av.visit(entry.getKey(), entry.getValue());
							}
						}
						// Each annotation is closed before the next one is opened on the same
						// field.
						av.visitEnd();
					}
				}
				// The field is closed only after all of its annotations have been written.
				fv.visitEnd();
			}
		}
		
	}
	
	/**
	 * A no-arg constructor that calls Object().
	 */
	private static void addConstructor(ClassWriter cw) {
		MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
		mv.visitCode();
		mv.visitVarInsn(Opcodes.ALOAD, 0);
		mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V");
		mv.visitInsn(Opcodes.RETURN);
		// One stack slot for this and one local, which matches ClassWriter(0) needing explicit
		// maximums.
		mv.visitMaxs(1, 1);
		mv.visitEnd();
	}

	public static void addMethod(ClassWriter cw, String className) {
	
	}

}
