/*
 * Starts the demo by fetching the dialog instance with a null argument and showing it.
 */
package com.solvato.demo.launcher;

import com.solvato.main.view.DemoBasicFreeDialog;

public class DemoLauncher {

  public static void main(String[] args) {
    DemoBasicFreeDialog dialog = DemoBasicFreeDialog.getInstance(null);
    dialog.showDialog(true);
  }

}
