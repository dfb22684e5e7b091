package com.velbetec.extension.classutil.property;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An annotation put on a generated field: its type and its attributes.
 */
public class AnnotationInfo {
    private String annotationType;
    private Map<String, Object> annotationAttr = new LinkedHashMap<String, Object>();

    public AnnotationInfo(final String annotationType) {
        this.annotationType = annotationType;
    }

    public String getAnnotationType() {
        return annotationType;
    }

    public Map<String, Object> getAnnotationAttr() {
        return annotationAttr;
    }
}
