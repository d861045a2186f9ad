/*
 * Shows a user picture as the scaled background of a clickable label and keeps the picture's file
 * path in the system preferences. init calls readState, which passes the stored path (or null) to
 * loadUserImage. That method marks the widget busy and reads the image on a SwingWorker thread.
 * Back on the event thread it either paints the image and stores its absolute path, or clears the
 * preference and shows a load prompt. Clicking the label with no image opens a file chooser whose
 * chosen file goes through the same loadUserImage path; clicking with an image opens a
 * UserPanelMenu for this widget.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
import com.solvato.util.UrlConverter;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.divxdede.swing.busy.b_2;
import org.divxdede.swing.busy.d;
import org.divxdede.swing.busy.ui.BasicBusyLayerUI;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public class UserPicWidget extends UMWidget_AC {

    /**
     * Paints userImage behind imgLabel's text; it is given null when no picture is loaded.
     */
    ImagePainter imagePainter;

    private d busy;

    SwingFactory_HC swingFactory;
    SystemPreferences prefs;
    Logger logger = Logger.getLogger(this.getClass().getName());
    private UMSkin umSkin;
    private String skinElementTags;

    /**
     * Null whenever no picture is loaded, including while a load is running, because setBusy(true)
     * clears it; the mouse handler uses null to choose between the chooser and the menu.
     */
    BufferedImage userImage = null;
    JXLabel imgLabel;
    private String widgetName;
    /**
     * Skin element path returned by getButtonSkin; it points to a toggle button entry in the skin.
     */
    private String buttonSkinElementPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_user']";

    public UserPicWidget() {
        super();
        swingFactory = SwingFactory_HC.getInstance();
        prefs = SystemPreferences.getInstance();

        // Display name returned by getName, resolved once from the message path at construction.
        widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='user']");

        umSkin = UMSkin.getInstance();

        // Inside the anonymous MouseAdapter, this refers to the adapter, so the widget is reached
        // through self.
        final UserPicWidget self = this;
        this.setOpaque(false);

        imgLabel = new JXLabel();

        // The label is not added to the layout directly; busy is constructed around it and added
        // in its place.
        busy = new d(imgLabel);

        b_2 busyState = busy.a();
        busyState.c(false);
        busyState.b(false);

        BasicBusyLayerUI ui = new BasicBusyLayerUI(400, 0.85f, UMUIManager.busyShadeColor);
        busy.a(ui);

        imgLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imgLabel.setVerticalAlignment(SwingConstants.CENTER);
        imgLabel.setForeground(UMUIManager.defaultForeground);
        imgLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        imgLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // With no picture, a press goes straight to the chooser; the popup menu is only
                // offered once an image is loaded.
                if (self.userImage == null) {
                    chooseUserImage();
                    return;
                }
                UserPanelMenu.create(self).show(e.getComponent(), e.getX(), e.getY());
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                imgLabel.setForeground(UMUIManager.rolloverForeground);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                imgLabel.setForeground(UMUIManager.normalForeground);
            }
        });
        // The picture is painted as the label background rather than as an icon, so the label's
        // prompt text can use the same area when no image is set; bicubic interpolation with
        // antialiasing smooths the scaling.
        imagePainter = new ImagePainter();
        imagePainter.setFillHorizontal(true);
        imagePainter.setFillVertical(false);
        imagePainter.setScaleToFit(true);
        imagePainter.setAntialiasing(true);
        imagePainter.setInterpolation(AbstractPainter.Interpolation.Bicubic);
        imgLabel.setBackgroundPainter(imagePainter);


        footerPanel = createDefaultFooterPanel();
        // One column; the first row holds busy and takes all spare height, followed by a zero gap
        // and the footer row at its natural height.
        this.setLayout(new MyMigLayout("insets 0,  fill , hidemode 2", "[grow,fill]", "[grow, fill]0![]" ));

        this.add(busy, "grow , wrap");
        this.add(footerPanel, "growx");

    }

    /**
     * Lets the user pick an image file, starting in the last used directory and filtered to
     * images; the chooser runs inside doInBackground and the choice is handed to loadUserImage
     * from done on the event thread.
     */
    public final void chooseUserImage() {

        new SwingWorker() {
            private File selectedFile;

            @Override
            protected Object doInBackground() throws Exception {
                String lastDir = SystemPreferences.getInstance().getLastDirectory();

                JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.instance, lastDir, false, false);
                fc.setDialogTitle(swingFactory.createMessageNew("middleconsole/userpanel/jlabel[@id='load_image']/text"));
                fc.setFileFilter(FilenameExtensionFilterEnum.Images.filter);

                fc.showOpenDialog();
                selectedFile = fc.getSelectedFile();
                return Boolean.TRUE;
            }

            @Override
            protected void done() {
                // A null selection leaves the current picture unchanged.
                if (selectedFile != null) {
                    loadUserImage(selectedFile);
                }
            }
        }.execute();
    }


    @Override
    public void updateUI() {
        super.updateUI();
        // Re-applied after each look-and-feel update so the widget stays out of keyboard focus
        // traversal.
        this.setFocusable(false);
        this.setFocusCycleRoot(false);
    }

    @Override
    public String getWidgetID() {
        return "userpic";
    }

    @Override
    public String getButtonSkin() {
        return buttonSkinElementPath;
    }

    @Override
    public String getName() {
        return widgetName;
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    @Override
    public void setImage(BufferedImage image) {
    }

    @Override
    public void showConfiguration(Point locationOnScreen) {
    }

    @Override
    public void init() {
        readState();
    }

    @Override
    public void saveState() {
    }

    @Override
    public void readState() {
        // A missing preference still goes through loadUserImage with null, so the label ends up
        // showing the load prompt.
        String url = prefs.getUserImage();
        if (url == null) {
            loadUserImage(null);
        } else {
            loadUserImage(new File(url));
        }
    }

    /**
     * Every load starts with setBusy(true), which clears userImage, and ends in done with
     * setBusy(false); a file that fails to load is logged and treated like no file.
     */
    public final void loadUserImage(final File file) {

        SwingWorker sw = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                if (file == null) {
                    userImage = null;
                } else {
                    try {
                        userImage = ImageLoader.loadBufferedImage(UrlConverter.fileToURL(file));
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "", e);
                        userImage = null;
                    }
                }

                return null;
            }

            @Override
            protected void done() {
                // userImage can only be non-null here if file was non-null, so getAbsolutePath is
                // never reached with a null file; on success the prompt text is cleared so only
                // the picture shows.
                if (userImage != null) {
                    prefs.setUserImage(file.getAbsolutePath());
                    imgLabel.setText("");
                    imagePainter.setImage(userImage);
                } else {
                    // For a null or unreadable file the stored path is removed, so the next
                    // readState starts empty instead of retrying the same file.
                    prefs.setUserImage(null);
                    imagePainter.setImage(null);
                    swingFactory.updateJLabelNew(imgLabel, "middleconsole/userpanel/jlabel[@id='load_image']");
                }
                setBusy(false);
            }
        };
        setBusy(true);
        sw.execute();

    }

    /**
     * Passing true also drops the current picture reference, so clicks during a load open the
     * chooser; both busy and the widget are repainted to show the new state.
     */
    public final void setBusy(boolean busybool) {
        if (busybool) {
            userImage = null;
            busy.a(true);
        } else {
            busy.a(false);
        }
        busy.repaint();
        repaint();
    }

}
