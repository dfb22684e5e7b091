/*
 * Generates source code for an entity, a DAO and a service class through WriterSource, and builds
 * class, field, table and column names from a base name using fixed prefixes and suffixes.
 * createClass writes the three sources in order, handing the service generator the DAO's internal
 * name. main generates one manager class from hand-set values.
 */
package com.velbetec.extension.classutil;

import com.velbetec.extension.classutil.property.EntityProperty;
import com.velbetec.extension.classutil.writer.template.WriterSource;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ClassUtil {
    public static final String ENTITY = "entity";
    public static final String DAO = "dao";
    public static final String SERVICE = "service";
    public static final String TABLE_PREFIX = "dec_";
    public static final String FIELD_PREFIX = "dec";
    public static final String COLUMN_PREFIX = "dec_";
    /**
     * Platform line separator, so generated text follows the running operating system's
     * convention.
     */
    public static final String WHITE_SPACE = System.getProperty("line.separator");

    public static void createClass(final ClassDescription entityDesc, final List<EntityProperty> entityField, final ClassDescription daoDesc,
            final ClassDescription serviceDesc) {
        WriterSource.generateEntitySource(entityDesc, entityField);
        WriterSource.generateDaoSource(daoDesc);
        // Needs daoDesc fully filled in, because its internal name is what the generated service
        // refers to.
        WriterSource.generateManagerSource(serviceDesc, daoDesc.getInternalName());
    }
    public static String getEntityName(final String name, final String suffix) {
        // Example: "order" with suffix "Impl" gives "OrderImpl"; only the first letter of each
        // whitespace-separated word is raised.
        return WordUtils.capitalize(name) + suffix;
    }

    public static String getDaoName(final String name, final String suffix) {
        // The lowercase constant is inserted as is: "order" with "Impl" gives "OrderdaoImpl".
        return WordUtils.capitalize(name) + DAO + suffix;
    }

    public static String getServiceName(final String name, final String suffix) {
        return WordUtils.capitalize(name) + SERVICE + suffix;
    }

    public static String getFieldName(final String name) {
        // Prefixes without capitalizing: "name" gives "decname"; table and column names below both
        // give "dec_name".
        return FIELD_PREFIX + name;
    }

    public static String getTableName(final String name) {
        return TABLE_PREFIX + name;
    }

    public static String getColumnName(final String name) {
        return COLUMN_PREFIX + name;
    }

    /**
     * Passes the DAO name directly, so no DAO description is needed for this run.
     */
    public static void main(final String[] args) {
        final ClassDescription desc = new ClassDescription();
        desc.setClassName("TestEnityManager");
        desc.setClassNameSuffix("__1");
        desc.setGenerics("TestEnity");
        desc.setPackageName("com.velbetec.identity.common.extention.asm");
        WriterSource.generateManagerSource(desc, "TestEntityDao__1");
    }
}
