/*
 * An undecorated dialog with a transparent background that frames one swappable content component
 * under a bold title, using a TitledPanelBorder. The wrapper panel stacks the title panel above
 * the content. Whenever the title panel is resized, the border's header height is updated to match
 * it and the wrapper is repainted. The ok and cancel hooks are empty.
 */
package com.solvato.gui.components;

import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Paint;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

import com.solvato.gui.bubble.TitledPanelBorder;

public class TitledChooserDialog extends UMJDialog {

	private JXPanel              wrapperPanel;
	private UMJLabel            titleLabel;
	private Paint              backgroundPaint = null;
	private Color              textColor	   = new Color(0xffffff);
	private TitledPanelBorder	dialogBorder;
	private JComponent 			  content;

	/**
	 * This overrides the dialog's title so the text goes to the in-panel label rather than a
	 * window title bar.
	 */
	public void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	/**
	 * Removes any earlier content before adding the new one, so the wrapper only ever holds the
	 * title panel plus one content component, which is then registered with the border.
	 */
	public void setContent(JComponent content) {
		if (this.content != null)
			wrapperPanel.remove(this.content);
		
		wrapperPanel.add(content, "grow");
		
		wrapperPanel.revalidate();
		
		dialogBorder.install(content);
		
		this.content = content;
	}
	
	public TitledChooserDialog(Window owner) throws HeadlessException {
		super(owner);
		
		setUndecorated(true);
		// A colour with alpha 0 makes the window background fully transparent, so only the
		// border's painting shows.
		setBackground(new Color(0x00000000, true));

		titleLabel  = new UMJLabel();
		titleLabel.setForeground(textColor);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 14f));
		
		final JXPanel 	titlePanel = new JXPanel(new MigLayout("ins 5 10 5 10", "[grow,fill]", "[]"));
		
		titlePanel.setOpaque(false);
		titlePanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				dialogBorder.setHeaderSize(titlePanel.getHeight());
				wrapperPanel.repaint();
			}
		});
		
		titlePanel.add(titleLabel, "center, w pref!");

		wrapperPanel    = new JXPanel(new MigLayout("ins 0, flowy", "[fill,grow]", "[][fill,grow]"));

		wrapperPanel.add(titlePanel, "growx");
		
		// content is still null at this point; the real component reaches the border later through
		// setContent.
		dialogBorder = new TitledPanelBorder(wrapperPanel, content); 
				
		wrapperPanel.setBorder(dialogBorder);
		
		getContentPane().add(wrapperPanel);
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public void ok() {
		
	}
	
	/**
	 * Builds a sample dialog with a transparent text area on a white panel as its content and
	 * shows it at 300x400.
	 */
	public static void showDemo(String[] args) {
		JPanel   p = new JPanel(new MigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
		
		p.setBackground(Color.white);
		
		JTextArea    ta = new JTextArea();
		ta.setOpaque(false);
		
		p.add(ta, "wmin 10");

		TitledChooserDialog    dialog = new TitledChooserDialog(null);
		dialog.setTitle("Chooser");
		dialog.setContent(p);
		dialog.setSize(300, 400);
		dialog.setLocationRelativeTo(null);
		
		dialog.setVisible(true);
	}
}
