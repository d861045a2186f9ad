/*
 * MigLayout subclass whose constructors each pass their constraints, as strings or as LC/AC
 * objects, to the matching MigLayout constructor and then call initialize().
 */
package com.solvato.main.view.swingcomponents;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class MyMigLayout extends MigLayout
{
	public MyMigLayout()
	{
		initialize();
	}

	/**
	 * @param layoutConstraints
	 */
	public MyMigLayout(String layoutConstraints)
	{
		super(layoutConstraints);
		initialize();
	}

	/**
	 * @param layoutConstraints
	 * @param columnConstraints
	 */
	public MyMigLayout(String layoutConstraints, String columnConstraints)
	{
		super(layoutConstraints, columnConstraints);
		initialize();
	}

	/**
	 * @param layoutConstraints
	 * @param columnConstraints
	 * @param rowConstraints
	 */
	public MyMigLayout(String layoutConstraints, String columnConstraints, String rowConstraints)
	{
		super(layoutConstraints, columnConstraints, rowConstraints);
		initialize();
	}

	/**
	 * @param layoutConstraints
	 */
	public MyMigLayout(LC layoutConstraints)
	{
		super(layoutConstraints);
		initialize();
	}

	/**
	 * @param layoutConstraints
	 * @param colConstraints
	 */
	public MyMigLayout(LC layoutConstraints, AC colConstraints)
	{
		super(layoutConstraints, colConstraints);
		initialize();
	}

	/**
	 * @param layoutConstraints
	 * @param colConstraints
	 * @param rowConstraints
	 */
	public MyMigLayout(LC layoutConstraints, AC colConstraints, AC rowConstraints)
	{
		super(layoutConstraints, colConstraints, rowConstraints);
		initialize();
	}

	/**
	 * Runs after the superclass has stored the constraints; its body is empty, so this layout
	 * behaves exactly like MigLayout.
	 */
	private void initialize()
	{
	}
}
