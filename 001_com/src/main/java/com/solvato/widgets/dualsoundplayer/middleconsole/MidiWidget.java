/*
 * Hosts a MIDI console panel in the widget body, with the default footer docked at the bottom, and
 * starts with the no-device panel. setInfoPanel swaps the body content: it removes the previous
 * component and adds the new panel to cell 0 0. The no-device panel goes in bare; any other panel
 * goes inside a transparent, borderless scroll pane. The widget id, button skin key and title are
 * fixed, and the lifecycle hooks inherited from UMWidget_AC do nothing.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.midi.MidiInfoPanel_NoDevice;
import com.solvato.midi.MidiConsolePanel;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class MidiWidget extends UMWidget_AC
{

	/**
	 * Resolved once, when the class loads, from the message factory's entry for the widget
	 * chooser.
	 */
	public static final String		title			=
			UMSwingFactory_HC.getInstance().createMessageNew(
					"widgetchooser/dialogs/message[@id='midi']");
	public static final String		widgetId		= "midiprefs";

	private SwingFactory_HC			swingFactory;
	private Logger					logger			= Logger.getLogger(getClass().getName());
	private String					buttonSkin		= "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']";

	private JComponent				contentComponent;

	public MidiWidget()
	{
		swingFactory = SwingFactory_HC.getInstance();

		setOpaque(false);
		setLayout(new MyMigLayout("ins 0", "push[0:pref:pref]push",
				"push[0:pref:pref]push"));
		// footerPanel must exist before the constructor docks it south at the end.
		initFooterPanel();

		// This layout replaces the one set above, and it is the one the content cell and the
		// docked footer use.
		setLayout(new MyMigLayout(
				" flowy, insets 0 0 0 0, hidemode 2",
				"5![fill,grow , center]5!", "1:push[grow]"));
		showDefaultPanel();
		add(footerPanel, "dock south");

	}

	private void initFooterPanel()
	{
		footerPanel = createDefaultFooterPanel();
	}


	public void showDefaultPanel()
	{
		setInfoPanel(new MidiInfoPanel_NoDevice());
	}


	@Override
	public String getWidgetID()
	{
		return widgetId;
	}

	@Override
	public String getButtonSkin()
	{
		return buttonSkin;
	}

	@Override
	public String getName()
	{
		return title;
	}

	@Override
	public boolean hasConfigMenu()
	{
		return false;
	}

	@Override
	public void init()
	{

	}

	@Override
	public void readState()
	{
	}

	@Override
	public void saveState()
	{

	}

	@Override
	public void setImage(BufferedImage image)
	{

	}

	@Override
	public void showConfiguration(Point locationOnScreen)
	{

	}

	public void setInfoPanel(MidiConsolePanel _midiInfoPanel)
	{
		// Only one content component may occupy cell 0 0; on the first call contentComponent is
		// still null, so nothing is removed.
		if (contentComponent != null)
		{
			remove(contentComponent);
		}

		UMJScrollPane sp = new UMJScrollPane(_midiInfoPanel)
		{
			// A look-and-feel update can install a border again, so the border is cleared after
			// each update.
			@Override
			public void updateUI()
			{
				super.updateUI();
				setBorder(null);
			}
		};
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		setBorder(null);

		// the "no device" panel is shown without the scroll pane
		if(_midiInfoPanel instanceof MidiInfoPanel_NoDevice){
			contentComponent= _midiInfoPanel;
		} else {
			contentComponent = sp;
		}
		add(contentComponent, "cell 0 0, grow");

		// After the child is swapped, revalidate lays the widget out again and repaint shows the
		// change.
		revalidate();
		repaint();
	}
}
