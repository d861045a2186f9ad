/*
 * Shows a fixed-layout splash window over the main GUI and disables that window until the popup is
 * closed. startFirstSplash builds the components once through createGUI, then starts a Swing timer
 * that counts a number down from 25, repaints it, and enables the close button when it reaches
 * zero. startSecondSplash reuses the same window with the countdown already at zero and the close
 * button ready. Silent mode follows the popup's visibility through the overridden setVisible.
 * Closing re-enables the main window and disposes the popup; only after the first splash does it
 * also run the main window's post-start work.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.solvato.license.LoginManager;
import com.solvato.license.LoginOrigin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Splash screen.<br>
 * style: singleton
 */
public class StartupPopup extends JWindow {

   /**
    * The one shared popup, created lazily by getInstance; nothing here resets it, so after dispose
    * the same object is handed out again.
    */
   private static StartupPopup instance = null;

   UMSwingFactory_HC swingFactory;

   private Image image;

   private String msg;

   /**
    * Ticks left before the close button unlocks; paint draws it while it is non-zero. The first
    * tick comes after 1000 ms and later ticks every 1200 ms, so the button enables 1000 + 24×1200
    * = 29800 ms after start.
    */
   int countdown = 25;

   private Font fontUMVersion;

   private Font fontCountdown;

   /**
    * Clickable area in window coordinates, spanning x 353–507 and y 380–424; the mouse listeners
    * react only to points inside it.
    */
   Rectangle boundsURL = new Rectangle(353, 380, 155, 45);

   Timer timer;

   MyUMJButton closeButton;

   Logger logger = Logger.getLogger(getClass().getName());

   /**
    * Set at the end of createGUI; both start methods check it so the components are added only
    * once.
    */
   private boolean guiCreated = false;

   private JTextPane pane;

   private JScrollPane scrollPane;

   // which splash does it show ?
   boolean secondSplash = false;

   private Runnable[] postTask;

   /**
    * Synchronized so that concurrent first calls still create a single instance.
    */
   public synchronized static StartupPopup getInstance() {
      if (instance == null) {
         {
            instance = new StartupPopup();
         }
         return instance;
      } else {
         return instance;
      }
   }

   private StartupPopup() {
      // The main GUI window becomes the owner, so it must already exist on the first getInstance
      // call.
      super(SolvaTo_GUI.getInstance());
      swingFactory = UMSwingFactory_HC.getUMInstance();
      // The countdown font is the skin's bold 11 font scaled to 56 points.
      fontCountdown = UMUIManager.getInstance().boldFont11.deriveFont(56f);
   }

   public void startFirstSplash(Runnable... postTask) {
      {
         this.postTask = postTask;
         // Blocks the main window until the close handler re-enables it.
         SolvaTo_GUI.getInstance().setEnabled(false);
         if (!guiCreated) {
            createGUI();
         }
         // counts the countdown down by one on every tick
         timer = new Timer(1200, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
               countdown = countdown - 1;
               // The timer stops at exactly zero, so the countdown does not go negative on this
               // path.
               if (countdown == 0) {
                  timer.stop();
                  closeButton.setEnabled(true);
               }
               // Triggers paint, which draws the new number, or nothing once it is zero.
               repaint();
            }
         });
         timer.setInitialDelay(1000);
         timer.start();
         // Keeps the popup above other windows; the button handlers below lower it when they open
         // other windows.
         setAlwaysOnTop(true);
         setVisible(true);
      }
   }

   // silent mode is active while the popup is shown
   @Override
   public void setVisible(boolean b) {
      // Silent mode mirrors visibility, so hiding the popup, as the close button does, turns it
      // off again.
      SystemPreferences.getInstance().setSilentMode(b);
      super.setVisible(b);
   }

   public void startSecondSplash() {
      secondSplash = true;
      SolvaTo_GUI.getInstance().setEnabled(false);
      // At zero, paint draws no number, and no timer is started for this splash.
      countdown = 0;
      if (!guiCreated) {
         createGUI();
      }
      scrollPane.getVerticalScrollBar().setValue(1);
      closeButton.setEnabled(true);
      closeButton.setText(swingFactory.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='close']/text"));
      setVisible(true);
   }

   /**
    * Builds every component with absolute pixel positions on the background image; calling it a
    * second time would add a second set of components, which is why callers check guiCreated.
    */
   public void createGUI() {
      // get rid of the layout ;-)
      setLayout(null);

      msg = swingFactory.createMessageNew("main/startup_licence_message3");
      // The HTML wrapper gives the message a sans-serif 12pt font in the HTML pane.
      msg = "<div style=\"font-family:sans-serif;font-size:12pt;\">" + msg + "</div>";

      this.addMouseListener(new MouseAdapter() {

         @Override
         public void mouseClicked(MouseEvent e) {
            // Only clicks inside boundsURL open the browser; other clicks are ignored.
            if (boundsURL.contains(e.getPoint())) {
               try {
                  Native_HC.openURLInBrowser(new URL("http://www.vendor.example?uma=7"));
               } catch (MalformedURLException e1) {
                  logger.log(Level.WARNING, "", e1);
               }
            }
         }
      });

      this.addMouseMotionListener(new MouseMotionAdapter() {

         @Override
         public void mouseMoved(MouseEvent e) {
            if (boundsURL.contains(e.getPoint())) {
               setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
         }
      });

      // center popup
      Toolkit t = Toolkit.getDefaultToolkit();
      Dimension d = t.getScreenSize();

      ImageIcon icon = null;
      URL url;

      // If the image resource is missing, the window falls back to 500×400 on dark gray with no
      // background label.
      url = getClass().getResource("/res/pics/main/popup.png");

      if (url != null) {
         icon = new ImageIcon(url);
      }
      if (icon != null) {
         image = icon.getImage();
      }

      int width = image != null ? image.getWidth(null) : 500;
      int height = image != null ? image.getHeight(null) : 400;
      // Centers the window; for example, a 1920×1080 screen and a 500×400 window give x = 710 and
      // y = 340.
      int x = (d.width - width) / 2;
      int y = (d.height - height) / 2;
      setSize(width, height);
      setLocation(x, y);
      setBackground(Color.DARK_GRAY);
      JLabel bg = null;
      if (icon != null) {
         bg = new JLabel(icon);
         // With a null layout nothing sizes components, so the label gets the icon's size
         // explicitly.
         bg.setSize(icon.getIconWidth(), icon.getIconHeight());
      }

      pane = new JTextPane();
      pane.setEditable(false);
      String plainTextStyle = "text/html";
      pane.setContentType(plainTextStyle);

      Style regular = pane.addStyle("popup", null);
      StyleConstants.setFontFamily(regular, "sans-serif");
      StyleConstants.setFontSize(regular, 19);
      // This logical style applies to position 0; the HTML set by setText below carries its own
      // inline font.
      pane.getStyledDocument().setLogicalStyle(0, regular);
      pane.setLocation(173, 100);
      pane.setSize(305, 196);
      pane.setText(msg);
      pane.setOpaque(false);
      // Once the pane is wrapped, the scroll pane's bounds decide where the text appears, not the
      // pane's own location.
      scrollPane = new JScrollPane(pane);

      scrollPane.setOpaque(false);
      // The pane, scroll pane and viewport are all transparent, so the background image shows
      // through the text.
      scrollPane.getViewport().setOpaque(false);

      scrollPane.setBounds(173, 133, 305, 163);
      add(scrollPane);

      MyUMJButton purchase = swingFactory.createUMJButtonNew("activation/jdialog/jbutton[@id='purchase']");
      purchase.setEnabled(true);
      purchase.setLocation(164, 312);
      purchase.setSize(150, 30);
      purchase.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            JLabel mi = swingFactory.createUMJLabelNew("activation/jdialog[@id='activation']/jbutton[@id='purchase']");
            String title = mi.getText();
            String msg = swingFactory.createMessageNew("activation/messages/message[@id='open_website']");
            // The dialog is shown always on top so that it stays visible over the always-on-top
            // popup.
            int ret = MyUMJOptionPane.showConfirmDialogAlwaysOnTop(getMySelf(), msg, title, JOptionPane.YES_NO_OPTION);
            if (ret == JOptionPane.YES_OPTION) {
               try {
                  Native_HC.openURLInBrowser(new URL("http://www.vendor.example/index.php?c=cHVyY2hhc2U=&uma=8"));
               } catch (MalformedURLException e1) {
                  logger.log(Level.WARNING, "", e1);
               }
            }
         }
      });
      add(purchase);

      // button activate
      MyUMJButton activate = swingFactory.createUMJButtonNew("activation/jdialog/jbutton[@id='activate']");
      activate.setEnabled(true);
      activate.setLocation(336, 312);
      activate.setSize(150, 30);
      activate.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            // Lowers the popup so the login window opened next can appear above it.
            setAlwaysOnTop(false);
            LoginManager.getInstance().show(LoginOrigin.FROM_UM_MENU);
         }
      });
      add(activate);

      // button demo
      MyUMJButton useDemo = swingFactory.createUMJButtonNew("activation/jdialog/jbutton[@id='try_demo']");
      useDemo.setEnabled(true);
      useDemo.setLocation(164, 348);
      useDemo.setSize(150, 30);
      useDemo.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {

            // The result of useDemoKey decides between the success path, which closes the
            // application, and the error path.
            boolean demoActivated = StartSolvato.useDemoKey();

            if (demoActivated) {
               setAlwaysOnTop(false);
               MyUMJOptionPane.showMessageDialog(getMySelf(),
                     swingFactory.createMessageNew("general/dialogs/jdialog[@id='activate_demo']/message"));
               StartSolvato.getInstance().closeSolvaTo(false);
            } else {
               setAlwaysOnTop(false);
               // On failure the popup is lowered only while the error message is shown, then
               // raised again.
               MyUMJOptionPane.showMessageDialog(StartupPopup.this,
                     swingFactory.createMessageNew("general/dialogs/jdialog[@id='activate_demo_error']/message"));
               setAlwaysOnTop(true);
            }

         }
      });
      this.add(useDemo);

      // button close
      closeButton = new MyUMJButton();
      closeButton.setLocation(336, 348);
      closeButton.setSize(150, 30);
      closeButton.setForeground(Color.red);
      closeButton.setText(swingFactory.createMessageNew("main/l_start"));
      // Starts disabled; only the timer reaching zero or startSecondSplash enables it.
      closeButton.setEnabled(false);
      closeButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            // Re-enables the main window before the popup is hidden and disposed.
            SolvaTo_GUI.getInstance().setEnabled(true);
            setVisible(false);
            dispose();
            // run the startup tasks after the first splash screen
            if (!secondSplash) {
               SolvaTo_GUI.getInstance().runStuffAfterUMStart();

            }
         }
      });
      add(closeButton);

      // The background label is added last; Swing paints components added later beneath earlier
      // ones, so the text and buttons stay on top of the image.
      if (bg != null) {
         add(bg);
      }
      guiCreated = true;
   }

   /**
    * @return this popup window
    */
   public JWindow getMySelf() {
      return this;
   }

   /**
    * @param g
    * @see java.awt.Window#paint(java.awt.Graphics)
    */
   @Override
   public void paint(Graphics g) {
      // Children are painted first, so the countdown is drawn over them.
      super.paint(g);
      Graphics2D g2 = (Graphics2D) g;
      g2.setColor(Color.black);
      g2.setFont(fontUMVersion);
      g2.setColor(UMUIManager.blackText);
      g2.setRenderingHints(UMUIManager.getInstance().renderingHints);
      g2.setFont(fontCountdown);

      // Two-digit values start 20 px further left: for example, "12" is drawn at x 370 and "9" at
      // x 390.
      if (countdown != 0) {
         if (countdown > 9) {
            g2.drawString(String.valueOf(countdown), 370, 380);
         } else {
            g2.drawString(String.valueOf(countdown), 390, 380);
         }
      }
   }

   public static void main(String[] args) {
      StartupPopup.getInstance();
      // Running the class directly shows the first splash with no post tasks.
      getInstance().startFirstSplash();
   }

}
