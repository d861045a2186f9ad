package com.solvato.gui.components;

/**
 * marker interface for all observable component listeners
 *
 */
public interface ObservableListener {

}
