/*
 * Stand-in for com.bley.javax.xml.JDOM_HC (the maker's private helper library, served by no
 * registry): finds a sub element by a simple path such as "a/b[@id='x']/c", for JDOM 1 and
 * JDOM 2 elements.
 */
package com.bley.javax.xml;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JDOM_HC {

	/** One path step: a name, optionally with one [@attr='value'] condition. */
	private static final Pattern STEP = Pattern.compile("([^\\[/]+)(?:\\[@([^=\\]]+)=['\"]([^'\"]*)['\"]\\])?");

	private JDOM_HC() {
	}

	/** The steps of the path, "/" separated outside of conditions. */
	static String[] steps(String path) {
		return path.trim().replaceAll("^/+|/+$", "").split("/(?=(?:[^']*'[^']*')*[^']*$)");
	}

	public static org.jdom2.Element getSubelementNew(org.jdom2.Element root, String path) {
		if (root == null || path == null) {
			return null;
		}
		org.jdom2.Element current = root;
		for (String step : steps(path)) {
			Matcher m = STEP.matcher(step.trim());
			if (!m.matches()) {
				return null;
			}
			org.jdom2.Element found = null;
			for (org.jdom2.Element child : current.getChildren(m.group(1))) {
				if (m.group(2) == null || m.group(3).equals(child.getAttributeValue(m.group(2)))) {
					found = child;
					break;
				}
			}
			if (found == null) {
				return null;
			}
			current = found;
		}
		return current;
	}

	public static org.jdom2.Element getSubelement(org.jdom2.Element root, String path) {
		return getSubelementNew(root, path);
	}

	/** The first element at the path whose attribute has the attribute's value. */
	public static org.jdom2.Element getSubelementByAttributeValue(org.jdom2.Element root, String path, org.jdom2.Attribute attribute) {
		return getSubelementNew(root, path + "[@" + attribute.getName() + "='" + attribute.getValue() + "']");
	}

	@SuppressWarnings("unchecked")
	public static org.jdom.Element getSubelementNew(org.jdom.Element root, String path) {
		if (root == null || path == null) {
			return null;
		}
		org.jdom.Element current = root;
		for (String step : steps(path)) {
			Matcher m = STEP.matcher(step.trim());
			if (!m.matches()) {
				return null;
			}
			org.jdom.Element found = null;
			for (org.jdom.Element child : (List<org.jdom.Element>) current.getChildren(m.group(1))) {
				if (m.group(2) == null || m.group(3).equals(child.getAttributeValue(m.group(2)))) {
					found = child;
					break;
				}
			}
			if (found == null) {
				return null;
			}
			current = found;
		}
		return current;
	}

	public static org.jdom.Element getSubelementByAttributeValue(org.jdom.Element root, String path, org.jdom.Attribute attribute) {
		return getSubelementNew(root, path + "[@" + attribute.getName() + "='" + attribute.getValue() + "']");
	}
}
