/*
 * Runs filter keys against the Emp test data through JpaSpecifications. It then checks that date
 * parsing gives the same value on several threads at once, that JpaQuery pages through
 * SimpleJpaRepository, that queries are built correctly from a request and a session, and that
 * JpqlSearchUtils pages. The expectations name four employees: Anna, Bob, Jerry and Tom.
 */
package com.velbetec.core.modules.persistence.query;

import static org.junit.Assert.*;

import com.velbetec.core.modules.entity.dto.SearchFilter;
import com.velbetec.test.Emp;
import com.velbetec.test.Jpa;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.junit.Test;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class SearchTest {
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own
     * EntityManager.
     */
    private final EntityManager em = Jpa.SF.createEntityManager();

    /**
     * Takes keys and values in alternating order, so an odd count throws
     * ArrayIndexOutOfBoundsException. The TreeMap keeps keys sorted; for example, ("OR_EQ_code",
     * "B1", "EQ_name", "Tom") puts EQ_name first.
     */
    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> params = new TreeMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        return params;
    }

    /**
     * Sorting makes results comparable whatever order the query returns. For example, Tom and Bob
     * give "Bob,Tom", and no rows give "".
     */
    private static String names(Iterable<Emp> emps) {
        List<String> names = new ArrayList<String>();
        for (Emp e : emps) {
            names.add(e.getName());
        }
        Collections.sort(names);
        return String.join(",", names);
    }

    /**
     * Uses the specification's predicate as the criteria query's where clause, then returns the
     * sorted names of the matching rows.
     */
    private String find(Object... kv) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Emp> q = cb.createQuery(Emp.class);
        Root<Emp> root = q.from(Emp.class);
        q.where(JpaSpecifications.<Emp>builderSpecification(params(kv)).toPredicate(root, q, cb));
        return names(em.createQuery(q).getResultList());
    }

    @Test
    public void specificationOperators() {
        assertEquals("Tom", find("EQ_name", "Tom"));
        assertEquals("Anna,Bob,Jerry", find("NE_name", "Tom"));
        assertEquals("Bob,Tom", find("LIKE_name", "o"));
        assertEquals("Jerry", find("LLIKE_name", "Je"));
        assertEquals("Tom", find("RLIKE_name", "om"));
        // IN and NOTIN split the value at commas, and BETWEEN takes its two bounds the same way,
        // here ages 30 and 35.
        assertEquals("Bob,Tom", find("IN_name", "Tom,Bob"));
        assertEquals("Anna,Jerry", find("NOTIN_name", "Tom,Bob"));
        assertEquals("Bob,Jerry", find("BETWEEN_age", "30,35"));
        assertEquals("Jerry,Tom", find("BETWEEN[yyyy-MM-dd]_birthday", "1985-01-01,1990-12-31"));
        assertEquals("Bob,Tom", find("GTE[ST]_birthday", "1990-05-10 12:00"));
        assertEquals("Anna", find("LTE[ET]_birthday", "1980-12-31"));
        // NULL and NNULL ignore the value's content, but it must not be blank, because a blank
        // value drops the condition.
        assertEquals("Anna", find("NULL_code", "1"));
        assertEquals("Bob,Jerry,Tom", find("NNULL_code", "1"));
        // A dotted field follows the dept association and compares its name.
        assertEquals("Anna,Bob", find("EQ_dept.name", "HR"));
        // LIKEOR splits the value at commas and matches rows that contain any part: "om" finds
        // Tom, and "er" finds Jerry.
        assertEquals("Jerry,Tom", find("LIKEOR_name", "om,er"));
        // The bracketed fields are tried in turn, so "1" matches the three employees whose code
        // contains it.
        assertEquals("Bob,Tom", find("OR_LIKE_[name,code]", "o"));
        assertEquals("Bob,Jerry,Tom", find("OR_LIKE_[name,code]", "1"));
        // EQ_name sorts before OR_EQ_code, and the two keys together match Tom and Bob.
        assertEquals("Bob,Tom", find("EQ_name", "Tom", "OR_EQ_code", "B1"));
        assertEquals("Bob", find("OR_EQ_name", "Bob"));
        // Neither Tom's name nor his code contains B, and with this pair of keys no row matches.
        assertEquals("", find("EQ_name", "Tom", "OR_LIKE_[name,code]", "B"));
        try {
            // A date that does not fit the default pattern fails with IllegalArgumentException
            // wrapping a ParseException.
            find("GT_birthday", "01.06.1985");
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getCause() instanceof ParseException);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void datesParseAlikeOnManyThreads() throws Exception {
        // Four threads each build the predicate 2000 times. Any greaterThan argument that differs
        // from this date fails inside the handler, and Future.get rethrows that failure.
        final Date day = Jpa.date("1985-06-01 00:00");
        final Specification<Emp> spec = JpaSpecifications.builderSpecification(params("GT_birthday", "1985-06-01"));
        InvocationHandler check = (proxy, m, args) -> {
            if (m.getName().equals("greaterThan")) {
                assertEquals(day, args[1]);
            }
            // getJavaType answers Date, so the value is parsed as a date. A call whose return type
            // the proxy satisfies gets the proxy back, which lets chained path calls on Root
            // continue. Any other call returns null.
            return m.getName().equals("getJavaType") ? Date.class : m.getReturnType().isInstance(proxy) ? proxy : null;
        };
        final Root<Emp> root = (Root<Emp>) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Root.class }, check);
        final CriteriaBuilder cb = (CriteriaBuilder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CriteriaBuilder.class }, check);
        Callable<Void> parse = () -> {
            for (int i = 0; i < 2000; i++) {
                // The query argument is null because these stubs never need it.
                spec.toPredicate(root, null, cb);
            }
            return null;
        };
        ExecutorService pool = Executors.newFixedThreadPool(4);
        for (Future<Void> done : pool.invokeAll(Collections.nCopies(4, parse))) {
            done.get();
        }
        pool.shutdown();
    }

    @Test
    public void jpaQueryPagesInEitherCallOrder() {
        SimpleJpaRepository<Emp, String> dao = new SimpleJpaRepository<Emp, String>(Emp.class, em);
        SearchFilter filter = new SearchFilter().addFilter("LIKE_name", "o").setSize(1).setSortField("name").setSortDir("desc");
        JpaQuery<Emp> query = SearchUtil.genJpaQueryWithFilter(filter);
        assertEquals(new PageRequest(0, 1, Direction.DESC, "name"), query.getPageRequest());
        Page<Emp> page = dao.findAll(query.getSpec(), query.getPageRequest());
        // Bob and Tom match. Sorted by name descending, the first page of size 1 holds Tom, with a
        // total of 2.
        assertEquals("Tom", names(page));
        assertEquals(2, page.getTotalElements());
        Specification<Emp> typed = JpaSpecifications.builderSpecification(params("EQ_name", "Tom"), Emp.class);
        assertEquals("Tom", names(dao.findAll(typed)));
        assertEquals(1, dao.count(typed));
        // A JpaQuery built from null gives a specification that matches every employee.
        assertEquals("Anna,Bob,Jerry,Tom", names(dao.findAll(new JpaQuery<Emp>(null).getSpec())));

        // addFilter and deleteFilter change the specification that getSpec returns afterwards.
        query.addFilter("EQ_code", "B1");
        assertEquals("Bob", names(dao.findAll(query.getSpec())));
        query.deleteFilter("EQ_code");
        assertEquals("Bob,Tom", names(dao.findAll(query.getSpec())));
        // Paging with the page request alone drops the filter, so the total counts all four rows.
        page = dao.findAll(query.getPageRequest());
        assertEquals("Tom", names(page));
        assertEquals(4, page.getTotalElements());
    }

    @Test
    public void queryFromRequestAndSession() {
        MockHttpSession session = new MockHttpSession();
        MockHttpServletRequest first = new MockHttpServletRequest("GET", "/emps");
        first.setSession(session);
        first.setParameter("filter_EQ_name", "Tom");
        first.setParameter("_searchFlag", "1");
        first.setParameter("pageNumber", "2");
        first.setParameter("pageSize", "5");
        // "_searchFlag" marks a new search, so its filter is saved under /emps. pageNumber 2
        // becomes index 1, and the sort falls back to age ascending.
        JpaQuery<Emp> query = SearchUtil.genJpaQuery(first, "age", "asc", true);
        assertEquals(params("EQ_name", "Tom"), query.getFilter().getParams());
        assertEquals(new PageRequest(1, 5, Direction.ASC, "age"), query.getPageRequest());

        MockHttpServletRequest next = new MockHttpServletRequest("GET", "/emps");
        next.setSession(session);
        next.setParameter("sortField", "name");
        next.setParameter("sortDir", "desc");
        // Without the flag, the saved filter is reused. The request's own sort overrides the
        // defaults, and with no page size the default of 15 applies.
        query = SearchUtil.genJpaQuery(next, "age", "asc", true);
        assertEquals(params("EQ_name", "Tom"), query.getFilter().getParams());
        assertEquals(new PageRequest(0, 15, Direction.DESC, "name"), query.getPageRequest());
        // This overload does not use the session, and no parameter here carries the filter prefix,
        // so the parameters come back empty.
        assertTrue(SearchUtil.genJpaQuery(next).getFilter().getParams().isEmpty());
    }

    @Test
    public void jpqlPages() {
        String ql = "select e from Emp e where 1=1", count = "select count(e) from Emp e where 1=1";
        SearchFilter filter = new SearchFilter().setSize(1).setSortField("age").setSortDir("desc");
        // Tom, Jerry and Anna within the age bounds leave two rows. Sorted by age descending, the
        // first page of size 1 holds Jerry.
        filter.setParams(params("IN_name", "Tom,Jerry,Anna", "BETWEEN[I]_age", "20,35"));
        Page<Emp> page = JpqlSearchUtils.searchPage(Jpa.SF.createEntityManager(), ql, count, filter, Emp.class);
        assertEquals("Jerry", names(page));
        assertEquals(2, page.getTotalElements());
        assertEquals(new Sort(Direction.DESC, "age"), page.getSort());

        filter.setParams(params("EQ_dept.name", "HR", "NULL_code", "1", "LIKE_name", "n"));
        assertEquals("Anna", names(JpqlSearchUtils.searchPage(em, ql, count, filter, Emp.class)));
        // searchPage closes the entity manager it was given.
        assertFalse(em.isOpen());

        filter.setParams(params("EQ_name", "Nobody"));
        page = JpqlSearchUtils.searchPage(Jpa.SF.createEntityManager(), ql, count, filter, Emp.class);
        // With no match, the total is 0 and the content is empty.
        assertEquals(0, page.getTotalElements());
        assertTrue(page.getContent().isEmpty());

        // A key with extra text after the field is rejected with IllegalArgumentException, and the
        // entity manager is still closed.
        filter.setParams(params("EQ_name or 1=1", "x"));
        EntityManager other = Jpa.SF.createEntityManager();
        try {
            JpqlSearchUtils.searchPage(other, ql, count, filter, Emp.class);
            fail();
        } catch (IllegalArgumentException expected) {
            assertFalse(other.isOpen());
        }
    }
}
