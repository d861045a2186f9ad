/*
 * Sheet version of the waiting window, built on GeneralTaskSheet_AC;
 * GeneralWaitingForTaskDialog.createDialog creates it on macOS when a sheet is requested. While
 * the task runs, it shows the message, an indeterminate mini progress bar and a close button that
 * calls onCancel. setMessage then replaces the bar and close button with an OK button whose action
 * disposes the sheet.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.CloseButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public class GeneralWaitingForTaskSheet extends GeneralTaskSheet_AC
{
    private String      title, message;
    private UMJButton     cancelButton, okButton;
    private UMJLabel     messageLabel;
    
    
    //=== Constructors ===========================================================
    public GeneralWaitingForTaskSheet(SwingWorker task, String title, String message)
    throws HeadlessException
    {
        super( task );
        // These are stored before setUpDialog because createContent builds the title and label
        // from them.
        this.title   = title;
        this.message = message;
        setUpDialog();
    }
    
    public GeneralWaitingForTaskSheet(SwingWorker task, JFrame frame, String title, String message)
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
        
        // hidemode 2 gives hidden components zero size and zero gaps. The OK button, hidden at
        // first, therefore takes no room until setMessage shows it.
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
        // The sheet is hidden first and re-shown after pack, so it reappears at the size that fits
        // the new message.
        setVisible( false );
        
        progressBar.setVisible( false );
        
        cancelButton.setVisible( false );
        okButton.setVisible( true );
        
        messageLabel.setText( message );
        pack();
        
        setVisible( true );
    }
    
    
}
