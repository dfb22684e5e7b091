/*
 * Holds the settings of one entity field for source generation, adding length, mandatory, CLOB and
 * transient flags and a display name to ClassProperty. Two further values, the table name and a
 * field value, are used only when generating the entity class.
 */
package com.velbetec.extension.classutil.property;

public class EntityProperty extends ClassProperty {
    /**
     * Kept as text rather than a number, exactly as given.
     */
    private String fieldLength;
    private boolean fieldMandatory;
    /**
     * Both flags start false, as does fieldMandatory by default, so an unset property is an
     * ordinary required-optional plain column.
     */
    private boolean clob = false;
    private boolean fieldTransient = false;

    private String displayName;

    /**
     * 以下属性非控件自定义属性，只是用做实体类的生成
     * */
    private String tableName;
    /**
     * Used only for entity generation, alongside tableName.
     */
    private String fieldValue;

    public String getFieldLength() {
        return fieldLength;
    }

    public void setFieldLength(final String fieldLength) {
        this.fieldLength = fieldLength;
    }

    public boolean isFieldMandatory() {
        return fieldMandatory;
    }

    public void setFieldMandatory(final boolean fieldMandatory) {
        this.fieldMandatory = fieldMandatory;
    }

    public boolean isClob() {
        return clob;
    }

    public void setClob(final boolean clob) {
        this.clob = clob;
    }

    public boolean isFieldTransient() {
        return fieldTransient;
    }

    public void setFieldTransient(final boolean fieldTransient) {
        this.fieldTransient = fieldTransient;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setFieldValue(final String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldValue() {
        return this.fieldValue;
    }
}
