/*
 * Finds, loads and saves visual descriptions stored as XML. getVisuals merges the visuals bundled
 * in the resource jar with those in the user's visuals directory and sorts them by name. Each
 * loaded visual records the URL it came from. Files that cannot be read or parsed are logged and
 * left out, and the rest of the scan goes on.
 */
package com.solvato.widgets.video.visualization;

import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Persistence;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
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
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static VisualManager ourInstance = new VisualManager();
    /**
     * One shared Persister reads and writes every visual.
     */
    private final Persister serializer;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private VisualManager() {
        // Serializers
        serializer = new Persister(new AnnotationStrategy());
    }

    public static VisualManager getInstance() {
        return ourInstance;
    }

    /**
     * Builds a new list on each call; the sort uses Visual.compareTo, that is, by name.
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

        ArrayList<URL> systemVisuals = HC_Persistence.getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getVideoVisualsSystemDirectory());
        for (URL visualFile : systemVisuals) {
            final String path = visualFile.getFile().toLowerCase();
            // Only the first extension of the visual filter is accepted here, matched against the
            // lowercased path.
            if (path.endsWith(FilenameExtensionFilterEnum.VISUAL.filter.getExtensions()[0])) {
                Visual visual = loadVisual(visualFile);
                // unreadable visuals are skipped
                if (visual != null) {
                    visual.setXmlFile(visualFile);
                    visuals.add(visual);
                }
            }
        }
        return visuals;
    }

    /**
     * Returns an empty list when the directory is unset or cannot be listed; a regular file is
     * accepted when its extension equals any of the visual filter's extensions, compared as
     * getExtension returns it without lowercasing.
     */
    public ArrayList<Visual> getUserVisuals() {
        ArrayList<Visual> visuals = new ArrayList<Visual>();
        File userMapsDir = SystemPreferences.getInstance().getVideoVisualsUserDirectory();
        if (userMapsDir != null) {
            File[] files = userMapsDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        String ext = HC_Persistence.getExtension(file.getAbsolutePath());
                        for (String extention : FilenameExtensionFilterEnum.VISUAL.filter.getExtensions()) {
                            if ((ext != null && ext.equals(extention))) {
                                Visual visual = loadVisual(file);
                                // unreadable visuals are skipped
                                if (visual != null) {
                                    try {
                                        visual.setXmlFile(file.toURL());
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                    visuals.add(visual);
                                }
                            }
                        }
                    }
                }
            }
        }
        return visuals;
    }


    public Visual loadVisual(File file) {
        try {
        	URL url = null;
            // Paths that already start with "file" or "jar" are used as URLs unchanged; others get
            // a "file:" prefix, so "visuals/a.xml" becomes "file:visuals/a.xml".
            if (!file.getPath().startsWith("file") && !file.getPath().startsWith("jar")) {
                url = new URL("file:" + file.getPath());
            } else {
                url = new URL(file.getPath());
            }
            return loadVisual(url);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }
    }

    /**
     * Reads the whole resource as UTF-8 text, then parses it; any exception, parse errors
     * included, is logged with the file and null is returned.
     */
    public Visual loadVisual(URL xml) {
        Visual visual = null;
        try {
            String src = IOUtils.toString(xml, "UTF-8");
            visual = serializer.read(Visual.class, src);
            visual.setXmlFile(xml);
        } catch (Exception e) {
           logger.log(Level.WARNING, String.format("File: %s", xml.getFile()), e);
        }
        return visual;
    }

    /**
     * On success it also records the file as the visual's source URL, which Visual.equals uses;
     * any failure is logged and reported as false.
     */
    public boolean saveVisual(Visual v, File file) {
        try {
            serializer.write(v, file);
            v.setXmlFile(file.toURL());
            return true;
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }


}
