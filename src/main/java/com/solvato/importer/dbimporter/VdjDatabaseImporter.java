/*
 * Runs a Virtual DJ database import as a Swing background task. doInBackground calls runImport,
 * which switches off two preference flags and obtains the FileArchive singleton. It then parses
 * the XML file into xmlDatabase with readDatabase and hands over to importToLibrary, restoring the
 * flags in a finally block. importToLibrary reads the FavoriteFolder entries, which are imported
 * by walking their directories on disk. It also reads the VirtualFolder entries, whose Song
 * children are matched against the top-level Song elements and added to new groups under the
 * archive's root. Progress and log text reach listeners through property change events named
 * task.logging, progress_max, progress_value, precalc_done and task_done.
 */
package com.solvato.importer.dbimporter;

import com.bley.java.io.FileOperations_HC;
import com.bley.java.lang.Lang_HC;
import com.solvato.id3.TrackGroup;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Persistence;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.jaxen.SimpleVariableContext;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Imports the Virtual DJ library database into UM.
 * 
 */
public class VdjDatabaseImporter extends SwingWorker
{
    
    // task states
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    
    private static Logger log = Logger.getLogger(VdjDatabaseImporter.class.getName());    
    
    protected org.dom4j.Document parsedXml;
    protected org.w3c.dom.Document w3cDocument;    
    
    private File vdjDatabaseFile;
    
    private FileArchive fileArchive;
    
    /**
     * Counts the songs collected by readVirtualFolders and assignSongsToFolders and is sent as
     * progress_max. doInBackground does not reset it.
     */
    private int songCount = 0;
    /**
     * Counts only the virtual-folder songs that addFile accepted. It drives progress_value and the
     * demo limit check.
     */
    private int importedCount = 0;
    private int skippedCount = 0;
    private int failedCount = 0;
    
    /**
     * Zero or below means no limit. Above zero, importToLibrary stops as soon as importedCount
     * reaches this value.
     */
    private int demoLimit = 0;
    
    private SystemPreferences preferences;
    /**
     * Set by readDatabase. Every XPath query in this class runs against it, so readDatabase has to
     * run before any read or assign method.
     */
    private Document xmlDatabase;    
    private FileFilterAllAccepted fileFilter = new FileFilterAllAccepted(true, true, true);
    
    /**
     * Takes the preferences singleton here. runImport changes two of its flags for the length of
     * an import and then restores them.
     */
    public VdjDatabaseImporter(int demoLimit, File vdjDatabaseFile)
    {
        this.demoLimit = demoLimit;
        this.vdjDatabaseFile = vdjDatabaseFile;
        this.preferences = SystemPreferences.getInstance();
    }
    
    public static void convertDatabaseFile()
    {
        FileWriter fw = null;
        BufferedReader input = null;
        try
        {
            fw = new FileWriter("F:\\dev\\ultramixer\\dev\\UM 2.0.9 beta\\dbimporter\\_stuff\\VirtualDJ Local Database v5_parsed.xml");
            input =  new BufferedReader(new FileReader("F:\\dev\\ultramixer\\dev\\UM 2.0.9 beta\\dbimporter\\_stuff\\VirtualDJ Local Database v5.xml"));
            
            String line = null;
            while((line = input.readLine()) != null)
            {
                line = line.replace('\u0010', ' ');
                fw.write(line);
            }
            fw.flush();
        }
        catch (IOException e)
        {
            log.log(Level.WARNING, "", e);
        }
        finally
        {
            if (fw != null)
            {
                try
                {
                    fw.close();
                }
                catch (IOException e)
                {
                    log.log(Level.WARNING, "", e);
                }
            }
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    log.log(Level.WARNING, "", e);
                }
            }
        }
    }

    /**
     * @return the importedCount
     */
    public int getImportedCount()
    {
        return importedCount;
    }

    /**
     * @return the skippedCount
     */
    public int getSkippedCount()
    {
        return skippedCount;
    }

    /**
     * @return the failedCount
     */
    public int getFailedCount()
    {
        return failedCount;
    }

    /**
     * @param vdjDatabaseFile the vdjDatabaseFile to set
     */
    public void setVdjDatabaseFile(File vdjDatabaseFile)
    {
        this.vdjDatabaseFile = vdjDatabaseFile;
    }

    private double roundBpm(double bpm) 
    {
        return Lang_HC.round(bpm, 2);
    }


    /**
     * Resets importedCount and skippedCount only. Any exception from runImport is logged and
     * swallowed, so the worker's result is true whether the import succeeded or not.
     */
    @Override
    protected Object doInBackground() throws Exception
    {
        this.importedCount = 0;
        this.skippedCount = 0;
        try
        {
            this.runImport();
        }
        catch (Exception e)
        {
            log.log(Level.WARNING, "", e);
        }
        return true;
    }




    /**
     * Parses the database file with DTD validation off and with whitespace-only text stripped. The
     * result goes into xmlDatabase, and the method returns true whether parsing succeeded or not.
     */
    public boolean readDatabase()
    {
        SAXReader xmlReader = new SAXReader();
        xmlReader.setValidation(false);
        xmlReader.setStripWhitespaceText(true);
        // do not resolve external entities or DTDs of the database file
        try
        {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (SAXException e)
        {
            // A parser that does not recognise one of these features throws here. That is logged,
            // and reading goes ahead with whatever features were already set.
            log.log(Level.WARNING, "", e);
        }
        // Each handler only prints the exception and does not rethrow it, so warnings and
        // recoverable errors do not stop the parse.
        xmlReader.setErrorHandler(new ErrorHandler() {
            @Override
            public void warning(SAXParseException exception) throws SAXException
            {
                System.out.println("exception = " + exception);
            }
            
            @Override
            public void error(SAXParseException exception) throws SAXException
            {
                System.out.println("exception = " + exception);
            }
            
            @Override
            public void fatalError(SAXParseException exception) throws SAXException
            {                
                System.out.println("exception = " + exception);
            }
        });        
        
        try
        {
            // On a DocumentException, xmlDatabase keeps its previous value, which is null on a
            // first call.
            this.xmlDatabase = xmlReader.read(this.vdjDatabaseFile);
        }
        catch (DocumentException e1)
        {
            log.log(Level.WARNING, "", e1);
        }
        return true;
    }
    
    /**
     * runs the importer
     */
    public boolean runImport()
    {
        // The steps run in a fixed order: the flags are saved and cleared, the archive is
        // obtained, the file is parsed, then importToLibrary runs. The finally block puts the
        // flags back on every exit, including the early return and exceptions.
        boolean succ = false;
        // Both settings are saved and switched off for the import, then written back when the
        // import ends.
        boolean useFACaching = this.preferences.isUseFACaching();
        boolean readFromCDDB = this.preferences.isReadFromCDDB();
        this.preferences.setUseFACaching(false);
        this.preferences.setReadFromCDDB(false);
        
        try
        {
            this.firePropertyChange("task.logging", null, "Opening SolvaTo database...");
            // The archive is fetched only while the field is null and is then kept, so a later run
            // on the same instance reuses it.
            if (this.fileArchive == null)
            {
                this.fileArchive = FileArchive.getInstance();
            }
            if (this.fileArchive == null)
            {
                this.firePropertyChange("task.logging", null, "Error: Couldn't open SolvaTo database.");
                // Returning here still restores the flags through finally, but listeners never
                // receive the task_done event below.
                return false;
            }
            
            // read db entries into memory
            readDatabase();
            
            // import db contents into UM library
            this.importToLibrary();
        }
        finally
        {
            this.preferences.setUseFACaching(useFACaching);
            this.preferences.setReadFromCDDB(readFromCDDB);
        }
        // Reached only when the try block completes normally. An exception from the import skips
        // this event and propagates to doInBackground, which logs it.
        this.firePropertyChange("task_done", false, true);
        return succ;
    }   
    
    /**
     * Builds one ImportFolder per FavoriteFolder child of the root element, taking its Name,
     * FolderPath and Order attributes. The list keeps document order.
     */
    public ArrayList<ImportFolder> readFavoriteFolders()
    {
        XPath xpath = DocumentHelper.createXPath("VirtualDJ_Database/FavoriteFolder");                
        List elFolders = xpath.selectNodes(xmlDatabase);
        ArrayList<ImportFolder> folders = new ArrayList<ImportFolder>(elFolders.size());
        ImportFolder folder;        
        
        for (Object obj : elFolders)
        {
            DefaultElement el = (DefaultElement)obj;
            
            folder = new ImportFolder();
            folder.setName(el.attributeValue("Name"));
            folder.setFolderPath(el.attributeValue("FolderPath"));
            try
            {
                // A missing Order attribute also ends up here, because Integer.valueOf(null)
                // throws NumberFormatException. The folder is still added, with its order left
                // unset.
                folder.setOrder(Integer.valueOf(el.attributeValue("Order")));
            }
            catch (NumberFormatException e1)
            {
                log.log(Level.WARNING, "", e1);
            }
            folders.add(folder);
        }
        
        return folders;
    }
    
    /**
     * imports the content of a directory with its contents into the library
     * @param parent
     * @param dir
     */
    private void importDirectory(TrackGroup parent, File dir)
    {     
            
        TrackGroup subGroup;
        // Anything that is not an existing, readable directory is ignored without a log entry.
        if (dir.isDirectory() && dir.canRead() && dir.exists())
        {
            // getName is empty for a filesystem root such as C:\, so in that case the absolute
            // path becomes the group name.
            if (dir.getName().length() > 0)
            {
                subGroup = new TrackGroup(dir.getName());
            }
            else
            {
                subGroup = new TrackGroup(dir.getAbsolutePath());
            }
            
            subGroup.setPath(dir.getAbsolutePath());                      // set group description
            subGroup.setParent(parent);                          // set parent group                  
            
            // A null parent attaches the new group to the archive's root group.
            if (parent == null)
            {
                this.firePropertyChange("task.logging", null, "Group \"" + 
                        subGroup.getDisplayName() + " added to root");                
                this.fileArchive.moveGroup(this.fileArchive.database.getRootGroup(), subGroup);
            }
            else
            {
                this.firePropertyChange("task.logging", null, "Group \"" + 
                        subGroup.getDisplayName() + " added to parent group \"" + 
                        parent.getDisplayName() + "\"");
                this.fileArchive.moveGroup(parent, subGroup);
            }
            
            // The group has already been named and attached using the unresolved path. Only the
            // listing below uses the resolved shortcut target.
            dir = FileOperations_HC.resolveWindowsShortcutFiles(dir);
            File[] files = dir.listFiles(fileFilter);
            UMFileArchiveFile faf;
            boolean enough = false;
            for (File entry : files)
            {
                // The cancel check runs before every entry at every recursion level, so a
                // cancelled task stops at the next entry it reaches. The return leaves only this
                // level; each level above stops at its own next check.
                if (enough || this.isCancelled())
                    return;
                
                if (entry.isDirectory())
                {
                    this.importDirectory(subGroup, entry);
                }
                else
                {
                    // Files added here change neither importedCount nor songCount, so favorite
                    // folders count toward neither the progress bar nor the demo limit.
                    String ext = HC_Persistence.getExtension(entry.getAbsolutePath()).toLowerCase();
                    // playlist files are skipped
                    if (!ext.toLowerCase().equals("m3u"))
                    {
                        faf = new UMFileArchiveFile(entry);
                    
                        this.fileArchive.addFile(subGroup, faf);
                        
                        this.firePropertyChange("task.logging", null, "Song \"" + 
                                faf + " added to group \"" +
                                subGroup.getDisplayName() + "\"");                        
                    }
                }
            }                    
        }  
    }    
    
    /**
     * Builds one ImportFolder per VirtualFolder element, taking its name and order, and fills it
     * with that folder's Song children. Each song is counted once in songCount, even when the same
     * file appears in several folders.
     */
    public ArrayList<ImportFolder> readVirtualFolders()
    {
        XPath xpath = DocumentHelper.createXPath("VirtualDJ_Database/VirtualFolder");                
        List elFolders = xpath.selectNodes(xmlDatabase);
        ArrayList<ImportFolder> folders = new ArrayList<ImportFolder>(elFolders.size());
        List songs; 
        ImportFolder folder;
        Element elSong;
        UMFileArchiveFile song;
        
        for (Object obj : elFolders)
        {
            DefaultElement el = (DefaultElement)obj;
            
            folder = new ImportFolder();
            folder.setName(el.attributeValue("Name"));
            try
            {
                folder.setOrder(Integer.valueOf(el.attributeValue("Order")));
            }
            catch (NumberFormatException e1)
            {
                log.log(Level.WARNING, "", e1);
            }
            folders.add(folder);
            
            songs = el.elements("Song");
            for (Object objSong : songs)
            {
                elSong = (Element)objSong;
                
                String fileSize = elSong.attributeValue("FileSize");
                String filePath = elSong.attributeValue("FilePath");
                
                // The top-level Song entry is preferred. When no entry with the same size and path
                // is found, the song is read from the folder's own Song element instead.
                song = this.findSong(fileSize, filePath);
                if (song == null)
                    song = this.readSong(elSong);                  
                
                folder.addSong(song);
                this.songCount++;
            }
        }
        
        return folders;
    }   
    
    /**
     * Looks up a top-level Song element by FileSize and returns it as a song only when its
     * FilePath equals the given path. Otherwise it returns null.
     */
    private UMFileArchiveFile findSong(String fileSize, String filePath)
    {
        UMFileArchiveFile faf = null;
        
        // the file size is passed as an XPath variable, not concatenated into the expression
        XPath xpath = DocumentHelper.createXPath(
                "VirtualDJ_Database/Song[@FileSize=$fileSize]");
        SimpleVariableContext variables = new SimpleVariableContext();
        // String.valueOf turns a null file size into the text null, which matches only a FileSize
        // attribute holding that text.
        variables.setVariableValue("fileSize", String.valueOf(fileSize));
        xpath.setVariableContext(variables);
        
        List elSongs = xpath.selectNodes(xmlDatabase);
        Element el;
        // Only the first element with this size is compared. For example, with two entries of
        // FileSize 4000000 whose paths are A and then B, a lookup for B returns null, because only
        // A is checked.
        if (elSongs.size() > 0)
        {            
            el = (Element)elSongs.get(0);
            String elFilePath = el.attributeValue("FilePath");
            
            if (elFilePath.equals(filePath))
            {
                faf = this.readSong(el);
            }
        }
        
        return faf;
    }
    
    /**
     * Builds a song from one Song element: the path, the first Cue child, the Display tag fields,
     * the trimmed Comment text and the BPM. Each child element is optional and is skipped when
     * absent.
     */
    public UMFileArchiveFile readSong(Element xmlElementSong)
    {       
        Element el;
        UMFileArchiveFile song = new UMFileArchiveFile();
        
        song.setPath(xmlElementSong.attributeValue("FilePath"));
        // Only the first Cue child is read, so any further cue points of the song are not
        // imported.
        el = xmlElementSong.element("Cue");
        int cueNum;
        long cuePos;
        if (el != null)
        {
            try
            {
                // A missing or non-numeric Num or Pos makes valueOf throw NumberFormatException.
                // When that happens, no cue is set at all, even if Num had parsed.
                cueNum = Integer.valueOf(el.attributeValue("Num"));
                cuePos = Long.valueOf(el.attributeValue("Pos"));
                
                // Cue numbers of 7 and above are dropped. Smaller numbers, including negative
                // ones, are passed on unchanged.
                if (cueNum < 7)
                    song.setCuePoint(cueNum, cuePos);
            }
            catch (NumberFormatException e1)
            {
                log.log(Level.WARNING, "", e1);
            }
        }            
        
        el = xmlElementSong.element("Display");
        if (el != null)
        {                                
            // Any attribute missing from Display reaches its setter as null.
            song.setArtist(el.attributeValue("Author"));
            song.setTitle(el.attributeValue("Title"));
            song.setGenreName(el.attributeValue("Genre"));
            song.setAlbum(el.attributeValue("Album"));
            song.setYear(el.attributeValue("Year"));                                            
        }   
        
        el = xmlElementSong.element("Comment");
        if (el != null)
        {
            // comments können verschachtelten kruscht enthalten, wie z.B.: 
            // <![CDATA[Here is an image <img src='C:\Images\picture.jpg' />]]></Comment>            
            try
            {
                // CDATA content counts as text, so markup inside it comes through as plain
                // characters. If setting the comment throws, the stack trace is printed and the
                // song is returned without a comment.
                song.setComments(el.getTextTrim());
            }
            catch (Exception e1)
            {
                System.out.println("comment ni gut");
                e1.printStackTrace();
            }
        }        
        
        el = xmlElementSong.element("BPM");
        if (el != null)
        {
            String bpmS = el.attributeValue("Bpm");
            if (bpmS != null && bpmS.length() >= 2)
            {
                StringBuffer bpmSB = new StringBuffer(bpmS);
                // The Bpm attribute holds two implied decimals, so a dot goes before the last two
                // characters: "12800" becomes "128.00", i.e. 128.0. A value shorter than two
                // characters or not numeric leaves the BPM unset.
                bpmSB.insert(bpmSB.length() - 2, ".");
                try
                {
                    Double bpmD = Double.valueOf(bpmSB.toString());
                    
                    song.setBPM(bpmD);
                }
                catch (NumberFormatException e1)
                {
                    log.log(Level.WARNING, "", e1);
                }
            }
        }          
        
        return song;
    }
    
    /**
     * Reads every top-level Song element and adds it to each folder whose FolderPath is a prefix
     * of the song's path. A song that matches no folder is dropped.
     */
    public void assignSongsToFolders(ArrayList<ImportFolder> folders)
    {
        XPath xpath = DocumentHelper.createXPath("VirtualDJ_Database/Song");                
        List elSongs = xpath.selectNodes(xmlDatabase);
        ArrayList<UMFileArchiveFile> songs = new ArrayList<UMFileArchiveFile>(elSongs.size());
        Element el;
        UMFileArchiveFile song;
        
        for (Object obj : elSongs)
        {
            el = (Element)obj;
            
            // Each song is read once, before the folder loop. The same UMFileArchiveFile instance
            // is therefore added to every folder it matches, and each match adds one to songCount.
            song = this.readSong(el);
            
            for (ImportFolder folder : folders)
            {                
                String songPath = song.getPath(); 
                
                if (songPath != null)
                {
                    // This is a plain string prefix test. A folder path D:\Music matches both
                    // D:\Music\a.mp3 and D:\Music2\b.mp3.
                    if (songPath.startsWith(folder.getFolderPath()))
                    {
                        folder.addSong(song);
                        this.songCount++;
                    }
                }
            }
        }
    }
    
    /**
     * imports the favorite and virtual folders of the database into the library
     */
    public void importToLibrary()
    {
        // Both lists are read before any event is fired, so songCount is final by the time
        // progress_max is sent. It covers only the virtual-folder songs.
        ArrayList<ImportFolder> favoriteFolders = this.readFavoriteFolders();
        ArrayList<ImportFolder> virtualFolders = this.readVirtualFolders();
        
        firePropertyChange("precalc_done", false, true);
        firePropertyChange("progress_max", 0, this.songCount);  
        this.firePropertyChange("task.logging", null, "Nr of files to import: " + this.songCount);
        this.firePropertyChange("task.logging", null, "-------------------------------------");
        
        TrackGroup rootGroup = fileArchive.database.getRootGroup();

        this.firePropertyChange("task.logging", null, "");
        this.firePropertyChange("task.logging", null, "Adding favorite folders and songs...");        
        for (ImportFolder folder : favoriteFolders)
        {            
            // A favorite folder is imported by walking its directory on disk, not from the
            // database's Song entries. The new group takes the directory's name; the ImportFolder
            // name only appears in the log.
            importDirectory(fileArchive.database.getRootGroup(), new File(folder.getFolderPath()));        
            this.firePropertyChange("task.logging", null, "Folder \"" + folder.getName() + "\" added.");
        }
        
        this.firePropertyChange("task.logging", null, "");
        this.firePropertyChange("task.logging", null, "Adding virtual folders and songs...");        
        for (ImportFolder folder : virtualFolders)
        {
            // Every virtual folder becomes a new group directly under the root, whatever its order
            // value.
            TrackGroup fag = new TrackGroup(folder.getName());
            this.fileArchive.moveGroup(rootGroup, fag);
            this.firePropertyChange("task.logging", null, "Folder \"" + fag.getDisplayName() + "\" added.");
            
            ArrayList<UMFileArchiveFile> songs = folder.getSongs();
            for (UMFileArchiveFile faf : songs)
            {
                this.firePropertyChange("task.logging", null, "Song \"" + faf.getPath() + "\" added.");
                
                // The log line above is written before addFile runs, so it also appears for songs
                // that the archive rejects. Only accepted songs raise the count and the progress.
                if (fileArchive.addFile(fag, faf))
                {
                    this.importedCount++;
                    this.firePropertyChange("progress_value", 0, this.importedCount);
                    
                    // With a demo limit of 50, the return comes right after the 50th accepted song
                    // and skips all remaining songs and virtual folders.
                    if (this.demoLimit > 0 && this.importedCount >= this.demoLimit)
                        return;
                }
            }
        }      
    }    
    

    
    /**
     * Expects an Integer mode in the first argument. When the mode is nonzero, it also needs an
     * Integer progress value in the second argument, which is fired as progress_value. A mode of
     * zero fires nothing.
     */
    protected void reportProgress(Object... objects) 
    {	
        int mode = (Integer) objects[0];

        if (mode != 0)
        {
            this.firePropertyChange("progress_value", null, (Integer) objects[1]);
        }
    }    
}
