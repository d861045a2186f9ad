package com.solvato.main.view.swingcomponents;

/**
 * A component that has a store-able String value and no visible state vor value changes
 */
public interface StringValued {

    /**
     * Get the String value of this component.
     * The String value should be persistent and can be stored in databases.
     * Usually used for database serialization
     * @return The String value
     */
    public String getValue2();

    /**
     * Refresh the components state.
     * Some actions might need a value refresh without a visible change in the
     * component's state, such as updating a list of options with the same value
     * set.
     */
    public void refresh();
}
