/*
 * Presents the archive's files as a list whose rows are fetched on demand instead of being stored.
 * size() answers from a count taken from the data reader, and get(index) hands the index to a
 * prebuffer, which pulls batches back through loadFiles on its own thread. The constructor stores
 * the reader and sort settings and creates the prebuffer, which starts that thread at once. It
 * then calls refresh, so the count is set before the first get.
 */
package com.solvato.widgets.filearchive;

import java.util.ArrayList;
import java.util.List;

/**
 * List backed by the database: elements are not held in memory but read through a prebuffer.
 */
public class ArrayListDBBacked extends ArrayList 
{
    private final int from;
    private final int to;
    private int arrayLength;

    private final String subGroupIDs;
    private boolean onlyFilePath;
    private String orderByColumn;
    private String sortDirection;
    List<String> listOrderByColumn;
    List<String> listSortDirection;

    private final ArrayListDBBackedPreBuffer prebuffer;
    private FABufferDataReader_IF dataReader;

    ArrayListDBBacked(FABufferDataReader_IF dataReader, String subGroupIDs, boolean onlyFilePath, String orderByColumn, String sortDirection, int positionFrom, int positionTo)
    {
        this.dataReader = dataReader;
        this.subGroupIDs = subGroupIDs;
        this.onlyFilePath = onlyFilePath;
        this.orderByColumn = orderByColumn;
        this.sortDirection = sortDirection;

        this.from = positionFrom;
        this.to = positionTo;

        this.prebuffer = new ArrayListDBBackedPreBuffer(this);

        refresh();
    }
    protected final List<UMFileArchiveFile> loadFiles(int from, int to) {
        System.out.println("from = " + from);
        System.out.println("to = " + to);
        // Called by the prebuffer's background thread with the range it wants; the list the reader
        // returns is handed back unchanged.
        return dataReader.getFiles(from,to);
    }

    @Override
    public int size() {
        return arrayLength;
    }
    public final void refresh()
    {
        if (prebuffer != null)
        {
            // The reset is flagged before the count is re-read, so the next get seeks afresh
            // instead of reading positions buffered under the old count.
            prebuffer.reset(0);
        }
        //CALCULATE THE UMFILEARCHIVEFILE COUNT!!
        arrayLength = dataReader.getCount();

    }
    
    @Override
    public Object get(int index) {

        // The single sort column and direction are wrapped lazily in one-element lists on the
        // first get, each only when it is set and only once.
        if(listOrderByColumn == null && orderByColumn != null)
        {
            listOrderByColumn = new ArrayList<>();
            listOrderByColumn.add(orderByColumn);
        }
        if(listSortDirection == null && sortDirection != null)
        {
            listSortDirection = new ArrayList<>();
            listSortDirection.add(sortDirection);
        }

        return prebuffer.getFile(index);
    }
}
