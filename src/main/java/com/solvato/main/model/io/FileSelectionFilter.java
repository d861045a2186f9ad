package com.solvato.main.model.io;

import java.io.FileFilter;

/** Interface whose implementors should represent FileFilter that
 * can also filter dirs or not.
 */
public interface FileSelectionFilter extends FileFilter {
   
   
}  // end interface
