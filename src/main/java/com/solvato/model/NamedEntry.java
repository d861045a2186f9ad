/*
 * Pairs a name with a description for display as "name (description)"; two entries with the same
 * name are equal whatever their descriptions.
 */
package com.solvato.model;

public final class NamedEntry {
	private String name;
	private String description;

	public NamedEntry(String name, String description) {
		this.name = name; 
		this.description = description;
	}

	public final String getName() {
		return this.name;
	}
	
	public final boolean equals(Object o) {
		return (o instanceof NamedEntry) ? ((NamedEntry)o).getName().equals(this.name) : super.equals(o);
	}
	
	public final String toString() {
		return this.name + " (" + this.description + ")";
	}
}
