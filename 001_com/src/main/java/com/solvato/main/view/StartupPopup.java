/*
 * Shows a borderless splash window over the main GUI that holds up startup behind a countdown and
 * offers purchase, activation and demo actions. startFirstSplash disables the main window, builds
 * the components once through createGUI, and starts a Swing timer that counts countdown from 25 to
 * 0; each tick repaints so that paint draws the number. Only at zero is the close button enabled.
 * startSecondSplash reuses the same window with countdown already at 0 and the close button
 * enabled at once. Closing re-enables the main window, disposes this one and, for the first splash
 * only, runs the main GUI's post-start work.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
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

public class StartupPopup extends JWindow 
{
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * window.
     */
    private static StartupPopup instance = null;
    private UMSwingFactory_HC swingFactory;

    private Image image;
    private String msg;

    /**
     * Seconds left as shown on screen. At zero, no number is painted and the close button is
     * enabled.
     */
    private int countdown = 25;

    private Font fontUMVersion;

    private Font fontCountdown;

    /**
     * Clickable area, in window coordinates, that opens a web page and shows a hand cursor. Both
     * mouse listeners in createGUI test against it.
     */
    private Rectangle boundsURL = new Rectangle(353,380,155,45);

    private Timer timer;

    private MyUMJButton b_close;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private boolean guiCreated = false;
    private JTextPane pane;
    private JScrollPane sp;
    /**
     * Set by startSecondSplash. It keeps the close button from running the main GUI's post-start
     * work.
     */
    private boolean secondSplash = false;
    private Runnable[] postTask;

    public static synchronized StartupPopup getInstance()
    {
        if(instance == null)
        {
            instance = new StartupPopup();
        }

        return instance;
    }

    private StartupPopup()
    {
        // The window is owned by the main GUI frame, so that frame's singleton must be obtainable
        // before the first getInstance call.
        super(SolvaTo_GUI.getInstance());
        swingFactory = UMSwingFactory_HC.getUMInstance();

        fontCountdown = UMUIManager.getInstance().defaultFont.deriveFont(56.0f);
    }

    public void startFirstSplash(Runnable... postTask)
    {
        this.postTask = postTask;
        // Blocks input to the main window until the close button re-enables it.
        SolvaTo_GUI.getInstance().setEnabled(false);

        // guiCreated keeps a repeated call from adding a second set of components to the window.
        if(!guiCreated) {

            createGUI();
        }

        // The initial delay is 1000 ms and the ticks are 1200 ms apart, so counting 25 down to 0
        // takes 1000 + 24 × 1200 = 29800 ms, about 30 seconds, although the number drops once
        // every 1.2 s.
        timer = new Timer(1200, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                countdown--;

                if(countdown == 0)
                {
                    // Stopping at zero keeps countdown from going negative, a value that paint
                    // would otherwise draw.
                    timer.stop();
                    b_close.setEnabled(true);
                }

                repaint();
            }
        });
        timer.setInitialDelay(1000);
        timer.start();

        setAlwaysOnTop(true);
        setVisible(true);
    }


    @Override
    public void setVisible(boolean b)
    {
        // Silent mode follows visibility: it is on while this window shows and off once the close
        // button hides it.
        SystemPreferences.getInstance().setSilentMode(b);

        super.setVisible(b);
    }

    public void startSecondSplash()
    {
        secondSplash=true;
        SolvaTo_GUI.getInstance().setEnabled(false);

        // Zero suppresses the painted number. No timer is started on this path, so the value stays
        // at zero.
        countdown =0;
        if(!guiCreated) {
            createGUI();
        }

        sp.getVerticalScrollBar().setValue(1);

        // Enabled and relabelled straight away, unlike the first splash, where the button waits
        // for the countdown.
        b_close.setEnabled(true);
        b_close.setText(swingFactory.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='close']/text"));

        setVisible(true);
    }



    public void createGUI()
    {
        // With a null layout, every child below is placed with explicit pixel bounds that match
        // the popup image.
        setLayout(null);

        msg = swingFactory.createMessageNew("main/startup_licence_message3");

        // Wraps the localized text so that the HTML pane renders it at 12pt sans-serif.
        msg = "<div style=\"font-family:sans-serif;font-size:12pt;\">"+msg+"</div>";

        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if(boundsURL.contains(e.getPoint()))
                {
                    try
                    {
                        Native_HC.openURLInBrowser(new URL("http://www.vendor.example?uma=7"));
                    }
                    catch(MalformedURLException e1)
                    {
                        logger.log(Level.WARNING,"",e1);
                    }
                }
            }
        });

        addMouseMotionListener(new MouseMotionAdapter()
        {
            @Override
            public void mouseMoved(MouseEvent e)
            {
                if(boundsURL.contains(e.getPoint()))
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
                else
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });

        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();

        ImageIcon icon = null;

        URL resource = getClass().getResource("/res/pics/main/popup.png");

        if(resource != null)
        {
            icon = new ImageIcon(resource);
        }

        if(icon != null)
        {
            image = icon.getImage();
        }

        // Falls back to 500×400 when the image resource is missing. For example, a 1920×1080
        // screen with the fallback size gives x = (1920 − 500) / 2 = 710 and y = (1080 − 400) / 2
        // = 340.
        int splashWidth = (image != null) ? image.getWidth(null) : 500;
        int splashHeight = (image != null) ? image.getHeight(null) : 400;
        int x = (screenSize.width - splashWidth) / 2;
        int y = (screenSize.height - splashHeight) / 2;

        setSize(splashWidth, splashHeight);
        setLocation(x, y);

        setBackground(Color.DARK_GRAY);

        JLabel bg = null;
        if (icon !=null) {
            bg = new JLabel(icon);
            bg.setSize(icon.getIconWidth(),icon.getIconHeight());
        }

        pane = new JTextPane();
        pane.setEditable(false);
        pane.setContentType("text/html");
        javax.swing.text.Style style = pane.addStyle("popup", null);
        javax.swing.text.StyleConstants.setFontFamily(style, "sans-serif");
        javax.swing.text.StyleConstants.setFontSize(style, 19);

        pane.getStyledDocument().setLogicalStyle(0, style);


        pane.setLocation(173, 100);
        pane.setSize(305,196);

        pane.setText(msg);

        // The pane, the scroll pane and its viewport are all made non-opaque so that the
        // background image shows through behind the text.
        pane.setOpaque(false);
        sp = new JScrollPane(pane);
        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);
        // These scroll pane bounds decide where the text appears on screen, because the pane
        // itself sits inside the viewport.
        sp.setBounds(173,133,305,163);
        add(sp);

        MyUMJButton purchase = swingFactory.createUMJButtonNew("activation/jdialog/jbutton[@id='purchase']");
        purchase.setEnabled(true);
        purchase.setLocation(164,312);
        purchase.setSize(150,30);
        purchase.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                String title = swingFactory.createUMJLabelNew("activation/jdialog[@id='activation']/jbutton[@id='purchase']").getText();
                String msg = swingFactory.createMessageNew("activation/messages/message[@id='open_website']");
                // getMySelf serves as the dialog owner because this, inside the listener, refers
                // to the listener rather than the window.
                int ret = MyUMJOptionPane.showConfirmDialogAlwaysOnTop(getMySelf(),msg, title,JOptionPane.YES_NO_OPTION);

                if(ret== JOptionPane.YES_OPTION)
                {
                    try
                    {
                        Native_HC.openURLInBrowser(new URL("http://www.vendor.example/index.php?c=cHVyY2hhc2U=&uma=8"));
                    }
                    catch(MalformedURLException e1)
                    {
                        logger.log(Level.WARNING,"",e1);
                    }
                }
            }
        });
        add(purchase);

        MyUMJButton activate = swingFactory.createUMJButtonNew("activation/jdialog/jbutton[@id='activate']");
        activate.setEnabled(true);
        activate.setLocation(336,312);
        activate.setSize(150,30);
        activate.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ActivationDialog dialog = ActivationDialog.getInstance(Swing_HC.getTopFrame());
                dialog.setAlwaysOnTop(true);
                dialog.setVisible(true);
            }
        });
        add(activate);

        MyUMJButton useDemo = swingFactory.createUMJButtonNew("activation/jdialog/jbutton[@id='try_demo']");
        useDemo.setEnabled(true);
        useDemo.setLocation(164,348);
        useDemo.setSize(150,30);
        useDemo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // On success, always-on-top is dropped so the message dialog can appear above this
                // window, and the application is then closed with closeSolvaTo(false). On failure,
                // the flag is restored after the error dialog so that the popup stays in front.
                boolean succ = StartSolvato.useDemoKey();

                if(succ)
                {
                    setAlwaysOnTop(false);
                    MyUMJOptionPane.showMessageDialog(getMySelf(), swingFactory.createMessageNew("general/dialogs/jdialog[@id='activate_demo']/message"));
                    StartSolvato.getInstance().closeSolvaTo(false);
                }
                else
                {
                    setAlwaysOnTop(false);
                    MyUMJOptionPane.showMessageDialog(StartupPopup.this, swingFactory.createMessageNew("general/dialogs/jdialog[@id='activate_demo_error']/message"));

                    setAlwaysOnTop(true);                }
            }
        });
        add(useDemo);

        // Starts disabled. The first splash's timer enables it at zero, while startSecondSplash
        // enables it straight away.
        b_close = new MyUMJButton();
        b_close.setLocation(336,348);
        b_close.setSize(150,30);
        b_close.setForeground(Color.red);

        b_close.setText(swingFactory.createMessageNew("main/l_start"));

        b_close.setEnabled(false);
        b_close.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Re-enables the main window before this one is hidden and disposed, so input
                // returns to it.
                SolvaTo_GUI.getInstance().setEnabled(true);
                setVisible(false);
                dispose();
                // Only the first splash triggers runStuffAfterUMStart; closing the second splash
                // does nothing more.
                if (!secondSplash ) {
                    SolvaTo_GUI.getInstance().runStuffAfterUMStart();
                }
            }
        });
        add(b_close);


        // Added last, the background label sits lowest in Swing's z-order, so the buttons and text
        // added earlier paint on top of it.
        if (bg!=null) {
            add(bg);
        }

        guiCreated = true;

    }

    public JWindow getMySelf()
    {
        return this;
    }

    @Override
    public void paint(Graphics g)
    {
        // The countdown is drawn after the children are painted, so it appears over the background
        // image.
        super.paint(g);

        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(Color.black);
        g2.setFont(fontUMVersion);

        g2.setColor(UMUIManager.accentColor);

        g2.setRenderingHints(UMUIManager.getInstance().renderingHints);

        g2.setFont(fontCountdown);

        // Two-digit values start at x = 370 and single digits at x = 390, which moves a lone digit
        // right to keep it near the same centre. For example, 10 is drawn at 370 and 9 at 390.
        if(countdown != 0) {
            if(countdown>9) {
                g2.drawString(String.valueOf(countdown), 370, 380);
            } else {
                g2.drawString(String.valueOf(countdown), 390, 380);
            }
        }
    }

    /**
     * Opens the first splash directly. The constructor still needs SolvaTo_GUI.getInstance() to
     * supply the owner window.
     */
    public static void main(String[] args)
    {
        StartupPopup.getInstance().startFirstSplash();
    }

}
