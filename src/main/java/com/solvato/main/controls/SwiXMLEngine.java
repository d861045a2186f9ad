/*
 * A SwingEngine whose tag library knows the program's own components and whose id-to-field mapping
 * waits until rendering ends. render(URL, Object) builds the tree from the layout, then maps the
 * ids onto the given client in one pass.
 */
package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJEditorPane;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.options.ConnectionPanel;

import java.awt.Container;
import java.net.URL;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXTreeTable;
import org.swixml.SwingEngine;

/**
 * Renders a SwiXML layout as a new component tree and fills the client's fields whose names are
 * ids in the layout. The program's own components are tags named after their classes.
 */
public class SwiXMLEngine extends SwingEngine<Container> {

	public SwiXMLEngine() {
		Class<?>[] tags = { CardPanel.class, ConnectionPanel.class, MyUMJButton.class, UMJButton.class,
				UMJCheckBox.class, UMJComboBox.class, UMJEditorPane.class, UMJLabel.class, UMJProgressBar.class,
				UMJSpinner.class, UMJTextField.class, JXHyperlink.class, JXTreeTable.class };
		for (Class<?> tag : tags) {
			// Each class is registered under its simple name, so a layout tag UMJButton creates a
			// UMJButton.
			getTaglib().registerTag(tag.getSimpleName(), tag);
		}
	}

	/**
	 * Ids are mapped once the whole tree is rendered, onto the client that render is given.
	 */
	@Override
	protected void mapMember(Object component, String id) {
	}

	public Container render(URL resource, Object client) throws Exception {
		Container root = render(resource);
		// Without this call the client's fields would stay unset, since mapMember does nothing
		// during the render.
		mapMembers(client);
		return root;
	}
}
