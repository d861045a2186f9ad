/*
 * Lets callers read and assign an entity's integer id without knowing its concrete type.
 */
package com.app.model;

public interface Identifiable {
    public int getId();
    public void setId(int id);
}
