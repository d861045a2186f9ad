/*
 * Shows a Swing form that SwiXML renders from an XML resource, together with a controller created
 * from a given class. loadXML gives the controller this container, renders the XML with the
 * controller as the engine's client, puts the result in the center and then initializes the
 * controller.
 */
package com.solvato.main.controls;

import java.awt.BorderLayout;
import java.awt.Container;
import java.net.URL;
import java.util.logging.Logger;

import org.swixml.SwingEngine;

public abstract class SwiXMLComponent extends Container
{
    protected Container rootComponent;
    protected SwiXMLInitializable<SwiXMLComponent> controller;
    protected Logger logger = Logger.getLogger(getClass().getName());


    public void loadXML(URL resource, Class<? extends SwiXMLInitializable> controllerClass) throws Exception
    {
        // newInstance needs an accessible no-argument constructor, and any reflection failure
        // leaves through the throws clause.
        controller = (controllerClass.newInstance());
        controller.setComponent(this);

        // render the form from XML
        rootComponent = new SwingEngine(controller).render(resource);

        setLayout(new BorderLayout());
        add(rootComponent, BorderLayout.CENTER);

        // and init it
        controller.initialize(resource);

    }

    public Container getComponent()
    {
        return rootComponent;
    }

    public SwiXMLInitializable getController()
    {
        return controller;
    }
}
