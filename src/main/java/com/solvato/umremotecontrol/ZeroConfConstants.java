/*
 * Fixed key strings for name, version and id properties, kept as static constants.
 */
package com.solvato.umremotecontrol;

public class ZeroConfConstants
{
    public static final String PROPERTY_NAME = "name";
    public static final String PROPERTY_VERSION = "version";
    public static final String PROPERTY_ID = "id";
}
