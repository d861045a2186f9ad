package com.solvato.ui.skinning;

/**
 * This class is a simple string based counterpart of {@link java.awt.Dimension}.
 */
public class DimensionAsString
{
   /**
    * Width and height are kept as raw strings; nothing here parses or checks them.
    */
   public String width;
   public String height;
}
