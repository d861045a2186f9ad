/*
 * Loads blurb definitions from two places, the resource jar directory and the user's blurb
 * directory, and parses each file into a Blurb with one shared Simple XML persister. getAllBlurbs
 * merges both lists, drops entries that failed to load and sorts the rest by name. The singleton
 * is created eagerly when the class loads.
 */
package com.solvato.widgets.video.blurb;

import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Persistence;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class BlurbManager {

    private static BlurbManager instance = new BlurbManager();
    private final Persister persister;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    private BlurbManager() {
        this.persister = new Persister(new AnnotationStrategy());
    }

    public static BlurbManager getInstance() {
        return instance;
    }

    public final ArrayList<Blurb> getAllBlurbs() {
        ArrayList<Blurb> xmls = new ArrayList<Blurb>();
        xmls.addAll(getResourceBlurbs());
        xmls.addAll(getUserBlurbs());
        // readBlurb and loadFileBlurb return null on failure, so nulls are removed here before the
        // list is sorted by name.
        xmls.removeAll(Collections.singleton(null));
        Collections.sort(xmls);
        return xmls;
    }

    public final ArrayList<Blurb> getResourceBlurbs() {
        ArrayList<Blurb> xmls = new ArrayList<>();
        for (Iterator iterator = HC_Persistence.getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getVideoBlurbsSystemDirectory()).iterator(); iterator.hasNext();) {
            URL url = (URL) iterator.next();
            // Only the first extension of the BLURB filter is checked, against the lower-cased
            // path, so a file whose extension is in upper case still matches.
            if (url.getFile().toLowerCase().endsWith(FilenameExtensionFilterEnum.BLURB.filter.getExtensions()[0])) {
                xmls.add(readBlurb(url));
            }
        }
        return xmls;
    }

    private ArrayList<Blurb> getUserBlurbs() {
        ArrayList<Blurb> xmls = new ArrayList<>();
        File dir = SystemPreferences.getInstance().getVideoBlurbsUserDirectory();
        if (dir != null) {
            File[] fs = dir.listFiles();
            if (fs != null) {
                for (File f : fs) {

                    if (f.isFile()) {
                        // Here the extension is compared exactly against each of the filter's
                        // extensions, so its case must match.
                        String ext = HC_Persistence.getExtension(f.getAbsolutePath());
                        for (String extention : FilenameExtensionFilterEnum.BLURB.filter.getExtensions()) {
                            if (ext != null && ext.equals(extention)) {
                                xmls.add(loadFileBlurb(f));
                            }
                        }
                    }
                }
            }
        }
        return xmls;
    }

    private Blurb loadFileBlurb(File f) {
        try {
            // Converts the file to a URL so the same reader handles both jar and disk files. A
            // conversion failure is logged and null is returned.
            return readBlurb(FileUtils.toURLs(new File[]{f})[0]);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }

    public final Blurb readBlurb(URL file) {
        Blurb blurb = null;
        try {

            // Reads the whole document as UTF-8 before parsing it.
            String xml = IOUtils.toString(file, StandardCharsets.UTF_8);

            blurb = persister.read(Blurb.class, xml);
            // Records the source so equals can match blurbs by URL. It is set only after a
            // successful parse.
            blurb.setXmlFile(file);

        } catch (IOException e) {

        } catch (Exception ex) {
            // An IOException leaves the result null without any log entry. Any other failure, such
            // as malformed XML, is logged with the URL and also yields null.
            logger.log(Level.WARNING, "File: " + file, ex);
        }

        return blurb;
    }

}
