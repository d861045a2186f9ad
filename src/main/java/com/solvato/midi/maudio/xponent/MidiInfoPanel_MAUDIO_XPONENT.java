/*
 * Info panel for the xponent that places the inherited FX/EQ switch panel in the top row of a
 * one-column table on a transparent background.
 */
package com.solvato.midi.maudio.xponent;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.midi.ConsoleModePanel;

import javax.swing.JPanel;

/**
 * Represents the content of the info panel for the maudio xponent.
 */
public class MidiInfoPanel_MAUDIO_XPONENT extends ConsoleModePanel
{
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();


	public MidiInfoPanel_MAUDIO_XPONENT()
	{
		setupUI();
	}

	private void setupUI()
	{
		setOpaque(false);
		// The rows are preferred, a 2-pixel gap, then preferred; only row 0 is filled.
		double size[][] = { { TableLayout.FILL }, { TableLayout.PREFERRED, 2, TableLayout.PREFERRED } };
		TableLayout tl = new TableLayout(size);
		setLayout(tl);

		JPanel topPanel = createFXEqSwitchPanel();
		this.add(topPanel, "0,0");

	}

}
