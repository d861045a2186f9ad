/*
 * Supplies the archive's file count and the files between two indexes.
 */
package com.solvato.widgets.filearchive;

import java.util.ArrayList;

public interface FABufferDataReader_IF {

public ArrayList<UMFileArchiveFile> getFilesInRange(int fromInd, int toInd);

public int getFileCount();
}
