/*
 * Turns mouse drags into scratching on one of the two players and shows a user-chosen image. A
 * press picks player 1 or 2 by the half of the widget it lands in, switches that player's virtual
 * vinyl on and records the start Y and play position. Drags then send a target position and a time
 * step to the audio engine until release. Two toggle buttons set reverse playback for the fixed
 * players 1 and 2. The image path is kept in the preferences, and readState, run from init, loads
 * the image from it in a background thread.
 */
package com.solvato.widgets.test;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.audio.AudioEngineProvider;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.ui.UMToggleButtonSimple;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.jdesktop.swingx.painter.ImagePainter;

public class ScratchPadWidget extends UMWidget_AC {

    ImagePainter imagePainter;
    boolean isDragging = false;
    /**
     * -1 means no press is active; the drag handler sends no velocity while it is negative.
     */
    int oldYPos = -1;
    /**
     * Holds System.nanoTime of the last drag event; 0 until the first drag, so that event gives a
     * huge gap and is skipped.
     */
    double oldTime = 0;
    /**
     * Captured once per press and not moved during the drag, so every drag step is measured from
     * the press position.
     */
    long vinylpositionMS = -1;
    /**
     * Stays -1 until the first press; after that it always holds 1 or 2.
     */
    int scratchedPlayID = -1;
    private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
    SystemPreferences prefs = SystemPreferences.getInstance();

    @Override
    public String getWidgetID() {
        return "test";
    }
    /**
     * Vertical padding to prevent touching the border
     */
    private int IMAGE_VERTICAL_PADDING = 5;
    /**
     * Horizontal padding to prevent touching the border
     */
    private int IMAGE_HORIZONTAL_PADDING = 5;
    Logger logger = Logger.getLogger(getClass().getName());
    /**
     * The UMSkin instance.
     */
    private UMSkin umSkin;
    /**
     * The SkinElementTags string.
     */
    private String skinElementTags;
    /**
     * The userImage BufferedImage.
     */
    BufferedImage userImage = null;
    /**
     * The loadingIcon ImageIcon.
     */
    private ImageIcon loadingIcon;
    /**
     * The widgetName String.
     */
    private String widgetName;

    /**
     * Creates the scratch pad widget.
     */
    public ScratchPadWidget() {
        widgetName = "ScratchPad";

        umSkin = UMSkin.getInstance();


        // set background color to transparent
        
        this.setOpaque(false);

        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // A second press while a drag is active is ignored, so the player chosen at the
                // first press stays fixed.
                if (!isDragging) {
                    // Right half means player 2. E.g. with a width of 400, x=250 picks player 2
                    // and x=200 picks player 1.
                    if (getWidth() / 2 < e.getX()) {
                        scratchedPlayID = 2;
                    } else {
                        scratchedPlayID = 1;
                    }

                    AudioEngineProvider.getEngine().enableVirtualVinyl(scratchedPlayID, true);
                    isDragging = true;
                    AudioEngineProvider.getEngine().setVirtualVTMode(scratchedPlayID, 0);
                    oldYPos = e.getY();
                    SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(scratchedPlayID).getSoundPlayerPanel();
                    // A position of 0 is kept as is, and the drag check then blocks scratching for
                    // this whole press.
                    vinylpositionMS = soundPlayerPanel.player.getTime();
                }

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Mode 1 hands the player back after the drag; oldYPos goes back to -1 so stray
                // drag events send nothing.
                if (isDragging) {
                    isDragging = false;
                    AudioEngineProvider.getEngine().setVirtualVTMode(scratchedPlayID, 1);
                    oldYPos = -1;
                }
            }

        });
        this.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                if (isDragging) {

                    double currenttime = System.nanoTime();
                    int currentY = e.getY();
                    // Nanoseconds divided twice by 1000 give milliseconds. E.g. 8,000,000 ns
                    // between events gives 8 ms.
                    double timeDiff = (currenttime - oldTime) / 1000 / 1000;
                    // Gaps of 60 ms or more, like the first event after a pause, send nothing and
                    // only reset oldTime.
                    if (timeDiff > 0 && timeDiff < 60 && vinylpositionMS > 0 && oldYPos >= 0) {
                        // The offset counts from the press Y, not the previous event. E.g. a press
                        // at y=100 on position 5000 and a drag to y=130 send 5030.
                        long positionAdaption = currentY - oldYPos;
                        AudioEngineProvider.getEngine().setVirtualVelocity(scratchedPlayID, vinylpositionMS + positionAdaption, timeDiff);
                    }


                    // Updated even when the step was skipped, so the next gap is measured from
                    // this event.
                    oldTime = currenttime;

                }
            }


        });

        imagePainter = new ImagePainter();
        imagePainter.setFillHorizontal(true);
        imagePainter.setFillVertical(false);
        imagePainter.setScaleToFit(true);


        footerPanel = createDefaultFooterPanel();




        // One growing column; row 0 fills the height and row 1 is sized to its content with no gap
        // above it.
        this.setLayout(new MyMigLayout("insets 0,  fill , hidemode 2", "[grow,fill]", "[grow, fill]0![]"));


        // add footer
        this.add(footerPanel, "growx");

        UMToggleButtonSimple reverse1Button = new UMToggleButtonSimple("Reverse1") {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.scratchpadwidget.reverse.1";
            }

            @Override
            public int getPlayerID() {
                if (player != null) {
                    return player.getPlayerID();
                }
                return -1;
            }
        };

        reverse1Button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // The engine call always targets player 1, whatever getPlayerID returns for the
                // button.
                AudioEngineProvider.getEngine().setReverse(1, reverse1Button.isSelected());
            }
        });
        this.add(reverse1Button, "grow, hmax 30, wmax 80");



        UMToggleButtonSimple reverse2Button = new UMToggleButtonSimple("Reverse2") {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.scratchpadwidget.reverse.2";
            }

            @Override
            public int getPlayerID() {
                if (player != null) {
                    return player.getPlayerID();
                }
                return -1;
            }
        };

        reverse2Button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                AudioEngineProvider.getEngine().setReverse(2, reverse2Button.isSelected());
            }
        });
        this.add(reverse2Button, "grow, hmax 30, wmax 80");

        // Called at the end of the constructor so focus is switched off from the start; Swing
        // calls updateUI again on look-and-feel changes, which applies it again.
        this.updateUI();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        this.setFocusable(false);
        this.setFocusCycleRoot(false);
    }

    @Override
    public void init() {
        // Restoring the image is the only work init does.
        readState();

    }

    @Override
    public void saveState() {
    }

    @Override
    public void showConfiguration(Point p) {
    }

    @Override
    public boolean hasConfigMenu() {

        return false;


    }

    /**
     * Loads the loading icon if needed and clears the user image when loading starts.
     * @param status whether loading is in progress
     */
    public final void setLoading(boolean status) {
        // Loaded once per widget; later calls reuse it.
        if (loadingIcon == null) {
            loadingIcon = new ImageIcon(getClass().getResource("/res/pics/stuff/ajax-loader-black.gif"));
        }
        if (status) {

            // Clearing the image on start lets the next repaint show no stale picture while
            // loading runs.
            userImage = null;

            repaint();

        }

    }
    private String buttonSkinElementPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_user']";

    /**
     * Loads the user image in a background thread and stores its path in the preferences.
     * @param file the image file, or null to clear the image
     */
    private void loadUserImage(final File file) {
        // Loading runs off the calling thread, so readState and init return before the image is
        // ready.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // A null file clears both the field and the painter and removes the stored path.
                if (file == null) {
                    userImage = null;
                    imagePainter.setImage(null);
                    repaint();
                    prefs.setUserImage(null);
                    return;
                }
                setLoading(true);

                try {
                    userImage = ImageLoader.loadBufferedImage(file.toURL());

                } catch (MalformedURLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
                if (userImage != null) {
                    setLoading(false);
                    repaint();

                    imagePainter.setImage(userImage);


                }
                // The path is stored whether or not an image was loaded.
                prefs.setUserImage(file.getAbsolutePath());

            }
        });
        t.start();
    }

    /**
     * Restores the user image from the preferences.
     */
    @Override
    public void readState() {

        String url = prefs.getUserImage();
        // No stored path clears the image; otherwise the stored absolute path is loaded again.
        if (url == null) {

            loadUserImage(null);

        } else {
            loadUserImage(new File(url));
        }
    }

    @Override
    public void setImage(BufferedImage image) {
    }

    /**
     * Retrieves getButtonSkin.
     * @return the skin element path of the widget button
     */
    @Override
    public String getButtonSkin() {
        // The path is an XPath-like selector into the skin description of the sound player's
        // middle console.
        return buttonSkinElementPath;
    }

    /**
     * @return the widget name
     */
    @Override
    public String getName() {
        return widgetName;
    }

    
}
