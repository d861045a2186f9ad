/*
 * Turns left mouse presses on a track table into preview playback control. A single press in the
 * preview column dispatches the table's "previewTrack" action, or stops and hides the preview
 * player when the press should toggle it off. Repeated presses there are consumed, and a double
 * press on any other column reloads the table data. The preview column is model column 0, or 2 in
 * a playlist table, where model column 25 is ignored altogether.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer_TCR;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public class PreviewPlayerMouseListener extends MouseAdapter
{

	public PreviewPlayerMouseListener(SolvaToListTable_AC table)
	{
		this.table = table;
	}

	private SolvaToListTable_AC table;

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (SwingUtilities.isLeftMouseButton(e))
		{
			int colViewIndex = table.columnAtPoint(e.getPoint());
			int colModelIndex = table.convertColumnIndexToModel(colViewIndex);
			int rowViewIndex = table.rowAtPoint(e.getPoint());
			@SuppressWarnings("unused")
			int rowModelIndex = ((UMJTable) table).convertRowIndexToModel(rowViewIndex);

			int previewPlayerColIndex = 0;
			if (table instanceof PlayListTable_AC)
			{
				previewPlayerColIndex = 2;
				if (colModelIndex == 25)
					return;
			}
			if (colModelIndex == previewPlayerColIndex)
			{
				//Bei einem Mehrfachklick auf die Spalte mit dem PreviewPlayer
				//das Event verbrauchen und den Handler nicht ausführen.
				if (e.getClickCount() > 1)
				{
					e.consume();
					return;
				}

				// Only cells whose actual renderer is the preview player renderer react. The casts
				// here and above require the table to be a UMJTable and a MyUMJTable.
				TableCellRenderer unwrappedCellRenderer = ((MyUMJTable) table).getUnwrappedCellRenderer(rowViewIndex,colViewIndex);
				if (unwrappedCellRenderer instanceof PreviewPlayer_TCR)
				{
					ActionEvent ae = new PreviewActionEvent(table,rowViewIndex);
					// On an unselected row, if the same file is already playing with no external
					// frame, the action runs at once. Otherwise playback stops and the frame hides
					// before the action runs.
					if (rowViewIndex != ((UMJTable) table).getSelectedRow())
					{
						PreviewPlayer Player = PreviewPlayer.getInstance();
						UMFileArchiveFile file = table.getCurrentFile();
						PreviewPlayer playerCopy = Player;
						boolean samePlf;

						samePlf = playerCopy.player.isPlaying() && playerCopy.currentLoadedPlf != null && playerCopy.currentLoadedPlf.equals(file);

						if (!samePlf)
						{
							PreviewPlayer.getInstance().stopPlayback();
							PreviewPlayer.getInstance().hideExternalFrame();
						}
						else if (!PreviewPlayer.getInstance().isExternalFrameVisible())
						{
							table.getActionMap().get("previewTrack").actionPerformed(ae);
							return;
						}
						else
						{
							PreviewPlayer.getInstance().stopPlayback();
							PreviewPlayer.getInstance().hideExternalFrame();
						}
					}
					else
					{
						// Pressing the already selected row while the external frame is open
						// closes the preview instead of starting it again.
						if (PreviewPlayer.getInstance().isExternalFrameVisible())
						{
							PreviewPlayer.getInstance().stopPlayback();
							PreviewPlayer.getInstance().hideExternalFrame();
							return;
						}
					}
					table.getActionMap().get("previewTrack").actionPerformed(ae);
				}
			}
			else if (e.getClickCount() >= 2)
			{
				table.reloadData();
			}
		}
	}
}
