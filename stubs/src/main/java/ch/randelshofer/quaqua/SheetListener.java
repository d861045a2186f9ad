/*
 * Stand-in for ch.randelshofer.quaqua.SheetListener (Quaqua, a macOS look and feel served by no
 * registry): told the user's answer to a sheet.
 */
package ch.randelshofer.quaqua;

import java.util.EventListener;

public interface SheetListener extends EventListener {

	void optionSelected(SheetEvent sheetEvent);
}
