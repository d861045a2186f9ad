/*
 * Middle-console widget that shows a UMClockPanel above the default footer and lets the user pick
 * the clock style. The constructor builds a two-row TableLayout. The inner ConfigDialog previews
 * style changes directly on the clock panel, and the chosen style is persisted through prefs only
 * on confirm. The state and image hooks of the widget contract are empty.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import info.clearthought.layout.TableLayout;

import com.explodingpixels.macwidgets.plaf.HudComboBoxUI;
import com.solvato.main.view.clock.UMClockPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.HC_OS;
import com.solvato.widgets.WidgetConfigDialog;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom2.Element;

public class ClockWidget extends UMWidget_AC {

    private Logger logger = java.util.logging.Logger.getLogger(getClass().getName());
    private DualSoundPlayer dualSoundPlayer;
    private UMSkin umSkin;
    private String skinElementId;
    private String skinElementTags;
    private String widgetName;
    UMClockPanel umClockPanel;

    /**
     * The widget name is read from the message catalog once here and returned by getName.
     */
    public ClockWidget() {
        this.umSkin = UMSkin.getInstance();
        widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='clock']");
        this.setOpaque(false);
        // one filling column; a filling row for the clock and a preferred-size row for the footer
        double[][] layoutSize = {{-1.0}, {-1.0, -2.0}};
        setLayout(new TableLayout(layoutSize));

        // The field has no initializer, so this check always passes in the constructor and a new
        // clock panel is created.
        if (null == umClockPanel) {
            umClockPanel = new UMClockPanel();
            this.add(umClockPanel, "0,0");
        }

        umClockPanel.setVisible(true);

        this.footerPanel = createDefaultFooterPanel();
        this.add(this.footerPanel, "0,1");
    }
    private String buttonSkinElementPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_clock']";

    @Override
    public String getWidgetID() {
        return "clock";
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
        return true;
    }

    @Override
    public void init() {
    }

    @Override
    public void saveState() {
    }

    @Override
    public void readState() {
    }

    @Override
    public void setImage(BufferedImage image) {
    }

    /**
     * A new dialog is built on each call, so the style it restores on cancel is read anew each
     * time.
     */
    @Override
    public void showConfiguration(Point preferedLocation) {
        ConfigDialog dlg = new ConfigDialog();
        dlg.showAt(preferedLocation, true);
    }

    /**
     * Skinning runs only when both a skin instance and skinElementTags are set; otherwise only the
     * inherited UI update happens. The panel settings come from the skin element found by those
     * tags.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (umSkin != null) {
            String skinElementTags = this.skinElementTags;
            if (skinElementTags != null) {
                this.skinElementTags = skinElementTags;

                if (umSkin == null) {
                    logger.warning("No skin loaded!");
                    return;
                } else {
                    logger.info("Skinning Clock Panel...");
                }

                Element panelskinelement = umSkin.getElementNew(skinElementTags);

                HC_Skinning.applyPanelSettings(panelskinelement, this);

            }
        }
    }

    /**
     * Clock-style dialog with live preview: selecting an item restyles the clock at once, onCancel
     * restores the style saved in setUp, and onConfirm stores the selection in prefs and applies
     * it.
     */
    class ConfigDialog extends WidgetConfigDialog {

        UMJComboBox cb_clockStyle;
        private UMClockPanel.ClockStyles origClockStyle;

        @Override
        public final void setUp() {
            // Relies on createContent having built cb_clockStyle; the current preference is both
            // preselected and remembered for cancel.
            cb_clockStyle.setSelectedItem(prefs.getGeneralClocktype());

            origClockStyle = prefs.getGeneralClocktype();
            // On macOS the dialog's button panel is hidden.
            if (HC_OS.isMacOSX()) {
                buttonPanel.setVisible(false);
            }

        }

        public ConfigDialog() {
        }

        @Override
        public final JPanel createContent() {
            JPanel p = new JPanel();
            p.setOpaque(false);
            if (HC_OS.isMacOSX()) {
                p.setBorder(UMBorderFactory.createTitledBorder("Clock Style", p, Color.white));
            } else {
                p.setBorder(UMBorderFactory.createTitledBorder("Clock Style", p));
            }

            // Overriding updateUI keeps the HUD look on macOS whenever Swing reinstalls the combo
            // box UI.
            cb_clockStyle = new UMJComboBox(UMClockPanel.ClockStyles.values()) {

                @Override
                public void updateUI() {
                    if (HC_OS.isMacOSX()) {
                        setUI(new HudComboBoxUI());
                    } else {
                        super.updateUI();
                    }
                }
            };

            // An ItemListener gets a deselect event and a select event for each change, so the
            // style is set twice with the same selected item; the clock updates before any
            // confirm.
            cb_clockStyle.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent ie) {
                    UMClockPanel.ClockStyles clockType = (UMClockPanel.ClockStyles) cb_clockStyle.getSelectedItem();
                    umClockPanel.setClockStyle(clockType);
                }
            });

            p.setLayout(new MyMigLayout("insets 0 0 0 0,flowy", "fill,grow", ""));
            p.add(cb_clockStyle);

            return p;
        }

        @Override
        public final void onOk() {
        }

        @Override
        public final void onCancel() {
            // Undoes the live preview by restoring the style captured in setUp; prefs were never
            // written.
            umClockPanel.setClockStyle(this.origClockStyle);
        }

        @Override
        public final void onConfirm() {
            UMClockPanel.ClockStyles clockType = (UMClockPanel.ClockStyles) cb_clockStyle.getSelectedItem();
            prefs.setGeneralClocktype(clockType);
            umClockPanel.setClockStyle(clockType);
        }
    }
}
