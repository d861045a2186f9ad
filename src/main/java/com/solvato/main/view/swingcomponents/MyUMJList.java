/*
 * Both constructors defer to UMJList and then call the empty initialize() hook.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.ListModel;

public class MyUMJList extends UMJList
{
	/**
	 * @param dataModel
	 */
	public MyUMJList(ListModel dataModel)
	{
		super(dataModel);
		initialize();
	}

	public MyUMJList()
	{
		initialize();
	}
	
	private void initialize()
	{
	}
}
