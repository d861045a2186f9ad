/*
 * Lists the supported light controllers, each constant carrying a display name, an icon resource
 * path, a description and the ConfigurationPanel subclass that configures it. The icon and the
 * panel are created on first request and cached in the constant, so every caller gets the same
 * panel instance.
 */
package com.solvato.lighting;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import com.solvato.lighting.madrix.MadrixConfigPanel;

/**
 * Listing of all available light controller solutions.
 *
 */
public enum LightController {
    
    MADRIX(0, "Madrix", "/res/pics/light/madrix-logo.png", "MADRIX® lighting control software", MadrixConfigPanel.class);

    public int id = 0;
    
    private String name;
    
    private String image;
    
    public String description;

    private Class<ConfigurationPanel> configurationPanelClass = null;
    
    private ImageIcon imageIcon;

    private ConfigurationPanel configurationPanel;
    
    private Logger logger = Logger.getLogger(this.getClass().getName());

    LightController(int id, String name, String image, String description, Class configurationPanelClass) {

        this.name = name;

        this.image = image;

        this.description = description;

        this.configurationPanelClass = configurationPanelClass;

    }

    /**
     * Scans the constants in declaration order and returns the first whose id field equals the
     * argument, or null when none matches.
     */
    public static LightController byId(int id) {
        for (LightController l : LightController.values()) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        // Enum.toString returns the constant name, so MADRIX yields "MADRIX", not the name field
        // "Madrix".
        return super.toString();
    }

    public final ImageIcon getImageIcon() {
        if (this.imageIcon == null) {
            // Any exception leaves imageIcon null, so the next call tries to load the resource
            // again, and callers must accept a null icon.
            try {
                URL url = getClass().getResource(image);
                this.imageIcon = new ImageIcon(url);
            }
            catch (Exception ex) {
                // just go on with no image
            }
        }
        return this.imageIcon;
    }

    public final ConfigurationPanel getConfigurationPanel() {
        if (this.configurationPanel == null && this.configurationPanelClass != null) {
            try {
                try {
                    // Reflective no-argument construction; any failure is reported and leaves the
                    // field null, so null is returned and the next call tries again.
                    this.configurationPanel = this.configurationPanelClass.getDeclaredConstructor().newInstance();
                }
                catch (InvocationTargetException | NoSuchMethodException ex) {
                    ex.printStackTrace();
                }
            }
            catch (InstantiationException | IllegalAccessException ex) {
                this.logger.log(Level.WARNING, "", ex);
            }
        }
        return this.configurationPanel;
    }

}
