/*
 * Pairs a fixed name and type number with a replaceable user object that describes one search
 * scope. toString returns the name, so a combo box can show the object directly.
 */
package com.solvato.main.view.swingcomponents;

/**
 * A choice of where a search text field searches: a name to show, a type number (0 all columns,
 * 1 the first column, 2 the columns given as an Integer[] user object, further numbers for the
 * caller) and an optional user object.
 */
public class SearchContext {

	private final String name;
	private final int searchContextType;
	/**
	 * The only field that can change after construction; the name and type stay fixed.
	 */
	private Object userObject;

	public SearchContext(String name, int searchContextType) {
		this(name, searchContextType, null);
	}

	public SearchContext(String name, int searchContextType, Object userObject) {
		this.name = name;
		this.searchContextType = searchContextType;
		this.userObject = userObject;
	}

	public String getName() {
		return name;
	}

	public int getSearchContextType() {
		return searchContextType;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	@Override
	public String toString() {
		return name;
	}
}
