/*
 * Describes one field of a generated class: its name, the text of its type, its access modifier
 * and its annotations.
 */
package com.velbetec.extension.classutil.property;

import java.util.List;

/**
 * One field of a generated class.
 */
public class ClassProperty {
    private String fieldName;
    private String fieldType;
    /**
     * Defaults to "private", so a property built from only a name and a type becomes a private
     * field.
     */
    private String accessModifiers = "private";
    /**
     * Unlike the modifier, this has no default and stays null until set, so code that reads it
     * must allow for no list at all.
     */
    private List<AnnotationInfo> annotationInfo;

    /**
     * Leaves the name and type null, for callers that fill them in through the setters.
     */
    public ClassProperty() {
    }

    public ClassProperty(final String fieldName, final String fieldType) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(final String fieldType) {
        this.fieldType = fieldType;
    }

    public String getAccessModifiers() {
        return accessModifiers;
    }

    public void setAccessModifiers(final String accessModifiers) {
        this.accessModifiers = accessModifiers;
    }

    public List<AnnotationInfo> getAnnotationInfo() {
        return annotationInfo;
    }

    public void setAnnotationInfo(final List<AnnotationInfo> annotationInfo) {
        this.annotationInfo = annotationInfo;
    }
}
