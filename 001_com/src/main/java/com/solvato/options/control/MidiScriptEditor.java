/*
 * Builds a panel for editing a MIDI map's script as XML. It has syntax colouring, auto-indent, tag
 * completion, a folding margin and line numbers. showScript loads a MidiMap's script into the
 * editor, and getScript reads back whatever is currently typed.
 */
package com.solvato.options.control;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.midi.midi_learn.MidiMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bounce.text.LineNumberMargin;
import org.bounce.text.ScrollableEditorPanel;
import org.bounce.text.xml.XMLEditorKit;
import org.bounce.text.xml.XMLFoldingMargin;
import org.jdesktop.swingx.JXEditorPane;

public class MidiScriptEditor extends JPanel {

	private final JXEditorPane editor;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private MidiMap midiMap;
	
	public MidiScriptEditor() {
		editor = new JXEditorPane();
		XMLEditorKit kit = new XMLEditorKit();
		editor.setEditorKit(kit);
		editor.setFont(new Font("Courier", Font.PLAIN, 14));
		// The bounce XML kit reads the "tabSize" and "errorHighlighting" document properties to
		// configure indentation width and error marking.
		editor.getDocument().putProperty("tabSize", new Integer(4));
		kit.setAutoIndentation(true);
		kit.setTagCompletion(true);
		editor.getDocument().putProperty("errorHighlighting", new Boolean(true));
		
		// Set default colors
		kit.setStyle("attribute-name", new Color(150, 0, 0), Font.BOLD);
		kit.setStyle("element-name", new Color(5, 32, 144), Font.BOLD);
		kit.setStyle("attribute-value", new Color(85, 168, 77), Font.BOLD);

		// ScrollableEditorPanel wraps the editor before it goes into the scroll pane, and the
		// margins are attached as that pane's row header.
		ScrollableEditorPanel editorPanel = new ScrollableEditorPanel(editor);
		JScrollPane editorScrollPane = new JScrollPane(editorPanel);
		
		JPanel rowHeader = new JPanel(new BorderLayout());
		// If the folding margin cannot be built, the IOException is logged and the row header
		// carries only line numbers.
		try {
			rowHeader.add(new XMLFoldingMargin(editor), BorderLayout.EAST);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		rowHeader.add(new LineNumberMargin(editor), BorderLayout.WEST);
		editorScrollPane.setRowHeaderView(rowHeader);

		JPanel editorToolBar = new JPanel(new MyMigLayout(
        		"ins 2, flowx",
        		"[]push",
        		"[]"
        ));
		editorToolBar.setOpaque(false);
		
		UMJButton b_beautify = new UMJButton("Beautify Script");
		b_beautify.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				handleBeautifyScript();
			}
		});

		
		// Vertical flow with no gaps: the editor row fills and grows, and the toolbar row below it
		// takes only its preferred height.
		setLayout(new MyMigLayout(
        		"ins 0, flowy, gap 0",
        		"[fill,grow]",
        		"[fill,grow][]"
        ));
		setOpaque(false);
    	add(editorScrollPane, "grow");
		add(editorToolBar, "");
	}

	private void handleBeautifyScript() {
		
	}

	/**
	 * A null script clears the editor text.
	 */
	public void showScript(MidiMap midiMap) {
		this.midiMap = midiMap;
		// midiMap must not be null, since it is dereferenced before the script check.
		if (midiMap.getScript() != null) {
			editor.setText(midiMap.getScript());
		} else {
			editor.setText("");
		}
	}
	
	/**
	 * Returns the editor's live text. Nothing here copies it back into the stored midiMap.
	 */
	public String getScript() {
		return editor.getText();
	}
}
