/*
 * Holds a name and a key stroke with no setters, and the no-argument constructor leaves both null.
 */
package com.solvato.options;

import javax.swing.KeyStroke;

public final class KeyBinding {
   private String name;
   private KeyStroke keyStroke;

   public KeyBinding(String name, KeyStroke keyStroke) {
      this.name = name;
      this.keyStroke = keyStroke;
   }

   public KeyBinding() {
   }

   public final String getName() {
      return this.name;
   }

   public final KeyStroke getKeyStroke() {
      return this.keyStroke;
   }
}
