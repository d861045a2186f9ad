package com.solvato.widgets.video.blurb;

import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Persistence;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * A manager class which manages a list of loaded blurbs.
 * 
 */
public class BlurbManager {
    
    /**
     * Created eagerly, once per class load.
     */
    private static BlurbManager instance = new BlurbManager();
    private final Persister persister;
    private Logger logger = Logger.getLogger(getClass().getName());

    private BlurbManager() {
        // AnnotationStrategy is needed so that @Convert on BlurbText fonts uses
        // FontToXMLConverter.
        persister = new Persister(new AnnotationStrategy());
    }

    public static BlurbManager getInstance() {
        return instance;
    }

    public ArrayList<Blurb> getAllBlurbs() {
        ArrayList<Blurb> blurbs = new ArrayList<Blurb>();
        blurbs.addAll(getSystemBlurbs());
        blurbs.addAll(getUserBlurbs());

        // System and user blurbs are sorted together by name. Blurbs with the same name are both
        // kept.
        Collections.sort(blurbs);
        return blurbs;
    }

    public ArrayList<Blurb> getSystemBlurbs() {
        ArrayList<Blurb> blurbs = new ArrayList<Blurb>();
        ArrayList<URL> systemBlurbs = HC_Persistence.getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getVideoBlurbsSystemDirectory());
        for (URL blurbFile : systemBlurbs) {
            String fileName = blurbFile.getFile().toLowerCase();
            // Only the first BLURB extension is checked, against a lowercased path, so it matches
            // only if that extension is lowercase.
            if (fileName.endsWith(FilenameExtensionFilterEnum.BLURB.filter.getExtensions()[0])) {
                Blurb blurb = loadBlurb(blurbFile);
                if (blurb != null) {
                    blurbs.add(blurb);
                }
            }
        }
        return blurbs;
    }

    public ArrayList<Blurb> getUserBlurbs() {
        ArrayList<Blurb> blurbs = new ArrayList<Blurb>();

        File userMapsDir = SystemPreferences.getInstance().getVideoBlurbsUserDirectory();
        if (userMapsDir != null) {
            // listFiles returns null for a missing or unreadable directory; the result is then
            // empty.
            File[] files = userMapsDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        String exten = HC_Persistence.getExtension(f.getAbsolutePath());
                        // User files must match one of the BLURB extensions exactly, case
                        // included.
                        for (String extensionName : FilenameExtensionFilterEnum.BLURB.filter.getExtensions()) {
                            if (exten != null && exten.equals(extensionName)) {
                                Blurb blurb = loadBlurb(f);
                                if (blurb != null) {
                                    blurbs.add(blurb);
                                }
                            }
                        }
                    }
                }
            }
        }

        return blurbs;
    }

    public Blurb loadBlurb(File file) {
        try {
            // Converts to a URL so both sources share one parser.
            return loadBlurb(FileUtils.toURLs(new File[]{file})[0]);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return null;
    }

    public Blurb loadBlurb(URL file) {
        InputStream in = null;
        Blurb blurb = null;
        try {
            // The whole file is read as UTF-8. An IOException is dropped silently and other errors
            // are logged; both return null.
            String src = IOUtils.toString(file, "UTF-8");
            blurb = persister.read(Blurb.class, src);
            // Setting the source URL makes this blurb equal to later loads of the same file.
            blurb.setXmlFile(file); // Remember the path the blurb is loaded from
        } catch (IOException ex) {
        } catch (Exception ex) {
            logger.log(Level.WARNING, "File: " + file, ex);
        }
        return blurb;
    }

    public boolean saveBlurb(Blurb blurb, File file) {
        try {
            // On success xmlFile points to the new file. Any failure is logged and returns false.
            persister.write(blurb, file);
            blurb.setXmlFile(FileUtils.toURLs(new File[]{file})[0]);
            return true;
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return false;
    }

}
