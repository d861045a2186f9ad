/*
 * String keys for a component's name, version and id fields.
 */
package com.solvato.api;

public class ComponentKeys {

	public final static String NAME = "name";
	public final static String VERSION = "version";
	public final static String ID = "id";


}
