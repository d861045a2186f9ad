/*
 * Provides a java.util.prefs backend whose nodes each keep their keys in a sorted in-memory map
 * mirrored to one properties file. A node reads the file into its map when constructed, and every
 * put or remove flushes at once, which rewrites the file from that node's map alone. Child nodes
 * are created with the parent's File instance, so all nodes of one tree share the same key space
 * in the file and synchronize on the same File object while reading or writing it. The node
 * hierarchy itself is not stored in the file.
 */
package com.solvato.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import org.apache.commons.io.IOUtils;

/**
 * FilePreferences implements a java.util.prefs.Preferences that stores the preference keys in a file,
 * using properties syntax. Many FilePreferences objects can share the same file.
 */
public class FilePreferences extends AbstractPreferences{

    private static final Logger logger = Logger.getLogger(FilePreferences.class.getName());

    /**
     * Sorted map that getSpi and keysSpi answer from; the file is read into it only by syncSpi.
     */
    private Map<String,String> values;
    private Map<String, FilePreferences> children;

    /**
     * Set by removeNodeSpi so that the flush that follows writes the file with no entries at all.
     */
    private boolean removed = false;

    private File file;
    
    public FilePreferences(AbstractPreferences parent, String name, File preferencesFile) {
        super(parent, name);
        this.file = preferencesFile;
        values = new TreeMap<String,String>();
        children = new TreeMap<String,FilePreferences>();
        try {
        	// A missing or unreadable file is logged and leaves the node empty instead of failing
        	// construction.
        	sync();
        } catch (BackingStoreException e) {
            logger.log(Level.WARNING, "Unable to sync on creation of node " + name, e) ;
        }
    }
    
    public File getPreferencesFile(){
    	return file;
    }

    @Override
    protected void putSpi(String key, String value) {
        // The value stays in the map even if the flush fails; the failure is only logged.
        values.put(key, value);
        try {
            flush();
        } catch (BackingStoreException e) {
            logger.log(Level.WARNING, "Unable to flush after putting " + key, e) ;
        }
    }

    @Override
    protected String getSpi(String key) {
        return values.get(key);
    }

    @Override
    protected void removeSpi(String key) {
        values.remove(key);
        try {
			flush();
		} catch (BackingStoreException e) {
            logger.log(Level.WARNING, "Unable to flush after removing " + key, e) ;
		}
    }

    @Override
	protected void removeNodeSpi() throws BackingStoreException {
        removed = true;
        flush();
		
	}

    @Override
	protected String[] keysSpi() throws BackingStoreException {
    	return values.keySet().toArray(new String[values.keySet().size()]);
	}

    @Override
	protected String[] childrenNamesSpi() throws BackingStoreException {
		// Lists only children created through childSpi in this run, because the file holds no node
		// hierarchy.
		return children.keySet().toArray(new String[children.keySet().size()]) ;
	}      

    @Override
    protected FilePreferences childSpi(String name) {
        FilePreferences child = children.get(name);
        // A cached child that has been removed is replaced by a fresh node on the same file, which
        // rereads the file in its constructor.
        if (child == null || child.isRemoved()) {
            child = new FilePreferences(this, name, file);
            children.put(name, child);
        }
        return child;
    }    
    
    @Override
    protected void syncSpi() throws BackingStoreException {
        // Removed nodes never reread the file.
        if (isRemoved()) return;
        File file = getPreferencesFile();
        // A missing file throws instead of being created here.
        if(file==null || !file.exists()){
        	throw new BackingStoreException("No preferences file specified") ;
        }      
        if(file.exists()){
        	FileInputStream fin = null;
        	synchronized(file){
        		Properties p = new Properties();        			
        		try{
        			fin = new FileInputStream(file);
        			p.load(fin);
        			Enumeration<?> pnen = p.propertyNames();
        			String propKey;
        			while(pnen.hasMoreElements()){
        				propKey =(String)pnen.nextElement();
        				// Keys from the file overwrite same-named entries in the map; map entries
        				// missing from the file are left in place.
        				values.put(propKey, p.getProperty(propKey));
        			}
        		} catch (IOException e) {
        			throw new BackingStoreException(e);
        		}finally{
        			if (fin != null){
            			IOUtils.closeQuietly(fin);
        			}
        		} 
        	}
        }
    }
    
    @Override
    public void flushSpi() throws BackingStoreException {
        File file = getPreferencesFile();
        if(file==null)
        	throw new BackingStoreException("no preferences file specified") ;        
        // Locking on the shared File instance keeps nodes of one tree from interleaving reads and
        // writes; a different File object for the same path would not share this lock.
        synchronized (file) {
            Properties p = new Properties();
            FileInputStream fin = null;
            FileOutputStream fout = null;
            try {
                    //Read in and remove all the old entries
                if(file.exists()){
                    fin = new FileInputStream(file);
                    p.load(fin);
                    List<String> toRemove = new ArrayList<String>();
                    Enumeration<?> pn = p.propertyNames();
                    while (pn.hasMoreElements()){
                        String propKey = (String) pn.nextElement();
                        toRemove.add(propKey);
                    }
                    for (String propKey : toRemove) {
                        p.remove(propKey);
                    }
                }

                // With the old entries cleared, the saved set is exactly this node's map, or empty
                // once the node is removed.
                if (!removed) {
                    Set<String> keys = values.keySet();
                    for (String key : keys) {
                        p.setProperty(key, values.get(key));
                    }
                }
                // Opening the output stream truncates the file before Properties.store writes the
                // new contents.
                fout = new FileOutputStream(file);
                p.store(fout, "FilePreferences");
            } catch (IOException e) {
                throw new BackingStoreException(e);
            }finally{
                if (fout != null){
                    IOUtils.closeQuietly(fout) ;
                }
                if (fin != null){
                    IOUtils.closeQuietly(fin);
                }
            }
        }
    }
    
}
