/*
 * Runs the application shutdown off the event thread, starting ShutdownPlayersWorker to run
 * alongside it. It clears search results if configured, resets the mixer, shuts down the file
 * archive and then its database, saves Swing properties, writes queued tags and reports collected
 * errors. Progress rises from 1 to 100 along the way, and MainFrame forwards each value to the
 * progress monitor. Published texts become the monitor's note, and after waiting for the players
 * worker, done() exits the JVM.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.main.model.io.BugReportStream;
import com.solvato.main.model.io.DatabaseConnection;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.mixer.MixerPanel;

import javax.swing.ProgressMonitor;

import org.jdesktop.swingworker.SwingWorker;

final class ShutdownWorker extends SwingWorker{

  final MainFrame mainFrame;

  /**
   * Created by MainFrame.quit; process writes published notes into it.
   */
  private ProgressMonitor progressMonitor;
  
  public ShutdownWorker(MainFrame mainFrame, ProgressMonitor progressMonitor) {
    super();
    this.mainFrame = mainFrame;
    this.progressMonitor = progressMonitor;
  }

  protected Object doInBackground() throws Exception {
    setProgress(1);
    
    // Started first, so the players shut down while the remaining steps run here.
    ShutdownPlayersWorker shutdownPlayersWorker = new ShutdownPlayersWorker(this);
    shutdownPlayersWorker.execute();
        
    //Clear Search Result if necessary
    if (AppPreferences.getInstance().isClearSearch()) {
      String message = SwingFactory_HC.getInstance().createMessageNew("main/shutdown_dialog/label[@id='clear_search_results']");
      this.publish(message);
      this.mainFrame.mainPanel.getFileArchive().clearSearchGroup(true);
    }
    
    setProgress(10);
        
    String saveStateMessage = ComponentFactory.getFactory().createMessageNew("main/shutdown_dialog/label[@id='save_state']");
    this.publish(saveStateMessage);
    
    this.mainFrame.mainPanel.resetMixer();
    
    //Shutdown of the Mixer and its components
    setProgress(30);
    String message = ComponentFactory.getFactory().createMessageNew("main/shutdown_dialog/label[@id='shutdown_mixer']");
    this.publish(message);
    MixerPanel mixerPanel = MixerPanel.getInstance();
    MixerPanel.stopMixerTimer();
    mixerPanel.resetPanels();
    
    setProgress(50);
    message = ComponentFactory.getFactory().createMessageNew("main/shutdown_dialog/label[@id='shutdown_filearchive']");
    this.publish(message);
    FileArchive fileArchive = FileArchive.getInstance();
    // The FileArchive is shut down before its database connection is closed.
    fileArchive.shutdown();
    setProgress(55);
    DatabaseConnection databaseConnection = DatabaseConnection.getInstance();
    databaseConnection.closeConnection();
    setProgress(60);
    // The save-state message is reused for saving the Swing properties.
    this.publish(saveStateMessage);
    SwingProperties.getInstance().saveSwingProperties();
    setProgress(65);
    message = ComponentFactory.getFactory().createMessageNew("main/shutdown_dialog/label[@id='shutdown_midicontroller']");
    this.publish(message);
    // Only obtains the MIDI manager instance; nothing else is done with it here.
    MidiManagerOldAndNewWay.getInstance();
    setProgress(70);
    // Tags are written after the database connection is closed; entries whose write fails stay in
    // the queue.
    this.mainFrame.saveTags();
    setProgress(80);
    message = ComponentFactory.getFactory().createMessage("main/shutdown_dialog/label[@id='check_for_errors']");
    this.publish(message);
    // Errors are reported only when main redirected System.err to a BugReportStream, which happens
    // on a run that created the home directory.
    if (System.err instanceof BugReportStream) {
      ((BugReportStream)System.err).reportErrors();
    }
    setProgress(90);
    message = ComponentFactory.getFactory().createMessage("main/shutdown_dialog/label[@id='waiting_for_soundplayers']");
    this.publish(message);
    // wait for the players worker to finish
    shutdownPlayersWorker.get();
    
    setProgress(100);
    firePropertyChange("done", 0, 100);
    
    return "Shutdown done.";
  }
  
  @Override
  protected void done() {
    // Runs on the event thread once doInBackground ends, whether it returned or threw, so the
    // process exits in both cases.
    System.exit(0);
  }
  
  protected void process(Object ...objects) {
    // Only the first published text of each batch becomes the monitor note.
    progressMonitor.setNote((String)objects[0]);
  }
}
