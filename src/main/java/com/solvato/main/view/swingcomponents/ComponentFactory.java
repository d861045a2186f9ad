package com.solvato.main.view.swingcomponents;

import com.bley.javax.swing.SwingFactory_HC;

import javax.swing.UIManager;

/**
 * Component factory
 */

public final class ComponentFactory extends SwingFactory_HC {

    protected static ComponentFactory instance;

    /**
     * Singleton Pattern
     * @return The only instance
     */
    public static ComponentFactory getDefault() {
        // Created on the first call and reused afterwards; every caller gets the same instance.
        if (instance == null) {
            UIManager.getDefaults().getDefaultLocale();

            instance = new ComponentFactory();
        }
        return instance;
    }

    /** The same instance as getDefault. */
    public static ComponentFactory getInstance() {
        return getDefault();
    }

    public static ComponentFactory getFactory() {
        return getDefault();
    }

    public static ComponentFactory getDefaultFactory() {
        return getDefault();
    }

    /**
     * Create a new default button with shortcut functionality
     * @param stylename The optional style to apply
     * @return the created button
     */
    public final ShortcutButton createButton(String stylename) {
        // The style name is passed on to updateJButton, which styles the new button.
        ShortcutButton result = new ShortcutButton();
        updateJButton(result, stylename);
        return result;
    }
}
