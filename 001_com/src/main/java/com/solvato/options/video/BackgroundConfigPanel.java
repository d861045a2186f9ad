/*
 * Builds the settings card for the video background image and keeps it in step with
 * SystemPreferences. Each control writes its value straight into the preferences when it changes.
 * updateFromPreferences copies the stored values back into the controls, and the constructor runs
 * it once after building them. The rotate buttons also set the angle on the VideoMixController
 * singleton. Demo, trial and free players get different labels, disabled rotation and a chosen
 * image that is reset after two seconds. Without edition 4, only a locked message layer is shown.
 */
package com.solvato.options.video;

import com.solvato.gui.components.ImageChoice;
import com.solvato.gui.components.ImageChoiceListener;
import com.solvato.gui.components.ImageChooserPanel;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.model.licence.Player;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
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

public class BackgroundConfigPanel extends CardPanel {

    private static Logger logger = Logger.getLogger(BackgroundConfigPanel.class.getName());
    private final SystemPreferences preferences;
    private final boolean demoMode;
 
    private UMJCheckBox showCheckBox;
    private UMJComboBox scaleComboBox;
    private UMRotationImageChooser imageChooser;
    /**
     * Last applied angle in degrees. The rotate buttons keep it from 0 up to below 360, while
     * updateFromPreferences takes the stored value as it is.
     */
    private double rotation = 0;

  
    public BackgroundConfigPanel(){
        this.preferences = SystemPreferences.getInstance();
        this.demoMode = Player.isDemoVersion() || Player.isTrialVersion() || Player.isFreeVersion();
        buildUi();
        // This must follow buildUi, because updateFromPreferences writes into the controls that
        // buildUi creates.
        updateFromPreferences();
    }

    protected void buildUi() {
        setOpaque(false);
        if (demoMode) {
            showCheckBox = new UMJCheckBox(VideoMixConfig.translate("background/isdemoshow"));
        } else {
            showCheckBox = new UMJCheckBox(VideoMixConfig.translate("background/show"));
        }
        showCheckBox.setFocusable(true);
        showCheckBox.addItemListener(new ItemListener() {
            // This also runs when updateFromPreferences changes the box, which writes the value
            // just read back into the preferences unchanged.
            public void itemStateChanged(ItemEvent itemEvent) {
                preferences.setShowBackground(showCheckBox.isSelected());
            }
        });
        JXLabel note = null;
        if (demoMode) {
            note = new JXLabel(VideoMixConfig.translate("background/note"));
            note.setFocusable(false);
            note.setLineWrap(true);
            note.setFont(note.getFont().deriveFont(Font.PLAIN));

        }
      
        scaleComboBox = new UMJComboBox(SystemPreferences.Scale.values());
        scaleComboBox.setFocusable(true);
        scaleComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Item events arrive for both the deselected and the newly selected entry. Each
                // writes the current selection, so the last write is the new choice, and the
                // instanceof test skips a null selection.
                if (scaleComboBox.getSelectedItem() instanceof SystemPreferences.Scale) {
                    preferences.setBackgroundScale((SystemPreferences.Scale) scaleComboBox.getSelectedItem());
                }
            }
        });

        imageChooser = new UMRotationImageChooser();
        URL urlrotrighticon = null;
		JButton bnt_rotate_right = null;
		try{
			urlrotrighticon = getClass().getResource("/res/pics/widgets/video/rotation_right_mini.png");
			URL urlrotlefticon = getClass().getResource("/res/pics/widgets/video/rotation_left_mini.png");
			bnt_rotate_right = new JButton();
			bnt_rotate_right.setIcon( new ImageIcon( urlrotlefticon ) );

		}catch (Exception e){
			e.printStackTrace();
		}
		
		bnt_rotate_right.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The new angle starts from the controller's current rotation, not from the
				// rotation field. For example, 270 plus 90 is 360, which normalizeAngle turns into
				// 0.
				double temp = VideoMixController.getInstance().getBackgroundTexturerotation();
				rotation = temp + 90.0;
                rotation = normalizeAngle(rotation);
                imageChooser.setRotation(imageChooser.createRotatedBackground(rotation));
				BackgroundConfigPanel.this.repaint();
				VideoMixController.getInstance().setBackgroundTexturerotation(rotation);

                preferences.setBackgroundRotation(rotation);

               }
		});

        JButton bnt_rotate_left = new JButton();
        bnt_rotate_left.setIcon(new ImageIcon(urlrotrighticon));
        bnt_rotate_left.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same steps as the other button but subtracting 90. Starting from 0, the result
                // -90 normalizes to 270.
                rotation = VideoMixController.getInstance().getBackgroundTexturerotation() - 90.0;
                rotation = normalizeAngle(rotation);
                imageChooser.setRotation(imageChooser.createRotatedBackground(rotation));
                BackgroundConfigPanel.this.repaint();
                VideoMixController.getInstance().setBackgroundTexturerotation(rotation);

                preferences.setBackgroundRotation(rotation);       
            }
        });


        JPanel rotateButtonPanel = new JPanel(new MyMigLayout("insets 0", "[fill, grow][fill,grow]", "[]0!"));
        rotateButtonPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("background/rotation"), rotateButtonPanel));
        rotateButtonPanel.setOpaque(false);
        rotateButtonPanel.add(bnt_rotate_right);
        rotateButtonPanel.add(bnt_rotate_left);

        if (demoMode) {
            bnt_rotate_right.setEnabled(false);
            bnt_rotate_left.setEnabled(false);
        }


        JPanel scalePanel = new JPanel(new MyMigLayout("fillx, flowy, insets 0", "[fill, grow]", "[]0![]"));
        scalePanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("background/align"), scalePanel));
        scalePanel.setOpaque(false);
        scalePanel.add(scaleComboBox);
        

        // One column that puts the scale box above the rotation buttons, with a fixed gap of 5
        // between them.
        JPanel alignPanel = new JPanel(new MyMigLayout("insets 0", "[fill, grow]", "[]5![]"));
        alignPanel.setOpaque(false);

        alignPanel.add(scalePanel,   "cell 0 0");
        alignPanel.add(rotateButtonPanel, "cell 0 1");
        
        imageChooser.setFileChooserGenerator(new ImageChooserPanel.FileChooserGenerator() {
            @Override
            public JNativeFileChooser createFileChooser() {
                // Each call builds a new chooser that opens at the stored background file.
                // FileUtils.toFile gives null there when the stored URL is null or is not a file
                // URL.
                JNativeFileChooser fileChooser = new JNativeFileChooser(SetupDialog.getInstance().getWindow(),
                        FileUtils.toFile(preferences.getBackgroundFile()), false, false);
                fileChooser.setDialogTitle(VideoMixConfig.translate("background/file"));
                fileChooser.setFileFilter(UTextureFileFilter.filter);
                return fileChooser;
            }
        });
        imageChooser.addImageChoiceListener(new ImageChoiceListener() {
            public void imageChoosen(ImageChoice imageChoice) {
                // toFile returns null for a null or non-file URL, and the stored file is then left
                // as it was. Whenever a file is stored, the stored rotation is reset to 0.
                File file = FileUtils.toFile(imageChoice.imagePath);
                if (file != null) {
                    preferences.setBackgroundFile(file);
                    preferences.setBackgroundRotation(0.0);
                }
                if (demoMode) {
                    // in demo mode the chosen background is reset after a short preview
                    Timer t = new Timer(2000, new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            preferences.setBackgroundFile(null);
                            preferences.setBackgroundRotation(0.0);
                            updateFromPreferences();
                        }
                    });
                    // One-shot timer; each choice starts its own. After 2000 ms, the stored file
                    // is cleared, the rotation is set to 0 and the controls are refreshed from the
                    // preferences.
                    t.setRepeats(false);
                    t.start();

                }
            }
        });

        // Default layout for the full panel. The branch below replaces it when edition 4 is
        // missing, and then shows only the locked message layer over an empty panel.
        setLayout(new MyMigLayout("fillx, insets 0 0 0 0, wrap 1", "[fill,grow][fill,grow]", "[][grow]2![]"));
        if (!Player.hasEdition(4)) {

            JPanel jp = new JPanel();
            setLayout(new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));
            ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(jp);
            add(message.getLayer(), "grow");

        } else {

            // Explicit cells place the check box at 0 0 and the chooser at 0 1 with a minimum
            // height of 200. The align panel sits beside the chooser at 1 1, and the demo note
            // goes at 0 2 when it exists.
            add(showCheckBox, "grow 0, cell 0 0");

            add(imageChooser, "cell 0 1, gaptop 24,gapbottom 10,h 200::,grow");
            add(alignPanel, "cell 1 1,top");

            if (note != null) {
                add(note, "wmin 0,cell 0 2");
            }
        }

    }

    private double normalizeAngle(double rotation) {
        // Java's % keeps the sign of the dividend, so the second step adds 360 before reducing
        // again. For example, -90 % 360 is -90, and (-90 + 360) % 360 is 270. An input of 450
        // gives 90 after both steps.
        double result = rotation % 360.0;
        result = (result + 360.0) % 360.0;
        return result;
    }

    private double clamp(double val, double min, double max){
        return Math.max(min, Math.min(max, val));
    }

    public void updateFromPreferences() {
        showCheckBox.setSelected(preferences.isShowBackground());
        scaleComboBox.setSelectedItem(preferences.getBackgroundScale());
        // Demo mode shows the default background file instead of the stored one and does not
        // restore the stored rotation.
        imageChooser.setChoice(new ImageChoice(null, null, 1.0, demoMode ? preferences.getDefaultBackgroundFile() : preferences.getBackgroundFile()));
        if (! demoMode) {
            rotation = preferences.getBackgroundRotation();
            imageChooser.setRotation(imageChooser.createRotatedBackground(rotation));
        }
    }

    public void onShown() {


    }
}
