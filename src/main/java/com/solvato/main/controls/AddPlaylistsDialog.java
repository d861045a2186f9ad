/*
 * Shows a busy animation with a localized message and a Cancel button while playlists are added.
 * Pressing Cancel and closing the window both call cancel, which sets a flag and disposes the
 * dialog. The dialog does no work itself; the code running the task reads isTaskCanceled to learn
 * the user stopped it.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;

public class AddPlaylistsDialog extends JDialog{

	private JXBusyLabel l_busy;
	

	/**
	 * Volatile so a thread other than the event thread that polls isTaskCanceled sees the value
	 * written by cancel.
	 */
	private volatile boolean taskCanceled = false;

	private JPanel mainPanel;
	
	public AddPlaylistsDialog(Frame frame) {
		super(frame);
				
		setTitle(SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='add_playlists']/title"));
		
		l_busy = new JXBusyLabel();
		l_busy.setText(SwingFactory_HC.getInstance().createI18NMessageNew("general/dialogs/jdialog[@id='add_playlists']/message").text);
		l_busy.setBusy(true);
		mainPanel = new JPanel();
		mainPanel.setLayout(new MyMigLayout("flowy", "push[]push", "push[]push"));
		mainPanel.add(l_busy, "");

		mainPanel.setBorder(UMBorderFactory.createBoxBorder(mainPanel));
		
		this.setLayout(new MyMigLayout("flowy, ins 20 20 0 20,h 10:150:, w :300: ", "[fill,grow]", "[fill,grow]"));
		
		this.add(mainPanel, "hmin 10");

		final AddPlaylistsDialog captured = this;

		JPanel jp = new JPanel();
		MyUMJButton b = new MyUMJButton();		
		SwingFactory_HC.getInstance().updateJButtonNew(b, "general/jbutton[@id='cancel']");		
				
		b.addActionListener(new ActionListener(){
				private AddPlaylistsDialog dialog = captured;
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.cancel();
				}
			});
			jp.add(b);
		this.add(jp, "south");


		// pack replaces the 500 by 188 size with the preferred size, which the layout constraints
		// put near 300 wide and 150 high plus insets and the button row.
		setSize(500, 188);
		pack();

		captured.addWindowListener(new AddPlaylistsDialogWindowListener(captured));
		// Placed after pack so centring over the frame uses the final size.
		setLocationRelativeTo(frame);
	}

	void cancel(){
		taskCanceled = true;
		dispose();		
	}	

	public boolean isTaskCanceled(){
		return taskCanceled;
	}
	
}
