/*
 * Builds a popup menu for a sound player panel for loading, saving and deleting up to eight stored
 * cue points and loop ranges, toggling whole-sound repeat, and switching the restore-position
 * preference. The constructor fills submenus with items whose action commands take the form
 * "verb_kind.index", and actionPerformed parses that index and calls the panel, its player or the
 * file archive. Each time the menu opens, popupMenuWillBecomeVisible rebuilds item titles and
 * enabled states from the archive. While it is visible, events of types 11 and 34, which save and
 * delete actions fire themselves, refresh the cue or loop part.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMJMenu;
import com.solvato.main.view.swingcomponents.UMJMenuItem;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@SuppressWarnings("serial")
public class CueLoopMenu extends MyUMJPopupMenu implements PlayerListener, ActionListener, PopupMenuListener
{
	/**
	 * Panel whose player, loaded file and loop buttons this menu reads and drives directly through
	 * their fields.
	 */
	private SoundPlayerPanel soundPlayerPanel;

	private Logger logger = Logger.getLogger(getClass().getName());
	private UMJMenu mLoadCue, mSaveCue, mDeleteCue, mLoadLoop, mSaveLoop, mDeleteLoop;

	private UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();
	private JCheckBoxMenuItem mRepeat;
	JCheckBoxMenuItem mRestorePosition;

	/**
	 * Create a CueLoopMenu without a CuePointVisual.
	 *
	 */
	public CueLoopMenu(SoundPlayerPanel soundPlayerPanel, int type)
	{
		this(soundPlayerPanel, type, null);
	}

	public CueLoopMenu(SoundPlayerPanel soundPlayerPanel, BarSearch2.CuePointVisual cpv)
	{
		this(soundPlayerPanel, -1, cpv);
	}

	/**
	 * The type picks the sections: 0 builds only the cue submenus and 3 only the loop submenus
	 * with repeat and restore-position. Any other value builds both, with a separator between them
	 * only when it is negative, as with the -1 passed by the visual constructor.
	 */
	private CueLoopMenu(SoundPlayerPanel soundPlayerPanel, int type, BarSearch2.CuePointVisual cpv)
	{
		this.soundPlayerPanel = soundPlayerPanel;
		mLoadCue = new UMJMenu(sf.createMessageNew("soundplayer/b_cue/popupmenu/jmenu[@id='load_cue_point']/label"));
		mSaveCue = new UMJMenu(sf.createMessageNew("soundplayer/b_cue/popupmenu/jmenu[@id='save_cue_point']/label"));
		mDeleteCue = new UMJMenu(sf.createMessageNew("soundplayer/b_cue/popupmenu/jmenu[@id='delete_cue_point']/label"));
		mLoadLoop = new UMJMenu(sf.createMessageNew("soundplayer/b_loop/popupmenu/jmenu[@id='load_loop_range']/label"));
		mSaveLoop = new UMJMenu(sf.createMessageNew("soundplayer/b_loop/popupmenu/jmenu[@id='save_loop_range']/label"));
		mDeleteLoop = new UMJMenu(sf.createMessageNew("soundplayer/b_loop/popupmenu/jmenu[@id='delete_loop_range']/label"));
		mRepeat = new JCheckBoxMenuItem(sf.createMessageNew("soundplayer/b_loop/popupmenu/jmenuitem[@id='repeat']/label"));
		mRestorePosition = new JCheckBoxMenuItem(sf.createMessageNew("soundplayer/b_loop/popupmenu/jmenuitem[@id='restore_position']/label"));
		UMJMenuItem upper = null;
		// A visual of type 0 or 3 gets a direct delete entry at the top whose command has the same
		// "delete_….index" form as the submenu items, so actionPerformed handles both alike.
		if (cpv != null && cpv.type == 0)
		{
			upper = new UMJMenuItem(mDeleteCue.getText());
			upper.setActionCommand("delete_cue_point." + cpv.index);
		}
		else if (cpv != null && cpv.type == 3)
		{
			upper = new UMJMenuItem(mDeleteLoop.getText());
			upper.setActionCommand("delete_loop_range." + cpv.index);
		}
		if (upper != null)
		{
			upper.addActionListener(this);
			upper.setMnemonic(KeyEvent.VK_D);
			add(upper);
			addSeparator();
		}
		if (type != 3)
		{
			// Items start without text; updateCueMenu sets titles and enabled states before each
			// showing. The mnemonic '1' + i yields the keys 1 to 8.
			for (int i = 0; i < 8; i++)
			{
				UMJMenuItem loadField = new UMJMenuItem();
				loadField.setActionCommand("load_cue_point." + i);
				loadField.addActionListener(this);
				loadField.setMnemonic('1' + i);
				mLoadCue.add(loadField);
				UMJMenuItem saveField = new UMJMenuItem();
				saveField.setActionCommand("save_cue_point." + i);
				saveField.addActionListener(this);
				saveField.setMnemonic('1' + i);
				mSaveCue.add(saveField);
				UMJMenuItem deleteField = new UMJMenuItem();
				deleteField.setActionCommand("delete_cue_point." + i);
				deleteField.addActionListener(this);
				deleteField.setMnemonic('1' + i);
				mDeleteCue.add(deleteField);
			}
			mLoadCue.addActionListener(this);
			mLoadCue.setMnemonic(KeyEvent.VK_C);
			add(mLoadCue);
			mSaveCue.addActionListener(this);
			mSaveCue.setMnemonic(KeyEvent.VK_S);
			add(mSaveCue);
			mDeleteCue.addActionListener(this);
			add(mDeleteCue);
		}
		if (type < 0)
		{
			addSeparator();
		}
		if (type != 0)
		{
			for (int i = 0; i < 8; i++)
			{
				UMJMenuItem loadField = new UMJMenuItem();
				loadField.setActionCommand("load_loop_range." + i);
				loadField.addActionListener(this);
				loadField.setMnemonic('1' + i);
				mLoadLoop.add(loadField);
				UMJMenuItem saveField = new UMJMenuItem();
				saveField.setActionCommand("save_loop_range." + i);
				saveField.addActionListener(this);
				saveField.setMnemonic('1' + i);
				mSaveLoop.add(saveField);
				UMJMenuItem deleteField = new UMJMenuItem();
				deleteField.setActionCommand("delete_loop_range." + i);
				deleteField.addActionListener(this);
				deleteField.setMnemonic('1' + i);
				mDeleteLoop.add(deleteField);
			}
			mLoadLoop.addActionListener(this);
			mLoadLoop.setMnemonic(KeyEvent.VK_L);
			add(mLoadLoop);
			mSaveLoop.addActionListener(this);
			add(mSaveLoop);
			mDeleteLoop.addActionListener(this);
			add(mDeleteLoop);

			addSeparator();

			mRepeat.setActionCommand("repeat");
			mRepeat.addActionListener(this);
			mRepeat.setMnemonic(KeyEvent.VK_R);
			add(mRepeat);
			
			addSeparator();
			
			mRestorePosition.setActionCommand("restore_position");
			// Starts from the stored preference, and the change listener writes each toggle back
			// at once, so no action command is handled for it.
			mRestorePosition.setSelected(SystemPreferences.getInstance().sp_isRestorePositionAfterLoop());
			mRestorePosition.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent arg0) {
					SystemPreferences.getInstance().sp_setRestorePositionAfterLoop(mRestorePosition.isSelected());;
				}
			});
			add(mRestorePosition);
			

		}
		initConfigure();

		addPopupMenuListener(this);
		try
		{
			// Registration lets playerStateChanged receive events; if it fails, the exception is
			// only printed and the menu still works, but without refreshes while open.
			SolvaToEventManager.getInstance().addListener(this, 0);
		}
		catch (PrioException e)
		{
			e.printStackTrace();
		}
	}

	private void updateCueMenu()
	{
		if (mLoadCue == null)
			return;
		// The loop runs over the submenu's item count, so it does nothing when the cue section was
		// not built.
		PlayListFile psf = soundPlayerPanel.loadedSoundFile;
		Map<Integer, Long> cps = FileArchive.getInstance().getCuePoints((UMFileArchiveFile) psf);
		boolean disabled = true;
		for (int i = 0; i < mLoadCue.getItemCount() /* 0..7 */; i++)
		{
			boolean enabled = false;
			String title = "CUE " + (i + 1);
			if (cps != null)
			{
				Long cpos = cps.get(i);
				// A slot counts as filled only for a non-negative position. For example, 83456 ms
				// in slot 1 gives the title "CUE 2: 01:23:45". The flag stays true until some slot
				// is filled, and only then are the load and delete submenus enabled.
				if (cpos != null && cpos >= 0)
				{
					enabled = true;
					title += ": " + formatCuePoint(cpos);
					disabled &= !enabled;
				}
			}
			mLoadCue.getItem(i).setEnabled(enabled);
			mLoadCue.getItem(i).setText(title);
			mDeleteCue.getItem(i).setEnabled(enabled);
			mDeleteCue.getItem(i).setText(title);
			mSaveCue.getItem(i).setText(title);
		}
		mLoadCue.setEnabled(!disabled);
		mDeleteCue.setEnabled(!disabled);
		// Save items are never disabled individually, so an occupied slot can be overwritten. The
		// whole save submenu needs a non-negative player time.
		mSaveCue.setEnabled(soundPlayerPanel.player.getTime() >= 0);
	}

	private void updateLoopMenu()
	{
		if (mLoadLoop == null)
			return;
		PlayListFile psf = soundPlayerPanel.loadedSoundFile;
		Map<Integer, long[]> lcs = FileArchive.getInstance().getLoopRanges(psf);
		boolean disabled = true;
		for (int i = 0; i < mLoadLoop.getItemCount() /* 0..7 */; i++)
		{
			boolean enabled = false;
			String title = "Loop " + (i + 1);
			if (lcs != null)
			{
				long[] tuple = lcs.get(i);
				// A slot is valid only with at least two values, a non-negative start and a start
				// before the end. Anything else, including the -1 pair written by delete, shows as
				// empty.
				if (tuple != null && tuple.length > 1 && tuple[0] >= 0 && tuple[0] < tuple[1])
				{
					enabled = true;
					title += ": " + formatLoopRange(tuple);
					disabled &= !enabled;
				}
			}
			mLoadLoop.getItem(i).setEnabled(enabled);
			mLoadLoop.getItem(i).setText(title);
			mDeleteLoop.getItem(i).setEnabled(enabled);
			mDeleteLoop.getItem(i).setText(title);
			mSaveLoop.getItem(i).setText(title);
		}
		mLoadLoop.setEnabled(!disabled);
		mDeleteLoop.setEnabled(!disabled);
		// Saving needs the player's current loop-in and loop-out to form a valid range by the same
		// rule.
		mSaveLoop.setEnabled(soundPlayerPanel.player.getLoopIn() >= 0
				&& soundPlayerPanel.player.getLoopIn() < soundPlayerPanel.player.getLoopOut());
	}

	public static String formatCuePoint(long cpos)
	{
		if (cpos < 0)
		{
			return "";
		}
		// Minutes, seconds and hundredths: 83456 ms gives 1, 83 % 60 = 23 and 8345 % 100 = 45.
		// Minutes do not wrap, so 3600000 ms gives "60:00:00".
		return String.format("%02d:%02d:%02d", cpos / 60000, cpos / 1000 % 60, cpos / 10 % 100);
	}

	public static String formatLoopRange(long[] tuple)
	{
		if (tuple.length < 2 || tuple[0] < 0)
		{
			return "";
		}
		// A range whose end does not lie after its start is shown as its start alone.
		if (tuple[1] <= tuple[0])
		{
			return String.format("%02d:%02d:%02d", tuple[0] / 60000, tuple[0] / 1000 % 60, tuple[0] / 10 % 100);
		}
		// For example, {1000, 61500} gives "00:01:00 – 01:01:50".
		return String.format("%02d:%02d:%02d \u2013 %02d:%02d:%02d", tuple[0] / 60000, tuple[0] / 1000 % 60,
				tuple[0] / 10 % 100, tuple[1] / 60000, tuple[1] / 1000 % 60, tuple[1] / 10 % 100
		);
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		String action = ae.getActionCommand();
		// "repeat" has no dot, so it must return before the index parse below, which would
		// otherwise call parseInt on "repeat" and throw.
		if (action.equals("repeat"))
		{
			boolean selected = mRepeat.isSelected();
			// deactivate these flags that might be set
			if (soundPlayerPanel.buttonLoopBeat.isSelected())
			{
				soundPlayerPanel.buttonLoopBeat.setSelected(false);
			}
			if (soundPlayerPanel.buttonLoopOut.isSelected())
			{
				soundPlayerPanel.buttonLoopOut.setSelected(false);
			}
			if (selected && soundPlayerPanel.loadedSoundFile != null)
			{
				// The loop spans from the silence beginning, clamped to 0 when negative, to the
				// playback length. Unchecking only clears the beat and loop-out buttons.
				long soundBegin = soundPlayerPanel.loadedSoundFile.getSilenceBeginning();
				long soundEnd = soundPlayerPanel.loadedSoundFile.getPlaybackLength();
				if (soundBegin < 0)
					soundBegin = 0;

				soundPlayerPanel.buttonLoopIn.setLoopIn(soundBegin);
				soundPlayerPanel.buttonLoopOut.setLoopOut(soundEnd);
			}
			return;
		}
		PlayListFile psf = soundPlayerPanel.loadedSoundFile;
		// The index is the text after the first dot, so "save_loop_range.5" gives 5.
		int index = Integer.parseInt(action.substring(action.indexOf('.') + 1));
		if (action.startsWith("save_cue_point") || action.startsWith("delete_cue_point"))
		{
			long value = -1;
			if (!action.startsWith("delete_cue_point"))
			{
				value = soundPlayerPanel.player.getTime();
			}
			// A negative index targets the player's own cue instead of a stored slot. Deleting
			// leaves value at -1, so the cue is set to 0.
			if (index < 0)
			{
				soundPlayerPanel.player.setCuePoint(value >= 0 ? value : 0);
			}
			else if (action.startsWith("delete_cue_point"))
			{
				soundPlayerPanel.deleteCuePoint(psf, index);
			} else if (action.startsWith("save_cue_point"))
			{
				soundPlayerPanel.saveCuePointAt(index, value, psf);
			}
			// Event type 11 carries the slot and file, so this menu, if still open, and other
			// listeners refresh their cue display.
			SolvaToEventManager.getInstance().fireEvent(
					new SolvaToEvent(soundPlayerPanel, 11, index, psf));
		}
		else if (action.startsWith("save_loop_range") || action.startsWith("delete_loop_range"))
		{
			long in = -1;
			long out = -1;
			if (!action.startsWith("delete_loop_range"))
			{
				in = soundPlayerPanel.player.getLoopIn();
				out = soundPlayerPanel.player.getLoopOut();
			}
			// With a negative index nothing is stored. Only one button is cleared: beat-loop if
			// selected, otherwise loop-out.
			if (index < 0)
			{
				if (soundPlayerPanel.buttonLoopBeat.isSelected())
				{
					soundPlayerPanel.buttonLoopBeat.setSelected(false);
				}else if (soundPlayerPanel.buttonLoopOut.isSelected())
				{
					soundPlayerPanel.buttonLoopOut.setSelected(false);
				}
			}
			else
			{
				FileArchive.getInstance().setLoopRange(psf, index, in, out);
			}
			// Type 34 is the loop counterpart of 11 and triggers updateLoopMenu in open menus.
			SolvaToEventManager.getInstance().fireEvent(
					new SolvaToEvent(soundPlayerPanel, 34, index, psf));
		}
		else if (action.startsWith("load_loop_range"))
		{
			// Reads the range from the file's own map instead of the archive, and only when the
			// slot key exists.
			if (psf != null && psf.getLoopRanges() != null && psf.getLoopRanges().containsKey(index))
			{
				soundPlayerPanel.setLoopRange(psf.getLoopRange(index));
			}
		}
		else if (psf != null)
		{
			soundPlayerPanel.seekToCuePosition(psf.getCuePoint(index));
		}
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent pme)
	{
		// Refreshing here on every opening keeps titles in step with archive changes made while
		// the menu was closed.
		updateCueMenu();
		updateLoopMenu();
		// repeat is checked when the active loop covers the whole sound
		mRepeat.setSelected(soundPlayerPanel.loadedSoundFile != null
				&& soundPlayerPanel.buttonLoopOut.isSelected()
				&& soundPlayerPanel.player.getLoopIn() <= (soundPlayerPanel.loadedSoundFile.getSilenceBeginning() >= 0 ? soundPlayerPanel.loadedSoundFile.getSilenceBeginning() : 0)
				&& soundPlayerPanel.player.getLoopOut() >= soundPlayerPanel.loadedSoundFile.getPlaybackLength());
		
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent pme){}

	@Override
	public void popupMenuCanceled(PopupMenuEvent pme){}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent)
	{
		// Events are ignored while hidden because the next opening refreshes everything anyway.
		// Only types 34 and 11 matter, matching what actionPerformed fires.
		if (!isVisible())
		{
			return;
		}
		if (solvaToEvent.type == 34)
		{
			updateLoopMenu();
		}
		else if (solvaToEvent.type == 11)
		{
			updateCueMenu();
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{}

}
