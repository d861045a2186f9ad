/*
 * Options page for control settings with three sub-navigation entries, MIDI device, remote control
 * and MCP server, each shown as a card. A card is created at most once, when its button is first
 * clicked, and setupUI creates the MIDI and remote cards up front. readState and saveState forward
 * to whichever cards exist, and the remote and MIDI cards are saved only when PlayerFmod4.isfa(4)
 * is true.
 */
package com.solvato.options;

import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.control.McpCard;
import com.solvato.options.control.MidiCard;
import com.solvato.options.control.RemoteCard;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

public class ControlOptions extends AbstractOptions {

	private Logger logger = Logger.getLogger ( getClass ().getName() );
	/**
	 * These identifiers name the sub-navigation buttons created in createSubnavi.
	 */
	public static final String SUBNAVI_ITEM_MIDI = "mididevice";
	public static final String SUBNAVI_ITEM_REMOTE_CONTROL = "remote_control";
	public static final String SUBNAVI_ITEM_MCP_SERVER = "mcp_server";

	private MidiPreferences prefs;
	private UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getUMInstance ();
	private MidiCard cardMidiDevice;
	RemoteCard cardRemoteControl;
	private McpCard cardMcpServer;
	private SubnaviButton b_midiDevice;
	private SubnaviButton b_remoteControl;
	private SubnaviButton b_mcpServer;
	
	public ControlOptions() {
		prefs = MidiPreferences.getInstance ();
	}
	
	@Override
	public boolean applyChanges () {
		saveState ();
		return false;
	}
	
	public void saveState () {
		// The MCP card is saved unconditionally; the early return below skips only the remote and
		// MIDI cards.
		if ( cardMcpServer != null ) cardMcpServer.saveState ();
		if ( !PlayerFmod4.isfa( 4 ) ) return;
		if ( cardRemoteControl != null ) cardRemoteControl.saveState ();
		if ( cardMidiDevice != null ) cardMidiDevice.saveState ();
	}

	@Override
	public void cancelChanges () {}
	
	@Override
	public void readState () {
		if ( cardMidiDevice != null ) cardMidiDevice.readState ();
		if ( cardRemoteControl != null ) cardRemoteControl.readState ();
		if ( cardMcpServer != null ) cardMcpServer.readState ();
	}

	public ControlOptions getMySelf() {
		return this;
	}

	public void createTPMidiDevices () {
		// The guard keeps a single MidiCard, so repeated clicks reuse the same card and its state.
		if ( cardMidiDevice != null ) return;
		cardMidiDevice = new MidiCard ( getMySelf () );
	}
	
	void showMidiDeviceCard () {
		createTPMidiDevices ();
		setCardPanel ( cardMidiDevice );
	}
	
	@Override
	public UMSubNavi createSubnavi () {
		b_midiDevice = new SubnaviButton ( SUBNAVI_ITEM_MIDI, swingFactory.createMessageNew ( "setup/control/midi/jlabel[@id='midi_device']/label" ) );
		
		PlayerFmod4.isfa( 4 );
		b_midiDevice.addActionListener ( new ActionListener () {
			// The instance initializer stores the enclosing options object so the handler can open
			// the card.
			private ControlOptions owner;
			{
				owner = ControlOptions.this;
			}
			@Override
			public void actionPerformed ( ActionEvent e ) {
				owner.showMidiDeviceCard ();
			}
		} );
		b_remoteControl = new SubnaviButton ( SUBNAVI_ITEM_REMOTE_CONTROL,
				swingFactory.createMessageNew ( "setup/control/remote_control/jlabel[@id='remote_control']/text" ) );

		PlayerFmod4.isfa( 4 );
		b_remoteControl.addActionListener ( new ActionListener () {
			private ControlOptions owner;
			{
				owner = ControlOptions.this;
			}
			@Override
			public void actionPerformed ( ActionEvent e ) {
				// Creates the card on the first click, then shows it; the MCP button below does
				// the same.
				owner.createTPRemoteControl ();
				owner.setCardPanel ( owner.cardRemoteControl );
			}
		} );

		b_mcpServer = new SubnaviButton( SUBNAVI_ITEM_MCP_SERVER, swingFactory.createMessageNew ( "setup/control/mcp_server/jlabel[@id='mcp_server']/text" ) );
		b_mcpServer.addActionListener ( (e)-> {
			createTPMcpServer();
			setCardPanel( cardMcpServer );
		} );

		// The buttons are added after the base sub-navigation is built, in display order MIDI,
		// remote, MCP.
		UMSubNavi p = super.createSubnavi ();
		p.addButton ( b_midiDevice );
		p.addButton ( b_remoteControl );
		p.addButton ( b_mcpServer );

		return p;
	}

	void createTPRemoteControl(){
		if(cardRemoteControl != null) return;
		cardRemoteControl = new RemoteCard(getMySelf());
	}

	private void createTPMcpServer(){
		if( cardMcpServer != null ) return;
		cardMcpServer = new McpCard(getMySelf());
	}

	@Override
	public void setupUI () {
		super.setupUI ();
		createTPMidiDevices ();
		createTPRemoteControl ();

		// b_midiDevice is assigned only in createSubnavi, so that must run before setupUI; the
		// click shows the MIDI card as the first page.
		b_midiDevice.doClick ();
	}
	
	@Override
	public void showIt () {
		// Showing the page only makes the remote-control button visible.
		b_remoteControl.setVisible ( true );
	}
}
