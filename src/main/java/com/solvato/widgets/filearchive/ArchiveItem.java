package com.solvato.widgets.filearchive;

/**
 * An entry of an ArchiveFolder: a track of the archive.
 */
public interface ArchiveItem {
}
