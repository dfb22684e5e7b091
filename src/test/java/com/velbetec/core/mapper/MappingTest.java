/*
 * Checks conversion between Spring Data pages and PageResult, in both directions, against the Dept
 * and Emp test entities. It also covers list conversion through CustomConvertUtils, and a Dozer
 * field mapper that keeps the target's values wherever the source has none.
 */
package com.velbetec.core.mapper;

import static org.junit.Assert.*;

import com.velbetec.core.modules.entity.dto.PageResult;
import com.velbetec.core.modules.entity.dto.SearchFilter;
import com.velbetec.core.modules.persistence.query.SearchUtil;
import com.velbetec.test.Dept;
import com.velbetec.test.Dto.DeptDto;
import com.velbetec.test.Dto.EmpDto;
import com.velbetec.test.Emp;
import com.velbetec.test.Jpa;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;

import org.dozer.DozerBeanMapper;
import org.hibernate.Hibernate;
import org.junit.Test;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;

public class MappingTest {
    /**
     * Page 2 with size 1 comes back from pageResultToPage as zero-based page number 1 with size 1.
     */
    private final SearchFilter filter = new SearchFilter().setPage(2).setSize(1);

    private Page<Dept> depts(EntityManager em) {
        List<Dept> list = em.createQuery("select d from Dept d where d.name = 'IT'", Dept.class).getResultList();
        // The total of 5 is passed separately from the one-row list, and PageResult's count must
        // copy that total, not the list size.
        return new PageImpl<Dept>(list, null, 5);
    }

    @Test
    public void pageToPageResultSkipsUnloadedBags() {
        EntityManager em = Jpa.SF.createEntityManager();
        Page<Dept> page = depts(em);
        // Without the extra flag, the DTO's emps stay null and the entity's lazy bag stays
        // uninitialized, so conversion must not load it.
        PageResult<DeptDto> result = SearchUtil.pageToPageResult(page, filter, DeptDto.class);
        assertEquals("IT", result.getResult().get(0).getName());
        assertNull(result.getResult().get(0).getEmps());
        assertFalse(Hibernate.isInitialized(page.getContent().get(0).getEmps()));
        assertEquals(5, result.getCount());
        assertSame(filter, result.getFilter());

        // With true, the lazy bag is read, and both of the IT department's employees are copied.
        result = SearchUtil.pageToPageResult(page, filter, DeptDto.class, true);
        assertEquals(2, result.getResult().get(0).getEmps().size());
        assertEquals(Arrays.asList(page.getContent().get(0)), SearchUtil.pageToPageResult(page, filter, Dept.class).getResult());
        em.close();
        // A null page still gives a result that carries the filter.
        assertSame(filter, SearchUtil.pageToPageResult(null, filter, DeptDto.class).getFilter());
    }

    @Test
    public void pageResultToPage() {
        PageResult<String> result = new PageResult<String>();
        result.setFilter(filter);
        result.setCount(3);
        result.setResult(Arrays.asList("b"));
        Page<String> page = SearchUtil.pageResultToPage(result);
        assertEquals(Arrays.asList("b"), page.getContent());
        assertEquals(3, page.getTotalElements());
        assertEquals(1, page.getNumber());
        assertEquals(1, page.getSize());
        result.setResult(null);
        // A null result list gives an empty page rather than an error.
        assertTrue(SearchUtil.pageResultToPage(result).getContent().isEmpty());
    }

    @Test
    public void covertThroughJson() {
        List<Emp> emps = Arrays.asList(new Emp("Tom", "T1", 25, Jpa.date("1990-05-10 08:00"), null));
        List<EmpDto> dtos = CustomConvertUtils.covert(emps, EmpDto.class);
        assertEquals("Tom", dtos.get(0).getName());
        assertEquals(Integer.valueOf(25), dtos.get(0).getAge());
        // Converting to the elements' own class returns the very same list, and null or empty
        // input gives null.
        assertSame(emps, CustomConvertUtils.covert(emps, Emp.class));
        assertNull(CustomConvertUtils.covert(null, Emp.class));
        assertNull(CustomConvertUtils.covert(Collections.emptyList(), Emp.class));
    }

    @Test
    public void ignoreNullValuesKeepsOldOnes() {
        DozerBeanMapper dozer = new DozerBeanMapper();
        dozer.setCustomFieldMapper(new IgnoreNullValCustomFieldMapper());
        EmpDto source = new EmpDto(), target = new EmpDto();
        // An empty string, and the text "null", both count as no value, so the target keeps "old"
        // and "C". The source's null age likewise leaves 1 in place.
        source.setName("");
        source.setCode("null");
        target.setName("old");
        target.setCode("C");
        target.setAge(1);
        dozer.map(source, target);
        assertEquals("old", target.getName());
        assertEquals("C", target.getCode());
        assertEquals(Integer.valueOf(1), target.getAge());
        // A real value still overwrites the target's value.
        source.setName("new");
        dozer.map(source, target);
        assertEquals("new", target.getName());
    }
}
