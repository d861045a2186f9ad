/*
 * Loads visual definitions from XML and saves them back, drawing on two sources: entries under the
 * system visuals directory in the resource jar, and files in the user visuals directory. Both
 * sources go through the URL-based loadVisual, which parses with one shared Persister and records
 * where each visual came from. getVisuals merges the two lists and sorts them. A single instance
 * is created when the class loads and is reached through getInstance.
 */
package com.solvato.widgets.video.visualization;

import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Persistence;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class VisualManager {
    public static final String DEFAULT_VISUALIZER = "DefaultVisualizer";
    public static final String SHADER_VISUALIZER = "ShaderVisualizer";
    public static final String AUTOSWITCHER_VISUALIZER = "AutoSwitcherVisualizer";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static VisualManager ourInstance = new VisualManager();
    /**
     * AnnotationStrategy lets annotations on Visual and its members pick custom converters; the
     * same instance serves loading and saving.
     */
    private final Persister serializer;
    private Logger logger = Logger.getLogger(getClass().getName());

    private VisualManager() {
        serializer = new Persister(new AnnotationStrategy());
    }

    public static VisualManager getInstance() {
        return ourInstance;
    }

    /**
     * System visuals are added before user visuals and then sorted by Visual's natural ordering.
     * Entries that appear in both sources are kept twice.
     */
    public ArrayList<Visual> getVisuals() {
        ArrayList<Visual> visuals = new ArrayList<Visual>();
        visuals.addAll(getSystemVisuals());
        visuals.addAll(getUserVisuals());
        Collections.sort(visuals);
        return visuals;
    }

    public ArrayList<Visual> getSystemVisuals() {
        ArrayList<Visual> visuals = new ArrayList<Visual>();
        ArrayList<URL> resStringArrayList = HC_Persistence.getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getVideoVisualsSystemDirectory());
        for (URL visualFile : resStringArrayList) {
            //Überspringe alle Systemdateien, die nicht dem Visual-Format entsprechen
            File file = Visual.toFile(visualFile);
            String path =file.getAbsolutePath().toLowerCase();
            // The path is lowercased and checked only against the first extension of the VISUAL
            // filter, so an entry like "Foo.VIS" passes when that extension is ".vis".
            if (!path.endsWith(FilenameExtensionFilterEnum.VISUAL.filter.getExtensions()[0])) {
                continue;
            }

            // A null result means reading or parsing failed and was already logged, so the entry
            // is skipped.
            Visual visual = loadVisual(visualFile);
            if (visual == null) {
                continue;
            }
            visual.setXmlFile(visualFile);
            visuals.add(visual);

        }
        return visuals;
    }

    public ArrayList<Visual> getUserVisuals() {
        ArrayList<Visual> visuals = new ArrayList<Visual>();
        File userMapsDir = SystemPreferences.getInstance().getVideoVisualsUserDirectory();

        // A missing or unset user directory yields an empty list rather than an error.
        if (userMapsDir != null && userMapsDir.exists()) {

            File[] userMaps = userMapsDir.listFiles();
            if (userMaps != null) {
                for (File fileEntry : userMaps) {
                    if (!fileEntry.isFile()) {
                        continue;
                    }
                    String ext = HC_Persistence.getExtension(fileEntry.getAbsolutePath());
                    // Each allowed extension is compared case-insensitively. A file matching two
                    // listed extensions would be loaded and added twice.
                    for (String filter : FilenameExtensionFilterEnum.VISUAL.filter.getExtensions()) {
                        if (ext != null && ext.equalsIgnoreCase(filter)) {
                            Visual visual = loadVisual(fileEntry);
                            if (visual != null) {
                                // If the URL cannot be built, the visual is still added and keeps
                                // the URL that loadVisual already set.
                                try {
                                    visual.setXmlFile(fileEntry.toURI().toURL());
                                } catch (MalformedURLException e) {
                                    logger.log(Level.SEVERE, "Fehler beim Konvertieren des Pfades: " + fileEntry.getAbsolutePath(), e);
                                }
                                visuals.add(visual);
                            }
                        }
                    }
                }
            }
        }
        return visuals;
    }


    /**
     * Returns null for a null file, or when the file cannot be turned into a URL.
     */
    public Visual loadVisual(File file) {
        if (file == null)
            return null;
        try {
            URL url = file.toURI().toURL();
            return loadVisual(url);
        } catch (MalformedURLException e) {
            logger.log(Level.WARNING, "Konnte URL aus Datei nicht erstellen: " + file.getAbsolutePath(), e);
        }
        return null;
    }

    /**
     * Reads the whole resource as a UTF-8 string and parses it into a Visual. Any exception from
     * reading or parsing is logged and the method returns null. For the log message, a file URI
     * gives an absolute path; other URLs, such as jar entries, fall back to url.getFile().
     */
    public Visual loadVisual(URL url) {
        Visual visual = null;
        try {
            String src = IOUtils.toString(url, StandardCharsets.UTF_8);

            visual = serializer.read(Visual.class, src);
            visual.setXmlFile(url);
        } catch (Exception e) {
            String filepath = null;
            try {
                filepath = new File(url.toURI()).getAbsolutePath();
            } catch (Exception e2) {
                filepath = url.getFile();
            }
            logger.log(Level.WARNING, String.format("Error loading Visual File: %s", filepath), e);
        }

        return visual;
    }

    /**
     * Returns true only when the write succeeds. The stored XML URL is updated only after a
     * successful write, so it is unchanged on failure.
     */
    public boolean saveVisual(Visual v, File file) {
        try {
            serializer.write(v, file);
            v.setXmlFile(file.toURI().toURL());
            return true;
        } catch (Exception e) {
            logger.log(Level.WARNING, "Fehler beim Speichern des Visuals: " + file.getAbsolutePath(), e);
        }
        return false;
    }


}
