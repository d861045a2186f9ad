/*
 * MIDI widget for the widget chooser. Its body is one replaceable info panel above a default
 * footer docked south. It starts with the no-device panel, and setMidiInfoPanel swaps in other
 * console-mode panels wrapped in a borderless, transparent scroll pane. The configuration, image
 * and state hooks are empty.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.midi.ConsoleModePanel;
import com.solvato.midi.MidiInfoPanel_NoDevice;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * Panel which allows interaction between MIDI devices and SolvaTo's GUI.<br>
 * <br>
 * 
 */
public class MidiWidget extends UMWidget_AC {
	/**
	 * Static, so it is resolved once when the class is initialized and shared by all instances.
	 */
	private static String midiTitle = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='midi']");

	private SwingFactory_HC sf;
	private Logger logger;
	

	private String buttonSkinElementPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']";

	private JComponent midiInfoPanelSP;

	/**
	 * Constructor<br>
	 */
	public MidiWidget() {

		logger = Logger.getLogger(this.getClass().getName());

		sf = SwingFactory_HC.getInstance();

		this.setOpaque(false);
		this.setLayout(new MyMigLayout("ins 0", "push[0:pref:pref]push", "push[0:pref:pref]push"));
		

		this.footerPanel = this.createDefaultFooterPanel();
		

		// --- LAYOUT
		setLayout(new MyMigLayout(" flowy, insets 0 0 0 0, hidemode 2", "5![fill,grow , center]5!", "1:push[grow]"));

		
		// Initially we show the "no midi device" info panel
		showNoDeviceInfo();

		// Added after the info panel, which sits in cell 0 0, so the footer docks along the bottom
		// edge.
		this.add(footerPanel, "dock south");
	}

	/**
	 * Shows the info panel for the case that no MIDI device is there.
	 */
	public final void showNoDeviceInfo() {
		setMidiInfoPanel(new MidiInfoPanel_NoDevice());
	}

	@Override
	public String getWidgetID() {
		return "midiprefs";
	}

	@Override
	public String getButtonSkin() {
		return buttonSkinElementPath;
	}	

	@Override
	public String getName() {
		return midiTitle;
	}

	@Override
	public void init() {
	}

	@Override
	public boolean hasConfigMenu() {
		return false;
	}

	@Override
	public void readState() {
	}

	@Override
	public void saveState() {
	}

	@Override
	public void setImage(BufferedImage _img) {
	}

	@Override
	public void showConfiguration(Point _aroundPos) {
	}

	public final void setMidiInfoPanel(ConsoleModePanel _midiInfoPanel) {
		// Removes the previous panel or scroll pane so that only one info component occupies cell
		// 0 0.
		if (midiInfoPanelSP != null) {
			this.remove(midiInfoPanelSP);
		}

		UMJScrollPane sp = new UMJScrollPane(_midiInfoPanel) {

			@Override
            public void updateUI() {
				super.updateUI();
				// Clears the border each time the look and feel is reapplied, because
				// super.updateUI may install one.
				setBorder(null);
			}
		};

		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);

		this.setBorder(null);

		// The no-device panel is added directly and its scroll pane is discarded. Every other
		// panel is shown inside the scroll pane.
		if (_midiInfoPanel instanceof MidiInfoPanel_NoDevice) {
			midiInfoPanelSP = _midiInfoPanel;
		} else {
			midiInfoPanelSP = sp;

		}

		this.add(midiInfoPanelSP, "cell 0 0, grow");

		this.revalidate();
		this.repaint();

	}

}
