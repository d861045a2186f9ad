/*
 * Task dialog that shows a fixed message above an indeterminate mini progress bar. A close button
 * cancels the task, and an OK button, hidden at first, disposes the dialog. The title and message
 * are stored before initialize runs, because initialize calls buildUi, which reads both of them.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.UMCloseButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public class GeneralWaitingForTaskDialog extends GeneralTaskDialog_AC {
    
    public GeneralWaitingForTaskDialog(SwingWorker task, String title, String message) throws HeadlessException {
        super(task);
        this.title = title;
        this.message = message;
        
        initialize();
    }
    
    @Override
    public void ok() {
        dispose();
    }
    
    /**
     * Does nothing here; the close button cancels through cancelTask instead.
     */
    @Override
    public void cancel() {
    
    }
    private String title;
    private String message;
    private UMJButton b_cancel;
    private UMJButton b_ok;
    private UMJLabel msgLabel;
    
    @Override
    protected final void buildUi() {
    
        setTitle(title);
        msgLabel = new UMJLabel(message);
        pb = new JProgressBar(JProgressBar.HORIZONTAL);
        // A client property that asks look-and-feels supporting it, such as the macOS Aqua look,
        // for their smallest bar size.
        pb.putClientProperty("JComponent.sizeVariant", "mini");
        pb.setIndeterminate(true);
        
        b_cancel = new UMCloseButton();
        b_cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelTask();
            }
        });
        b_ok = new UMJButton("OK");
        b_ok.setVisible(false);
        
        SwingFactory_HC.getInstance().updateJButtonNew(b_ok, "general/jbutton[@id='ok']");
        b_ok.addActionListener(new ActionListener() {
        
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        
        });
        
        // hidemode 2 sizes invisible components to zero, so the hidden OK button takes no space.
        // The message fills the first row; the growing bar shares the second row with the two
        // buttons.
        setLayout(new MigLayout("hidemode 2",
                "[fill,grow][]",
                "[][]"));
        
        add(msgLabel, "");
        add(pb, "newline");
        add(b_cancel, "");
        add(b_ok, "");
        
        pack();
    }
}
