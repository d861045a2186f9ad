/*
 * Holds the metadata of one skin file for a list entry. The constructor loads the file into the
 * shared UMSkin instance and copies its metadata only when the load returns 1; otherwise only the
 * file name is set.
 */
package com.solvato.options.appearance;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMSkinColorScheme;
import com.solvato.util.UrlConverter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class SkinListObject extends JComponent {

    File skinFile;
    String skinName;
    String skinVersion;
    String skinLicenceName;
    String skinAuthor;   
    String skinCopyright;
    String skinResolution;
    /**
     * Runs while skinName is still null, so the description stays null unless a load succeeds.
     */
    String skinDescription = skinName;
    URL previewImageURL;
    private Logger logger = Logger.getLogger(getClass().getName());
    
    public int skinType;
    
    private boolean  isSkinSupported = false;
    public boolean isUMProfessionalSkin = false;
    public boolean isUMProfessionalVESkin = false;       
    public boolean isUMPrivateCloudSkin = false;
    public boolean isUMBasicSkin = false;
    public boolean isUMFreeSkin = false;
    public boolean isUMHomeSkin = false;
    public int retCode;
    List<UMSkinColorScheme> colorSchemes;
    
    public SkinListObject(File skinFile) {
        this.skinFile = skinFile;
        // Sets the file name first, so a failed load still leaves a name to show.
        loadSkinName();
        
        UMSkin skin = UMSkin.getInstance();
        try {            
            // The getters below read the shared skin object, so they depend on this load being the
            // most recent one. If the URL conversion fails, retCode stays 0 and no metadata is
            // copied.
            retCode = skin.loadSkin(UrlConverter.fileToURL(skinFile), true);     
        } catch (MalformedURLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        if (retCode==1){
            skinName = skin.getSkinName();  
            skinDescription = skin.getSkinDescription();
            skinResolution = skin.getSkinResolution();
            previewImageURL = skin.getPreviewImageURL();  
            skinAuthor = skin.getSkinAuthor();
            skinCopyright = skin.getSkinCopyright();
            skinVersion = skin.getSkinVersion();  
            skinLicenceName = skin.getSkinLicenceName();
            skinType = skin.getSkinType();
            isSkinSupported = skin.isSkinSupported();  
            isUMProfessionalSkin = skin.isUMProfessionalSkin();
            isUMProfessionalVESkin = skin.isUMProfessionalVESkin();
            isUMPrivateCloudSkin = skin.isUMPrivateCloudSkin();
            isUMBasicSkin = skin.isUMBasicSkin();   
            isUMFreeSkin = skin.isUMFreeSkin();
            isUMHomeSkin = skin.isUMHomeSkin();
            this.colorSchemes = skin.getColorSchemes();
            // Falls back to the file name when the skin defines no name.
            if (skinName==null){
                loadSkinName();
            }
        }                                   
    }

    private void loadSkinName() {
        this.skinName = skinFile.getName();
    }   
    
    public final String getDisplayName() {
        // For example, name "Dark", description "Night" and resolution "1920x1080" give "Dark -
        // Night (1920x1080)".
        return skinName + " - " + skinDescription + " (" + skinResolution + ")";
    }
    
}
