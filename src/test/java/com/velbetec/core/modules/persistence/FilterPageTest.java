/*
 * Covers how filter keys parse into a FilterCondition, how Sort and PageRequest are built from
 * strings and request parameters, and a JAXB round trip of PageResult.
 */
package com.velbetec.core.modules.persistence;

import static org.junit.Assert.*;

import com.velbetec.core.modules.entity.dto.PageResult;
import com.velbetec.core.modules.entity.dto.SearchFilter;
import com.velbetec.core.modules.persistence.filter.FilterCondition;
import com.velbetec.core.modules.persistence.filter.FilterCondition.DataTypePattern;
import com.velbetec.core.modules.persistence.filter.FilterCondition.Logic;
import com.velbetec.core.modules.persistence.filter.FilterCondition.Operator;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;

import org.junit.Test;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.mock.web.MockHttpServletRequest;

public class FilterPageTest {

    @Test
    public void parseFilterReadsLogicOperatorPatternAndFields() {
        // Keys as exercised here have this shape: an optional OR_ prefix (AND otherwise), the
        // operator, an optional bracketed date pattern right after the operator, an underscore,
        // then either one field or a bracketed comma list of fields.
        FilterCondition eq = FilterCondition.parseFilter("EQ_name", "a");
        assertEquals(Logic.AND, eq.logic);
        assertEquals(Operator.EQ, eq.operator);
        assertArrayEquals(new String[] {"name"}, eq.fieldName);
        FilterCondition or = FilterCondition.parseFilter("OR_LIKE_[name,code]", "a");
        assertEquals(Logic.OR, or.logic);
        assertArrayEquals(new String[] {"name", "code"}, or.fieldName);
        FilterCondition gte = FilterCondition.parseFilter("GTE[yyyy-MM-dd]_birthday", "2020-01-01");
        assertEquals(DataTypePattern.yyyy_MM_dd, gte.fieldPattern);
        assertEquals(Operator.GTE, gte.operator);
        // A blank value gives no condition, so that parameter adds nothing to the query.
        assertNull(FilterCondition.parseFilter("EQ_name", " "));
        // A key with no underscore after the operator, or with an extra underscore part, is
        // rejected with IllegalArgumentException.
        for (String bad : new String[] {"EQname", "OR_EQ_a_b"}) {
            try {
                FilterCondition.parseFilter(bad, "a");
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void sortsAndPageRequests() {
        // A single direction applies to every field, while a comma list of directions pairs with
        // the fields in order.
        assertEquals(new Sort(Sort.Direction.DESC, "name", "age"), PageUtils.getSort("name,age", "desc"));
        assertEquals(new Sort(Sort.Direction.ASC, "name").and(new Sort(Sort.Direction.DESC, "age")),
                PageUtils.getSort("name,age", "asc,desc"));
        // A null direction falls back to Sort's default, which is ascending. Blank fields give no
        // sort at all.
        assertEquals(new Sort("name"), PageUtils.getSort("name", null));
        assertNull(PageUtils.getSort(" ", "asc"));
        // Page numbers are one-based, so 1 becomes PageRequest page 0. With no sort given, the
        // order falls back to id descending.
        assertEquals(new PageRequest(0, 10, Sort.Direction.DESC, "id"), PageUtils.buildPageRequest(1, 10, null, null));

        MockHttpServletRequest request = new MockHttpServletRequest();
        assertEquals(new PageRequest(0, PageUtils.getDefaultPageSize(), Sort.Direction.DESC, "id"),
                PageUtils.buildPageRequest(request, null));
        // A sort passed in replaces the id-descending fallback when the request has no sort
        // parameters.
        assertEquals(new PageRequest(0, PageUtils.getDefaultPageSize(), Sort.Direction.ASC, "age"),
                PageUtils.buildPageRequest(request, new Sort(Sort.Direction.ASC, "age")));
        request.setParameter("pageNumber", "3");
        request.setParameter("pageSize", "20");
        request.setParameter("sortField", "name");
        request.setParameter("sortDir", "asc");
        // The request's sortField and sortDir override the sort passed in, and pageNumber 3
        // becomes index 2.
        assertEquals(new PageRequest(2, 20, Sort.Direction.ASC, "name"), PageUtils.buildPageRequest(request, new Sort("age")));
    }

    @Test
    public void pageResultMarshalsWithJaxb() throws Exception {
        PageResult<Object> result = new PageResult<Object>();
        result.setFilter(new SearchFilter().addFilter("EQ_name", "a").setPage(2));
        result.setCount(7);
        result.setResult(Arrays.<Object>asList("x", "y"));
        JAXBContext ctx = JAXBContext.newInstance(PageResult.class);
        StringWriter xml = new StringWriter();
        ctx.createMarshaller().marshal(result, xml);
        // The root element carries a namespace prefix, and each list item is written as a result
        // element inside an outer result element.
        assertTrue(xml.toString(), xml.toString().contains(":PageResult xmlns:ns2=\"http://core.cea.com\""));
        assertTrue(xml.toString(), xml.toString().matches(".*<result><result [^>]*>x</result><result [^>]*>y</result></result>.*"));
        // Unmarshalling the XML restores the items, the count, the page and the filter's
        // parameters.
        PageResult<?> back = (PageResult<?>) ctx.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
        assertEquals(Arrays.asList("x", "y"), back.getResult());
        assertEquals(7, back.getCount());
        assertEquals(2, back.getFilter().getPage());
        assertEquals("a", back.getFilter().getParamValue("EQ_name"));
    }
}
