/*
 * Checks the exact HTML that each form element renders. Fields bind their value as ${obj.<name>},
 * and script hooks appear as init or onclick attributes whose arguments are wrapped in # marks. An
 * AbstractDataSource supplies the bean name, the function name, the OTHER_PARA value and, through
 * getDesignData, the option entries; without one, the select, radio, checkbox and read-only
 * elements fall back to simpler output. clear() is expected to drop everything from an earlier
 * render so that the same element object can render a different field.
 */
package com.velbetec.extension.customform;

import static org.junit.Assert.*;

import com.velbetec.extension.customform.datasource.AbstractDataSource;
import com.velbetec.extension.customform.datasource.ExtraData;
import com.velbetec.extension.customform.htmlelement.*;
import com.velbetec.extension.customform.htmlelement.button.ButtonElement;
import com.velbetec.extension.customform.htmlelement.button.SubmitButtonElement;
import com.velbetec.extension.customform.htmlelement.date.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FormsTest {
    /**
     * Only design data is non-null, and the tests expect the options to appear in this order.
     */
    static class Ds extends AbstractDataSource {
        public List<ExtraData> getShowData() { return null; }
        public List<ExtraData> getDesignData() { return Arrays.asList(new ExtraData("1", "a"), new ExtraData("2", "b")); }
        public List<ExtraData> getRendData() { return null; }
    }

    /**
     * In the expected output the name appears as the first onclick argument, the bean name in the
     * load hooks, the function name as the onclick function and the OTHER_PARA value as the second
     * argument.
     */
    private static Ds ds() {
        Ds ds = new Ds();
        ds.setName("ds");
        ds.setBeanName("bean");
        ds.setFunName("fun");
        ds.getPara().put(AbstractDataSource.OTHER_PARA, "other");
        return ds;
    }

    /**
     * Sets id and name to the same value; a null data source selects the no-data-source output.
     */
    private static String html(AbstractHtmlElement e, String id, AbstractDataSource ds) {
        e.setId(id);
        e.setName(id);
        e.setDataSource(ds);
        return e.elementHtml().toString();
    }

    @Test
    public void plainElements() {
        assertEquals("<input id=\"f\" name=\"f\" type=\"text\" value=\"${obj.f}\" />", new InputElement("f").elementHtml().toString());
        assertEquals("<textarea id=\"f\" name=\"f\">${obj.f}</textarea>", new TextareaElement("f").elementHtml().toString());
        assertEquals("<textarea id=\"f\" name=\"f\" init=\"showHtml(#f#)\">${obj.f}</textarea>", html(new RichTextElement(), "f", null));
        // The file input is followed by a hidden fileTarget input that names the field.
        assertEquals("<input id=\"f\" name=\"f\" type=\"file\" value=\"${obj.f}\" init=\"showUploadFile(#f#)\" />"
                + "<input name=\"fileTarget\" type=\"hidden\" value=\"f\">", new FileElement("f").elementHtml().toString());
        assertEquals("<input id=\"b\" name=\"b\" type=\"button\" />", html(new ButtonElement(), "b", null));
        // A submit button without an id renders with no id or name.
        assertEquals("<input type=\"submit\" />", new SubmitButtonElement().elementHtml().toString());
    }

    @Test
    public void readOnlyInput() {
        assertEquals("<input id=\"f\" name=\"f\" type=\"text\" value=\"${obj.f}\" readonly=\"true\" />",
                new InputReadOnlyElement("f").elementHtml().toString());
        // With a data source and no bound field, the visible input becomes f_showName, whose
        // onclick calls fun with the data source name, other, the field and the show-name field;
        // the real value goes into a hidden input f.
        assertEquals("<input id=\"f_showName\" name=\"f_showName\" type=\"text\" value=\"${obj.f_showName}\" readonly=\"true\""
                + " elementSign=\"f_showName\" onclick=\"fun(#ds#,#other#,#f#,#f_showName#)\" />"
                + "<input id=\"f\" name=\"f\" type=\"hidden\" value=\"${obj.f}\" elementSign=\"f\" />",
                html(new InputReadOnlyElement(), "f", ds()));
        Ds bound = ds();
        // Setting FIELD_BIND_NAME makes the element render as a plain read-only input again.
        bound.getPara().put(AbstractDataSource.FIELD_BIND_NAME, "name");
        assertEquals("<input id=\"f\" name=\"f\" type=\"text\" value=\"${obj.f}\" readonly=\"true\" />",
                html(new InputReadOnlyElement(), "f", bound));
    }

    @Test
    public void elementsFedByADataSource() {
        // An empty-valued prompt option comes first, then one option per design entry, with
        // ExtraData's first argument as the value and its second as the label.
        String options = "<option value=\"\">请选择</option><option value=\"1\">a</option><option value=\"2\">b</option>";
        assertEquals("<select id=\"f\" name=\"f\" init=\"selectLoadData(#bean#,#other#,#f#,#${obj.f}#)\">" + options + "</select>",
                html(new SelectElement(), "f", ds()));
        // Without a data source, select and radio render nothing, while a checkbox still renders a
        // single box.
        assertEquals("", html(new SelectElement(), "f", null));
        assertEquals("<span id=\"span_f\" init=\"radioLoadData(#bean#,#other#,#f#,#${obj.f}#)\">"
                + "<input id=\"f\" name=\"f\" type=\"radio\" value=\"1\" />a<input id=\"f\" name=\"f\" type=\"radio\" value=\"2\" />b</span>",
                html(new RadioElement(), "f", ds()));
        assertEquals("", html(new RadioElement(), "f", null));
        assertEquals("<span id=\"span_f\" init=\"checkboxLoadData(#bean#,#other#,#f#,#${obj.f}#)\">"
                + "<input id=\"f\" name=\"f\" type=\"checkbox\" value=\"1\" />a<input id=\"f\" name=\"f\" type=\"checkbox\" value=\"2\" />b</span>",
                html(new CheckboxElement(), "f", ds()));
        assertEquals("<input id=\"f\" name=\"f\" type=\"checkbox\" />", html(new CheckboxElement(), "f", null));
    }

    @Test
    public void datePickers() {
        // Without a format, the picker and init arguments are empty.
        assertEquals("<input id=\"d\" name=\"d\" type=\"text\" value=\"${obj.d}\" readonly=\"true\" onclick=\"WdatePicker(##)\""
                + " init=\"initDate(#d#,##)\" />", new DateElement("d").elementHtml().toString());
        DateElement[] dates = {new DateHhMmSsElement(), new DateYyyyMmDdElement(), new DateYyyyMmDdHhmmElement()};
        String[] formats = {"HH:mm:ss", "yyyyMMdd", "yyyy-MM-dd HH:mm"};
        for (int i = 0; i < dates.length; i++) {
            // Each subclass passes {dateFmt:#fmt#} to both hooks, for example
            // WdatePicker(#{dateFmt:#yyyyMMdd#}#).
            String fmt = "{dateFmt:#" + formats[i] + "#}";
            assertTrue(html(dates[i], "d", null).endsWith(" onclick=\"WdatePicker(#" + fmt + "#)\" init=\"initDate(#d#,#" + fmt + "#)\" />"));
        }
    }

    @Test
    public void clearedElementRendersAnotherField() {
        SelectElement select = new SelectElement();
        html(select, "f", ds());
        select.clear();
        assertTrue(html(select, "g", ds()).startsWith("<select id=\"g\" name=\"g\" init=\"selectLoadData(#bean#,#other#,#g#,#${obj.g}#)\">"));
        InputReadOnlyElement input = new InputReadOnlyElement();
        html(input, "f", ds());
        input.clear();
        // After clear, a render with no data source shows none of the show-name, onclick or
        // elementSign parts from the earlier render.
        String html = html(input, "g", null);
        assertTrue(html, html.startsWith("<input id=\"g\" name=\"g\" type=\"text\" value=\"${obj.g}\""));
        assertFalse(html, html.contains("onclick") || html.contains("elementSign") || html.contains("_showName"));
        CheckboxElement box = new CheckboxElement();
        html(box, "f", null);
        box.clear();
        assertEquals("<input id=\"g\" name=\"g\" type=\"checkbox\" />", html(box, "g", null));
        DateElement date = new DateElement("d");
        // Clearing before any render must keep the read-only date input.
        date.clear();
        assertTrue(html(date, "e", null).startsWith("<input id=\"e\" name=\"e\" type=\"text\" value=\"${obj.e}\" readonly=\"true\""));
    }
}
