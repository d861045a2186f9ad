/*
 * Shows a modal-style information dialog with an HTML hint loaded from a message key, plus a
 * single OK button. Links in the hint open in the system browser. ok delegates to cancel, which
 * disposes the dialog, so the button and a cancel close it the same way.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXPanel;

public class PioneerDDJDialog extends UMInfoDialog_AC {
    
    private UMJButton b_close;
    
    private JPanel panel;
    private SwingFactory_HC sf;
    
    @Override
    public void cancel() {
        dispose();
    }
    @Override
    public void ok() {
        cancel();
    }
    
    public PioneerDDJDialog(Frame f) {
        super(f);
        setupUI();
        // pack runs before setLocationRelativeTo so the dialog's final size is known when it is
        // centred over the main window.
        pack();
        setLocationRelativeTo(SolvaTo_GUI.getInstance() );
    }
    
    private void setupUI() {
        sf = UMSwingFactory_HC.getInstance();
        panel = new JPanel();
        panel.setOpaque(false);
        JEditorPane headline = new JEditorPane();
        // Turns off the focus ring that the Aqua look and feel would draw around the editor pane.
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        // The appearance is read from the editor pane and passed to buildHtmlPage, so the
        // generated HTML matches a light or dark theme.
        boolean darkmode = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        headline.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only ACTIVATED (click) events open the link. ENTERED and EXITED hover events are
                // ignored.
                if(e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)){
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });
        String message = sf.createMessageNew("general/dialogs/jdialog[@id='pioneer_ddj_sx_hint']/message[@id='headline']");
        message = UMUIManager.getInstance().buildHtmlPage(darkmode, message);
        headline.setText(message);

        
        setTitle(sf.createMessageNew("general/dialogs/jdialog[@id='pioneer_ddj_sx_hint']/title"));
        b_close = new UMJButton("Ok");
		b_close.setOpaque(false);
		b_close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
        sf.updateJButtonNew(b_close, "general/jbutton[@id='ok']");
        // With flowy, components stack vertically in one growing, filling column. The trailing
        // push keeps them at the top, and ":400:" gives the headline a preferred width of 400
        // pixels.
        panel.setLayout(new MyMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));
        panel.add(headline,"w :400:, grow");
        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(b_close, "");
        showMainPanel(panel,buttonPanel,b_close);
        
        
    }
}
