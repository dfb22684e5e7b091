/*
 * Tests two ways of generating classes for a form entity, its DAO and its manager or service. The
 * template path lets ClassUtil.createClass fill ClassDescription objects with source, which
 * CompilerSource compiles into a temporary folder. The ASM path has the writer classes emit class
 * files directly. Generated classes are loaded through a URLClassLoader over that folder and
 * checked by reflection for column annotations, interfaces, generic arguments and injected fields.
 * Names join the class name and suffix, so "Order" with "V1" becomes OrderV1. createCustomClass
 * and the writers' main methods write to fixed locations that the test then finds with
 * Class.forName or on disk.
 */
package com.velbetec.extension.classutil;

import static org.junit.Assert.*;

import com.velbetec.extension.classutil.property.AnnotationInfo;
import com.velbetec.extension.classutil.property.ClassProperty;
import com.velbetec.extension.classutil.property.EntityProperty;
import com.velbetec.extension.classutil.writer.asm.ClassWriterUtils;
import com.velbetec.extension.classutil.writer.asm.DaoClassWriter;
import com.velbetec.extension.classutil.writer.asm.EntityClassWriter;
import com.velbetec.extension.classutil.writer.asm.ServiceClassWriter;
import com.velbetec.extension.classutil.writer.template.CompilerSource;
import com.velbetec.extension.customform.form.FormDataManagerI;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.persistence.Column;
import javax.persistence.Lob;
import javax.persistence.Transient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public class CodegenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a String-typed property whose length also makes it mandatory, so a null length gives
     * an optional column; the clob and transient flags pass straight through.
     */
    private static EntityProperty field(String name, String length, boolean clob, boolean isTransient) {
        EntityProperty p = new EntityProperty();
        p.setFieldName(name);
        p.setFieldType("java.lang.String");
        p.setFieldLength(length);
        p.setFieldMandatory(length != null);
        p.setClob(clob);
        p.setFieldTransient(isTransient);
        return p;
    }

    /**
     * Every description uses package com.velbetec.gen and suffix V1; generics carries the entity
     * type name for the DAO and manager.
     */
    private static ClassDescription desc(String name, String generics) {
        ClassDescription d = new ClassDescription();
        d.setPackageName("com.velbetec.gen");
        d.setClassName(name);
        d.setClassNameSuffix("V1");
        d.setGenerics(generics);
        return d;
    }

    /**
     * Each call makes its own loader whose parent is the test's loader, so generated code can see
     * project types such as FormData.
     */
    private Class<?> load(String name) throws Exception {
        return new URLClassLoader(new URL[] {tmp.getRoot().toURI().toURL()}, getClass().getClassLoader()).loadClass(name);
    }

    @Test
    public void templatesCompileInMemory() throws Exception {
        ClassDescription entity = desc("Order", null), dao = desc("OrderDao", "OrderV1"), manager = desc("OrderManager", "OrderV1");
        entity.setSuperClass("com.velbetec.extension.customform.form.FormData");
        // The three fields cover a mandatory column with a length, a Lob column and a transient
        // property.
        ClassUtil.createClass(entity, Arrays.asList(field("title", "50", false, false), field("note", null, true, false),
                field("temp", null, false, true)), dao, manager);
        // -d writes class files into the temporary folder; the running JVM's class path lets the
        // generated sources reference project and JPA types.
        Iterable<String> options = Arrays.asList("-d", tmp.getRoot().getPath(), "-classpath", System.getProperty("java.class.path"));
        assertTrue(CompilerSource.compileStringSource(options, Arrays.asList(entity, dao, manager)));

        Class<?> order = load("com.velbetec.gen.OrderV1");
        // The getter and column get a "Dec"/"dec_" prefix: title becomes getDectitle and
        // dec_title, length "50" becomes 50, and nullable is false because the field is mandatory.
        Column title = order.getMethod("getDectitle").getAnnotation(Column.class);
        assertEquals("dec_title", title.name());
        assertEquals(50, title.length());
        assertFalse(title.nullable());
        assertNotNull(order.getMethod("getDecnote").getAnnotation(Lob.class));
        assertNotNull(order.getMethod("getDectemp").getAnnotation(Transient.class));
        assertTrue(FormDataManagerI.class.isAssignableFrom(load("com.velbetec.gen.OrderManagerV1")));

        ClassDescription bad = desc("Bad", null);
        // A syntax error is expected to make compileStringSource return false rather than throw.
        bad.setSourceCode("package com.velbetec.gen; class BadV1 { int x = ; }");
        assertFalse(CompilerSource.compileStringSource(options, Collections.singletonList(bad)));
        File source = tmp.newFile("Plain.java");
        Files.write(source.toPath(), "public class Plain {}".getBytes("UTF-8"));
        // compileFrom compiles files from disk; Plain has no package, so its class lands at the
        // root of the folder.
        assertTrue(CompilerSource.compileFrom(Arrays.asList("-d", tmp.getRoot().getPath()), Arrays.asList(source.getPath())));
        assertTrue(new File(tmp.getRoot(), "Plain.class").isFile());
        ClassUtil.main(null);
    }

    @Test
    public void asmWritersMakeLoadableClasses() throws Exception {
        // own is an internal-name package prefix for the overloads that take an explicit package.
        String root = tmp.getRoot().getPath() + "/", own = "com/velbetec/gen2/";
        EntityProperty name = field("mdcName", "20", false, false);
        // The five-argument form uses the writer's default entity package below CLASS_PATH, so
        // "order" with "V2" gives OrderV2; the six-argument form also takes the package and the
        // table name.
        EntityClassWriter.build(root + ClassWriterUtils.CLASS_PATH + ClassWriterUtils.ENTITY + "/", "order", "V2", Arrays.asList(name));
        EntityClassWriter.build(root + own, own, "item", "mdc_item", "V1", Arrays.asList(name));
        String[] entities = {"com.velbetec.extension.classutil.entity.OrderV2", "com.velbetec.gen2.ItemV1"};
        for (String entity : entities) {
            Class<?> type = load(entity);
            Object o = type.newInstance();
            // Accessors join "set" or "get" to the field name unchanged, and the column name for
            // mdcName is mdc_Name.
            type.getMethod("setmdcName", String.class).invoke(o, "x");
            assertEquals("x", type.getMethod("getmdcName").invoke(o));
            Column column = type.getMethod("getmdcName").getAnnotation(Column.class);
            assertEquals("mdc_Name", column.name());
            assertEquals(20, column.length());
        }

        // Field spec with internal type java/lang/Object and an Autowired descriptor; the service
        // writers turn it into a field named orderDao that carries @Autowired.
        ClassProperty dao = new ClassProperty("orderDao", "java/lang/Object");
        dao.setAnnotationInfo(Arrays.asList(new AnnotationInfo("Lorg/springframework/beans/factory/annotation/Autowired;")));
        DaoClassWriter.build(root + ClassWriterUtils.CLASS_PATH + "dao/", "order", "V2");
        DaoClassWriter.build(root + own, own, "item", "V1");
        ServiceClassWriter.build(root + ClassWriterUtils.CLASS_PATH + "service/", "order", "V2", Arrays.asList(dao));
        ServiceClassWriter.build(root + own, own, "item", "V1", Arrays.asList(dao));
        String[] daos = {"com.velbetec.extension.classutil.dao.OrderDaoV2", "com.velbetec.gen2.ItemDaoV1"};
        for (int i = 0; i < daos.length; i++) {
            Class<?> type = load(daos[i]);
            assertTrue(type.isInterface());
            // DAO interfaces extend PagingAndSortingRepository and JpaSpecificationExecutor in
            // that order, with the matching entity as the first type argument; daos[i] pairs with
            // entities[i].
            assertEquals(Arrays.asList(PagingAndSortingRepository.class, JpaSpecificationExecutor.class), Arrays.asList(type.getInterfaces()));
            assertEquals(entities[i], ((ParameterizedType) type.getGenericInterfaces()[0]).getActualTypeArguments()[0].getTypeName());
        }
        for (String service : new String[] {"com.velbetec.extension.classutil.service.OrderServiceV2", "com.velbetec.gen2.ItemServiceV1"}) {
            Class<?> type = load(service);
            // newInstance checks that the generated service has a usable no-argument constructor.
            type.newInstance();
            assertNotNull(type.getDeclaredField("orderDao").getAnnotation(Autowired.class));
        }

        // The suffix is kept as given, so "custom" with "v1" gives CustomDaov1 and
        // CustomServicev1, which are expected to be loadable through the test's own class loader.
        ClassWriterUtils.createCustomClass("custom", "v1", null, Arrays.asList(dao));
        assertTrue(Class.forName("com.velbetec.extension.classutil.dao.CustomDaov1").isInterface());
        Class.forName("com.velbetec.extension.classutil.service.CustomServicev1").newInstance();
        // main is expected to write TestDaov1 and TestServicev1 below STORE_DIR.
        ClassWriterUtils.main(null);
        assertTrue(new File(ClassWriterUtils.STORE_DIR + "dao/TestDaov1.class").isFile());
        assertTrue(new File(ClassWriterUtils.STORE_DIR + "service/TestServicev1.class").isFile());
    }
}
