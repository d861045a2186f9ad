/*
 * An immutable record of a player and its cell, set once in the constructor.
 */
package com.solvato.main.view.swingcomponents;

/**
 * The layout cell (column, row) a player sits in; (-1, -1) when it has none.
 */
public class ArrangementCells {

	private final PLAYERCELL player;
	private final int column;
	private final int row;

	public ArrangementCells(PLAYERCELL player, int column, int row) {
		this.player = player;
		this.column = column;
		this.row = row;
	}

	public PLAYERCELL getPlayer() {
		return player;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	/**
	 * True only when both column and row match, so (-1, -1) matches a player that has no cell.
	 */
	public boolean isColumnAndRow(int column, int row) {
		return this.column == column && this.row == row;
	}
}
