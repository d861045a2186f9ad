/*
 * Holds a named folder of the file archive tree whose Vector elements are its child entries, with
 * a link to its parent and a GUID per instance. addItem and insertItem set the child's criteria to
 * this folder, so the parent link follows the list. getLimit and removeFromParent go back through
 * that link and find this folder in the parent by identity.
 */
package com.solvato.widgets.filearchive;

import com.bley.j2ee.util.TBJ2EEUtils;

import java.io.Serializable;
import java.util.Vector;

/**
 * Data for the FileArchiveTree.
 *
 */
public final class ArchiveFolder extends Vector implements SearchSource, Serializable{

	protected String name = "" ;
	protected ArchiveFolder parent = null;
	protected String guid = "null";

	/**
	 * Every constructor chains here, so each folder gets a fresh GUID in place of the "null"
	 * default.
	 */
	public ArchiveFolder() {
		guid = TBJ2EEUtils.createGUID();
	}
	
	public ArchiveFolder(String q){
		this();
		this.name = q;
	}
	
	public ArchiveFolder(ArchiveFolder c,String q){
		this(q);
		this.parent = c;
	}
	
	public boolean hasItems(){
		if (!this.isEmpty())
			return true;
		else
			return false;
	}
	
	/**
	 * Adds an item to the folder.
	 * @param e
	 */
	public final void addItem(final SearchSource e){
		this.add(e);
                e.setCriteria(this);
	}

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
	 * Find out the position in the parent folder.
	 *
	 * @return index of current Folder in list of parent's Folders
	 */
	public int getLimit() {
		// Requires a parent, and returns -1 if the parent does not hold this exact instance.
		return getCriteria().indexOfSame(this);
	}

	public String getQuery() {
		return this.name;
	}

	public void setQuery(String name) {
		this.name = name;
	}

	public ArchiveFolder getCriteria() {
		return parent;
	}

	public void setCriteria(ArchiveFolder c) {
		this.parent = c;
	}

	public ArchiveFolder reset(){
		this.clear();
		return this;
	}
	
	/**
	 * Remove folder from parent.
	 */
	public void removeFromParent() {
		// Removes this instance from the parent's list but leaves its own parent link set.
		getCriteria().removeItem(this);
    }

    public void insertItem(final int position, final SearchSource source) {
        add(position, source);
        source.setCriteria(this);
    }

    /**
     * Returns null for an index out of range or an element that is not a SearchSource, because the
     * exception is swallowed.
     */
    public SearchSource getItem(int i) {
        SearchSource ssItem=null;
        try {
            ssItem = (SearchSource) (get(i));
        } catch (Exception e) {
        }
        return ssItem;
    }

    /**
     * Returns false for an index out of range or a removed null element, and true otherwise.
     */
    public boolean removeItemAt(int i) {
        Object removed = null;
        try {
            removed = remove(i);
        } catch (Exception e) {
            return false;
        }
        if(removed != null){
            return true;
        }
        return false;
    }
	
	private boolean removeItem(SearchSource e){
		int i = indexOfSame(e);
		if (i < 0)
			return false;
		remove(i);
		return true;
	}

	/**
	 * Compares with == rather than Vector.indexOf, which uses equals. Vector equality compares
	 * contents, so two empty folders would otherwise match each other.
	 */
	private synchronized int indexOfSame(Object o){
		for (int i = 0; i < size(); i++) {
			if (get(i) == o)
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns the name, so the folder shows as its name wherever toString is used.
	 */
	@Override
	public synchronized String toString(){
		return getQuery();
	}
}
