/*
 * Builds a settings card for the video background, with a show checkbox, a scale combo box, left
 * and right rotate buttons and an image chooser. Each control writes to SystemPreferences as soon
 * as it changes, and rotation is also pushed to VideoMixController. The constructor creates the
 * controls and lays them out, or shows only a lock layer when PlayerFmod4.isfa(4) is false. It
 * then calls loadSettings to copy the stored values back into the controls. In demo builds
 * rotation is disabled, and a chosen image is reverted to the default after two seconds.
 */
package com.solvato.options.video;

import com.solvato.gui.components.UMImageChooser;
import com.solvato.gui.components.UMImageChooserChoice;
import com.solvato.gui.components.UMImageChooserListener;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.SystemPreferences.Scale;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.glutils.UTextureFileFilter;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXLabel;

/**
 * <p>
 * BackgroundConfig panel in which user can define simple aspects of his
 * background.</p>
 *
 * <p>
 * The panel consists of two parts:<br>
 * 1) background control (show/hide the background, scaling, rotation)<br>
 * 2) background image selector (see {@link com.solvato.gui.components.UMImageChooser UMImageChooser}</p>
 *
 */
public class BackgroundConfigPanel extends CardPanel
{
    final SystemPreferences prefs = SystemPreferences.getInstance();
    /**
     * True when any of the three demo checks holds. It picks the checkbox text, adds the note
     * label, disables rotation, starts the revert timer and makes loadSettings show the default
     * background file.
     */
    final boolean isDemo = PlayerFmod4.isUMProfessionalDemo() ||
            PlayerFmod4.isUMProEntertainDemo() || PlayerFmod4.isUMBusinessDemo();

    UMJCheckBox cb_showBackground;
    UMJComboBox cb_scale;
    UMRotationImageChooser imageChooser;
    /**
     * Last applied rotation in degrees, kept in the range 0 to 359 by normalizeRotation. It is
     * written by both rotate buttons and by loadSettings.
     */
    double rotation = 0;

    final static Logger logger = Logger.getLogger(BackgroundConfigPanel.class.getName());


    public BackgroundConfigPanel()
    {
        setOpaque(false);

        if (isDemo)
        {
            cb_showBackground = new UMJCheckBox(VideoMixConfig.i18n("background/isdemoshow"));
        } else
        {
            cb_showBackground = new UMJCheckBox(VideoMixConfig.i18n("background/show"));
        }
        cb_showBackground.setFocusable(true);
        cb_showBackground.addItemListener(new ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                // Swing fires this only when the selection really changes, so a setSelected call
                // from loadSettings just writes back the value it read.
                prefs.setShowBackground(cb_showBackground.isSelected());
            }
        });

        JXLabel label = null;
        if (isDemo)
        {
            label = new JXLabel(VideoMixConfig.i18n("background/note"));
            label.setFocusable(false);
            label.setLineWrap(true);
            label.setFont(label.getFont().deriveFont(Font.PLAIN));
        }

        cb_scale = new UMJComboBox(Scale.values());
        cb_scale.setFocusable(true);
        cb_scale.addItemListener(new ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                // The listener runs for both the deselect and the select event. It reads the
                // current selection and stores it only when it is a Scale, which skips a null
                // selection.
                if (cb_scale.getSelectedItem() instanceof Scale)
                {
                    prefs.setBackgroundScale((Scale) cb_scale.getSelectedItem());
                }
            }
        });

        imageChooser = new UMRotationImageChooser();
        URL coff = null, cwoff = null;
        JButton rotateLeft = null, rotateRight = null;
        // Only the lookup of both icons and the left button's icon sit inside the try. A failure
        // is printed and construction carries on.
        try
        {
            coff = getClass().getResource("/res/pics/widgets/video/rotation_right_mini.png");
            cwoff = getClass().getResource("/res/pics/widgets/video/rotation_left_mini.png");
            rotateLeft = new JButton();
            rotateLeft.setIcon(new ImageIcon(cwoff));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        rotateLeft.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // Starts from the controller's current rotation, not from the field. The left
                // button adds 90, for example 270 + 90 = 360, which normalizes to 0.
                rotation = VideoMixController.getInstance().getBackgroundTexturerotation() + 90;
                rotation = normalizeRotation(rotation);
                imageChooser.setImage(imageChooser.createRotatedBackground(rotation));

                repaint();
                // The preview is redrawn first, then the controller gets the new angle, then the
                // value is stored so it survives a reload.
                VideoMixController.getInstance().setBackgroundTexturerotation(rotation);
                prefs.setBackgroundRotation(rotation);
            }
        });

        rotateRight = new JButton();
        rotateRight.setIcon(new ImageIcon(coff));

        rotateRight.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // The right button subtracts 90, for example 0 - 90 = -90, which normalizes to
                // 270.
                rotation = VideoMixController.getInstance().getBackgroundTexturerotation() - 90;
                rotation = normalizeRotation(rotation);
                imageChooser.setImage(imageChooser.createRotatedBackground(rotation));
                repaint();
                VideoMixController.getInstance().setBackgroundTexturerotation(rotation);
                prefs.setBackgroundRotation(rotation);
            }
        });

        JPanel rotatePanel = new JPanel(new MyMigLayout("insets 0", "[fill, grow][fill,grow]", "[]0!"));
        rotatePanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("background/rotation"), rotatePanel));
        rotatePanel.setOpaque(false);
        rotatePanel.add(rotateLeft);
        rotatePanel.add(rotateRight);
        // In demo builds the buttons are still added but disabled, so the layout is the same in
        // every build.
        if (isDemo)
        {
            rotateLeft.setEnabled(false);
            rotateRight.setEnabled(false);
        }
        JPanel leftPane = new JPanel(new MyMigLayout("fillx, flowy, insets 0", "[fill, grow]", "[]0![]"));
        leftPane.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("background/align"), leftPane));
        leftPane.setOpaque(false);
        leftPane.add(cb_scale);

        JPanel rightPanel = new JPanel(new MyMigLayout("insets 0", "[fill, grow]", "[]5![]"));
        rightPanel.setOpaque(false);
        rightPanel.add(leftPane, "cell 0 0");
        rightPanel.add(rotatePanel, "cell 0 1");
        // Supplies a fresh native chooser for each browse. It opens at the stored background file
        // and shows only files accepted by the texture filter.
        imageChooser.setFileChooserGenerator(new UMImageChooser.FileChooserGenerator()
        {

            public JNativeFileChooser createFileChooser()
            {

                SetupDialog setupD = SetupDialog.getInstance();
                JNativeFileChooser fileChooser = new JNativeFileChooser(
                        setupD.frame, FileUtils.toFile(prefs.getBackgroundFile()), false,
                        false);
                fileChooser.setDialogTitle(VideoMixConfig.i18n("background/file"));
                fileChooser.setFileFilter(UTextureFileFilter.filter);
                return fileChooser;
            }
        });

        imageChooser.addListener(new UMImageChooserListener()
        {

            public void imageChoosen(UMImageChooserChoice imageChoice)
            {
                // FileUtils.toFile returns null for a null or non-file URL, and then the stored
                // preferences stay unchanged. A new file resets rotation to 0, because the old
                // angle applied to the previous image.
                File choiceFile = FileUtils.toFile(imageChoice.originalImagePath);
                if (choiceFile != null)
                {
                    prefs.setBackgroundFile(choiceFile);
                    prefs.setBackgroundRotation(0);
                }
                if (isDemo)
                {
                    // demo versions revert to the default background shortly after a choice
                    Timer timer = new Timer(2000, new ActionListener()
                    {

                        // Runs once on the Swing event thread, 2000 ms after the choice. It clears
                        // the stored file and rotation, then reloads, and in demo mode
                        // loadSettings puts the default background back into the chooser.
                        public void actionPerformed(ActionEvent e)
                        {
                            prefs.setBackgroundFile(null);
                            prefs.setBackgroundRotation(0);
                            loadSettings();
                        }
                    });
                    timer.setRepeats(false);
                    timer.start();
                }
            }
        });

        // Two columns that both grow. This layout is replaced in the locked branch below.
        setLayout(new MyMigLayout("fillx, insets 0 0 0 0, wrap 1",
                "[fill,grow][fill,grow]", "[][grow]2![]"));

        // When this check fails, none of the real controls are added and only the lock layer over
        // an empty panel fills the card. loadSettings still runs on the detached controls.
        if (!PlayerFmod4.isfa(4))
        {
            JPanel panelLock = new JPanel();
            this.setLayout(new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));
            ProOnlyLockableMessageLayer lockProOnlyLayer = new ProOnlyLockableMessageLayer(panelLock);
            add(lockProOnlyLayer.getLayer(), "grow");
        } else
        {
            add(cb_showBackground, "grow 0, cell 0 0");

            // A minimum height of 200 with grow lets the chooser take the spare vertical space.
            add(imageChooser, "cell 0 1, gaptop 24,gapbottom 10,"
                    //try to make chooser as large as possible
                    + "h 200::,grow");

            add(rightPanel, "cell 1 1,top");

            // The label exists only in demo builds.
            if (label != null)
            {
                add(label, "wmin 0,cell 0 2");
            }
        }
        // This must come last, because loadSettings uses every control created above.
        loadSettings();
    }

    /**
     * Java's % keeps the sign of the dividend, so 360 is added before a second modulo. For
     * example, -450 gives -90, then 270, then 270, and 450 gives 90.
     */
    static double normalizeRotation(double rotation)
    {
        return ((rotation % 360) + 360) % 360;
    }

    /**
     * Declared final, so a subclass can't change the method the constructor calls. It also runs
     * again from the demo revert timer.
     */
    public final void loadSettings()
    {
        cb_showBackground.setSelected(prefs.isShowBackground());
        cb_scale.setSelectedItem(prefs.getBackgroundScale());
        // The chooser gets the default background file in demo builds and the stored file
        // otherwise.
        imageChooser.setImageChoice(new UMImageChooserChoice(null, null, 1, isDemo ? prefs.getDefaultBackgroundFile() : prefs.getBackgroundFile()));
        // Demo builds skip the stored rotation, so the preview stays as setImageChoice left it and
        // the rotation field is unchanged.
        if (!isDemo)
        {
            rotation = prefs.getBackgroundRotation();
            imageChooser.setImage(imageChooser.createRotatedBackground(rotation));
        }
    }
}
