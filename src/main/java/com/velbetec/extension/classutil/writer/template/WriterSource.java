/*
 * Fills the loaded templates with values from a ClassDescription to produce Java source text for
 * an entity, a DAO interface or a manager. Each method swaps the TemplateConstant tokens in one
 * StringUtils.replaceEach pass and stores the result with setSourceCode instead of returning it.
 * The entity method first builds the field declarations and annotated accessors and writes them
 * into the description. The DAO and manager methods use the method and property text already held
 * in the description.
 */
package com.velbetec.extension.classutil.writer.template;

import com.velbetec.extension.classutil.ClassDescription;
import com.velbetec.extension.classutil.ClassUtil;
import com.velbetec.extension.classutil.property.EntityProperty;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * 填写模板工具
 * 
 */
public class WriterSource {
	/**
	 * 生成实体类源码
	 * 
	 * @param desc
	 * @param fields
	 */
	public static void generateEntitySource(ClassDescription desc, List<EntityProperty> fields) {
		String template = ReaderTemplate.getEntityTemplate();
		StringBuffer property = new StringBuffer(); //属性
		StringBuffer method = new StringBuffer(); //方法
		// With null or empty fields both buffers stay empty, and the ${Content} token becomes only
		// ClassUtil.WHITE_SPACE.
		if (fields != null && fields.size() > 0) {
			for (EntityProperty field : fields) {
				String propertyName = ClassUtil.getFieldName(field.getFieldName());
				property.append(field.getAccessModifiers()).append(" ").append(field.getFieldType()).append(" ").append(propertyName).append(";")
						.append(ClassUtil.WHITE_SPACE);
				if (field.isFieldTransient()) {
					// Persistence annotations go into the method buffer right before the getter,
					// so they annotate the accessor rather than the field declaration.
					method.append("@javax.persistence.Transient").append(ClassUtil.WHITE_SPACE);
				} else {
					if(field.isClob()) method.append("@javax.persistence.Lob").append(ClassUtil.WHITE_SPACE).append("@javax.persistence.Basic(fetch = javax.persistence.FetchType.LAZY)").append(ClassUtil.WHITE_SPACE);
					method.append("@javax.persistence.Column(name=\"").append(ClassUtil.getColumnName(field.getFieldName())).append("\"");
					if (StringUtils.isNotBlank(field.getFieldLength()))
						method.append(",length=").append(field.getFieldLength());
					if (field.isFieldMandatory()) method.append(",nullable = false");
					method.append(")").append(ClassUtil.WHITE_SPACE);
				}
				//getter setter 方法
				method.append("public").append(" ").append(field.getFieldType()).append(" ").append("get").append(WordUtils.capitalize(propertyName))
						.append("()").append("{").append(" return this.").append(propertyName).append(";}").append(ClassUtil.WHITE_SPACE);
				// With property name userName and type String, the accessors read public String
				// getUserName(){ return this.userName;} and public void setUserName(String
				// userName){this.userName=userName;}; WordUtils.capitalize only upper-cases the
				// first letter.
				method.append("public").append(" void ").append("set").append(WordUtils.capitalize(propertyName)).append("(")
						.append(field.getFieldType()).append(" ").append(propertyName).append("){").append("this.").append(propertyName).append("=")
						.append(propertyName).append(";}").append(ClassUtil.WHITE_SPACE);
			}
		}
		desc.setProperty(property.toString());
		desc.setMethod(method.toString());
		// The two arrays pair up by position, so a token added to one needs its value at the same
		// index in the other.
		String[] oldVal = new String[] { TemplateConstant.PACKAGE, TemplateConstant.IMPORT, TemplateConstant.CLASS_NAME,
				TemplateConstant.SUPER_CLASS_NAME, TemplateConstant.TABLE_NAME, TemplateConstant.CONTENT };
		// The class name gets its suffix, while the table name is derived from the bare class
		// name.
		String[] newVal = new String[] { desc.getPackageName(), desc.getImports().toString(),
				desc.getClassName() + desc.getClassNameSuffix(), desc.getSuperClass(), ClassUtil.getTableName(desc.getClassName()),
				desc.getProperty() + ClassUtil.WHITE_SPACE + desc.getMethod() };
		template = StringUtils.replaceEach(template, oldVal, newVal);
		desc.setSourceCode(template);
	}
	/**
	 * 生成dao接口源码
	 * 
	 * @param desc
	 */
	public static void generateDaoSource(ClassDescription desc){
		String template = ReaderTemplate.getDaoTemplate();
		String[] oldVal = new String[] { TemplateConstant.PACKAGE, TemplateConstant.IMPORT, TemplateConstant.GENERICS, TemplateConstant.CLASS_NAME, TemplateConstant.METHOD };
		String[] newVal = new String[] { desc.getPackageName(), desc.getImports(), desc.getGenerics(), desc.getClassName() + desc.getClassNameSuffix(), desc.getMethod()};
		template = StringUtils.replaceEach(template, oldVal, newVal);
		desc.setSourceCode(template);
	}
	/**
	 * 生成manager接口源码
	 * 
	 * @param desc
	 */
	public static void generateManagerSource(ClassDescription desc,String daoClass){
		String template = ReaderTemplate.getManagerTemplate();
		String[] oldVal = new String[] { TemplateConstant.PACKAGE, TemplateConstant.IMPORT, TemplateConstant.GENERICS, TemplateConstant.CLASS_NAME, TemplateConstant.METHOD
				,TemplateConstant.DAO_CLASS_NAME,TemplateConstant.PROPERTY};
		String[] newVal = new String[] { desc.getPackageName(), desc.getImports(), desc.getGenerics(), desc.getClassName() + desc.getClassNameSuffix(), desc.getMethod(),daoClass,desc.getProperty()};
		template = StringUtils.replaceEach(template, oldVal, newVal);
		desc.setSourceCode(template);
	}
}
