/*
 * Builds the slideshow options card from three groups: a show toggle with a picture-folder
 * chooser, a per-picture duration spinner with a random-order toggle, and a transition effect
 * combo with a transition-duration spinner. Each control's listener writes its value straight to
 * the shared SystemPreferences singleton, so there is no separate apply step. The constructor
 * first creates and wires every control, then lays them out, and only at the end loads the stored
 * values into them. Because the listeners are already attached at that point, loading a value that
 * changes a control's state can fire its listener and write the same value back.
 */
package com.solvato.options.video;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.DirChooserLoad3;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoTransitionEnum;

import java.awt.Color;
import java.awt.Font;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXLabel;

public class SlideshowConfigPanel extends CardPanel {

    /**
     * Singleton shared by every listener below, which reach it through their owner field.
     */
    final SystemPreferences prefs = SystemPreferences.getInstance();
    UMJCheckBox cb_showSlideShow;
    UMJCheckBox cb_randomSlideShow;
    UMJComboBox cb_slideShowTransition;
    UMJTextField tf_slideshowDirectory;

    public SlideshowConfigPanel() {
        super();
        setOpaque(false);
        cb_showSlideShow = new UMJCheckBox(VideoMixConfig.i18n("slideshow/show"));
        // An ItemEvent fires on both select and deselect, so every toggle is persisted at once.
        cb_showSlideShow.addItemListener(new ItemListener() {
            // Holds the enclosing panel, set in the instance initializer. It is the same object as
            // SlideshowConfigPanel.this.
            private SlideshowConfigPanel owner;

            {
                this.owner = SlideshowConfigPanel.this;
            }

            @Override
            public void itemStateChanged(ItemEvent e) {
                owner.prefs.setShowSlideshow(owner.cb_showSlideShow.isSelected());
            }
        });
        tf_slideshowDirectory = new UMJTextField();
        final UMJButton btn_slideshowDirectory = new UMJButton(VideoMixConfig.i18n("slideshow/dir"));
        btn_slideshowDirectory.setFocusable(true);
        btn_slideshowDirectory.addActionListener(new ActionListener() {
            private SlideshowConfigPanel owner;

            {
                this.owner = SlideshowConfigPanel.this;
            }

            // Refreshes the field from the stored directory before anything else. The chooser is
            // opened in a later event-queue task, so this listener returns before the dialog
            // shows.
            public void actionPerformed(ActionEvent evt) {
                final File selectedDir = owner.prefs.getSlideshowDirectory();
                owner.setDirectoryField(selectedDir);
                SwingUtilities.invokeLater(() -> {
                    final DirChooserLoad3 dirC = DirChooserLoad3.getInstance(selectedDir);
                    dirC.setActivateRekSubfolders(false);
                    final SwingFactory_HC sf = SwingFactory_HC.getInstance();
                    dirC.setApproveButtonText(sf.createMessageNew("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text"));
                    dirC.setDialogTitle(sf.createMessageNew("general/filechooser[@id='load_directory']/message[@id='title']"));
                    final File[] dirs = dirC.start(SolvaTo_GUI.getInstance());
                    // Only a non-null first entry is kept. The preference and the text field are
                    // updated together so they show the same folder.
                    if (dirs[0] != null) {
                        owner.prefs.setSlideshowDirectory(dirs[0]);
                        owner.tf_slideshowDirectory.setText(dirs[0].getAbsolutePath());
                    }
                });
            }
        });

        // Three columns. The checkbox spans all of them, and the next row holds the label, a
        // growing text field and the browse button.
        final JPanel pSelect = new JPanel(new MyMigLayout("fillx, insets 0", "[][fill, grow][]", "[]"));
        pSelect.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("slideshow/message[@id='picture_folder']"), pSelect));
        pSelect.setOpaque(false);
        pSelect.add(cb_showSlideShow, "spanx 3");
        pSelect.add(new UMJLabel(VideoMixConfig.i18n("slideshow/message[@id='picture_folder']")), "newline");
        pSelect.add(tf_slideshowDirectory, "grow");
        pSelect.add(btn_slideshowDirectory);

        // Wrapping grey hint text in a 12 point plain variant of the label's default font.
        final JXLabel information = new JXLabel(VideoMixConfig.i18n("slideshow/note"));
        information.setFocusable(false);
        information.setLineWrap(true);
        information.setForeground(new Color(0x777777));
        Font t = information.getFont();
        t = t.deriveFont(Font.PLAIN, 12);
        information.setFont(t);

        cb_randomSlideShow = new UMJCheckBox(VideoMixConfig.i18n("slideshow/random"));
        cb_randomSlideShow.setFocusable(true);
        cb_randomSlideShow.setOpaque(false);

        cb_randomSlideShow.addItemListener(new ItemListener() {
            private SlideshowConfigPanel owner;

            {
                this.owner = SlideshowConfigPanel.this;
            }

            @Override
            public void itemStateChanged(ItemEvent e) {
                owner.prefs.setSlideshowRandom(cb_randomSlideShow.isSelected());
            }
        });
        // The preference is stored in milliseconds but shown in whole seconds, for example 5000 ms
        // shows as 5 and 5500 ms also shows as 5 because of integer division. The stored value
        // must fall between 1000 and 999999 ms, or the SpinnerNumberModel constructor throws
        // IllegalArgumentException because the initial value is outside 1 to 999.
        final SpinnerNumberModel delayModel = new SpinnerNumberModel(prefs.getSlideshowDelay() / 1000, 1, 999, 1);
        delayModel.addChangeListener(new ChangeListener() {

            private SlideshowConfigPanel owner;

            {
                this.owner = SlideshowConfigPanel.this;
            }

            public void stateChanged(final ChangeEvent e) {
                // Converts back to milliseconds, so choosing 7 in the spinner stores 7000.
                owner.prefs.setSlideshowDelay(delayModel.getNumber().intValue() * 1000);
            }
        });
        final JSpinner slideshowDelaySpinner = new JSpinner(delayModel);
        slideshowDelaySpinner.setFocusable(true);
        slideshowDelaySpinner.add(new TextField());
        // Two columns with automatic wrapping: the spinner and its "seconds" label share the first
        // row, and the random checkbox spans both columns on the second.
        final JPanel pLength = new JPanel(new MyMigLayout("fillx, insets 0, wrap 2", "[grow 0][grow]", "[]"));
        pLength.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("slideshow/length"), pLength));
        pLength.setOpaque(false);
        pLength.add(slideshowDelaySpinner);
        pLength.add(new JLabel(VideoMixConfig.i18n("slideshow/seconds")));
        pLength.add(cb_randomSlideShow, "span 2");
        // Offers every VideoTransitionEnum constant in declaration order.
        cb_slideShowTransition = new UMJComboBox(VideoTransitionEnum.values());
        cb_slideShowTransition.setFocusable(true);
        cb_slideShowTransition.addItemListener(new ItemListener() {
            private SlideshowConfigPanel owner;

            {
                this.owner = SlideshowConfigPanel.this;
            }

            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires once for the deselected item and once for the selected
                // one. Each call stores the current selection, and the type check skips a null or
                // foreign item.
                if (owner.cb_slideShowTransition.getSelectedItem() instanceof VideoTransitionEnum) {
                    prefs.setSlideshowTransition((VideoTransitionEnum) owner.cb_slideShowTransition.getSelectedItem());
                }
            }
        });
        // Used in milliseconds without conversion, within 1 to 5000 in steps of 100, for example
        // 300 steps up to 400.
        final SpinnerNumberModel transitionDelayModel = new SpinnerNumberModel(prefs.getSlideshowTranstionDelay(), 1, 5000, 100);
        transitionDelayModel.addChangeListener(new ChangeListener() {

            private SlideshowConfigPanel owner;

            {
                this.owner = SlideshowConfigPanel.this;
            }

            public void stateChanged(final ChangeEvent e) {
                prefs.setSlideshowTranstionDelay(transitionDelayModel.getNumber().intValue());
            }
        });
        final JSpinner slideshowTransitionSpinner = new JSpinner(transitionDelayModel);
        slideshowTransitionSpinner.setFocusable(true);
        slideshowTransitionSpinner.add(new TextField());

        final JPanel pTransition = new JPanel(new MyMigLayout("fillx, insets 0", "[right][fill, grow]", "[]"));
        pTransition.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("transition/title"), pTransition));
        pTransition.setOpaque(false);
        pTransition.add(new JLabel(VideoMixConfig.i18n("slideshow/effect")));
        pTransition.add(cb_slideShowTransition, "wrap");
        pTransition.add(new JLabel(VideoMixConfig.i18n("slideshow/milliseconds")));
        pTransition.add(slideshowTransitionSpinner);
        // Two equally weighted growing columns, with a negative gap that pulls the note row up
        // against the folder group.
        setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow,50][fill,grow,50]", "[]-4![][]"));

        // When the check fails, the layout is replaced by a single growing cell holding the
        // locking layer over an empty panel. The groups built above are not added, but the value
        // loading below still runs on their controls.
        if (!PlayerFmod4.isfa(4)) {
            final JPanel dummy = new JPanel();
            setLayout(new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));
            final ProOnlyLockableMessageLayer layer = new ProOnlyLockableMessageLayer(dummy);
            add(layer.getLayer(), "grow");
        } else {
            // The folder group spans both columns, the note sits beneath it, and the duration and
            // transition groups share the last row side by side.
            add(pSelect, "grow, spanx 2");
            add(information, "gapleft 10, wmin 0,spanx 2, newline");
            add(pLength, "newline, grow");
            add(pTransition, "grow");
        }
        // Runs after all listeners are attached.
        setDirectoryField(prefs.getSlideshowDirectory());
        cb_showSlideShow.setSelected(prefs.isShowSlideshow());
        cb_randomSlideShow.setSelected(prefs.isSlideshowRandom());
        cb_slideShowTransition.setSelectedItem(prefs.getSlideshowTransition());
    }

    /**
     * Shows the absolute path. A null file would throw here, because getAbsolutePath is called on
     * it without a check.
     */
    void setDirectoryField(final File f) {
        tf_slideshowDirectory.setText(f.getAbsolutePath());
    }

}
