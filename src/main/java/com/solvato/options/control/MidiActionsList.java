/*
 * Scrollable, titled panel that groups action IDs by target in an accordion. The constructor
 * creates one SideBarUMBox2 per target and fills it with the component returned by the overridable
 * createActionsList. The default version renders UMMIDIActionsEnum_New actions as HTML whose ID
 * links, when clicked, notify registered ActionSelectionListeners; subclasses replace
 * createActionsList to list other items. An appearance listener on the headline switches the
 * accordion background and two shared UMUIManager colors between dark and light values.
 */
package com.solvato.options.control;

import com.solvato.gui.SkinManager;
import com.solvato.main.controls.UMBoxContainer;
import com.solvato.main.view.skinning.SideBarUMBox2;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.target.Target;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXEditorPane;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXPanel;

/**
 * Create scrollable list of Midi actions IDs and correspondent text
 */
public class MidiActionsList extends JXPanel {

	/**
	 * Create IDs list using UMMIDIActionsEnum_New
	 */
	public MidiActionsList() {
		// Default list: one box per target that UMMIDIActionsEnum_New reports as used.
		this("Action IDs", UMMIDIActionsEnum_New.getUsedUMActionTargets());
	}

    /**
     * Create IDs list using enum
     */
    public MidiActionsList(String title, Set<Target> targets) {
        // One column stacked vertically: a headline row sized to its content, then a row that
        // grows to take the remaining height for the scroll pane.
        super(new MyMigLayout("flowy, ins 0", "10[fill,grow]", "5[][fill,grow]"));
        
        accordion = new UMBoxContainer();
    	accordion.setBackground(new Color(  233,  233, 233));
    	setBackground(new Color(  233,  233, 233));

        // This is the accordion that is kept; its updateUI clears the border after every
        // look-and-feel refresh, so the box stays borderless.
        accordion = new UMBoxContainer() {
        	@Override
        	public void updateUI() {
        		super.updateUI();
        		
        		setBorder(null);
        	};
        };
        
        for (final Target target : targets) {
            final SideBarUMBox2 box = new SideBarUMBox2(accordion);
            box.setTitle(target.name);
            // createActionsList is called from this constructor, so an override runs before the
            // subclass's own fields are initialized.
            box.add(createActionsList(target));
            accordion.addBox(box);
        }

        // The accordion is the scroll pane's view, so a long list of boxes scrolls instead of
        // stretching the panel.
        final UMJScrollPane sp = new UMJScrollPane(accordion);
        
        sp.setBorder(null);

        final UMJLabel headlineLabel = new UMJLabel(title);
        headlineLabel.setFont(headlineLabel.getFont().deriveFont(Font.BOLD));
        

        headlineLabel.setHorizontalAlignment(JLabel.CENTER);

        add(headlineLabel, "center");
        add(sp, "grow");
        setBorder(UMBorderFactory.createBoxBorder(sp));
        
        // fadeColor and lightHighlight are static fields on UMUIManager, so switching them here
        // affects any other code that reads them, not just this list.
        UMUIManager.addAppearanceListener(headlineLabel, new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				final boolean dark = SkinManager.isDarkAppearance(headlineLabel);
				// switch colors for dark or light appearance
				if ( dark ) {
					UMUIManager.fadeColor = new Color(0,0,0);
					UMUIManager.lightHighlight = new Color( 0x4C4C4C );
					accordion.setBackground ( new Color ( 0x262626 ) );
				}
				else {
					UMUIManager.fadeColor = new Color( 0xd1d1d1 );
					UMUIManager.lightHighlight = new Color( 0xF7F7F7 );
					accordion.setBackground(new Color(  233,  233, 233));
				}
			}
        });
    }

	private JXEditorPane _createIDsList() {
    	JXEditorPane ed = new JXEditorPane();
    	
        ed.setContentType("text/html");
        ed.setOpaque(false);
        ed.setBorder(BorderFactory.createEmptyBorder(0, 9, 0, 2));
        ed.setEditable(false);
        ed.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // The link's href holds the action ID, and getDescription returns it unchanged
                    // for the lookup.
                    UMMIDIActionsEnum_New item = UMMIDIActionsEnum_New.getActionsByID(e.getDescription());
                    fireActionSelected(item);
                }
            }
        });

        return ed;
    }
    
    protected JComponent createActionsList(Target target) {
        JXEditorPane ed = _createIDsList();

        String lines = "";
        // Builds one div per action of the target, in the order getActionsByTarget returns them; a
        // target with no actions yields an empty body.
        for (UMMIDIActionsEnum_New action : UMMIDIActionsEnum_New.getActionsByTarget(target)) {
            lines +=
                    String.format("<div><div>%s</div> <span class=\"id\">(ID: <a href=\"%s\">%s</a>)</span></div>",
                            action.getText(),
                            action.getId(),
                            action.getId()
                    );
        }

        // The %s slots are filled in order: font family, font size, margin, then the action lines.
        String html =
                String.format("<html>" +
                                "<style>div{font-family: %s;font-size: %s;margin: %s;} " +
                                "a{color: #777777}" +
                                "</style>" +
                                "<body>%s</body>" +
                                "</html>",
                        "Arial,sans-serif",
                        "10px",
                        "2px 0 2px 0",
                        lines
                );
        ed.setText(html);

        return ed;
    }

    private JXList createActionsList2(Target target) {
        final DefaultListModel listModel = new DefaultListModel();
        for (UMMIDIActionsEnum_New action : UMMIDIActionsEnum_New.getActionsByTarget(target)) {
            listModel.addElement(action);
        }
        final JXList list = new JXList(listModel);
        list.setOpaque(false);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                if (mouseEvent.getClickCount() > 1) {
                    UMMIDIActionsEnum_New item = (UMMIDIActionsEnum_New) list.getSelectedValue();
                    fireActionSelected(item);
                }
            }
        });
        list.setCellRenderer(new MidiActionsListCell());
        return list;
    }

    /**
     * Fire actionSelected event to all registered listeners
     */
    void fireActionSelected(UMMIDIActionsEnum_New action) {
        // Listeners are called in registration order, one after another, for each selection.
        for (ActionSelectionListener listener : listeners) {
            listener.actionSelected(action);
        }
    }

    /**
     * Registers a listener that is notified when an action ID is selected
     */
    public void addActionSelectionListener(ActionSelectionListener listener) {
        // Duplicates are not filtered: adding the same listener twice makes it fire twice per
        // selection.
        listeners.add(listener);
    }
    private ArrayList<ActionSelectionListener> listeners = new ArrayList<ActionSelectionListener>();
    
    
    protected UMBoxContainer accordion;
}
