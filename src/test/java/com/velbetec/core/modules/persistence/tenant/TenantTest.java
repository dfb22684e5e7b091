/*
 * Tests three tenant features: installing a tenant-id provider exactly once, tagging saved
 * entities with the current tenant and filtering queries by it, and giving each tenant its own
 * database through a Hibernate connection provider. The static field current is the state they
 * share, because the provider installed in initOnce reads it on every call. initOnce must run
 * before the tests, since TenantIdUtils is expected to throw until a provider is installed. Any
 * test that changes current has to set it back to "t1", because tenantIdIsInstalledOnce expects
 * that value.
 */
package com.velbetec.core.modules.persistence.tenant;

import static org.junit.Assert.*;

import com.velbetec.core.modules.persistence.tenant.schema.tomcatjdbc.MultiTenantConfig;
import com.velbetec.core.modules.persistence.tenant.schema.tomcatjdbc.SchemaMultiTenantConnectionProvider;
import com.velbetec.test.Doc;
import com.velbetec.test.Jpa;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.junit.BeforeClass;
import org.junit.Test;

public class TenantTest {
    /**
     * Tenant id returned by the provider from initOnce; saves made while this holds "t2" are
     * tagged t2.
     */
    static String current = "t1";

    @BeforeClass
    public static void initOnce() {
        // Before any provider is installed, getTenantId is expected to throw
        // IllegalStateException, and fail() turns a normal return into a test failure.
        try {
            TenantIdUtils.getTenantId();
            fail();
        } catch (IllegalStateException expected) {
        }
        // The anonymous provider reads current on each call rather than copying it, so later
        // assignments to the field change the tenant seen by new saves.
        TenantIdUtils.initTenantId(new AbstractTenantId() {
            public String getTenantId() {
                return current;
            }
        });
    }

    /**
     * Each call opens and commits its own transaction on the given session, so every save is
     * written before the next tenant switch; the generated id is a String, which matches the
     * varchar(32) id column used in oneDatabasePerTenant.
     */
    private static String save(Session session, String title) {
        session.beginTransaction();
        Doc doc = new Doc();
        doc.setTitle(title);
        String id = (String) session.save(doc);
        session.getTransaction().commit();
        return id;
    }

    @Test
    public void tenantIdIsInstalledOnce() {
        assertEquals("t1", TenantIdUtils.getTenantId());
        try {
            // A second install is expected to be rejected, so the provider from initOnce stays
            // active for the other tests.
            TenantIdUtils.initTenantId(new DefaultTenantId());
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void entitiesCarryAndFilterByTenant() {
        Session session = Jpa.SF.openSession();
        String id = save(session, "one");
        // Switching between the two saves leaves one row tagged t1 and one tagged t2; resetting
        // afterwards keeps the value the other tests expect.
        current = "t2";
        save(session, "two");
        current = "t1";
        // Native SQL is not subject to the Hibernate filter, so it reads the raw tenant_id column
        // written for the first save.
        assertEquals("t1", session.createNativeQuery("select tenant_id from Doc where id = ?1").setParameter(1, id).getSingleResult());
        session.clear();
        // With the filter set to t2, only the row titled "two" matches, so getSingleResult finds
        // exactly one entity.
        session.enableFilter("tenantFilter").setParameter("tenantFilterParam", "t2");
        assertEquals("two", session.createQuery("from Doc", Doc.class).getSingleResult().getTitle());
        session.close();
    }

    @Test
    public void oneDatabasePerTenant() throws SQLException {
        // Two databases in this order; getAnyConnection is expected to use the first one, which
        // the URL check below confirms.
        assertEquals(Arrays.asList("tenant_a", "tenant_b"), MultiTenantConfig.getAllDbs());
        assertEquals("20", MultiTenantConfig.getDbConfig("tenant_b", MultiTenantConfig.maxActive));
        assertNull(MultiTenantConfig.getDbConfig("tenant_a", "nothing"));
        SchemaMultiTenantConnectionProvider provider = new SchemaMultiTenantConnectionProvider();
        // An unknown tenant name yields null rather than an exception.
        assertNull(provider.getConnection("nothing"));
        Connection any = provider.getAnyConnection();
        assertTrue(any.getMetaData().getURL().contains("tenant_a"));
        provider.releaseAnyConnection(any);
        for (String db : MultiTenantConfig.getAllDbs()) {
            Connection c = provider.getConnection(db);
            // Each tenant database gets its own Doc table plus a table named after the tenant; the
            // join over both tenant tables must fail in each database, because each one sees only
            // its own table.
            c.createStatement().execute("create table Doc (id varchar(32) primary key, tenant_id varchar(32), title varchar(255))");
            c.createStatement().execute("create table only_" + db + " (id int)");
            try {
                c.createStatement().execute("select * from only_tenant_a, only_tenant_b");
                fail();
            } catch (SQLException expected) {
            }
            provider.releaseConnection(db, c);
        }

        // DATABASE multi-tenancy makes Hibernate ask the provider for a connection by the
        // session's tenant identifier; the provider instance is put straight into the properties
        // rather than named by class.
        Configuration cfg = new Configuration().addAnnotatedClass(Doc.class)
                .setProperty(AvailableSettings.MULTI_TENANT, "DATABASE")
                .setProperty(AvailableSettings.DIALECT, "org.hibernate.dialect.H2Dialect");
        cfg.getProperties().put(AvailableSettings.MULTI_TENANT_CONNECTION_PROVIDER, provider);
        SessionFactory sf = cfg.buildSessionFactory();
        Session a = sf.withOptions().tenantIdentifier("tenant_a").openSession();
        String id = save(a, "in a");
        a.close();
        Session b = sf.withOptions().tenantIdentifier("tenant_b").openSession();
        // A row saved through tenant_a is not visible in tenant_b's database.
        assertNull(b.get(Doc.class, id));
        b.close();
        a = sf.withOptions().tenantIdentifier("tenant_a").openSession();
        assertEquals("in a", a.get(Doc.class, id).getTitle());
        a.close();
        sf.close();
    }
}
