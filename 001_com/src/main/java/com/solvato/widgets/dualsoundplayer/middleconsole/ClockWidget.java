/*
 * Middle-console widget that shows a clock panel in the top cell and the default footer below it.
 * Its style can be changed in a small config dialog. The dialog previews each combo box choice
 * live on the clock. Save writes the style to the preferences and applies it; Cancel restores the
 * style read from the preferences when the dialog was initialized. Skinning runs through
 * HC_Skinning on the whole widget, using the last non-null tag path given to applySkin.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import app.layout.TableLayout;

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

import org.jdom.Element;

/**
 * Widget showing a UMClockPanel above the default footer. The clock style is chosen in
 * ConfigDialog and stored through SystemPreferences.setGeneralClocktype.
 */
public class ClockWidget extends UMWidget_AC {

    /**
     * Identifier returned by getWidgetID.
     */
    public final static String WIDGET_ID = "clock";

    private Logger logger = Logger.getLogger(getClass().getName());

    private DualSoundPlayer dualSoundPlayer;
    private UMSkin skin;
    @SuppressWarnings("unused")
	private String spareText;
    private String skinTags;

    private String widgetName;
    private UMClockPanel clockPanel;

    /**
     * Skin path returned by getButtonSkin. FadingWidget and InfoWidget return the same path.
     */
    private String buttonSkin = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_clock']";




    public ClockWidget() {
        skin = UMSkin.getInstance();

        // Resolved once here. getName returns this value rather than the component name.
        widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='clock']");
        setOpaque(false);

        // one column; row 0 holds the clock, row 1 the footer
        double size[][] = {{-1.0}, {-1.0, -2.0}};
        TableLayout layout = new TableLayout(size);
        setLayout(layout);

        initLayout();
    }

    private void initLayout() {

        // Adds the clock to cell 0,0 as a side effect of the first getClockPanel call.
        getClockPanel().setVisible(true);

        // The footer must exist before it is added, since Container.add throws a
        // NullPointerException for a null component.
        initFooter();
        add(footerPanel, "0,1");
    }

    private void initFooter() {
        footerPanel = createDefaultFooterPanel();
    }

    @Override
    public String getWidgetID() {
        return WIDGET_ID;
    }

    @Override
    public String getButtonSkin() {
        return buttonSkin;
    }
    
    @Override
    public String getName() {
        return widgetName;
    }
    
    
    private UMClockPanel getClockPanel() {
        // The first call creates and adds the panel. Later calls return the same instance without
        // adding it again.
        if (clockPanel == null) {
            clockPanel = new UMClockPanel();
            
            add(clockPanel, "0,0");
        }
        return clockPanel;
    }

    @Override
    public boolean hasConfigMenu() {
        return true;
    }

    @Override
    public void init() {
    }


    @Override
    public void readState() {
    }

    @Override
    public void saveState() {
    }


    @Override
    public void setImage(BufferedImage image) {
    }

    @Override
    public void showConfiguration(Point 		locationOnScreen) {
        // A new dialog is built for each request.
        ConfigDialog dialog = new ConfigDialog();
        dialog.showAt(locationOnScreen, true);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Swing's JPanel constructor calls updateUI before this class sets skin. The null check
        // skips skinning at that point.
        if (skin != null) {
            applySkin(skinTags);
        }
    }



    public void applySkin(String tags) {
        skinClockPanel(tags);
    }

    public void skinClockPanel(String tags) {
        // Null tags return before assignment, so the previously stored skinTags stay in use for
        // updateUI.
        if (tags == null) {
            return;
        }

        this.skinTags = tags;

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        logger.info("Skinning Clock Panel...");

        Element el = skin.getElementNew(tags);
        HC_Skinning.applySkin(el, this);
    }



    /**
     ** The config-dialog for this Widget
     **/
    class ConfigDialog extends WidgetConfigDialog {
        private UMJComboBox	styleComboBox;

        /**
         * Style read from the preferences in initialize. onCancel puts it back, undoing any
         * previewed style.
         */
        private UMClockPanel.ClockStyles selectedStyle;

        @Override
        protected void onCancel() {
            clockPanel.setClockStyle(selectedStyle);
        }

        public ConfigDialog() {
            super();
        }

        @Override
        public JPanel createContentPanel() {
            JPanel p = new JPanel();
            p.setOpaque(false);
            if (HC_OS.isMacOSX() ) {
                p.setBorder(UMBorderFactory.createTitledBorder("Clock Style", p, Color.white));
            } else {
                p.setBorder(UMBorderFactory.createTitledBorder("Clock Style", p));
            }

            // On macOS, the HUD combo box UI is installed on every look-and-feel update. Elsewhere
            // the default UI is used.
            styleComboBox = new UMJComboBox(UMClockPanel.ClockStyles.values()) {
                @Override
                public void updateUI() {
                    if (HC_OS.isMacOSX()) {
                        setUI(new HudComboBoxUI());
                    } else {
                        super.updateUI();
                    }
                }
            };



            // Applies the chosen style immediately as a preview. Only onSave stores it in the
            // preferences.
            styleComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // A selection change fires both a deselect and a select event. Both read the
                    // current selection, so the same style is applied each time.
                    UMClockPanel.ClockStyles style = (UMClockPanel.ClockStyles) styleComboBox.getSelectedItem();
                    clockPanel.setClockStyle(style);
                }
            });


            p.setLayout(new MyMigLayout("insets 0 0 0 0,flowy", "fill,grow", ""));

            p.add(styleComboBox);

            return (p);
        }

        @Override
        protected void onDialogOk() {
        }

        @Override
        protected void onSave() {
            UMClockPanel.ClockStyles style = (UMClockPanel.ClockStyles) styleComboBox.getSelectedItem();
            // Persist first, then apply, so the clock matches the stored setting.
            preferences.setGeneralClocktype(style);
            clockPanel.setClockStyle(style);
        }

        @Override
        protected void initialize() {
            // Setting the item fires the item listener, which previews the stored style.
            // selectedStyle keeps that value for Cancel.
            styleComboBox.setSelectedItem(preferences.getGeneralClocktype());
            selectedStyle = preferences.getGeneralClocktype();

            // Hides the inherited panel on macOS.
            if (HC_OS.isMacOSX()) panel.setVisible(false);
        }
    }// ConfigDialog END
    
}// this class END
