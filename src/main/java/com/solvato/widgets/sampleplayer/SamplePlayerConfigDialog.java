/*
 * Builds and runs the play-over volume settings dialog for a sample player. createContent makes a
 * 0 to 100 percent slider inside a panel whose titled border shows the current value and is
 * rewritten on every slider change. setUp loads the stored preference into the slider, and
 * onConfirm writes it back. The slider's own readState and saveState are overridden empty, so onOk
 * and onCancel leave the preference alone. createContent must run before the other callbacks,
 * because it is the only place playOverVolumeSlider is assigned.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.swingcomponents.JDK7TitledBorder;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMTitledBorder;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.WidgetConfigDialog;
import com.solvato.widgets.ui.UMSliderInt;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SamplePlayerConfigDialog extends WidgetConfigDialog {
    private SamplerPlayerWidget_AC samplePlayerCard;
    /**
     * Package-private and null until createContent runs; the change listener reads it back through
     * the dialog reference.
     */
    UMSliderInt playOverVolumeSlider;
    private JSliderXInt speedSlider;

    public SamplePlayerConfigDialog(SamplerPlayerWidget_AC samplePlayerCard) {
        this.samplePlayerCard = samplePlayerCard;
    }

    @Override
    public final void onOk() {
        playOverVolumeSlider.saveState();
    }

    @Override
    public final void onCancel() {
        playOverVolumeSlider.readState();
    }

    @Override
    public final void setUp() {
        // The preference is stored at 100 times the slider scale, and integer division truncates:
        // a stored 5099 shows as 50.
        int v = SystemPreferences.getInstance().getSamplePlayerPlayOverVolume()/100;
        playOverVolumeSlider.setValue(v);
    }

    @Override
    public final void onConfirm() {
        // Reverses the scaling in setUp: a slider at 73 is stored as 7300.
        SystemPreferences.getInstance().setSamplePlayerPlayOverVolume(playOverVolumeSlider.getValue()*100);
    }

    @Override
    public final JPanel createContent() {
        // Prefixes whatever title the frame already has, so the dialog reads "PlayOver " followed
        // by the inherited title.
        frame.setTitle("PlayOver ".concat(frame.getTitle()));

        // Only the ends and the middle of the 0 to 100 range get text labels; the ticks set below
        // fill in the rest.
        Hashtable<Integer, JLabel> labelTable = new Hashtable<>();
        labelTable.put(0, new JLabel("0"));
        labelTable.put(50, new JLabel("50"));
        labelTable.put(100, new JLabel("100"));

        // An anonymous slider that reports its value as a percentage, such as "42%", for both its
        // tooltip and the border title.
        playOverVolumeSlider = new UMSliderInt(null, 0, 100) {
            @Override
            public void readState() {

            }

            @Override
            public void saveState() {

            }

            @Override
            public String getToolTipText() {
                return getValueString();
            }

            @Override
            public String getValueString() {
                return String.valueOf(getValue()) + "%";
            }

            @Override
            public void updateUI() {
                HC_OS.isMacOSX();
                super.updateUI();
            }
            @Override
            public String getObservableUIComponentID() {
                return    UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME_PLAYOVER.getType();
            }

            @Override
            public String getComponentState() {
                return null;
            }

            public String getObservableUIComponentType()
            {
                return    UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME_PLAYOVER.getObservableUIComponentType();
            }

            public void simulateButtonDown() {
                logger.info("not yet implemented");
            }

            public void simulateButtonUp() {
                logger.info("not yet implemented");
            }

        };
        playOverVolumeSlider.setOrientation(SwingConstants.HORIZONTAL);
        // Starts at the maximum of 100. setUp later replaces this with the stored preference, and
        // the empty readState below changes nothing.
        playOverVolumeSlider.setValue(playOverVolumeSlider.getMaximum());
        playOverVolumeSlider.setOpaque(false);
        playOverVolumeSlider.setFocusable(false);
        playOverVolumeSlider.setUseShortcutTooltip(false);
        playOverVolumeSlider.setPaintLabels(true);
        playOverVolumeSlider.setLabelTable(labelTable);
        playOverVolumeSlider.setPaintTicks(true);
        playOverVolumeSlider.setPaintTrack(true);
        playOverVolumeSlider.setMinorTickSpacing(10);
        playOverVolumeSlider.setMajorTickSpacing(50);
        playOverVolumeSlider.readState();

        JPanel p_playover = new JPanel(); // create panel for playover widgets
        p_playover.setMinimumSize(new Dimension(300, 100));
        p_playover.setOpaque(false);
        // The grow column lets the slider fill the panel width, and the push rows keep it centred
        // vertically.
        p_playover.setLayout(new MyMigLayout("insets 20 0 0 0", "[fill,grow]", "10:push[center]10:push"));

        // The localized label is a format string; its placeholder receives the slider's value
        // string, such as "100%", when the panel is first shown.
        String title = sf.createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/slider[@id='playover_volume']/label");
        p_playover.setBorder(UMBorderFactory.createTitledBorder(String.format(title, playOverVolumeSlider.getValueString()), p_playover));

        // Keeps the border title in step with the slider, which the border built above would not
        // do by itself.
        playOverVolumeSlider.addChangeListener(new ChangeListener() {
            private SamplePlayerConfigDialog dialog = SamplePlayerConfigDialog.this;
            @Override
            public void stateChanged(ChangeEvent e) {
                Border border = p_playover.getBorder();
                String title = sf.createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/slider[@id='playover_volume']/label");
                // New-Titled-Border
                if (border instanceof UMTitledBorder) {
                    ((UMTitledBorder)border).setTitle(String.format(title, dialog.playOverVolumeSlider.getValueString()));
                    p_playover.repaint();
                }
                // Titled-Border
                if (border instanceof JDK7TitledBorder) {
                    JDK7TitledBorder border1 = (JDK7TitledBorder) border;
                    // Expects the outside border of a JDK7TitledBorder to be a TitledBorder; any
                    // other border type throws ClassCastException here.
                    TitledBorder tborder = (TitledBorder) border1.getOutsideBorder();
                    tborder.setTitle(String.format(title, dialog.playOverVolumeSlider.getValueString()));
                    p_playover.repaint();
                }
            }
        });
        p_playover.add(playOverVolumeSlider, "");
        return p_playover;
    }

}
