/*
 * Builds a small Swing window for the updater and checks a release server for a newer version. The
 * constructor resolves the local root and update folders, then builds the frame and fills this
 * panel as its content. checkForUpdates asks fetchUpdateProperties for upgrade.txt from the server
 * and compares its version with the local major version. When an update exists it offers to open
 * the download page in the browser; otherwise it can report that the installed version is current.
 * fetchUpdateProperties disposes the frame when the server can't be reached, so the frame must
 * already exist, which the constructor ensures.
 */
package com.solvato.updater;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.bley.util.ChecksumGenerator;
import com.solvato.main.model.io.FileUtils;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.SplashWindow;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.Frame;
import com.solvato.main.view.swingcomponents.OptionPane;
import com.solvato.preferences.AppPreferences;

import info.clearthought.layout.TableLayout;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;


public final class UpdateDialog extends JPanel
{
  /**
   * Created once in buildWindow and disposed by closeWindow, which the close button and a failed
   * server connection both call.
   */
  private JFrame       updateFrame;
  private Thread       updateThread;

  private JLabel       stateLabel;
  private JTextArea    stateArea;
  private JProgressBar progressBar;
  private JButton      closeButton;
  private JButton      cancelButton;

  /**
   * Set only in the constructor; localUpdateFolder is derived from it by plain string
   * concatenation.
   */
  private String       localRootFolder;
  private String       localUpdateFolder;
  private String       serverUrl;

  private SwingFactory_HC messageFactory =
    ComponentFactory.getInstance();

  private Logger logger = Logger.getLogger(this.getClass().getName());

  /**
   * A null root makes the private constructor fall back to the resource folder, and the server
   * base URL is fixed here.
   */
  public UpdateDialog()
  {
    this(null, "http://www.dj-software.example/_release");
  }

  private UpdateDialog(final String rootFolderI, final String serverUrlI)
  {
    System.getProperty("file.separator");

    final String rootFolder;
    if (rootFolderI == null)
    {
      rootFolder = FileUtils.getResourceFile("/").getAbsolutePath();
    }
    else
    {
      rootFolder = rootFolderI;
    }

    localRootFolder = rootFolder;
    // No separator is inserted, so a root of /opt/app gives /opt/app_update beside it, while
    // /opt/app/ would give /opt/app/_update inside it.
    localUpdateFolder = localRootFolder.concat("_update");

    logger.info("localUpdateFolder = " + localUpdateFolder);
    logger.info("localRootFolder = " + rootFolderI);

    serverUrl = serverUrlI;

    // Runs last so the frame exists before any check, since fetchUpdateProperties may dispose it.
    buildWindow();
  }

  /**
   *  Lädt die upgrade.txt für die Updatefunktion und testet ob die online verfügbare Version
   *  größer ist als die aktuelle.
   *
   *  @return null wenn keine Verbindung zum Server möglich ist oder die Serverversion nicht größer ist.
   */
  private Properties fetchUpdateProperties(boolean showOptionPane) {
   // Returns null for a malformed URL, an unreachable server, a server version not above the local
   // one, or a file holding no more than one entry; showOptionPane only decides whether the error
   // dialog appears.
   URL url = null;

   try {
     url = new URL(serverUrl + "/upgrade.txt");
   }
   catch (MalformedURLException e) {
     logger.info("URL " + serverUrl + "/upgrade.txt  fehlerhaft");
     return null;
   }

   Properties upgradeConfig = new Properties();

   InputStream wwwData;
   try {
     // UM Server check - prüft ob UM direkt mit Server verbunden werden kann
     wwwData = url.openStream();
   }
   catch(IOException e) {
     logger.info("Couldn't connecto to UM server for update check");
     if (showOptionPane)
     {
       String title = messageFactory.createMessageNew("umupdater/connection_error/title");
       String message = messageFactory.createMessageNew("umupdater/connection_error/message");
       OptionPane.showMessageDialog(MainFrame.getInstance(), message, title, JOptionPane.ERROR_MESSAGE);
     }
     // The frame is disposed on every connection failure, whether or not the dialog was shown.
     closeWindow();
     return null;
   }

   try {
     upgradeConfig.load(wwwData);

     // überprüft ob die Version in der upgrade.txt größer als die aktuelle Version ist
     String serverVersion = upgradeConfig.getProperty("\"solvato.version", "");
     // Only the part before the first space, if there is one, is the version, so "3.36 beta"
     // gives "3.36".
     serverVersion = serverVersion.indexOf(" ") < 0 ? serverVersion : serverVersion.substring(0, serverVersion.indexOf(" "));

     // Stays -1 when parsing fails, for example "3.x" becomes "3x", so the comparison below finds
     // no update whenever the local version is -1 or higher; note that "3.3.6" and "33.6" both
     // become 336.
     int mainServerVersion = -1; // uninitialized
     try {
       // 3.36 => 336
       mainServerVersion = Integer.parseInt(serverVersion.replace(".", ""));
     }
     catch (NumberFormatException e) {
       logger.log(Level.WARNING, "", e);
     }

     logger.info(  "Server UM-Version: " + serverVersion);

     // Compared directly with the dots-removed server number: a server version of 3.37 gives 337,
     // which counts as an update only if this value is 336 or lower.
     int localUmVersion = AppPreferences.getInstance().getMajorVersion();
     logger.info(  "Local UM-Version: " + localUmVersion);

     if (mainServerVersion <= localUmVersion)
     {
       upgradeConfig = null;
     }
     else if (upgradeConfig.size() <= 1) { // 1 weil es immer mindestens version hat !!!!
       upgradeConfig = null;
     }

   }
   catch(IOException e) {
     logger.log(Level.WARNING, "", e);
   }

   return upgradeConfig;
  }

  /**
   * The frame is created by the constructor, so this works on any constructed instance.
   */
  public final void closeWindow()
  {
    updateFrame.dispose();
  }

  private void buildWindow()
  {
    new ChecksumGenerator();
    {
    // The frame is registered with SwingProperties, then gets this panel as its content once
    // layoutComponents has filled it.
    updateFrame = new Frame(messageFactory.createMessageNew("umupdater/title"));
    updateFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    updateFrame.setSize(360,240);
    updateFrame.setResizable(false);
    SwingProperties.getInstance().addJFrame(updateFrame);
    layoutComponents();
    updateFrame.getContentPane().add(this);
    }
  }

  private void layoutComponents()
  {
    // Two columns, the second set to -1 so it takes the remaining width; the rows are 30, 30, 20,
    // 50 and 20 pixels plus a last row, and rows 2 and 4 stay empty as spacers.
    double size[][] = {{-3, -1}, {30, 30, 20, 50, 20, -3}};
    this.setLayout(new TableLayout(size));

    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JLabel cFLb = new JLabel(messageFactory.createMessage("umupdater,l_update_file"));

    stateLabel = new JLabel();

    // Cell strings are column,row; "0,1,1,1" below spans both columns of row 1, and "0,5,1,5" does
    // the same for the button row.
    this.add(cFLb, "0,0");
    this.add(stateLabel, "1,0");

    // A range of 0 to 100 means progress is set in percent.
    progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);

    this.add(progressBar, "0,1,1,1");

    JPanel closePanel = new JPanel();
    closeButton = messageFactory.createJButton("general,b_close");
    closeButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {closeWindow();}});
    cancelButton = messageFactory.createJButton("general,b_cancel");
    cancelButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e)
    {
      updateThread.interrupt();
    }});

    this.add(new JLabel(messageFactory.createMessage("umupdater,l_state")), "0,3");
    stateArea = new JTextArea();
    stateArea.setLineWrap(true);
    add(stateArea, "1,3");

    closePanel.add(closeButton);
    closePanel.add(cancelButton);
    add(closePanel, "0,5,1,5");
  }

  public final void checkForUpdates(final boolean showResult)
  {
    // Passing false keeps the connection-error dialog hidden during this check.
    Properties upgradeProperties = fetchUpdateProperties(false);//neue Update-Properties
    if (upgradeProperties != null) // upgrade.txt vorhanden und größer als AktuelleVersion
    {
      String s = ComponentFactory.getDefaultFactory().createMessageNew("umupdater/dialog[@id='update_checker_true']/message");
      
      String title = ComponentFactory.getDefaultFactory().createMessageNew("umupdater/dialog[@id='update_checker_true']/title");

      // This question is parented to the splash window, while the up-to-date message below uses
      // the main frame.
      int answer = OptionPane.showDialogWithOptions(SplashWindow.getInstance(),s,title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
      if (answer == JOptionPane.YES_OPTION)
      {
        try
        {
          // The download page opens in the default browser only after a yes answer; Desktop
          // failures are caught without any message.
          Desktop.getDesktop().browse(new URL("http://www.dj-software.example/index.php?c=updatechecker").toURI());
        }
        catch (MalformedURLException murl) {} // statischer String - ist also immer korrekt
        catch (IOException | URISyntaxException dex)
        {
        }
      }
    }
    else
    {
      if (showResult)
      {
        String s = ComponentFactory.getDefaultFactory().createMessageNew("umupdater/dialog[@id='update_checker_false']/message");
        // The $version placeholder in the localized text is filled with the version string from
        // AppPreferences.
        s = s.replace("$version", AppPreferences.getInstance().getVersion());
        String title = ComponentFactory.getDefaultFactory().createMessageNew("umupdater/dialog[@id='update_checker_false']/title");
        OptionPane.showMessageDialog(MainFrame.getInstance(), s, title, JOptionPane.INFORMATION_MESSAGE);
      }
    }

  }
}
