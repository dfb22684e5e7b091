package com.velbetec.extension.classutil.writer.asm;

import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.asm.ClassWriter;
import org.springframework.asm.Opcodes;

/**
 * Writes a Spring Data repository interface for a generated entity. It declares no methods of its
 * own.
 */
public class DaoClassWriter {

	private static Logger logger = LoggerFactory.getLogger(DaoClassWriter.class);
	
	/**
	 * 生成存储在默认路径下的dao接口类
	 * @param fileDir	接口类生存路径
	 * @param name		表名
	 * @param suffix	类名后缀
	 */
	public static void build(String fileDir, String name, String suffix) {
		// For "test" and "v1" the file is TestDaov1.class. It must match the simple name in the
		// internal name passed to visit.
		String className = WordUtils.capitalize(name) +  WordUtils.capitalize(ClassWriterUtils.DAO) + suffix;
		// Flags 0 mean nothing is computed. An interface without code needs no frames or max
		// values.
		ClassWriter cw = new ClassWriter(0);
		createInterfaceClass(cw, name, suffix);
		cw.visitEnd();
		ClassWriterUtils.storeClass(cw, fileDir, className);
		cw.visitEnd();
	}
	
	/**
	 * 生成存储在指定路径下的dao接口类
	 * @param fileDir	接口类生存路径
	 * @param classPath 类包路径
	 * @param name		表名
	 * @param suffix	类名后缀
	 */
	public static void build(String fileDir, String classPath, String name, String suffix) {
		String className = WordUtils.capitalize(name) +  WordUtils.capitalize(ClassWriterUtils.DAO) + suffix;
		ClassWriter cw = new ClassWriter(0);
		createInterfaceClass(cw, classPath, name, suffix);
		cw.visitEnd();
		ClassWriterUtils.storeClass(cw, fileDir, className);
		cw.visitEnd();
	}
	
	/**
	 * 创建dao接口类
	 * @param cw
	 * @param name
	 * @param suffix
	 */
	public static void createInterfaceClass(ClassWriter cw, String name, String suffix) {
		String daoClassName = ClassWriterUtils.CLASS_PATH+ ClassWriterUtils.DAO + "/" +WordUtils.capitalize(name) + WordUtils.capitalize(ClassWriterUtils.DAO) + suffix;
		String entityClassName = ClassWriterUtils.CLASS_PATH + ClassWriterUtils.ENTITY + "/" + WordUtils.capitalize(name) + suffix;
		// V1_6 (version 50) is the Java 6 class format. The signature binds the entity and a String id
		// into the generic supertypes. The raw interface array must name the same two interfaces.
		cw.visit(Opcodes.V1_6, Opcodes.ACC_PUBLIC + Opcodes.ACC_INTERFACE + Opcodes.ACC_ABSTRACT,  daoClassName, "Ljava/lang/Object;Lorg/springframework/data/repository/PagingAndSortingRepository<L" + entityClassName + 
				";Ljava/lang/String;>;Lorg/springframework/data/jpa/repository/JpaSpecificationExecutor<L"+ entityClassName + ";>;"  , "java/lang/Object", new String[] { "org/springframework/data/repository/PagingAndSortingRepository", "org/springframework/data/jpa/repository/JpaSpecificationExecutor" });
		logger.info("create {} interface successfull", name);
	}
	
	/**
	 * 创建dao接口类(指定类包路径)
	 * @param cw
	 * @param classPath
	 * @param name
	 * @param suffix
	 */
	public static void createInterfaceClass(ClassWriter cw, String classPath, String name, String suffix) {
		// Both names share classPath, so with this overload the entity and the dao sit in one
		// package.
		String daoClassName = classPath + WordUtils.capitalize(name) + WordUtils.capitalize(ClassWriterUtils.DAO) + suffix;
		String entityClassName = classPath + WordUtils.capitalize(name) + suffix;
		cw.visit(Opcodes.V1_6, Opcodes.ACC_PUBLIC + Opcodes.ACC_INTERFACE + Opcodes.ACC_ABSTRACT,  daoClassName, "Ljava/lang/Object;Lorg/springframework/data/repository/PagingAndSortingRepository<L" + entityClassName + 
				";Ljava/lang/String;>;Lorg/springframework/data/jpa/repository/JpaSpecificationExecutor<L"+ entityClassName + ";>;"  , "java/lang/Object", new String[] { "org/springframework/data/repository/PagingAndSortingRepository", "org/springframework/data/jpa/repository/JpaSpecificationExecutor" });
		logger.info("create {} interface successfull", name);
	}
}
