/*
 * Embeddable panel that shows a message, an indeterminate progress bar and a Cancel button for a
 * SwingWorker. startTask or start runs the worker. The bar changes only through onPropertyChange,
 * which must receive the worker's property change events. A task-done event runs the completion
 * callbacks given to startTask. The Cancel button only records a flag, which callers read through
 * isCancelled.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public class GeneralWaitingForTaskPanel extends JPanel
{
    private SwingWorker      worker;
    private final String    title;
    private final String    message;
    private JProgressBar    progressBar;
    private boolean         cancelled;
    private Runnable[]	    completionCallbacks;
    private boolean	    done;
    
    
    //=== Constructors ===========================================================
    public GeneralWaitingForTaskPanel(SwingWorker worker, String title, String msg) 
    {
        this.worker = worker;
        this.title = title;
        this.message = msg;
        buildUi();
    }
    
    
    protected void buildUi() 
    {
        UMJLabel tl = new UMJLabel(message);
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        progressBar.setIndeterminate( true );
        
        UMJButton abort = new UMJButton("Cancel");
        SwingFactory_HC.getInstance().updateJButtonNew( abort, "general/jbutton[@id='cancel']" );
        abort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        
        setLayout( new MigLayout( "", "[fill,grow][]", "[][]" ) );
        add( tl, "" );
        add( progressBar, "newline" );
        add( abort, "" );
    }
    
    public SwingWorker startTask( Runnable ... callbacks )
    {
        completionCallbacks = callbacks;
	// A SwingWorker runs only once, so each worker should be launched through either startTask or
	// start, not both.
	worker.execute();
        return worker;
    }
    
    // we need this for property changes from our task!!!!
    public void onPropertyChange(PropertyChangeEvent evt)
    {
        // Events are dispatched by property name. progress_max sets the bar's maximum,
        // precalc_done switches the bar from indeterminate to determinate, and progress_value
        // moves it. The value must be an Integer or the cast throws.
        if ("progress_value".equals( evt.getPropertyName() )) {
            int v = (Integer) evt.getNewValue();
            setProgressValue( v );
            
        } else if ("precalc_done".equals( evt.getPropertyName() )) {
            progressBar.setIndeterminate( false );
            
        } else if ("progress_max".equals( evt.getPropertyName() )) {
            int v = (Integer) evt.getNewValue();
            setProgressMaximum( v );
            
        } else if ("task_done".equals( evt.getPropertyName() )
                || Swing_HC.isTaskDone( evt )) {
            onDone();
        }
    }
    
    protected void onDone()
    {
        done = true;
        // completionCallbacks is null when the worker was launched by start rather than startTask.
        // Otherwise the callbacks run in the order given, on the thread that delivered the event.
        if (completionCallbacks != null) {
            for (Runnable r : completionCallbacks) {
                r.run();
            }
        }
    }
    
    protected void onCancel()
    {
        cancelled = true;
    }
    
    public boolean isCancelled()
    {
        return cancelled;
    }
    
    public void setProgressMaximum( int maximumValue )
    {
        progressBar.setMaximum( maximumValue );
    }
    
    protected void setProgressValue( int progress )
    {
        progressBar.setValue( progress );
        // For example, progress 3 with a maximum of 10 gives the text "3 / 10 items".
        progressBar.setString( progress + " / " + progressBar.getMaximum() + " items" );
    }
    
    public void start()
    {
        setVisible( true );
        worker.execute();
    }
    
}
