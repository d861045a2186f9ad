/*
 * Shows a small window with a message, an indeterminate progress bar and a close button while a
 * SwingWorker task runs, then switches to a result view with an OK button. The constructors store
 * title and message and then call setUpDialog, and createContent builds the components from those
 * fields. Callers get an instance through createDialog, which picks a macOS sheet or this dialog.
 * When the task finishes, setMessage swaps the bar and close button for the OK button, and ok
 * disposes the window.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.CloseButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.util.HC_OS;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public class GeneralWaitingForTaskDialog extends GeneralTaskDialog_AC
{
    private String      title, message;
    private UMJButton     cancelButton, okButton;
    private UMJLabel     messageLabel;
    
    
    //=== Constructors ===========================================================
    public GeneralWaitingForTaskDialog (SwingWorker task, String title, String message)
    throws HeadlessException
    {
        // Title and message are stored before setUpDialog is called because createContent reads
        // both fields.
        super( task );
        this.title   = title;
        this.message = message;
        setUpDialog();
    }
    
    public GeneralWaitingForTaskDialog(SwingWorker task, JFrame frame, String title, String message)
    {
        super( task, frame );
        this.title   = title;
        this.message = message;
        setUpDialog();
    }
    
    
    @Override
    protected void createContent()
    {
        setTitle( title );
        messageLabel = new UMJLabel( message );
        
        // Zero is SwingConstants.HORIZONTAL. The mini size variant is a client property that the
        // macOS Aqua look and feel reads; other look and feels may ignore it.
        progressBar = new JProgressBar( 0 );
        progressBar.putClientProperty( "JComponent.sizeVariant", "mini" );
        progressBar.setIndeterminate( true );
        
        cancelButton = new CloseButton();
        cancelButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent e) {
                onCancel();
            }
        });
        
        okButton = new UMJButton( "OK" );
        okButton.setVisible( false );
        SwingFactory_HC.getInstance().updateJButtonNew( okButton, "general/jbutton[@id='ok']" );
        okButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent e) {
                ok();
            }
        });
        
        // With hidemode 2, MigLayout gives hidden components zero size and zero gaps. The OK
        // button therefore takes no room until setMessage shows it, and the bar and close button
        // free their space once hidden.
        setLayout( new MigLayout( "hidemode 2", "[fill,grow][]", "[][]" ) );
        add( messageLabel, "" );
        add( progressBar, "newline" );
        add( cancelButton, "" );
        add( okButton, "" );
        pack();
    }
    
    @Override
    public void cancel()
    {
    }
    
    @Override
    public void ok()
    {
        dispose();
    }
    
    @Override
    public void setMessage(String message) 
    {
        // The window is hidden while its components change. It is shown again only after pack has
        // resized it to fit the new message.
        setVisible( false );
        
        progressBar.setVisible( false );
        
        cancelButton.setVisible( false );
        okButton.setVisible( true );
        
        messageLabel.setText( message );
        pack();
        
        setVisible( true );
    }
    
    
    public static GeneralTaskDialog_IF createDialog(SwingWorker task, String title, String message, boolean asSheet)
    {
        // A sheet is used only on macOS and only when asSheet is true; every other case gets a
        // plain dialog.
        if (HC_OS.isMacOSX() && asSheet) {
            return new GeneralWaitingForTaskSheet( task, title, message );
        } else {
            return new GeneralWaitingForTaskDialog( task, title, message );
        }
    }
    
    public static GeneralTaskDialog_IF createDialog(SwingWorker task, JFrame owner, String title, String message, boolean asSheet)
    {
        if (HC_OS.isMacOSX() && asSheet) {
            return new GeneralWaitingForTaskSheet( task, owner, title, message );
        } else {
            return new GeneralWaitingForTaskDialog( task, owner, title, message );
        }
    }
    
}
