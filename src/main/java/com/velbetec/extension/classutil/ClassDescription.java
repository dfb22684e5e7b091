/*
 * Holds the text for each placeholder of a class template, along with the source code produced
 * from it. JavaSourceFromString.covert reads the package name, the internal name and the source
 * code to build an in-memory compilation unit. The generated class is named from the class name
 * followed by its suffix.
 */
package com.velbetec.extension.classutil;

/**
 * 待生成类的描述：模板中各占位符的文本以及生成的源码
 */
public class ClassDescription {
    /**
     * Has no default. covert joins it to the class name with a dot, so an unset package gives a
     * name that starts with "null.".
     */
    private String packageName;
    /**
     * imports, property and method start empty, so an unset one leaves no placeholder behind.
     */
    private String imports = "";
    private String className;
    private String classNameSuffix;
    private String superClass;
    private String generics;
    private String property = "";
    private String method = "";
    /**
     * Stays null until set, and covert passes it unchanged as the file content.
     */
    private String sourceCode;

    /**
     * The class name with its suffix, by which other generated classes refer to this one.
     */
    public String getInternalName() {
        // For example, class name "Emp" with suffix "Dto" gives "EmpDto". If the suffix is unset,
        // string concatenation appends "null", giving "Empnull".
        return className + classNameSuffix;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getImports() {
        return imports;
    }

    public void setImports(final String imports) {
        this.imports = imports;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(final String className) {
        this.className = className;
    }

    public String getClassNameSuffix() {
        return classNameSuffix;
    }

    public void setClassNameSuffix(final String classNameSuffix) {
        this.classNameSuffix = classNameSuffix;
    }

    public String getSuperClass() {
        return superClass;
    }

    public void setSuperClass(final String superClass) {
        this.superClass = superClass;
    }

    public String getGenerics() {
        return generics;
    }

    public void setGenerics(final String generics) {
        this.generics = generics;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(final String property) {
        this.property = property;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(final String method) {
        this.method = method;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(final String sourceCode) {
        this.sourceCode = sourceCode;
    }
}
