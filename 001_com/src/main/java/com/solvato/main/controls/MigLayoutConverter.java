/*
 * Turns SwiXML layout markup, under the id "miglayout", into MyMigLayout instances. The layout,
 * column and row constraints come either from one quoted attribute value or from three element
 * attributes. Component constraints pass through as plain strings.
 */
package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.MyMigLayout;

import java.awt.LayoutManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.swixml.Attribute;
import org.swixml.LayoutConverter;
import org.w3c.dom.Element;

public class MigLayoutConverter implements LayoutConverter {

	   /**
	    * Captures three single-quoted parts separated by commas, using lazy groups; DOTALL lets a
	    * part span lines, so "'fill','[grow]','[]'" yields fill, [grow] and [].
	    */
	   public static Pattern layoutPattern = Pattern.compile("'(.*?)','(.*?)','(.*?)'", Pattern.MULTILINE | Pattern.DOTALL);

	    public String getID() {
	        return "miglayout";
	    }

	    public LayoutManager convertLayoutAttribute(Attribute attribute) {
	        Matcher matcher = layoutPattern.matcher(attribute.getValue());
	        if (matcher.find() && matcher.groupCount()==3) {
	            return new MyMigLayout(matcher.group(1), matcher.group(2), matcher.group(3));
	        }
	        // A value without the quoted form falls back to a layout with all three constraints
	        // empty.
	        return new MyMigLayout("", "", "");
	    }

	    public LayoutManager convertLayoutElement(Element element) {
	        return new MyMigLayout(element.getAttribute("layout"), element.getAttribute("cols"), element.getAttribute("rows"));
	    }

	    public Object convertConstraintsAttribute(Attribute attribute) {
	        return attribute.getValue();
	    }

	    public Object convertConstraintsElement(Element element) {
	        return null;
	    


	}

}
