/*
 * Acts as a List over archive files held in a database. Its size is the reader's file count, and
 * each get is served by a pre-buffer that fetches rows in ranges through fetchFiles. reload moves
 * the pre-buffer back to position zero and refreshes the count, and setSortOrder replaces the sort
 * lists and then reloads.
 */
package com.solvato.widgets.filearchive;

import java.util.ArrayList;

public class ArrayListDBBacked extends ArrayList {

	private final String subGroupIds;
	private final ArrayListDBBackedPreBuffer preBuffer;
	private boolean onlyFilePath;
	private String orderByColumn;
	private String sortDirection;
	private final int from;
	private final int to;
	private int size;
	private ArrayList<String> orderByColumns;
	private ArrayList<String> sortDirections;

	private FABufferDataReader_IF dataReader;


	ArrayListDBBacked(FABufferDataReader_IF dataReader, String subGroupIDs, boolean onlyFilePath, String orderByColumn,
					  String sortDirection, int from, int to) {
		this.dataReader = dataReader;
		this.subGroupIds = subGroupIDs;
		this.onlyFilePath = onlyFilePath;
		this.orderByColumn = orderByColumn;
		this.sortDirection = sortDirection;
		this.from = from;
		this.to = to;
		// The pre-buffer is created before reload because reload asks it to seek; its constructor
		// already starts the fetching thread.
		preBuffer = new ArrayListDBBackedPreBuffer(this);
		reload();
	}


	public UMFileArchiveFile getFile(int index) {

		// The single column and direction from the constructor become one-element lists, unless
		// setSortOrder supplied lists first.
		if (orderByColumns == null && orderByColumn != null) {
			orderByColumns = new ArrayList<String>();
			orderByColumns.add(orderByColumn);
		}
		if (sortDirections == null && sortDirection != null) {
			sortDirections = new ArrayList<String>();
			sortDirections.add(sortDirection);
		}

		return preBuffer.getFileAt(index);
	}


	/**
	 * The range is in absolute row positions and is passed straight to the reader.
	 */
	protected ArrayList<UMFileArchiveFile> fetchFiles(int from, int to) {
		System.out.println("from = " + from);
		System.out.println("to = " + to);
		ArrayList<UMFileArchiveFile> files = dataReader.getFilesInRange(from, to);
		return files;
	}

	@Override
	public int size() {
		return size;
	}


	public void setSortOrder(ArrayList<String> orderByColumn, ArrayList<String> sortDirection) {
		this.orderByColumns = orderByColumn;
		this.sortDirections = sortDirection;
		reload();
	}

	public void reload() {
		if (preBuffer != null) {
			preBuffer.requestSeek(0);
		}
		size = dataReader.getFileCount();
	}

	@Override
	public Object get(int i) {
		return getFile(i);
	}

}
