/*
 * Entry point that gets the shared demo dialog with a null argument and shows it.
 */
package com.solvato.demo;

import com.solvato.main.view.DemoBasicFreeDialog;

public class DemoLauncher {

	public static void main(String[] args) {

		DemoBasicFreeDialog dialog = DemoBasicFreeDialog.getInstance(null);
		dialog.showDialog(true);

	}

}
