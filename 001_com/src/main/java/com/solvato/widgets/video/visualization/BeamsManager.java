/*
 * Collects beam visuals from the resource jar's system directory and the user's beams directory,
 * parses each XML file into a Visual with one shared Simple XML Persister, and records the URL
 * each one came from. A load that fails is logged and yields null, and listVisuals strips those
 * nulls before sorting. saveVisual writes a Visual back out and points its source URL at the new
 * file.
 */
package com.solvato.widgets.video.visualization;

import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Persistence;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * Beams manager class to list, load and save beam visuals
 */
public class BeamsManager
{
    public static final String VISUALIZER_NAME = "ShaderVisualizer";
    /*SINGLETON*/
    private static BeamsManager instance = new BeamsManager();
    //XML handler
    private final Persister persister;
    //Logger
    private java.util.logging.Logger logger = java.util.logging.Logger.getLogger(getClass().getName());

    //PRIVATE---------------------------------------------------------------------------------------

    private BeamsManager()
    {
        // AnnotationStrategy makes the persister honour converter annotations on the mapped
        // classes, both when reading and when writing.
        persister = new Persister(new AnnotationStrategy());
    }

    //PUBLIC----------------------------------------------------------------------------------------

    /**
     * Returns the single instance of BeamsManager.
     *
     * @return
     */
    public static BeamsManager getInstance()
    {
        return instance;
    }

    /**
     * System visuals come first, then user visuals. Failed parses arrive as null and are removed,
     * and the rest are sorted by Visual's own compareTo. Nothing else is deduplicated.
     */
    public ArrayList<Visual> listVisuals()
    {
        ArrayList<Visual> visuals = new ArrayList<>();
        visuals.addAll(listSystemVisuals());
        visuals.addAll(listUserVisuals());
        visuals.removeAll(Collections.singleton(null));
        Collections.sort(visuals);
        return visuals;
    }

    public ArrayList<Visual> listSystemVisuals()
    {
        ArrayList<Visual> visuals = new ArrayList<>();
        ArrayList<URL> systemVisuals = HC_Persistence.getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getVideoBeamsSystemDirectory());
        for (URL visualFile : systemVisuals)
        {
            // The path is lowercased before the suffix test, and only the first extension of the
            // VISUAL filter is checked, whereas the user listing accepts every listed extension.
            String fileName = visualFile.getFile().toLowerCase();
            if (fileName.endsWith(FilenameExtensionFilterEnum.VISUAL.filter.getExtensions()[0]))
            {
                visuals.add(readVisual(visualFile));
            }
        }
        return visuals;
    }

    public ArrayList<Visual> listUserVisuals()
    {
        ArrayList<Visual> visuals = new ArrayList<>();
        File userMapsDir = SystemPreferences.getInstance().getVideoBeamsUserDirectory();
        // An unset directory, or one that listFiles cannot read (not a directory, or an I/O
        // error), gives an empty list instead of an exception.
        if (userMapsDir != null)
        {
            File[] files = userMapsDir.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    // Only direct regular files count; subdirectories are not searched.
                    if (file.isFile())
                    {
                        String ext = HC_Persistence.getExtension(file.getAbsolutePath());
                        for (String extension : FilenameExtensionFilterEnum.VISUAL.filter.getExtensions())
                        {
                            // Extensions are compared exactly as getExtension returns them, with
                            // no lowercasing.
                            if (ext != null && ext.equals(extension))
                            {
                                visuals.add(loadVisualFile(file));
                            }
                        }
                    }
                }
            }
        }
        return visuals;
    }

    public Visual loadVisualFile(File file)
    {
        try
        {
            // An IOException while building the URL is logged and becomes null, just as a parse
            // failure does in readVisual.
            URL url = file.toURL();
            System.out.println("Beams_URL is : " + url);
            return readVisual(url);
        }
        catch (IOException ex)
        {
            logger.log(Level.WARNING, "", ex);
            return null;
        }
    }

    public Visual readVisual(URL url)
    {
        Visual visual = null;
        try
        {
            // The whole document is read as UTF-8 text before parsing. Any failure in reading or
            // parsing is logged with the path, and null is returned.
            String src = IOUtils.toString(url, "UTF-8");
            visual = persister.read(Visual.class, src);
            visual.setXmlFile(url);

        }
        catch (Exception ex)
        {
            logger.log(Level.WARNING, String.format("File: %s", url.getFile()), ex);
        }
        return visual;
    }

    public boolean saveVisual(Visual v, File file)
    {
        try
        {
            // The source URL changes only after the write succeeds, so on failure the Visual still
            // points at its previous file.
            persister.write(v, file);
            v.setXmlFile(file.toURL());
            return true;
        } catch (Exception ex)
        {
            logger.log(Level.WARNING, "", ex);
            return false;
        }
    }

    public Visual loadVisualPath(String sampleFile) {
        File file = new File(sampleFile);
        return loadVisualFile(file);
    }

    public Visual loadVisualUrl(URL sampleFileURL) {
        return readVisual(sampleFileURL);
    }
}
