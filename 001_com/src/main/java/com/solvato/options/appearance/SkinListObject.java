/*
 * Describes one skin file for the skin list: the constructor names it after its file, then loads
 * the file through the shared UMSkin instance and copies the name, description, resolution,
 * preview, authorship, licence flags and colour schemes into fields, which the getters return
 * unchanged. Only a load result of 1 fills these fields; otherwise the object keeps the file name
 * and default values, and getLoadResult reports the outcome.
 */
package com.solvato.options.appearance;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMSkinColorScheme;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

@SuppressWarnings( "serial" )
public class SkinListObject extends JComponent {

	private File skinFile;
	private String skinName;
	private String skinVersion;
	private String skinLicenceName;
	private String skinAuthor;
	private String skinCopyright;
	private String skinResolution;
	/**
	 * skinName is still null when this initializer runs, so the description starts as null and
	 * only readSkin can set it.
	 */
	private String skinDescription = skinName;
	private URL previewImageUrl;
	private Logger logger;
	private int skinType;
	private boolean skinSupported = false;
	private boolean umProfessional = false;
	private boolean umProfessionalVE = false;
	private boolean umPrivateCloud = false;
	private boolean umBasic = false;
	private boolean umFree = false;
	private boolean umHome = false;
	/**
	 * Stays 0 if the skin URL cannot be built, which readSkin then treats as a failed load.
	 */
	private int loadResult;
	private Vector<UMSkinColorScheme> colorSchemes;

	public SkinListObject( File skinFile ) {
		logger = Logger.getLogger( getClass().getName() );
		this.skinFile = skinFile;
		// Naming from the file first gives the object a name even if readSkin returns early.
		useFileName();
		readSkin();
	}

	/**
	 * @return the colorSchemes
	 */
	public Vector<UMSkinColorScheme> getColorSchemes() {
		return colorSchemes;
	}

	/**
	 * @param colorSchemes
	 *            the colorSchemes to set
	 */
	public void setColorSchemes( Vector<UMSkinColorScheme> colorSchemes ) {
		this.colorSchemes = colorSchemes;
	}

	private void readSkin() {

		useFileName();
		UMSkin umSkin = UMSkin.getInstance();
		try {
			// The details below are read back from the same singleton after this call, so they
			// describe the skin just loaded.
			loadResult = umSkin.loadSkin( skinFile.toURL(), true );
		} catch ( MalformedURLException e ) {
			logger.log( Level.WARNING, "", e );
		}

		// only a load result of 1 provides skin details
		if ( loadResult != 1 ) {
			return;
		}
		skinName = umSkin.getSkinName();
		skinDescription = umSkin.getSkinDescription();
		skinResolution = umSkin.getSkinResolution();
		previewImageUrl = umSkin.getPreviewImageURL();
		skinAuthor = umSkin.getSkinAuthor();
		skinCopyright = umSkin.getSkinCopyright();
		skinVersion = umSkin.getSkinVersion();
		skinLicenceName = umSkin.getSkinLicenceName();
		skinType = umSkin.getSkinType();
		skinSupported = umSkin.isSkinSupported();
		umProfessional = umSkin.isUMProfessionalSkin();
		umProfessionalVE = umSkin.isUMProfessionalVESkin();
		umPrivateCloud = umSkin.isUMPrivateCloudSkin();
		umBasic = umSkin.isUMBasicSkin();
		umFree = umSkin.isUMFreeSkin();
		umHome = umSkin.isUMHomeSkin();
		colorSchemes = umSkin.getColorSchemes();

		// A loaded skin without a name of its own is listed under its file name instead.
		if ( skinName == null ) {
			useFileName();
		}

		umSkin = null;
	}

	private void useFileName() {
		skinName = skinFile.getName();
	}

	public File getSkinFile() {
		return skinFile;
	}

	public String getDisplayName() {
		// Unset parts appear as null; a skin that failed to load gives, for example, "blue.jar -
		// null (null)".
		return skinName + " - " + skinDescription + " (" + skinResolution + ")";
	}

	public String getSkinName() {
		return skinName;
	}

	public String getSkinDescription() {
		return skinDescription;
	}

	public String getSkinResolution() {
		return skinResolution;
	}

	public URL getPreviewImageUrl() {
		return previewImageUrl;
	}

	public String getSkinVersion() {
		return skinVersion;
	}

	public String getSkinLicenceName() {
		return skinLicenceName;
	}

	public String getSkinAuthor() {
		return skinAuthor;
	}

	public String getSkinCopyright() {
		return skinCopyright;
	}

	public int getSkinType() {
		return skinType;
	}

	public boolean isSkinSupported() {
		return skinSupported;
	}

	public boolean isUMProfessionalSkin() {
		return umProfessional;
	}

	public boolean isUMProfessionalVESkin() {
		return umProfessionalVE;
	}

	public boolean isUMPrivateCloudSkin() {
		return umPrivateCloud;
	}

	public boolean isUMBasicSkin() {
		return umBasic;
	}

	public boolean isUMFreeSkin() {
		return umFree;
	}

	public boolean isUMHomeSkin() {
		return umHome;
	}

	public int getLoadResult() {
		return loadResult;
	}

}
