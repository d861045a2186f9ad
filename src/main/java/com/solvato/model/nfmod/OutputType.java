/*
 * Holds a display name, an FMOD output type object and its integer id, with no setters. toString
 * yields the name, so anything printing an OutputType shows its label.
 */
package com.solvato.model.nfmod;

public final class OutputType {
    
    private String name;
    private Object type;
    private int id;
    
    public OutputType(String name, Object type, int id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }
    
    public final String getName() {
        return name;
    }
    public final Object getType() {
        return type;
    }
    
    public final int getId() {
        return id;
    }
    
    
    
    /**
     * The Name is used for display only...
     */
    @Override
    public final String toString() {
        return getName();
    }
}
