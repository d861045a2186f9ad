/*
 * A test widget that turns vertical mouse drags into scratching on one of two players, and lets
 * each player be reversed with a toggle. A press picks player 1 or 2 from the horizontal half that
 * was clicked, enables virtual vinyl for that player with mode 0 and takes a snapshot of its
 * current time. Each drag event then sends that start time plus the vertical pixel offset,
 * together with the elapsed milliseconds, until the release sets mode 1. The two listeners share
 * the drag state through plain fields. Separately, init restores the last user image from
 * preferences into the image painter on a background thread.
 */
package com.solvato.widgets.test;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageUtils;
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

import model.PlayerNative;

import org.jdesktop.swingx.painter.ImagePainter;

public class ScratchPadWidget extends UMWidget_AC {

    /**
     * Set on press and cleared on release; a second press while set is ignored, and drags do
     * nothing while it is unset.
     */
    boolean isDragging = false;
    /**
     * Y coordinate at press time, or -1 while no scratch runs; drags use it as a fixed origin and
     * never update it.
     */
    int oldYPos = -1;
    /**
     * System.nanoTime() value of the previous drag event; it starts at 0 and carries over from one
     * gesture to the next.
     */
    double oldTime = 0;
    /**
     * Player time in milliseconds captured at press; drag positions are offsets from it, and they
     * are only sent while it is above 0.
     */
    long vinylpositionMS = -1;
    /**
     * Player (1 or 2) chosen at press and used by the following drags and the release.
     */
    int scratchedPlayID = -1;
    private SwingFactory_HC swingFactory;
    SystemPreferences prefs;

    @Override
    public String getWidgetID() {
        return "test";
    }


    /**
     * The vertical padding between image and edge of panel
     */
    private int IMAGE_VERTICAL_PADDING = 5;
    /**
     * The horizontal padding between image and edge of panel
     */
    private int IMAGE_HORIZONTAL_PADDING = 5;
    Logger logger = Logger.getLogger(getClass().getName());
    private UMSkin umSkin;
    private String skinElementTags;
    /**
     * Painter to render image
     */
    ImagePainter imagePainter;
    /**
     * Holds the currently displayed image
     */
    BufferedImage userImage = null;
    /**
     * Loading indicator
     */
    private ImageIcon loadingIcon;
    private String widgetName;

    /**
     * Builds the Panel
     */
    public ScratchPadWidget() {
        this.swingFactory = SwingFactory_HC.getInstance();
        this.prefs = SystemPreferences.getInstance();
        widgetName = "ScratchPad";
        // get singleton instance of skin
        umSkin = UMSkin.getInstance();
        // Captured so the anonymous mouse listener can read this panel's width.
        final ScratchPadWidget widget = this;
        this.setOpaque(false);
        // TODO: read this from skin - (need to retrieve the corresponding skin root element: 
        //   can be: dualsoundplayer/middleconsole/navi/togglebutton[@id='panel1_waveformW']
        //        or dualsoundplayer/rightconsole/navi/togglebutton[@id='panel2_waveformW'])
        buttonSkinElementPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_user']";

        // primary image painter
        imagePainter = new ImagePainter();
        imagePainter.setFillHorizontal(true);
        imagePainter.setFillVertical(false);
        imagePainter.setScaleToFit(true);

        // footer panel
        footerPanel = createDefaultFooterPanel();

        // A single growing, filling column; the first row grows and fills, then comes a fixed zero
        // gap and a row sized to its content.
        setLayout(new MyMigLayout("insets 0,  fill , hidemode 2", "[grow,fill]", "[grow, fill]0![]"));
        add(footerPanel, "growx");

        this.addMouseListener(new MouseAdapter() {
            // When pressing a mouse button, start scratching:

            @Override
            public void mousePressed(MouseEvent e) {
                if (!isDragging) {
                    // get playerID:
                    if (widget.getWidth() / 2 < e.getX()) {
                        // Clicks strictly right of the middle go to player 2. With width 400,
                        // x=250 gives 200<250, so player 2 is chosen, while x=200 stays on player
                        // 1.
                        scratchedPlayID = 2;
                    } else {
                        scratchedPlayID = 1;
                    }

                    // Virtual vinyl is enabled and mode 0 is set on the chosen player; the release
                    // later switches it to mode 1.
                    PlayerNative.enableVirtualVinyl(scratchedPlayID, true);
                    isDragging = true;
                    PlayerNative.setVirtualVTMode(scratchedPlayID, 0);
                    oldYPos = e.getY();
                    SoundPlayerPanel spp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(scratchedPlayID).getSoundPlayerPanel();
                    // Reads the player's current time from its time display; a value of 0 or below
                    // stops every drag of this gesture from reaching the player.
                    vinylpositionMS = spp.timeDisplay.getTime();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (isDragging) {
                    isDragging = false;
                    // Returns the player to mode 1 and marks the Y origin as unset, so drags
                    // before the next press are filtered out.
                    PlayerNative.setVirtualVTMode(scratchedPlayID, 1);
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

                    // Nanoseconds divided twice by 1000 give milliseconds; for example, 16,000,000
                    // ns becomes 16.0 ms.
                    double timeDiff = (currenttime - oldTime) / 1000 / 1000;    // Milliseconds

                    // Only apply plausible time differences of the mouse-drag:
                    if (timeDiff > 0 && timeDiff < 60 && vinylpositionMS > 0 && oldYPos >= 0) {
                        // Subtract the old YPosition from the current
                        double diff = currentY - oldYPos;


                        // Set the position
                        long positionAdaption = (long) (diff);
                        // Reached only when the gap lies strictly between 0 and 60 ms. The first
                        // drag after a press usually fails this check because oldTime is 0 or from
                        // an earlier gesture, so that event only records its timestamp. One pixel
                        // counts as one millisecond: press at y=100 with time 5000 ms, drag to
                        // y=130, and 5030 ms is sent with the elapsed time. Dragging upward gives
                        // smaller positions.
                        PlayerNative.setVirtualVelocity(scratchedPlayID, vinylpositionMS + positionAdaption, timeDiff);

                    }
                    // Updated on every drag event, including filtered ones, so the next event
                    // measures its gap from this one.
                    oldTime = currenttime;
                }
            }
        });

        // Add reverse toggle for player 1
        final UMToggleButtonSimple reverse1 = new UMToggleButtonSimple("Reverse1") {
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
                // Reports the attached player's ID, or -1 when none is attached; the action
                // listener below does not use it.
                if (player != null) {
                    return player.getPlayerID();
                }
                return -1;
            }
        };
        reverse1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Sends the toggle's new selected state as the reverse flag of player 1.
                PlayerNative.SetReverse(1, reverse1.isSelected());
            }
        });
        // Each toggle is limited to 30 pixels high and 80 wide.
        add(reverse1, "grow, hmax 30, wmax 80");

        // Add reverse toggle for player 2
        final UMToggleButtonSimple reverse2 = new UMToggleButtonSimple("Reverse2") {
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
        reverse2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same as the first toggle, but always targets player 2.
                PlayerNative.SetReverse(2, reverse2.isSelected());
            }
        });
        add(reverse2, "grow, hmax 30, wmax 80");


        updateUI();

    }

    @Override
    public void updateUI() {

        super.updateUI();
        // Re-applied after each UI refresh, so a look-and-feel update keeps the widget out of
        // keyboard focus and focus cycling.
        setFocusable(false);
        setFocusCycleRoot(false);
    }

    @Override
    public void init() {
        readState();    // Restore the last user image
    }

    @Override
    public void saveState() {
        // Nothing to save
    }

    @Override
    public void showConfiguration(Point loc) {
        // Not configureable for now
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    /**
     * Prepares the loading indicator and, when show is true, clears the current picture.<br>
     * Please call always before the image is loaded.
     *
     * @param show true to clear the current picture
     */
    public final void showLoading(boolean show) {
        // The loading icon is created on the first call and reused after that.
        if (loadingIcon == null) {
            loadingIcon = new ImageIcon(getClass().getResource("/res/pics/stuff/ajax-loader-black.gif"));
        }
        if (show) {
            // Clearing userImage here leaves imagePainter untouched; it keeps its last image until
            // loadUserImage sets a new one.
            userImage = null;
            repaint();
        }
    }

    /**
     * Loads the given file in a background thread and sets it to currently displayed user image.<br>
     * A null file clears the image.
     */
    private void loadUserImage(final File file) {
        // Runs on a new thread, so the caller returns before the image is loaded.
        Thread t = new Thread(new Runnable() {
            private ScratchPadWidget widget = ScratchPadWidget.this;

            @Override
            public void run() {
                // A null file clears the image, the painter and the stored preference, so the next
                // readState also restores nothing.
                if (file == null) {
                    widget.userImage = null;
                    widget.imagePainter.setImage(null);
                    widget.repaint();
                    prefs.setUserImage(null);
                    return;
                }
                widget.showLoading(true);
                try {
                    // If the load gives null, the painter keeps whatever image it had before.
                    widget.userImage = ImageUtils.loadImage(file.toURL());
                } catch (MalformedURLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
                if (widget.userImage != null) {
                    widget.showLoading(false);
                    widget.repaint();
                    widget.imagePainter.setImage(widget.userImage);
                }
                // The path is stored whenever a file was given, even if loading produced no image.
                prefs.setUserImage(file.getAbsolutePath());
            }
        });
        t.start();
    }

    @Override
    public void readState() {
        // Read last inset image
        String imagePath = prefs.getUserImage();
        // With no stored path, the null-file branch runs, which also writes null back to
        // preferences.
        if (imagePath == null) {
            loadUserImage(null);
            return;
        }
        loadUserImage(new File(imagePath));
    }

    @Override
    public void setImage(BufferedImage image) {
        // Image setting disabled here!
    }

    private String buttonSkinElementPath;

    @Override
    public String getButtonSkin() {
        return buttonSkinElementPath;
    }

    @Override
    public String getName() {
        return widgetName;
    }
}
