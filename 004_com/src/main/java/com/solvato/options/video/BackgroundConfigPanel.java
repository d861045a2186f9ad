/*
 * A setup card for the video background. It has a check box to show the background, a scale combo
 * box and an image chooser, and each control writes its value straight to SystemPreferences.
 * updateFromPreferences pushes the stored values back into the controls. For the license types in
 * showNoteLabel, a note is shown and any chosen image is reset after two seconds, so the default
 * background comes back. When isFeatureAvailable(4) is false, a locked message layer replaces all
 * the controls.
 */
package com.solvato.options.video;

import com.solvato.gui.components.ImageChooserPanel;
import com.solvato.gui.components.ImageChoice;
import com.solvato.gui.components.ImageChoiceListener;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.glutils.UTextureFileFilter;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXLabel;

public class BackgroundConfigPanel extends CardPanel {

    private final SystemPreferences preferences = SystemPreferences.getInstance();
    /**
     * Evaluated once when the panel is built, so a license change later does not alter this panel.
     */
    private final boolean showNoteLabel = NativeAudioPlayer.isLicenseType4() || 
            NativeAudioPlayer.isProDemoLicense() || NativeAudioPlayer.isPrivateCloudDemo();
    private UMJCheckBox showBackgroundCheckBox;
    private UMJComboBox scaleComboBox;
    private ImageChooserPanel imageChooser;

    public BackgroundConfigPanel() {
        initComponents();
        updateFromPreferences();
    }

    /**
     * Every control is created even when the locked layer is shown instead, because the
     * constructor's updateFromPreferences call uses all three.
     */
    protected void initComponents() {
        setOpaque(false);

        showBackgroundCheckBox = new UMJCheckBox(VideoMixConfig.translate("background/show"));
        showBackgroundCheckBox.setFocusable(true);
        showBackgroundCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                preferences.setShowBackground(showBackgroundCheckBox.isSelected());
            }
        });
        
        JXLabel note = null;
        if (showNoteLabel){
            note = new JXLabel(VideoMixConfig.translate("background/note"));
            note.setFocusable(false);
            note.setLineWrap(true);
            note.setFont(note.getFont().deriveFont(Font.PLAIN));
        }

        scaleComboBox = new UMJComboBox(SystemPreferences.Scale.values());
        scaleComboBox.setFocusable(true);
        scaleComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // The instanceof test also rules out a null selection. Both the deselect and
                // select events write the current item, which leaves the same stored value.
                if (scaleComboBox.getSelectedItem() instanceof SystemPreferences.Scale) {
                    preferences.setBackgroundScale((SystemPreferences.Scale) scaleComboBox.getSelectedItem());
                }
            }
        });
        
        JPanel scalePanel = new JPanel(new MyMigLayout("fillx, flowy, insets 0", "[fill, grow]", "[]0!"));
        scalePanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("background/align"), scalePanel));
        scalePanel.setOpaque(false);
        scalePanel.add(scaleComboBox);
        
        imageChooser = new ImageChooserPanel();
        imageChooser.setFileChooserGenerator(new ImageChooserPanel.FileChooserProvider() {
            @Override
            public JNativeFileChooser getFileChooser() {
                JNativeFileChooser fileChooser = new JNativeFileChooser(SetupDialog.getInstance().getFrame(), 
                        FileUtils.toFile(preferences.getBackgroundFile()), false, false);
                fileChooser.setDialogTitle(VideoMixConfig.translate("background/file"));
                fileChooser.setFileFilter(UTextureFileFilter.filter);
                return fileChooser;
            }
        });
        imageChooser.addImageChoiceListener(new ImageChoiceListener() {
            @Override
            public void imageChoiceChanged(ImageChoice imageChoice) {
                // The conversion gives null for a null or non-file URL, and then the stored
                // background file is left as it was.
                File file = FileUtils.toFile(imageChoice.url);
                if (file != null) {
                    preferences.setBackgroundFile(file);
                }
                if (showNoteLabel){
                    // This is a single-shot Swing timer: about 2000 ms after a choice it clears
                    // the stored file on the event thread and refreshes the controls. Under
                    // showNoteLabel that refresh shows the default background again.
                    Timer t = new Timer(2000, new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            preferences.setBackgroundFile(null);
                            updateFromPreferences();
                        }
                    });
                    t.setRepeats(false);
                    t.start();
                }
            }
        });

        // The panel uses two columns with wrap 1. The check box, the image chooser with the scale
        // panel beside it, and the optional note go to explicit cells in rows 0 to 2.
        setLayout(new MyMigLayout("fillx, insets 0 0 0 0, wrap 1",
                "[fill,grow][fill,grow]",    // Columns
                "[][grow]2![]"));                 // Rows
        
        if (!NativeAudioPlayer.isFeatureAvailable(4)) {
            JPanel jp = new JPanel();
            // The locked state replaces the layout with a single growing cell that holds only the
            // message layer.
            setLayout( new MyMigLayout("ins 0","[grow,fill]","[grow,fill]"));
            ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(jp);
            add(message.getLayer(), "grow");
        } else {
            add(showBackgroundCheckBox, "grow 0, cell 0 0");
            add(imageChooser, "cell 0 1, gaptop 24,gapbottom 10,h 200::,grow");
            add(scalePanel, "cell 1 1,top");
            if (note != null){
                // wmin 0 lets the wrapping note shrink with the panel instead of forcing the width
                // to the length of the text.
                add(note, "wmin 0,cell 0 2");
            }
        }
    }

    public void updateFromPreferences() {
        showBackgroundCheckBox.setSelected(preferences.isShowBackground());
        scaleComboBox.setSelectedItem(preferences.getBackgroundScale());
        // Under showNoteLabel the chooser always shows the default background file instead of the
        // stored one.
        imageChooser.setImageChoice(new ImageChoice(null, null, 1d, 
                showNoteLabel ? preferences.getDefaultBackgroundFile() : preferences.getBackgroundFile()));
    }

    public void refresh() {

    }

}
