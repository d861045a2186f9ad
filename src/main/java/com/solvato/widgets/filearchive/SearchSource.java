package com.solvato.widgets.filearchive;

/**
 * Supplies the query text, the folder criteria and the result limit for a search.
 */
public interface SearchSource {
	
	/**
	 * Gets the enter search query
	 * 
	 * @return the enter search query
	 */
	public String getQuery();

	/**
	 * Gets the enter search criteria
	 * 
	 * @return the enter search criteria
	 */
	public ArchiveFolder getCriteria();

	/**
	 * Sets the enter search query
	 * 
	 * @param string the enter search query
	 */
	public void setQuery(String string);
	
	/**
	 * Sets the enter search criteria
	 * 
	 * @param folder the enter search criteria
	 */
	public void setCriteria(ArchiveFolder folder);
	
	/**
	 * Gets the search limit
	 * 
	 * @return the search limit
	 */
	public int getLimit();
}
