/*
 * Value object for one Mixlr category, holding id, name and group as built from the categories
 * response; its string form is just the name.
 */
package com.solvato.mixlr;

public class Category {
	
	private long id;
	private String name;
	private String group;
	
	
	

	public Category(long id, String name, String group) {
		super();
		this.id = id;
		this.name = name;
		this.group = group;
	}




	public long getId() {
		return id;
	}




	public void setId(long id) {
		this.id = id;
	}




	public String getName() {
		return name;
	}




	public void setName(String name) {
		this.name = name;
	}




	public String getGroup() {
		return group;
	}




	public void setGroup(String group) {
		this.group = group;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
}
