/*
 * Runs a desktop stress test of the audio engine, or, after a JVM crash, offers to upload the
 * crash log and the application's log files. main builds the checker, whose constructor sets up
 * logging, look and feel, properties, the frame, a covering glass pane and the audio engine in
 * that order. It then picks a view: with no arguments initView looks for an hs_err_pid crash log
 * in the working directory, and with "crash" recoverFromCrash forces the crash view. The test view
 * starts a SwingWorker that repeatedly loads, plays and stops songs, and its "done" event reaches
 * this panel's propertyChange to show the result. The upload path runs sendBugReport and the
 * logger's upload on another SwingWorker behind a dialog.
 */
package com.solvato.stabilitychecker;

import com.bley.java.util.Collections_HC;
import com.solvato.main.controls.ConstructionGlassPane;
import com.solvato.main.controls.MyHeadline;
import com.solvato.main.debug.UMLogObject;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.main.view.DirChooserLoad2;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class StabilityChecker extends JPanel implements PropertyChangeListener
{
  /**
   * Shown in the frame title.
   */
  public static String version = "V 1.0.0";

  /**
   * Used as plain zero for the exit status, progress resets, soundcard indices, the worker's
   * progress tag and a row size in the layouts.
   */
  private static final int zeroValue = 0;
  /**
   * Assigned in initLogging2, which runs first in the constructor; the static sendBugReport logs
   * through it, so it needs a constructed checker.
   */
  private static Logger logger = null;

  private JFrame frame;
  private PlayerFmod4 audioEngine;
  private JProgressBar progressBar;
  /**
   * Current test worker; null until the first start, which is why cancelTest checks it.
   */
  private SwingWorker worker;
  private JButton primaryButton;
  private JButton cancelButton;
  private JButton quitButton;
  private JLabel musicDirLabel;
  private JPanel resultPanel;
  private JLabel resultLabel;
  private JTextField musicDirField;
  private JButton browseButton;
  /**
   * Milliseconds each pass sleeps between play and stop; replaced by the "delay" property when
   * umsc.props exists.
   */
  private long delay = 20;
  /**
   * Number of load/play/stop passes. It stays 50 only when umsc.props is missing; if the file
   * exists without a "passes" key, loadProperties sets 100.
   */
  private int passes = 50;
  private ConstructionGlassPane glassPane;
  private UMJTextField emailField;
  /**
   * Crashed process id from the command line; -1 means unknown, so findLastPidFile goes straight
   * to the newest crash log.
   */
  private int pid = -1;

  /**
   * Posts the crash report as form parameters to the report server.
   */
  public static boolean sendBugReport(String pidFile, String umErrTxt,
      String umLogTxt, String userEMail)
  {
    // Becomes true only when the server answers HTTP 200; every other outcome returns false.
    boolean succ = false;

    UMLogObject logObject = new UMLogObject();
    logObject.setStartupTime(StartSolvato.startuptime);

    // URLEncoder.encode cannot take null, so a missing address is sent as "-".
    if (userEMail == null)
    {
      userEMail = "-";
    }

    // Each field is encoded on its own; if the charset name were rejected, only that field would
    // be sent as raw text.
    try
    {
      userEMail = URLEncoder.encode(userEMail, "UTF8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }

    try
    {
      umErrTxt = URLEncoder.encode(umErrTxt, "UTF8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }

    try
    {
      umLogTxt = URLEncoder.encode(umLogTxt, "UTF8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }

    try
    {
      pidFile = URLEncoder.encode(pidFile, "UTF8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }

    // Builds a form-style body of key=value pairs joined by '&'; username, runtime and licence
    // come from UMLogObject and are appended as returned.
    StringBuffer sb = new StringBuffer();
    sb.append("username=" + logObject.getUserName());
    sb.append("&useremail=" + userEMail);
    sb.append("&runtime=" + logObject.getCurrentRunningTime());
    sb.append("&pidfile=" + pidFile);
    sb.append("&umerr=" + umErrTxt);
    sb.append("&umlog=" + umLogTxt);
    sb.append("&licence=" + logObject.getUMLicence());

    String parameters = sb.toString();

    URL url = null;
    try
    {
      // A bad literal only logs a warning and leaves url null, which skips the upload and returns
      // false.
      url = new URL(
          "http://reports.example:8080/reportapp/reportapp/stabilitychecker");
    }
    catch (MalformedURLException e)
    {
      logger.log(Level.WARNING, "", e);
    }
    if (url != null)
    {
      try
      {
        HttpURLConnection urlConnection = (HttpURLConnection) url
            .openConnection();
        // This inner catch covers connect, write and response failures and logs them at WARNING;
        // the outer catch covers only openConnection.
        try
        {
          urlConnection.setRequestMethod("POST");
          // Don't use a cached copy.
          urlConnection.setDefaultUseCaches(false);
          urlConnection.setUseCaches(false);
          urlConnection.setDoOutput(true);
          urlConnection.setDoInput(true);
          // The length is taken in characters of the finished body string.
          urlConnection.setRequestProperty("Content-Length",
              String.valueOf(parameters.length()));
          urlConnection.connect();

          OutputStream os = urlConnection.getOutputStream();
          // The writer uses the platform default charset; closing it ends the request body before
          // the response is read.
          OutputStreamWriter osw = new OutputStreamWriter(os);

          osw.write(parameters);
          osw.flush();
          osw.close();

          int responseCode = -1;

          // Reading the response code completes the request and blocks until the server answers.
          responseCode = urlConnection.getResponseCode();

          if (responseCode == HttpURLConnection.HTTP_OK)
          {
            logger.info("Bugreport successfully send!");
            succ = true;
          }
          else
          {
            logger
                .warning("Couldn't send bugreport. ResponseCode = " + responseCode);
          }
          urlConnection.disconnect();
        }
        catch (IOException e)
        {
          logger.log(Level.WARNING, "", e);
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return succ;

  }

  /**
   * Order matters: the logger must exist before loadProperties and initAudio use it, the look and
   * feel must be installed before components are made, and the view is built later because
   * initTestPanel needs audioEngine and the loaded passes and delay.
   */
  public StabilityChecker()
  {
    initLogging2();
    initLookAndFeel();
    loadProperties();

    frame = new UMJFrame();
    frame.setTitle("SolvaTo Stability Checker " + version);
    frame.setSize(380, 550);
    frame.setLocationRelativeTo(null);
    // The overridden setVisible also shows the frame, so frame must already be assigned; the
    // window appears here and stays under the glass pane until a view is built.
    setVisible(true);
    frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        quit();
      }
    });
    frame.getContentPane().add(this);
    initGlassPane();
    Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
    {

      public void run()
      {
      }

    }));
    initAudio();
  }

  public JFrame getFrame()
  {
    return frame;
  }

  /**
   * Only the worker's custom "done" event counts; state and progress events are ignored.
   * SwingWorker delivers events fired off the event thread on that thread, so onTestFinished
   * updates the UI there.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (evt.getPropertyName().equals("done"))
    {
      onTestFinished();
    }
  }

  /**
   * Fills content row 1 of the crash view with the message, an e-mail field pre-filled from
   * UMSC_Prefs, and send and quit buttons; cancelButton is never created in this view.
   */
  private void initErrorPanel()
  {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // Rows from the top: message, zero-size row, 17-pixel headline, e-mail field, 15-pixel gap,
    // buttons, and a last preferred-size row; -1 fills, -2 takes preferred size.
    double[][] size = {
        { -1 },
        { -2, zeroValue, 17, -2, 15,
            -2, -2 } };

    TableLayout layout = new TableLayout(size);
    layout.setVGap(10);
    panel.setLayout(layout);
    add(panel, "0,1");

    double[][] sizeIntroTextPanel = {
        { -2, 10, -1 },
        { -2 } };
    JPanel p_introTextPanel = new JPanel(new TableLayout(sizeIntroTextPanel));
    JLabel l_icon = new JLabel(
        new ImageIcon(getClass().getResource("/res/pics/stabilitychecker/icon_error.png")));

    p_introTextPanel.add(l_icon, "0,0");

    JLabel l_introText = new JLabel(
        "<html><div style=\"width: 100%;\">Solvato is crashed during last stability "
            + "check. Please press the ok button to accept the transmission of an error report.</div></html>");
    l_introText.setFont(l_introText.getFont().deriveFont(14.0f));

    p_introTextPanel.add(l_introText, "2,0");

    panel.add(p_introTextPanel, "0,0");

    refreshLayout();

    MyHeadline hl_musicDir = new MyHeadline("1. Fill-In your e-mail (optional)");
    panel.add(hl_musicDir, "0,2");

    refreshLayout();

    emailField = new UMJTextField();

    String userEMail = UMSC_Prefs.getInstance().getUserEMail();

    if (userEMail != null)
    {
      emailField.setText(userEMail);
    }

    panel.add(emailField, "0,3");

    JPanel buttonPanel = new JPanel();
    panel.add(buttonPanel, "0,5");

    // The two buttons sit at preferred width at either end, with a filling column between them.
    double sizeButtonPanel[][] =
    { { -2, -1, -2 },
      { -1 } };
    buttonPanel.setLayout(new TableLayout(sizeButtonPanel));

    // primaryButton is reused here for sending the report rather than starting a test.
    primaryButton = new JButton("SEND ERROR REPORT");
    primaryButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        sendErrorReport();
      }
    });
    buttonPanel.add(primaryButton, "0,0");

    quitButton = new JButton("QUIT");
    quitButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        quit();
      }
    });
    buttonPanel.add(quitButton, "2,0");
  }

  /**
   * Fills content row 1 of the test view. Rows: 0 intro, 1 zero size, 2 headline, 3 directory
   * picker, 4 headline, 5 soundcard box, 6 headline, 7 progress bar, 8 headline, 9 result, then
   * two unused rows.
   */
  private void initTestPanel()
  {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    double[][] size = {
        { -1 },
        { -2, zeroValue, 17, -2, 17,
            -2, 17, -2, 17,
            -2, -2,
            -2 } };

    TableLayout layout = new TableLayout(size);
    layout.setVGap(10);
    panel.setLayout(layout);
    add(panel, "0,1");

    // The text embeds passes and delay, so loadProperties must have run before this.
    JLabel l_introText = new JLabel(
        "<html><div style=\"width: 100%;\">This tool will check the stability of "
            + "SolvaTo on your system now. For this purpose any songs of your selected "
            + "music directory will be loaded and played " + getPasses()
            + " times with a delay of " + delay
            + " ms. If this test can successfully be finished, SolvaTo propably will be work "
            + "stable on your system with the selected soundcards. Attention: The 'Stability Checker' tries to catch any crash. But"
            + " sometimes it's not possible, so please restart the 'Stability Checker' manually, "
            + "the crash will be rcognized automatically.</div></html>");
    panel.add(l_introText, "0,0");

    refreshLayout();

    MyHeadline hl_musicDir = new MyHeadline("1. Choose music directory");
    panel.add(hl_musicDir, "0,2");

    refreshLayout();

    double p_musicDir_size[][] = {
        { -2, -1, -2 },
        { -2 } };
    TableLayout p_musicDir_layout = new TableLayout(p_musicDir_size);
    layout.setHGap(4);
    JPanel p_musicDir = new JPanel(p_musicDir_layout);
    musicDirLabel = new JLabel("Music Dir");
    p_musicDir.add(musicDirLabel, "0,0");

    refreshLayout();

    // Starts with the last directory stored in SystemPreferences.
    musicDirField = new JTextField(
        SystemPreferences.getInstance().getLastDirectory().getAbsolutePath());
    p_musicDir.add(musicDirField, "1,0");

    refreshLayout();

    browseButton = new JButton("Browse...");
    browseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        DirChooserLoad2 dc = DirChooserLoad2.getInstance();
        // A null result keeps the current text in the field.
        File dir = dc.startSingleSelection(frame);

        if (dir != null)
        {
          musicDirField.setText(dir.getAbsolutePath());
        }
      }

    });
    p_musicDir.add(browseButton, "2,0");

    refreshLayout();

    panel.add(p_musicDir, "0,3");

    MyHeadline hl_soundcards = new MyHeadline("2. Choose soundcard");
    panel.add(hl_soundcards, "0,4");

    refreshLayout();

    // Items come from the engine's own name list, so the selected index is passed straight to the
    // engine. Master and monitor are set to the same card, and nothing is set until the user
    // changes the selection.
    final UMJComboBox cb = new UMJComboBox(audioEngine.getSoundcardNames());
    cb.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        int sndCardIndex = cb.getSelectedIndex();
        audioEngine.setMasterSoundcard(sndCardIndex);
        audioEngine.setMonitorSoundcard(sndCardIndex);
      }
    });
    panel.add(cb, "0,5");

    refreshLayout();

    MyHeadline hl_progress = new MyHeadline("3. Press the Start-Button");
    panel.add(hl_progress, "0,6");

    refreshLayout();

    // Range 0 to 100; the worker sets a percentage computed from completed passes.
    progressBar = new JProgressBar(0, 100);
    panel.add(progressBar, "0,7");

    refreshLayout();

    MyHeadline hl_result = new MyHeadline("4. Test-Result");
    panel.add(hl_result, "0,8");

    refreshLayout();

    JPanel p_stability = new JPanel();
    double[][] size2 = { { -2, -1 },
        { -1 } };
    p_stability.setLayout(new TableLayout(size2));

    JLabel l_stabilityText = new JLabel("Result: ");
    p_stability.add(l_stabilityText, "0,0");

    refreshLayout();

    // The label's background is seen only after showStableResult or showUnstableResult makes this
    // panel opaque.
    resultPanel = new JPanel();
    resultLabel = new JLabel();
    resultPanel.add(resultLabel);
    p_stability.add(resultPanel, "1,0");

    panel.add(p_stability, "0,9");

    refreshLayout();
  }

  /**
   * Puts the banner in row 0 of the outer layout, which both views size at 85 pixels.
   */
  private void initHeader()
  {
    JLabel logoLabel = new JLabel(new ImageIcon(getClass()
        .getResource("/res/pics/stabilitychecker/stabilitychecker_header.png")));
    logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    logoLabel.setOpaque(true);
    logoLabel.setBackground(UMUIManager.headerBackground);

    setBackground(UMUIManager.panelBackground);

    add(logoLabel, "0,0");
  }

  /**
   * Button bar in row 2: start and cancel at preferred width on the left, a filling column, then
   * quit at the right edge.
   */
  private void initButtons()
  {
    JPanel panel = new JPanel();
    add(panel, "0,2");

    double size[][] =
    { { -2, -2, -1,
        -2 },
      { -1 } };
    panel.setLayout(new TableLayout(size));

    primaryButton = new JButton("START");
    primaryButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        startTest();
      }
    });
    panel.add(primaryButton, "0,0");

    cancelButton = new JButton("CANCEL");
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelTest();
      }
    });
    panel.add(cancelButton, "1,0");

    quitButton = new JButton("QUIT");
    quitButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        quit();
      }
    });
    panel.add(quitButton, "3,0");
  }

  /**
   * cancel(true) interrupts the worker thread. A pass that is sleeping stops at once through the
   * InterruptedException branch; otherwise the loop sees the cancel at the start of its next pass.
   */
  private void cancelTest()
  {
    if (worker != null)
    {
      worker.cancel(true);
    }
    clearResult();
  }

  /**
   * Returns the crash log for a known pid if present, otherwise the newest matching file in the
   * working directory, or null if there is none.
   */
  public File findLastPidFile()
  {
    // search if there is a crash
    if (pid != -1)
    {
      File file = new File("hs_err_pid" + pid + ".log");
      if (file.exists())
      {
        return file;
      }
    }
    // Matches the text anywhere in the file's absolute path.
    FileFilter ff = new FileFilter()
    {
      public boolean accept(File pathname)
      {
        return pathname.getAbsolutePath().contains("hs_err_pid");
      }
    };
    File[] pidFiles = new File(".").listFiles(ff);
    long lastDate = 0;
    File latestPIDFile = null;
    // A strict comparison keeps the first of equally new files. For example, times 100 and 200
    // pick the 200 file; a file reporting 0 is never chosen.
    for (File candidate : pidFiles)
    {
      if (candidate.lastModified() > lastDate)
      {
        lastDate = candidate.lastModified();
        latestPIDFile = candidate;
      }
    }
    return latestPIDFile;
  }

  public int getPasses()
  {
    return passes;
  }

  /**
   * System.getenv returns null when TEMP is unset, and new File(null) then throws
   * NullPointerException.
   */
  public File getTempDir()
  {
    String temp = System.getenv("TEMP");
    return new File(temp);
  }

  /**
   * Creates the application user directory if missing (mkdir makes only the last level),
   * initialises UMLogger, then logs the UMLogObject values as one info entry at level ALL.
   */
  public void initLogging2()
  {
    File userDir = new File(
        SystemPreferences.getInstance().getAppUserDirectory());
    boolean succ = false;
    if (userDir.exists())
    {
      succ = true;
    }
    else
    {
      userDir.mkdir();
    }

    UMLogger.getInstance().initLogging();
    logger = Logger.getLogger(getClass().getName());
    logger.setLevel(Level.ALL);
    UMLogObject logObject = new UMLogObject();
    StringBuffer sb = new StringBuffer();
    logObject.asValues(sb);
    logger.info(sb.toString());

  }

  /**
   * Licence setup must precede initAudioSystem, which must precede creating, opening and starting
   * the single player. The soundcard log lists names joined as "A , B , ".
   */
  public void initAudio()
  {
    PlayerFmod4.initLicence(UMS.getInstance().getLicenceKeyPath(),
        SystemPreferences.getInstance().getPurchaseID());

    SystemPreferences prefs = SystemPreferences.getInstance();

    PlayerFmod4.initAudioSystem(prefs.audio_getSoundSystem(),
        prefs.audio_getMixerQuality(), prefs.audio_getTimeStretchingQuality(),
        prefs.audio_getFrequency(), zeroValue,
        prefs.audio_getOutputLatency(), prefs.audio_getInputLatency());

    audioEngine = new PlayerFmod4(1);

    SystemPreferences.getInstance().setPlayerSoundcards(1, zeroValue,
        zeroValue);

    audioEngine.open();
    PlayerFmod4.startEngine();
    String soundcards[] = audioEngine.getSoundcardNames();
    String sndc = "";
    for (String sc : soundcards)
    {
      sndc = sndc + sc + " , ";
    }
    logger.info("Soundcards: " + sndc);

    audioEngine.setTimeout(10000);

  }

  private void initLookAndFeel()
  {
    UMUIManager.getInstance().installLookAndFeel();
  }

  /**
   * Called from window closing and both Quit buttons; System.exit means nothing after it runs.
   */
  public void quit()
  {
    audioEngine.shutdown();
    System.exit(zeroValue);
  }

  /**
   * Each line is prefixed with a newline, so lines "a" and "b" give "\na\nb". On a read error, the
   * text read so far is returned.
   */
  public String readPidFile(File file)
  {
    StringBuffer out = new StringBuffer();
    BufferedReader in = null;
    try
    {
      in = new BufferedReader(new FileReader(file));
      String line = null;
      while ((line = in.readLine()) != null)
      {
        out.append("\n");
        out.append(line);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return out.toString();
  }

  /**
   * With no umsc.props the field defaults stay. If the file exists but cannot be read, the empty
   * Properties gives the defaults "100" and "20". A non-numeric value is logged and leaves that
   * field unchanged.
   */
  public void loadProperties()
  {
    Properties properties = new Properties();
    try
    {
      File props = new File("umsc.props");
      if (!props.exists())
      {
        return;
      }
      properties.load(new FileInputStream(props));
    }
    catch (Exception e)
    {
      logger.log(Level.WARNING, "", e);
    }
    try
    {
      passes = Integer.valueOf(properties.getProperty("passes", "100"));
    }
    catch (NumberFormatException e)
    {
      logger.log(Level.WARNING, "", e);
    }
    try
    {
      delay = Integer.valueOf(properties.getProperty("delay", "20"));
    }
    catch (NumberFormatException e)
    {
      logger.log(Level.WARNING, "", e);
    }
  }

  /**
   * Called after each add so the new child is laid out.
   */
  public void refreshLayout()
  {
    revalidate();
  }

  /**
   * Making the panel non-opaque hides the green or red result background.
   */
  private void clearResult()
  {
    resultLabel.setText("");
    resultPanel.setOpaque(false);
  }

  /**
   * The address is saved first because the worker reads it back from UMSC_Prefs.
   */
  public void sendErrorReport()
  {
    UMSC_Prefs.getInstance().setUserEMail(emailField.getText());

    final ErrorReportDialog dialog = new ErrorReportDialog(getFrame());
    dialog.setVisible(true);

    // The dialog stays up until this worker reaches DONE, which also happens on the early return
    // when no crash log exists; that return shows no message.
    SwingWorker sw = new SwingWorker()
    {

      @Override
      protected Object doInBackground() throws Exception
      {
        SolvaTo_GUI.getInstance()
            .setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        File pidFile = findLastPidFile();
        if (pidFile == null || !pidFile.exists())
        {
          return true;
        }

        String pidText = readPidFile(pidFile);
        // The crash log text goes as the pidfile parameter, with empty error and log texts.
        boolean succ = sendBugReport(pidText, "", "",
            UMSC_Prefs.getInstance().getUserEMail());
        // sendLogfiles is called before succ is checked, so the log files are uploaded even if the
        // report failed; both must succeed for success.
        succ = UMLogger.getInstance().sendLogfiles() && succ;

        SolvaTo_GUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        String title;
        String msg;
        if (succ)
        {
          title = "Stability check report";
          msg = "<html><div style=\"width: 300px;\">" + "Thank you! The stability check results has been successfully transmitted.</div></html>";
          MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title,
              JOptionPane.INFORMATION_MESSAGE);
          // Deleting the log means the next start without arguments opens the test view again.
          pidFile.delete();
        }
        else
        {
          title = "Stability check report";
          msg = "<html><div style=\"width: 300px;\">" + "Sorry, the stability "
              + "check results couldn't be transmitted. <br><br>Possible reasons: a) Our "
              + "server is currently not available. b) Your internet connection isn't "
              + "established.</div></html>";
          MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title,
              JOptionPane.INFORMATION_MESSAGE);
        }
        return null;
      }

    };
    sw.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {

        // SwingWorker fires the DONE state after doInBackground ends, whether it returned or
        // threw.
        if (evt.getPropertyName().equals("state"))
        {
          if (evt.getNewValue().equals(SwingWorker.StateValue.DONE))
          {
            dialog.setVisible(false);
          }
        }
      }
    });
    sw.execute();
  }

  /**
   * Ready state: progress at zero, start enabled, cancel disabled, no result shown.
   */
  public void resetToReady()
  {
    progressBar.setValue(zeroValue);
    primaryButton.setEnabled(true);
    cancelButton.setEnabled(false);
    clearResult();
  }

  /**
   * Reached only through the "done" event, after every pass finished.
   */
  public void onTestFinished()
  {
    primaryButton.setEnabled(true);
    cancelButton.setEnabled(false);
    showStableResult();
  }

  public void setRunningState()
  {
    progressBar.setValue(zeroValue);
    primaryButton.setEnabled(false);
    cancelButton.setEnabled(true);
    clearResult();
  }

  /**
   * Keeps the frame's visibility in step with this panel, so one call shows or hides the whole
   * window.
   */
  @Override
  public void setVisible(boolean aFlag)
  {
    super.setVisible(aFlag);
    frame.setVisible(aFlag);
  }

  /**
   * Outer rows: 85-pixel header, filling content, preferred-size button row; the crash view puts
   * its own buttons inside the content row and shrinks the frame to 380x380.
   */
  private void buildCrashView()
  {
    double[][] size = { { -1 }, { 85, -1, -2 } };
    TableLayout layout = new TableLayout(size);
    setLayout(layout);
    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    initHeader();
    refreshLayout();
    initErrorPanel();
    refreshLayout();
    frame.setSize(380, 380);
  }

  /**
   * Same outer layout as the crash view, with the start, cancel and quit bar in row 2.
   */
  private void buildTestView()
  {
    double[][] size = { { -1 }, { 85, -1, -2 } };
    setLayout(new TableLayout(size));
    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    initHeader();
    refreshLayout();
    initTestPanel();
    refreshLayout();
    initButtons();
    refreshLayout();
  }

  /**
   * Covers the frame while it is being built; initView and recoverFromCrash hide it once a view
   * exists.
   */
  private void initGlassPane()
  {
    glassPane = new ConstructionGlassPane(frame);
    frame.setGlassPane(glassPane);
    glassPane.setVisible(true);
  }

  public void showStableResult()
  {
    resultPanel.setOpaque(true);
    resultPanel.setBackground(Color.green);
    resultLabel.setText("STABLE");
  }

  public void showUnstableResult()
  {
    resultPanel.setOpaque(true);
    resultPanel.setBackground(Color.red);
    resultLabel.setText("UNSTABLE!!!");
  }

  /**
   * Setting pid first makes findLastPidFile try hs_err_pid<pid>.log before scanning, and the crash
   * view is built whether or not a log exists.
   */
  private void recoverFromCrash(int crashPid)
  {
    pid = crashPid;
    buildCrashView();
    setVisible(true);
    glassPane.setVisible(false);
  }

  /**
   * Any hs_err_pid file in the working directory selects the crash view; a JVM that crashed
   * mid-test leaves such a file, so the next start recognises it.
   */
  private void initView()
  {

    // search if there is a crash
    File lastPIDFile = findLastPidFile();
    if (lastPIDFile != null)
    {
      buildCrashView();
    }
    else
    {
      buildTestView();
    }
    setVisible(true);
    glassPane.setVisible(false);
  }

  /**
   * The running state is set before validation, so each early exit must restore it with
   * resetToReady.
   */
  private void startTest()
  {
    setRunningState();
    final File musicDir = new File(musicDirField.getText());
    if (!musicDir.exists())
    {
      String msg = "Music Directory '" + musicDir.getAbsolutePath()
          + "' does not exist! Please choose another one.";
      MyUMJOptionPane.showMessageDialog(frame, msg);
      resetToReady();
      return;
    }

    // listFiles returns null when the path is not a directory, which is treated the same as no
    // accepted files.
    final File songs[] = musicDir.listFiles(new FileFilterAllAccepted(
        false, true, true));
    if (songs == null || songs.length == 0)
    {
      String msg = "Music Directory '" + musicDir.getAbsolutePath()
          + "' does not contain any supported music files! "
          + "Please choose another directory.";
      MyUMJOptionPane.showMessageDialog(frame, msg);
      resetToReady();
      return;
    }

    worker = new SwingWorker()
    {

      @Override
      protected Object doInBackground() throws Exception
      {
        int index;

        // Songs are cycled by i % songs.length; for example, 3 songs and 50 passes play 0, 1, 2,
        // 0, 1 and so on.
        for (int i = 0; i < getPasses(); i++)
        {
          if (checkCancelled())
          {
            resetToReady();
            clearResult();
            return "canceled";
          }
          index = i % songs.length;
          if (index > songs.length - 1)
          {
            index = 0;
          }
          File song = songs[index];
          audioEngine.loadSong(song);
          audioEngine.play();

          /* wait for the song to open */
          try
          {
            Thread.sleep(delay);
          }
          catch (InterruptedException e)
          {
            audioEngine.stop();
            resetToReady();
            clearResult();
            return "canceled";
          }
          audioEngine.stop();
          // Tag 0 marks a progress update; pass 7 of 50 gives 7 * 100 / 50 = 14 percent with
          // integer division.
          reportProgress(zeroValue, i + 1);
        }

        // Fired only after the last pass; this panel's propertyChange turns it into the STABLE
        // result.
        firePropertyChange("done", false, true);
        logger.info("Successfully finished stability test");
        return "Finished";
      }

      protected void reportProgress(Object... objects)
      {
        int i = (Integer) objects[zeroValue];
        if (i == zeroValue)
        {
          int percent = (Integer) objects[1] * 100 / getPasses();

          progressBar.setValue(percent);
        }
      }

      public boolean checkCancelled()
      {
        return isCancelled();
      }

    };
    // Registers this panel so the custom "done" event reaches propertyChange.
    worker.addPropertyChangeListener(this);
    // Records the start time in UMSC_Prefs before the worker runs.
    UMSC_Prefs.getInstance().setKEY_LAST_CHECK_TIME(System.currentTimeMillis());
    logger.info("Start stability test with soundcard: "
        + audioEngine.getSoundcardNames()[audioEngine.getSoundcardIndex()]);
    worker.execute();
  }

  /**
   * args[0] is the command, and args[1] the crashed pid when exactly two arguments are given; an
   * unparsable pid stays -1. No command builds the normal view, "crash" builds the crash view, and
   * any other command builds none, leaving the glass pane over the frame.
   */
  public static void main(String args[])
  {
    final StabilityChecker checker = new StabilityChecker();
    Collections_HC.toString(args);
    String cmd = "";
    int pid = -1;
    if(args.length >= 1)
    {
      cmd = args[0];
    }
    if (args.length == 2)
    {
      try
      {
        pid = Integer.valueOf(args[1]);
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
      }
    }
    if (cmd == null)
    {
      cmd = "";
    }
    if (cmd.length() <= 0)
    {
      checker.initView();
    }
    else if (cmd.equals("crash"))
    {
      checker.recoverFromCrash(pid);
    }
  }

}
