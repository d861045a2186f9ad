/*
 * Builds the main window's layout and switches the bottom area between the mixer and the file
 * archive through a CardLayout keyed by MIXER and ARCHIVE. initComponents must run first, because
 * toolPanel is empty until then. The archive panel is one shared instance that sits either in
 * toolPanel or in archiveFrame. archiveFrame being null is what marks it as docked, and both
 * showFileArchive and setFileArchiveDocked branch on that.
 */
package com.solvato.main.view;

import com.solvato.main.toolswitchpanel.ToolSwitchPanel;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The content of the main window MainFrame: the tool switch bar on top, the decks in the middle
 * and, below them, the mixer or the file archive, as the tool switch bar selects. The file archive
 * can be undocked into a window of its own; closing that window docks it again.
 */
public class MainPanel extends JPanel {

	private static final String MIXER = "mixer";
	private static final String ARCHIVE = "archive";

	/**
	 * The card names MIXER and ARCHIVE pick which of the two panels fills the south area.
	 */
	private final CardLayout toolCards = new CardLayout();
	private final JPanel toolPanel = new JPanel(toolCards);
	/**
	 * Non-null only while the archive is undocked. Its close button docks the archive back through
	 * setFileArchiveDocked(true).
	 */
	private JFrame archiveFrame;

	public final void initComponents() {
		setLayout(new BorderLayout());
		toolPanel.add(MixerPanel.getInstance(), MIXER);
		toolPanel.add(getFileArchive(), ARCHIVE);
		add(ToolSwitchPanel.create(this), BorderLayout.NORTH);
		add(getDualSoundPlayer(), BorderLayout.CENTER);
		add(toolPanel, BorderLayout.SOUTH);
	}

	public final DualSoundPlayer getDualSoundPlayer() {
		return DualSoundPlayer.getInstance();
	}

	public final FileArchivePanel getFileArchive() {
		return FileArchivePanel.getInstance();
	}

	/**
	 * @return true if a deck is playing a track.
	 */
	public static boolean hasActiveTrack() {
		DualSoundPlayer player = DualSoundPlayer.getInstance();
		// Stops at the first loaded file that is playing. With no loaded files the result is
		// false.
		for (PlayListFile file : player.getLoadedFiles()) {
			if (player.isFilePlaying(file)) {
				return true;
			}
		}
		return false;
	}

	public final void showMixer() {
		toolCards.show(toolPanel, MIXER);
	}

	public final void showFileArchive() {
		// While undocked, the archive card is empty, so the separate window is raised instead of
		// switching cards.
		if (archiveFrame != null) {
			archiveFrame.toFront();
		} else {
			toolCards.show(toolPanel, ARCHIVE);
		}
	}

	/**
	 * Sets the EQ, gain and effect knobs of both deck channels back to their defaults.
	 */
	public final void resetMixer() {
		MixerPanel mixer = MixerPanel.getInstance();
		mixer.getLeftChannel().resetState2();
		mixer.getRightChannel().resetState2();
	}

	public final void setFileArchiveDocked(boolean docked) {
		// Each branch runs only on a real change, so docking an already docked archive, or
		// undocking twice, does nothing.
		if (docked && archiveFrame != null) {
			archiveFrame.dispose();
			archiveFrame = null;
			// Added back under the name ARCHIVE so CardLayout can show it again. revalidate then
			// lays out toolPanel with the panel back in it.
			toolPanel.add(getFileArchive(), ARCHIVE);
			toolCards.show(toolPanel, ARCHIVE);
			toolPanel.revalidate();
		} else if (!docked && archiveFrame == null) {
			toolPanel.remove(getFileArchive());
			archiveFrame = new JFrame(MainFrame.getInstance().getTitle());
			// Closing is left to the listener, which docks the panel and disposes the window,
			// rather than Swing hiding the frame with the panel still inside it.
			archiveFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			archiveFrame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					setFileArchiveDocked(true);
				}
			});
			archiveFrame.getContentPane().add(getFileArchive());
			archiveFrame.pack();
			archiveFrame.setVisible(true);
			// The archive card is now empty, so the south area falls back to the mixer.
			showMixer();
		}
	}
}
