/*
 * Base for a skinned inner panel of the middle console, holding one settings object for normal
 * mode and one for waitlist mode and choosing between them by the waitlist preference on every
 * call. On updateUI it resets both objects and reloads them from the skin. It then applies the
 * current mode's settings to the panel and to its content and navigation panels, and lets the
 * subclass make sure a usable card is selected. Last, it writes that mode's navigation and content
 * Y offsets into two TableLayout rows. contentPanel, naviPanel and layout are left to subclasses,
 * and each step skips them while they are null; loadPanelSettings is a separate loader that also
 * moves and resizes the panel from the skin.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import app.layout.TableLayout;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdom.Element;

public abstract class MiddleConsoleInnerPanel_AC extends JPanel
{

    /**
     * Row indices in the subclass's TableLayout whose heights updateUI sets from the navigation
     * and content Y offsets; the row between them is not changed here.
     */
    protected static final int ROW_NAVI =       0;
    
    protected static final int ROW_CONTENT =    2;
    
    protected DualSoundPlayer player;
    
    protected TableLayout layout;
    
    protected UMSkin skin;
    
    protected String skinTag;
    
    protected Logger log = Logger.getLogger(getClass().getName());
    
    protected JPanel contentPanel;
    
    protected JPanel naviPanel;
    
    protected ImageIcon icon;
    
    /**
     * Both start with an empty skin path; a subclass such as MiddleConsolePanel1 replaces them
     * with objects naming its own skin paths before anything is loaded.
     */
    protected MiddleConsolePanelSkinSettings normalSettings = new MiddleConsolePanelSkinSettings("");
    
    protected MiddleConsolePanelSkinSettings waitlistSettings = new MiddleConsolePanelSkinSettings("");
    
    protected SystemPreferences prefs = null;
    
    
    
    /**
     * Leaves skin null, so updateUI, loadSettings and loadPanelSettings do no skinning until a
     * skin is assigned.
     */
    protected MiddleConsoleInnerPanel_AC()
    {
        prefs = SystemPreferences.getInstance();
    }

    
    /**
     * The JPanel constructor calls updateUI before this body runs, while skin is still null; the
     * skin check in updateUI is what keeps that early call away from the settings.
     */
    public MiddleConsoleInnerPanel_AC(DualSoundPlayer player)
    {
        prefs = SystemPreferences.getInstance();
        this.player = player;
        skin = UMSkin.getInstance();
    }

    
    /**
     * Hides the panel and stops when loadSettings found no node for the current mode; otherwise
     * pushes the settings onto this panel and then onto each child panel that exists.
     */
    protected void skinPanel()
    {
        MiddleConsolePanelSkinSettings skinSettings = getCurrentSettings();
        
        setVisible(skinSettings.visible);
        
        if (!skinSettings.visible)
        {
            // the panel is not defined by the skin
            return;
        }
        
        HC_Skinning.applySettings(this, skinSettings);
        
        if (contentPanel != null)
        {
            HC_Skinning.applySettings(contentPanel, skinSettings.contentSettings);
        }

        if (naviPanel != null)
        {
            HC_Skinning.applySettings(naviPanel, skinSettings.naviSettings);
        }
    }
    
    
    @Override
    public void updateUI()
    {
        super.updateUI();
        
        if (skin != null)
        {
            // Resetting first means an attribute missing from a newly loaded skin falls back to
            // its default instead of keeping the previous skin's value.
            normalSettings.reset();
            waitlistSettings.reset();

            // Both modes are loaded each time so getCurrentSettings can switch modes without
            // another skin read.
            loadSettings(normalSettings);
            loadSettings(waitlistSettings);

            // overwrite all non position attributes (like color, size etc.) for this panel
            skinPanel();

            ensureVisibleCard();
            // assure visible card selection
            
            if (layout != null)
            {
                // Example: in waitlist mode with navigation_panel_offset_y="5", row 0 becomes 5
                // pixels high; an offset left at the reset value 0 collapses its row.
                if (prefs.isWaitlistMode())
                {
                    layout.setRow(ROW_NAVI,    waitlistSettings.navigationOffsetY);
                    layout.setRow(ROW_CONTENT, waitlistSettings.contentOffsetY);
                } 
                else 
                {
                    layout.setRow(ROW_NAVI,    normalSettings.navigationOffsetY);
                    layout.setRow(ROW_CONTENT, normalSettings.contentOffsetY);
                }
            }
        }
    }
    
    
    /**
     * Returns the stored object itself, chosen afresh from the preference on each call, so callers
     * follow a mode switch but share, and can change, that mode's settings.
     */
    protected MiddleConsolePanelSkinSettings getCurrentSettings()
    {
        if (prefs.isWaitlistMode())
        {
            return waitlistSettings;
        }
        else
        {
            return normalSettings;
        }
    }
    
    
    /**
     * Assure visible card selection.
     */
    protected abstract void ensureVisibleCard();
    
    
    public ImageIcon getIcon()
    {
        return icon;
    }
    
    
    /**
     * Loads panel specific skin tag block for this view.
     */
    public void loadPanelSettings(MiddleConsolePanelSkinSettings skinSettings)
    {
        // Without a skin the settings object is left untouched.
        if (skin == null)
        {
            log.warning("No skin loaded!");
            return;
        }
        
        log.info("Skinning MiddleConsole Panel...");

        try 
        {
            // load view image and position/size configuration
            Element elemSoundPlayer = skin.getElementNew(skinSettings.skinTags);

            // read background image node
            Element elemBG  = elemSoundPlayer.getChild("background");
            
            // If getElementNew returned null, the getChild call above has already thrown and the
            // outer catch logs the skin as corrupt. imageID is only replaced when an img attribute
            // exists, so an earlier value survives otherwise.
            if (elemBG != null)
            {
                String bgImgPath = elemBG.getAttributeValue("img");

                if (bgImgPath != null)
                {
                    skinSettings.imageID = bgImgPath;
                }
            }

            // read settings node with x, y, width an height values
            Element elemSettings = elemSoundPlayer.getChild("settings");
            
            // now position the panel on middle console
            setLocation(elemSettings.getAttribute("x").getIntValue(),       elemSettings.getAttribute("y").getIntValue());
            setSize(elemSettings.getAttribute("width").getIntValue(),       elemSettings.getAttribute("height").getIntValue());

            // Getting here needs a settings node with integer x, y, width and height; any missing
            // one throws to the outer catch and both offsets are skipped. Each offset has its own
            // try, so a missing one only logs a warning and leaves that field as it was.
            try
            {
                skinSettings.navigationOffsetY = elemSettings.getAttribute("navigation_panel_offset_y").getIntValue();
            }
            catch (Exception ex)
            {
                log.log(Level.WARNING, "", ex);
            }

            try
            {
                skinSettings.contentOffsetY = elemSettings.getAttribute("content_panel_offset_y").getIntValue();
            }
            catch (Exception ex)
            {
                log.log(Level.WARNING, "", ex);
            }
        }
        catch (Exception ex)
        {   
            log.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings.", ex);
        }
    }
    
    
    /**
     * Loads the full skin settings node including the content and
     * navigation panel child config.
     */
    public void loadSettings(MiddleConsolePanelSkinSettings skinSettings)
    {
        // Logged before the skin check, so it appears even when nothing is loaded.
        log.info("Skinning " + skinSettings.skinTags);

        if (skin == null)
        {
            log.warning("No skin loaded!");
            return;
        }
        
        try 
        {
            // load middleconsole panel skin tag
            Element elemSoundPlayer = skin.getElementNew(skinSettings.skinTags);
            
            // A missing node marks the mode invisible, which makes skinPanel hide the panel while
            // that mode is active.
            if (elemSoundPlayer == null)
            {
                // don't try to load settings if not present
                skinSettings.visible = false;
                return;
            }
            else
            {
                skinSettings.visible = true;
            }
            
            HC_Skinning.readSettings(elemSoundPlayer, skinSettings);
            HC_Skinning.readStyle(elemSoundPlayer, skinSettings);
            
            Element elemSettings = elemSoundPlayer.getChild("settings");
            
            // When there is no settings child, elemSettings is null and both reads throw into
            // their empty catches, leaving the offsets unchanged, which after a reset means 0.
            try
            {
                skinSettings.navigationOffsetY = elemSettings.getAttribute("navigation_panel_offset_y").getIntValue();
            }
            catch (Exception ex)
            {
                // optional attribute
            }
            
            try
            {
                skinSettings.contentOffsetY = elemSettings.getAttribute("content_panel_offset_y").getIntValue();
            }
            catch (Exception ex)
            {
                // optional attribute
            }
            
            Element elNavi = elemSoundPlayer.getChild("navi");
            
            if (elNavi != null)
            {
                HC_Skinning.readSettings(elNavi, skinSettings.naviSettings);
                HC_Skinning.readStyle(elNavi, skinSettings.naviSettings);
                
                Element elNaviSettings = elNavi.getChild("settings");
                
                // The orientation only changes when the navi node has a settings child; any value
                // other than "vertical", or none at all, gives HORIZONTAL.
                if (elNaviSettings != null)
                {
                    String orientation = elNaviSettings.getAttributeValue("orientation");
                    
                    if (orientation != null && orientation.equals("vertical"))
                    {
                        skinSettings.naviOrientation = SwingConstants.VERTICAL;
                    }
                    else
                    {
                        skinSettings.naviOrientation = SwingConstants.HORIZONTAL;
                    }
                }
            }
            
            Element elContentPanel = elemSoundPlayer.getChild("cards");
            
            // The "cards" node configures the content panel that holds the cards.
            if (elContentPanel != null)
            {
                HC_Skinning.readSettings(elContentPanel, skinSettings.contentSettings);
                HC_Skinning.readStyle(elContentPanel, skinSettings.contentSettings);
            }
        }
        catch (Exception ex)
        {   
            // A failure part way through keeps visible true along with whatever values were
            // already read.
            log.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings.", ex);
        }
    }

}
