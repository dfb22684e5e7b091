/*
 * Builds one Hibernate SessionFactory over an H2 database in memory, with the schema created from
 * the three entity classes. The database is seeded once when the class loads. Static initialisers
 * run in textual order, so SF exists before the seeding block uses it. Tests share SF and the date
 * helper.
 */
package com.velbetec.test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.EntityManager;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/** One H2 database in memory for all tests, with two depts and four emps. */
public class Jpa {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so the
     * seeded rows outlive em.close(); create rebuilds the tables at startup.
     */
    public static final SessionFactory SF = new Configuration()
            .addAnnotatedClass(Dept.class).addAnnotatedClass(Emp.class).addAnnotatedClass(Doc.class)
            .setProperty("hibernate.connection.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1")
            .setProperty("hibernate.connection.username", "sa")
            .setProperty("hibernate.hbm2ddl.auto", "create")
            .buildSessionFactory();

    static {
        // All rows go in one transaction; one row has a null code, and Bob has the latest
        // birthday.
        EntityManager em = SF.createEntityManager();
        em.getTransaction().begin();
        // Depts are persisted first so that each Emp refers to a managed Dept at commit.
        Dept it = dept(em, "IT"), hr = dept(em, "HR");
        em.persist(new Emp("Tom", "T1", 25, date("1990-05-10 08:00"), it));
        em.persist(new Emp("Jerry", "J1", 30, date("1985-01-01 00:00"), it));
        em.persist(new Emp("Anna", null, 40, date("1980-12-31 13:00"), hr));
        em.persist(new Emp("Bob", "B1", 35, date("2000-01-01 00:00"), hr));
        em.getTransaction().commit();
        em.close();
    }

    private static Dept dept(EntityManager em, String name) {
        Dept d = new Dept();
        d.setName(name);
        em.persist(d);
        return d;
    }

    /**
     * Parses in the default time zone, so "1990-05-10 08:00" is 08:00 local time; a malformed
     * string raises IllegalArgumentException.
     */
    public static Date date(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
