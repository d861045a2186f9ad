/*
 * Informational dialog that shows a localized HTML message inside a fixed-size panel, with a
 * single close button. All three constructors run the same setup. The two constructors that take
 * an owner also center the dialog on it. The close button, ok and cancel all simply dispose the
 * dialog.
 */
package com.solvato.widgets.youtube;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public class YoutubeDownDialog extends UMInfoDialog_AC {



    private UMJButton b_close ;


	/**
	 * Unlike the owner-taking constructors, this one does not position the dialog relative to
	 * anything.
	 */
	public YoutubeDownDialog() throws HeadlessException {
        super();
		this.initMe() ;
	}

	public YoutubeDownDialog(Window owner) throws HeadlessException {
		super(owner);

		this.initMe();
        // Called after initMe so that centering uses the size of the finished layout.
        this.setLocationRelativeTo(owner);
	}



    public YoutubeDownDialog(Frame frame) {
        super(frame);

        this.initMe() ;
        this.setLocationRelativeTo(frame);
    }




    @Override
    public void cancel() {
        this.dispose();
    }

    @Override
    public void ok() {
        this.dispose();
    }

//----------------------------------------------------------------------------
// Methods
//----------------------------------------------------------------------------

	private void initMe() {

		this.setupUI() ;
	}

	public void setupUI() {

		// The title and message come from the message resources, looked up with XPath-style keys;
		// both use the youtube_not_working dialog entry.
		this.setTitle( UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='youtube_not_working']/title") ) ;

        b_close = new UMJButton("Close");
        b_close.setOpaque( false );
		b_close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				YoutubeDownDialog.this.ok() ;
			}
		});
		// Updates b_close from its own resource entry, which can override the literal label set
		// above.
		SwingFactory_HC.getInstance().updateJButtonNew(b_close, "general/jbutton[@id='close']") ;

        JXPanel buttonPanel = this.createEmptyButtonPanel();
        buttonPanel.add(b_close, "");


        // In MigLayout, ":500:" and ":300:" set only the preferred width and height, giving the
        // message panel a default size of 500 by 300.
        JPanel panel = new JPanel(new MyMigLayout(
               "fill, w :500:, h :300:",                       // layout
               "[]",                                        // columns
               "[center]"));                            // rows

		panel.setOpaque( false );


        JEditorPane ta = new JEditorPane();
        ta.setEditable(false);
        ta.setOpaque( false );
        // HTML content type lets the formatted resource message carry markup; the pane is
        // read-only and transparent so it blends into the panel.
        ta.setContentType("text/html");
        String message = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='youtube_not_working']/message");
		message = UMUIManager.getInstance().formatMessage(message) ;
        ta.setText(message);
        panel.add(ta);


		// The close button is passed in addition to the button panel that already contains it.
		this.showMainPanel(panel, buttonPanel, b_close ) ;



	}


    


    


}
