/*
 * Builds a paged JPA query from a SearchFilter with two conditions, page 2 and an ascending sort
 * on name, and prints its page request. It then prints the HTML of a text input, and of a select
 * element whose options come from the inline data source below.
 */
package example;

import com.velbetec.core.modules.entity.dto.SearchFilter;
import com.velbetec.core.modules.persistence.query.JpaQuery;
import com.velbetec.core.modules.persistence.query.SearchUtil;
import com.velbetec.extension.customform.datasource.AbstractDataSource;
import com.velbetec.extension.customform.datasource.ExtraData;
import com.velbetec.extension.customform.htmlelement.InputElement;
import com.velbetec.extension.customform.htmlelement.SelectElement;

import java.util.Arrays;
import java.util.List;

/**
 * Builds a query from a SearchFilter and renders two form elements.
 */
public class Example {

	/**
	 * All three getters return the same two options: value m named male, and value f named female.
	 */
	static class SexDataSource extends AbstractDataSource {
		public List<ExtraData> getShowData() { return getDesignData(); }
		public List<ExtraData> getDesignData() { return Arrays.asList(new ExtraData("m", "male"), new ExtraData("f", "female")); }
		public List<ExtraData> getRendData() { return getDesignData(); }
	}

	public static void main(String[] args) {
		SearchFilter filter = new SearchFilter().addFilter("LIKE_name", "li").addFilter("GTE_age", 18)
				.setPage(2).setSortField("name").setSortDir("asc");
		JpaQuery<Object> query = SearchUtil.genJpaQueryWithFilter(filter);
		System.out.println(query.getPageRequest());

		System.out.println(new InputElement("name").elementHtml());
		SelectElement sex = new SelectElement("sex");
		SexDataSource ds = new SexDataSource();
		ds.setBeanName("sexBean");
		sex.setDataSource(ds);
		System.out.println(sex.elementHtml());
	}
}
