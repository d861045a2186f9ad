package com.solvato.main.controls;

import java.awt.BorderLayout;
import java.awt.Container;
import java.net.URL;
import java.util.logging.Logger;

/**
 * Abstract class, which handles the assembling of Swixml components to a single component.
 */
public abstract class SwiXMLComponent extends Container {

	protected Container rootComponent;
	protected SwiXMLInitializable<SwiXMLComponent> controller;
	protected Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Creates the controller, renders the XML resource with it and adds the result to this component.
	 *
	 * @param resource the XML resource name.
	 * @param lc the controller class.
	 * @throws java.lang.Exception instantiation errors with SwiXMLInitializable objects.
	 */
	public final <T extends SwiXMLInitializable<SwiXMLComponent>> void initController(URL resource,
			Class<T> lc) throws Exception {

		// The controller class needs an accessible no-argument constructor. Reflection errors are
		// passed to the caller.
		controller = lc.getDeclaredConstructor().newInstance();
		// The controller gets this component before rendering. initialize runs only after the
		// rendered tree has been added, so it sees the finished component.
		controller.setComponent(this);
		// render the component XML specification, its ids filling the controller's fields
		rootComponent = new SwiXMLEngine().render(resource, controller);
		this.setLayout(new BorderLayout());
		this.add(rootComponent, BorderLayout.CENTER);
		controller.initialize(resource);
	}
}
