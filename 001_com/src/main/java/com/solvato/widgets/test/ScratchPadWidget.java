/*
 * Turns vertical mouse drags over the panel into scratching of one of two native players and adds
 * a reverse toggle for each player. A press picks player 2 on the right half and player 1 on the
 * left, switches that player to virtual vinyl in mode 0, and records the press height and the
 * player's position. Each drag then sends that position shifted by the drag distance, and the
 * release sets mode 1. A user image is loaded on a background thread and its path is kept in the
 * system preferences, which init reads back; applySkin places and sizes the panel from skin XML.
 */
package com.solvato.widgets.test;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.LoadImageFC;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.mixer.UMPanelUI;
import com.solvato.widgets.ui.UMToggleButtonSimple;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import model.PlayerNative;

import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Element;

/**
 * The constructor builds the controls, but the stored image is restored only when init is called.
 */
public class ScratchPadWidget extends UMWidget_AC{

    @Override
    public String getWidgetID() {
        return "test";
    }

    /**
     * Painter stretched across the width and scaled to fit; loadImage sets it to the decoded image
     * or clears it.
     */
    private ImagePainter imagePainter;
    
    /** indicator if the user are scratching at the moment */
    private boolean scratching = false;

    /** the y-location at the point the drag has started */
    private int startY = -1;

    /** the time of the last drag event */
    private double lastTime = 0;

    /** the playback position when the scratch started */
    private long startPosition = -1;

    /** the player to be scratched */
    private int playerId = -1;
    private SwingFactory_HC swingFactory;
    /**
     * Holds the user image path, written by loadImage and read by readState.
     */
    private SystemPreferences preferences;

    /** an x padding for the image */
    private int paddingX = 5;
    
    /** a y axis padding */
    private int paddingY = 5;

    private Logger logger = Logger.getLogger(getClass().getName());
    private UMSkin skin;
    private String skinTags;
    private BufferedImage image = null;
    private ImageIcon loaderIcon;
    private String name;
    /**
     * Same value that getWidgetID returns.
     */
    public static final String WIDGET_ID = "test";
    /**
     * Skin path returned by getButtonSkin.
     */
    private String buttonSkinXPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_user']";

    public ScratchPadWidget(){
        super();
        swingFactory = SwingFactory_HC.getInstance();
        preferences = SystemPreferences.getInstance();
        name = "ScratchPad";
        skin = UMSkin.getInstance();
        // The controls and listeners are built before updateUI applies the focus settings.
        buildUI();
        updateUI();
    }

    @Override
    public void updateUI(){
        super.updateUI();
        // Reapplied on every UI refresh, so the widget stays out of keyboard focus and focus
        // cycles.
        setFocusable(false);
        setFocusCycleRoot(false);
    }

    @Override
    public void init() {
        // Restores the image saved in the preferences, or clears it when none is stored.
        readState();
    }

    /**
     * Nothing is saved here because loadImage already writes the image path to the preferences
     * whenever it changes.
     */
    @Override
    public void saveState() {
    }

    @Override
    public void showConfiguration(Point locationOnScreen) {
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    /**
     * Prepares the loader icon and, when showing, clears the current image.
     *
     * @param show
     */
    public void setLoading(boolean show) {
        // The loader icon is created once, on the first call, from a classpath resource.
        if (loaderIcon == null){
             loaderIcon = new ImageIcon(getClass().getResource("/res/pics/stuff/ajax-loader-black.gif"));
        }
        // With show false only the icon is prepared and the current image is kept.
        if (show){
            image = null;
            repaint();
        }
    }

    public void buildUI(){
        setOpaque(false);

        this.addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e) {
                // A press during a scratch is ignored, so the player chosen at the first press
                // stays in use until release.
                if (!scratching){
                    // The panel is split at half its width: on a 400 px panel, x = 201 picks
                    // player 2 and x = 200 picks player 1.
                    if (getWidth()/2 < e.getX()){
                        playerId = 2;
                    }
                    else{
                        playerId = 1;
                    }

                    // Virtual vinyl and mode 0 are set before the start point is stored; the drag
                    // handler acts only once startY and startPosition are set.
                    PlayerNative.enableVirtualVinyl(playerId, true);
                    scratching = true;
                    PlayerNative.setVirtualVTMode(playerId, 0);
                    startY = e.getY();
                    // The start position is read from the player panel for the chosen ID, and
                    // every drag sends an offset from this value, not from the latest one.
                    startPosition = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerId).getSoundPlayerPanel().getPlayer().getPosition();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (scratching){
                    scratching = false;
                    // Mode 1 is restored for the same player that the press chose.
                    PlayerNative.setVirtualVTMode(playerId, 1);
                    // Resetting startY to -1 keeps the drag guard failing until the next press.
                    startY = -1;
                }
            }

        });

        addMouseMotionListener (new MouseMotionAdapter(){
            @Override
            public void mouseDragged(MouseEvent e) {
                if (scratching){
                    // Times come from System.nanoTime and the gap is turned into milliseconds;
                    // lastTime starts at 0, so the first drag after start-up has a huge gap and is
                    // skipped.
                    double currenttime = System.nanoTime();
                    int currentY = e.getY();
                    double timeDiff = (currenttime - lastTime)/1000/1000;
                    // Only drags that follow the previous one by more than 0 and less than 60 ms
                    // are sent, and only with a start position above 0 and a recorded start
                    // height, so a player at position 0 is never moved.
                    if (timeDiff > 0 && timeDiff < 60 && startPosition > 0 && startY >= 0){
                        double posDeviation = (currentY - startY);
                        double msProPixel = 1;
                        // One pixel counts as one millisecond: starting at position 5000, dragging
                        // 30 px down (y grows downward) gives 5030 and dragging 30 px up gives
                        // 4970, sent with the gap in ms.
                        long positionAdaption = (long) (posDeviation*msProPixel);
                        PlayerNative.setVirtualVelocity(playerId, startPosition+positionAdaption, timeDiff);
                    }
                    // lastTime advances even for skipped events, so the next drag is measured
                    // against this one.
                    lastTime = currenttime;
                }
            }


        });

        imagePainter = new ImagePainter();
        imagePainter.setFillHorizontal(true);
        imagePainter.setFillVertical(false);
        imagePainter.setScaleToFit(true);

        // The footer comes from the base class and is added first, ahead of the two reverse
        // toggles.
        footerPanel = createDefaultFooterPanel();
        setLayout(new MyMigLayout("insets 0,  fill , hidemode 2", "[grow,fill]", "[grow, fill]0![]") );
        add(footerPanel,		"growx" );

        UMToggleButtonSimple b_reverse1 = new UMToggleButtonSimple("Reverse1"){
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.scratchpadwidget.reverse.1" ;
            }

            @Override
            public int getPlayerID() {
                // Reports the ID of the inherited player field, or -1 when none is set.
                if (player != null){
                    return player.getPlayerID();
                }
                return -1;
            }
        };

        b_reverse1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Player 1's reverse flag follows the toggle's selected state.
                PlayerNative.SetReverse(1, b_reverse1.isSelected());
            }
        });
        this.add(b_reverse1, "grow, hmax 30, wmax 80");

        UMToggleButtonSimple b_reverse2 = new UMToggleButtonSimple("Reverse2"){
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.scratchpadwidget.reverse.2" ;
            }

            @Override
            public int getPlayerID() {
                if (player != null){
                    return player.getPlayerID();
                }
                return -1;
            }
        };
        b_reverse2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Player 2's reverse flag follows the toggle's selected state.
                PlayerNative.SetReverse(2, b_reverse2.isSelected());
            }
        });
        this.add(b_reverse2, "grow, hmax 30, wmax 80");
    }

    /**
     * Lets the anonymous Runnable in loadImage reach this widget, where this would mean the
     * Runnable.
     */
    public ScratchPadWidget self(){
        return this;
    }

    /**
     * Sets the image to null
     */
    public void clearImage(){
        // A null file takes the removal path of loadImage, which also clears the saved path.
        loadImage(null);
    }

    
    /**
     * Shows a dialog to choose a new image to be loaded
     */
    public void chooseImage() {
        File file = LoadImageFC.getInstance().startSingleSelection();
        // A null result means nothing was chosen, and the current image stays.
        if (file != null) {
            SolvaTo_GUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            loadImage(file);
            SolvaTo_GUI.getInstance().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Loads an image to disply in the user panel
     * @param file the image file to load, or <code>null</code> if the image should be removed
     */
    public void loadImage(final File file) {
        // Loading runs on a new thread so the caller returns at once; image, imagePainter and the
        // preference are written from that thread.
        Thread t = new Thread(new Runnable() {

            public void run() {
                if (file == null){
                    image = null;
                    imagePainter.setImage(null);
                    self().repaint();
                    // Storing null drops the saved path, so readState clears the image next time.
                    preferences.setUserImage(null);
                }
                else{
                    // setLoading(true) empties image first, so a failed load leaves image null.
                    setLoading(true);
                    try {
                        image = ImageLoader.load(file.toURL());
                    } catch (MalformedURLException e) {
                        // A bad URL is only logged; image stays null and the painter keeps its
                        // previous picture.
                        logger.log(Level.WARNING, "", e);
                    }
                    if (image != null) {
                        setLoading(false);
                        self().repaint();
                        imagePainter.setImage(image);
                    }
                    // The path is saved even when decoding failed, so readState tries the same
                    // file again.
                    preferences.setUserImage(file.getAbsolutePath());
                }
            }

        });
        t.start();
    }

    @Override
    public void readState(){
        // A stored path is turned back into a File and loaded the same way as a chosen one.
        String url = preferences.getUserImage();
        if (url == null){
            loadImage(null);
        }
        else{
            loadImage(new File(url));
        }
    }

    /**
     * Applies a new skin to the userpanel
     *
     * @param tags
     */
    public void applySkin(String tags) {
        // Tags are stored even when no skin is available.
        skinTags = tags;
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Skinning UserPanel...");

        UMPanelUI ui = new UMPanelUI();
        try {
            // The element named by the tags may carry a background child, and the UI is replaced
            // only when that child has an img attribute.
            Element elemSoundPlayer = skin.getElementNew(tags);


            //Hintergrund
            Element elemBG = elemSoundPlayer.getChild("background");
            if (elemBG != null) {
                String bgImgPath = elemBG.getAttributeValue("img");
                if (bgImgPath != null) {
                    ui.setBackgroundUrl(skin.getResource(bgImgPath));
                    this.setUI(ui);
                }
            }
            // The settings child and its x, y, width and height attributes are required: a missing
            // one throws, the catch logs it, location and size stay as they were, and a background
            // already applied is kept.
            Element elemSettings = elemSoundPlayer.getChild("settings");
            //location
            int newx = elemSettings.getAttribute("x").getIntValue();
            int newy = elemSettings.getAttribute("y").getIntValue();
            //size
            int panelwidth = elemSettings.getAttribute("width").getIntValue();
            int panelheight = elemSettings.getAttribute("height").getIntValue();
            //set location and size
            this.setLocation(newx, newy);
            this.setSize(panelwidth, panelheight);

        }
        catch (Exception e){
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings.", e);
        }
    }

    /**
     * Stand-alone test that shows the widget in a 400 x 400 frame at (50, 50).
     */
    public static void main(String[] args) {
        final JFrame frame = new JFrame();
        frame.setTitle("");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setBounds(50, 50, 400, 400);
        final ScratchPadWidget userPanel = new ScratchPadWidget();
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowOpened(WindowEvent e) {
                // init runs when the window first opens, so the stored image loads after the
                // widget is on screen.
                userPanel.init();
            }
        });
        frame.getContentPane().add(userPanel);
        frame.setVisible(true);
    }

    /**
     * Ignores the given image, since this widget's image comes only through loadImage.
     */
    @Override
    public void setImage(BufferedImage image) {
    }

    @Override
    public String getButtonSkin() {
        return buttonSkinXPath;
    }

    @Override
    public String getName() {
        return name;
    }

}
