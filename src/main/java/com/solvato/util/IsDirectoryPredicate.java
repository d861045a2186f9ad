/*
 * Commons Collections predicate that is true for a File denoting an existing directory.
 */
package com.solvato.util;

import java.io.File;

import org.apache.commons.collections.Predicate;

public class IsDirectoryPredicate implements Predicate {

    @Override
    public boolean evaluate(Object o) {
        if (o instanceof File) {
            return ((File) o).isDirectory();
        } else {
            return super.equals(o);
        }
    }

}
