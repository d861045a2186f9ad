/*
 * Lets SwiXML build MyMigLayout instances from XML under the layout id miglayout, either from one
 * quoted attribute value or from an element's layout, cols and rows attributes. Constraints are
 * passed through as raw strings.
 */
package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.MyMigLayout;

import java.awt.LayoutManager;
import java.util.regex.Pattern;

import org.swixml.dom.Attribute;
import org.swixml.LayoutConverter;
import org.w3c.dom.Element;

public class MigLayoutConverter implements LayoutConverter {

    /**
     * Expects three single-quoted parts separated by bare commas. Each part matches lazily, and
     * DOTALL lets a part span lines.
     */
    private static Pattern layoutPattern = Pattern.compile("'(.*?)','(.*?)','(.*?)'", Pattern.DOTALL | Pattern.MULTILINE);

    public String getID() {
        return "miglayout";
    }

    public LayoutManager convertLayoutAttribute(Attribute att) {
        // For example, the value 'fill','[grow]','[]' gives MyMigLayout("fill", "[grow]", "[]"). A
        // value without three quoted parts falls back to an empty layout.
        var m = layoutPattern.matcher(att.getValue());
        if (m.find() && m.groupCount() == 3) {
            return new MyMigLayout(m.group(1), m.group(2), m.group(3));
        }
        return new MyMigLayout("", "", "");
    }

    public LayoutManager convertLayoutElement(Element e) {
        // A missing DOM attribute comes back as an empty string, so absent parts give empty
        // constraints.
        return new MyMigLayout(e.getAttribute("layout"), e.getAttribute("cols"), e.getAttribute("rows"));
    }

    public Object convertConstraintsAttribute(Attribute att) {
        return att.getValue();
    }

    public Object convertConstraintsElement(Element e) {
        return null;
    }
}
