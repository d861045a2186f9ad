package com.solvato.widgets.filearchive.fasync;

/**
 * Marker interface for file archive sync actions.
 *
 * 
 */
public interface FASyncItem_IF {}
