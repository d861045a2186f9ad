/*
 * Widget that fills most of its area with an InfoPanelSwingXWSNew and puts the default footer
 * beneath it. Every resize forwards the widget's full width and height to the info panel. Skinning
 * reads settings from the element at the stored tag path and applies them to the widget. init and
 * refreshInfoPanel delegate to the info panel. It has no config menu; a configuration request only
 * shows a notice while the widget is visible. The main method runs the widget alone in a frame.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.UMS;
import com.solvato.widgets.advertising.InfoPanelSwingXWSNew;
import com.solvato.widgets.advertising.InfoPanel_AC;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jdom.Element;

public class InfoWidget extends UMWidget_AC {

    public final static String WIDGET_ID = "info";

    private Logger logger = Logger.getLogger(getClass().getName());

    private UMSkin	skin;
    private String	spareText;
    private String  skinTags;

    /**
     * Created in the constructor and never replaced, so getInfoPanel and the resize listener
     * always see the same panel.
     */
    private InfoPanelSwingXWSNew infoPanel;
	private MyUMJButton spareButton = null;
	private UMSwingFactory_HC spareFactory;
	private int spareCounter = 0;

    private String widgetName;
    
    
    private String buttonSkin = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_clock']";


    public InfoWidget() {
        skin = UMSkin.getInstance();

        setOpaque(false);
        widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='info']");
        infoPanel = new InfoPanelSwingXWSNew();

        initFooter();

        // One growing column. The info panel's row grows, and the footer row follows with no gap
        // at its natural height.
        setLayout(new MyMigLayout("insets 0,  fill , hidemode 2, flowy ","[grow,fill]","[grow, fill]0![]"));

        add(infoPanel, "grow");
        add(footerPanel);
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // Passes the whole widget size, footer included, not just the info panel's cell.
                infoPanel.setPanelSize(getWidth(),getHeight());
            }
        });



    }

    
    

    /**
     * Apply the skin for this panel.
     * @param tags
     */
    public void applySkin(String tags) {
        // Stored before the skin check, so a later updateUI retries with the same tags.
        skinTags = tags;

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        logger.info("Skinning Advertising Panel...");

        Element elemSoundPlayer = skin.getElementNew(tags);
        // No element at the path means no settings are applied.
        if (elemSoundPlayer != null) {
            SkinSettings skinSettings = new SkinSettings();
            HC_Skinning.readSkinSettings(elemSoundPlayer, skinSettings);
            HC_Skinning.applySkinSettings(this, skinSettings);
        }
    }


    private void initFooter() {
        footerPanel = createDefaultFooterPanel();
    }

    @Override
    public String getWidgetID() {
        return WIDGET_ID;
    }

    public InfoPanel_AC getInfoPanel() {
        return infoPanel;
    }
    
    
    @Override
    public String getButtonSkin() {
        return buttonSkin;
    }
    
    @Override
    public String getName() {
        return widgetName;
    }

    @Override
    public boolean hasConfigMenu() {
        // No config menu is offered, so showConfiguration serves only as a fallback notice.
        return false;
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

    @Override
    public void showConfiguration(Point locationOnScreen) {
        // The notice appears only while the widget is visible. Its title and text come from the
        // no_settings_confirmation message keys.
        if (isVisible()) {
            String title = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/no_settings_confirmation/title");
             String msg = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/no_settings_confirmation/message");
             MyUMJOptionPane.showMessageDialog(this, msg, title, JOptionPane.PLAIN_MESSAGE);
        }
    }
    
    
    public void refreshInfoPanel() {
    	infoPanel.updateIt();
    }
   




    @Override
    public void updateUI() {
        super.updateUI();

        // Skipped during the JPanel constructor's call, when skin is not yet assigned.
        if (skin != null) {
            applySkin(skinTags);
        }
    }



    public static void main(String[] args) {
        // Sets up the licence, UI manager and default skin before building the widget. It then
        // shows the widget in a 600x400 frame and calls init after the frame is visible.
        PlayerFmod4.loadLicence(UMS.getInstance().getLicenceKeyPath(),
                SystemPreferences.getInstance().getPurchaseID());
        UMUIManager.getInstance().initialize();
        UMSkin.getInstance().loadAndUseSkin(SystemPreferences.getInstance().getDefaultSkin());
        UMSkin.getInstance().getSkinURL();


        InfoWidget card = new InfoWidget();

        JFrame frame = new JFrame("HeatMap");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setSize(600, 400);
        frame.add(card);
        frame.setVisible(true);
        card.init();

    }

	@Override
	public void init() {
		// Initialization is left entirely to the info panel.
		infoPanel.init();
		
	}
}// this class END
