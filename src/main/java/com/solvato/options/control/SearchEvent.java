/*
 * Immutable event carrying a request type and an RSyntaxTextArea SearchContext; the type says
 * which operation to run, and the context holds the find and replace settings.
 */
package com.solvato.options.control;

import java.util.EventObject;

import org.fife.ui.rtextarea.SearchContext;

/**
 * A search request of the SearchPanel: what to do and the search settings to do it with.
 */
public class SearchEvent extends EventObject {

	public enum Type {
		MARK_ALL, FIND_BEGIN, FIND_NEXT, FIND_PREV, REPLACE, REPLACE_ALL
	}

	private final Type type;
	private final SearchContext context;

	public SearchEvent(Object source, Type type, SearchContext context) {
		super(source);
		this.type = type;
		this.context = context;
	}

	public Type getType() {
		return type;
	}

	public SearchContext getSearchContext() {
		return context;
	}
}
