/*
 * Serializes sample banks to XML descriptor files through a lazily built XStream, and moves them
 * in and out of zip archives that hold the descriptor next to the sample files. Import copies the
 * archive to a temp file and unpacks it into a per-bank folder under the user data directory. It
 * then loads the first descriptor found there, points each slot at the unpacked copy of its file
 * and saves the descriptor back. Export works the other way: a deep copy of the bank is repointed
 * at a staging folder beside the target archive, its samples are copied there and the descriptor
 * is written. The folder is then zipped and removed if the export created it. Subclasses supply
 * the bank list whose first entry is the fallback whenever loading fails.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.main.model.io.FileFilterSampleBank;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_XStream;
import com.solvato.util.HC_Zip;
import com.solvato.widgets.imagesampleplayer.ImageSampleBankSlot;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Zip;

/**
 * This manager handles exporting, importing, loading and saving sample banks.
 *
 */
public abstract class SampleBankManager_AC
{

    /**
     * Named after the runtime class, so each subclass logs under its own name.
     */
    protected Logger logger = Logger.getLogger( this.getClass().getName() );

    //========================================================================
    // Members
    //========================================================================

    protected HC_XStream xStream = null;
    /**
     * Filled by addSampleBank, which leaves it untouched while it is null; the default bank comes
     * from getSampleBanks, not from this field.
     */
    protected ArrayList< SampleBank > sampleBanks;


    //========================================================================
    // init
    //========================================================================

    public SampleBankManager_AC()
    {
    }


    /**
     * The default sample bank is the first sample bank in our list of samplebanks.
     *
     * @return The default sample bank for this sampler player.
     */
    public SampleBank getDefaultSampleBank()
    {
        // An empty list from the subclass makes get(0) throw IndexOutOfBoundsException;
        // loadSampleBank and both imports use this same instance as their failure value.
        return getSampleBanks().get(0);
    }


    /**
     * Returns the sample banks of this sampler player. The first one is used as the default sample bank.
     * @return The sample banks of this sampler player.
     */
    protected abstract ArrayList< SampleBank > getSampleBanks();

    /**
     * Builds the XStream once and reuses it; every load, save and export calls this first, so the
     * SampleBank and SampleBankSlot aliases and the converter are registered before any XML is
     * read or written.
     */
    protected void initXStream()
    {
        if( xStream == null )
        {
            xStream = new HC_XStream()
            {
                protected void createAliases()
                {
                    SampleBank.setXStreamAlias( this );
                    SampleBankSlot.setXStreamAlias( this );
                }
            };
            xStream.registerConverter(new CustomBufferedImageConverter());
        }
    }


    //========================================================================
    // Loading and saving
    //========================================================================

    public SampleBank loadSampleBank( File sampleBankFile )
    {
        initXStream();
        SampleBank sampleBank = null;
        try
        {
            // Any failure here, including a parse error or a root element that is not a
            // SampleBank, is logged and leaves sampleBank null.
            sampleBank = ( SampleBank ) xStream.loadFromXML( sampleBankFile );
        }
        catch( Exception e )
        {
            logger.log( Level.WARNING, "", e );
        }

        // Never returns null: a failed load yields the shared default bank itself, so callers
        // recognise failure by comparing identity with getDefaultSampleBank().
        if( sampleBank == null )
        {
            sampleBank = getDefaultSampleBank();
            sampleBankFile = null;
        }
        return sampleBank;
    }

    /**
     * @param sampleBank
     * @param sampleBankFile
     * @return If saved, true, false if the given sample bank file was null.
     */
    public boolean saveSampleBank( SampleBank sampleBank, File sampleBankFile )
    {
        // A null file is the only case reported as false; the bank is then not written.
        if( sampleBankFile == null )
            return false;

        initXStream();
        xStream.saveToXML( sampleBank, sampleBankFile );
        return true;
    }

    /**
     * Imports an .isbz archive. It returns null only when the archive does not exist, the default
     * bank when no descriptor in the unpacked folder loads, and the imported bank otherwise; an
     * exception in the body is logged, and whatever sampleBank held at that moment is returned.
     */
    public SampleBank importSampleBank( File sampleBankFile, String sampler_dirname )
    {
        if (!sampleBankFile.exists()) {
            return null;
        }

        SampleBank sampleBank = null;

        try {
            String parenttargetdir = SystemPreferences.getInstance().getUMDataDirectory().getAbsolutePath()
                                     + File.separator + sampler_dirname;

            // Example: drums.isbz gives the bank name drums and the folder <data
            // directory>/<sampler_dirname>/drums; replace removes every occurrence of .isbz, not
            // only a trailing one.
            String sourcefilename = sampleBankFile.getName().replace(".isbz", "");

            String samplebanktempfile = sampleBankFile.getPath().replace(".isbz", ".temp");

            String targetDir = parenttargetdir + File.separator + sourcefilename;

            File parentSamplesDir = new File(parenttargetdir);

            if (!parentSamplesDir.exists()) {
                // create the new sample directory
                Files.createDirectories(parentSamplesDir.toPath());
            }

            // Create the new default directory for the sample banks
            File defaultSamplesDir = new File(targetDir);

            if (!defaultSamplesDir.exists()) {
                // create the new sample directory
                Files.createDirectories(defaultSamplesDir.toPath());
            }

            File sampleBank1Tmp = null;

            try {
                // The archive is unpacked from a temporary copy, not from the file passed in; the
                // copy is deleted after extraction whether it succeeded or not.
                sampleBank1Tmp = File.createTempFile("samplebank-", ".temp");
                System.out.println("sampleBank1Tmp = " + sampleBank1Tmp);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                FileUtils.copyURLToFile(sampleBankFile.toURI().toURL(), sampleBank1Tmp);
            } catch (IOException e) {
                e.printStackTrace();
            }

            File[] usbFiles = null;

            try
            {
                // An extraction failure is logged and shown in a warning dialog but does not end
                // the import; the target folder is still scanned below, so files already in it
                // from an earlier import can be loaded.
                HC_Zip.unzipArchive(sampleBank1Tmp, defaultSamplesDir);
            } catch (Exception e) {
                logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, e);

                Files.deleteIfExists(sampleBank1Tmp.toPath());

                ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
                MyUMJOptionPane.showMessageDialog(
                            SolvaTo_GUI.getInstance(),
                            "Error while extracting sample bank: ",
                            "Error while extracting sample bank: ",
                            JOptionPane.WARNING_MESSAGE,
                            icon);
            }

            // Clean-up
            Files.deleteIfExists(sampleBank1Tmp.toPath());

            // Only the first file the filter accepts is loaded, and File.listFiles gives no
            // guaranteed order when several are present.
            usbFiles = defaultSamplesDir.listFiles(new FileFilterSampleBank(false));

            if (usbFiles != null && usbFiles.length > 0) {
                sampleBank = loadSampleBank(usbFiles[0]);
                // A file that fails to load gives the shared default bank, which is not renamed
                // or saved here.
                if (sampleBank == getDefaultSampleBank()) {
                    sampleBank = null;
                }
                if (sampleBank != null) {
                    sampleBank.setName(sourcefilename);
                    sampleBank.setDescription("this is the Imagesamplebank " + sourcefilename);

                    ArrayList< SampleBankSlot > slotlist = sampleBank.getSamples();


                    // Each slot keeps only the file name of its stored path and is moved into the
                    // unpacked folder when that file exists there, e.g. /old/kit/kick.png becomes
                    // <targetDir>/kick.png; slots whose file is absent keep their old path and
                    // URL.
                    for (SampleBankSlot slot: slotlist) {
                        File slotfile = new File(slot.getSampleFile());
                        File samplefile = new File(targetDir + File.separator + slotfile.getName());

                        if (samplefile.exists()) {
                            slot.setSampleFile(samplefile.getPath());
                            slot.setSampleFileURL(samplefile.toURI().toURL());
                        }
                    }
                }
            }

            if (sampleBank != null) {
                // Writes the repointed slots back over the unpacked descriptor, so later loads of
                // that file find the local sample paths.
                saveSampleBank(sampleBank, usbFiles[0]);
                SystemPreferences.getInstance().setVideoSamplePlayerLastSampleBank(usbFiles[0], 1);
                return sampleBank;
            } else {
               return sampleBank = getDefaultSampleBank();
            }

        } catch (Exception e) {
            // A MalformedURLException in the slot loop lands here with the bank already loaded and
            // renamed, so that bank is returned without having been saved.
            logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, e);
        }

        return sampleBank;
    }

    /**
     * Same steps as importSampleBank for .usbz archives, with the description labelled
     * Videosamplebank; the return values follow the same three cases.
     */
    public SampleBank importVideoSampleBank( File sampleBankFile, String sampler_dirname )
    {
        if (!sampleBankFile.exists()) {
            return null;
        }

        SampleBank sampleBank = null;

        try {
            String parenttargetdir = SystemPreferences.getInstance().getUMDataDirectory().getAbsolutePath()
                                     + File.separator + sampler_dirname;

            String sourcefilename = sampleBankFile.getName().replace(".usbz", "");
            String samplebanktempfile = sampleBankFile.getPath().replace(".usbz", ".temp");
            String targetDir = parenttargetdir + File.separator + sourcefilename;

            File parentSamplesDir = new File(parenttargetdir);

            if (!parentSamplesDir.exists()) {
                // create the new sample directory
                Files.createDirectories(parentSamplesDir.toPath());
            }

            // Create the new default directory for the sample banks
            File defaultSamplesDir = new File(targetDir);

            if (!defaultSamplesDir.exists()) {
                // create the new sample directory
                Files.createDirectories(defaultSamplesDir.toPath());
            }

            File sampleBank1Tmp = null;

            try {
                sampleBank1Tmp = File.createTempFile("samplebank-", ".temp");
                System.out.println("sampleBank1Tmp = " + sampleBank1Tmp);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                FileUtils.copyURLToFile(sampleBankFile.toURI().toURL(), sampleBank1Tmp);
            } catch (IOException e) {
                e.printStackTrace();
            }

            File[] usbFiles = null;

            try
            {
                HC_Zip.unzipArchive(sampleBank1Tmp, defaultSamplesDir);
            } catch (Exception e) {
                logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, e);

                Files.deleteIfExists(sampleBank1Tmp.toPath());

                ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
                MyUMJOptionPane.showMessageDialog(
                            SolvaTo_GUI.getInstance(),
                            "Error while extracting sample bank: ",
                            "Error while extracting sample bank: ",
                            JOptionPane.WARNING_MESSAGE,
                            icon);
            }

            // Clean-up
            Files.deleteIfExists(sampleBank1Tmp.toPath());

            usbFiles = defaultSamplesDir.listFiles(new FileFilterSampleBank(false));

            if (usbFiles != null && usbFiles.length > 0) {
                sampleBank = loadSampleBank(usbFiles[0]);
                // A file that fails to load gives the shared default bank, which is not renamed
                // or saved here.
                if (sampleBank == getDefaultSampleBank()) {
                    sampleBank = null;
                }

                if (sampleBank != null) {
                    sampleBank.setName(sourcefilename);
                    sampleBank.setDescription("this is the Videosamplebank " + sourcefilename);

                    ArrayList< SampleBankSlot > slotlist = sampleBank.getSamples();


                    for (SampleBankSlot slot: slotlist) {
                        File slotfile = new File(slot.getSampleFile());
                        File samplefile = new File(targetDir + File.separator + slotfile.getName());

                        if (samplefile.exists()) {
                            slot.setSampleFile(samplefile.getPath());
                            slot.setSampleFileURL(samplefile.toURI().toURL());
                        }
                    }
                }
            }

            if (sampleBank != null) {
                // Both imports record the descriptor through the same video player preference.
                saveSampleBank(sampleBank, usbFiles[0]);
                SystemPreferences.getInstance().setVideoSamplePlayerLastSampleBank(usbFiles[0], 1);
                return sampleBank;
            } else {
               return sampleBank = getDefaultSampleBank();

            }

        } catch (Exception e) {
            logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, e);
        }

        return sampleBank;
    }

    // Archive layout:
    // --- slot 1 file
    // --- slot 2 file
    // --- <name>.usb
    public synchronized boolean exportVideoSampleBank(SampleBank sampleBank, File file )
    {

        // Returns false only for a null file; copy and URL errors are printed, and the method
        // still returns true once the archive is written. Being synchronized, two exports on the
        // same manager never run at once.
        if( file == null )
            return false;

        Path path = file.toPath();
        String parentpath = path.getParent().toString(); // usbdirectory

        String postfixDir = path.getParent().getParent().relativize(path.getParent()).toString(); // samplerdirectory

        // Example: /banks/video/kit.usbz gives name kit, descriptor kit.usb and staging folder
        // /banks/video/kit, a sibling of the archive, so the archive is never zipped into itself.
        String name = file.getName().replace(".usbz","");
        String fileusb = file.getName().replace(".usbz",".usb");
        // Recorded before the folder is created, so that only a folder made by this export is
        // deleted afterwards.
        boolean samplesDirExisted = new File(parentpath + File.separator + name).exists();

        String filepath = parentpath + File.separator + name;

        // create the new directory
        File SamplesDir = new File(filepath);

        if (!SamplesDir.exists()) {
            // create the new sample directory
            try {
                Files.createDirectories(SamplesDir.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Name and description are set on the caller's bank before the copy, so these two changes
        // do reach it; only the path rewrites below stay on the copy.
        sampleBank.setName(name);
        sampleBank.setDescription("this is the Videosamplebank " + name);

        // work on a deep copy so the original bank stays unchanged
        initXStream();
        // The XML round trip yields a deep copy, using the same aliases and converter as the files
        // do.
        sampleBank = (SampleBank) xStream.fromXML(xStream.toXML(sampleBank));
        ArrayList< SampleBankSlot > slots = sampleBank.getSamples();
        for( SampleBankSlot slot : slots) {
            File slotfile = new File(slot.getSampleFile());
            File sampledirfile = new File(filepath + File.separator + slotfile.getName());
            slot.setSampleFile(sampledirfile.getPath());
            try {
                slot.setSampleFileURL(sampledirfile.toURI().toURL());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                // Files.copy without options throws if the target exists, so a sample already in
                // the staging folder, or a second slot with the same file name, is printed and
                // skipped while the slot still points at the staging path.
                Files.copy(slotfile.toPath(), sampledirfile.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // create the usb file
        File usbfile = new File(filepath + File.separator + fileusb);
        initXStream();
        xStream.saveToXML( sampleBank, usbfile );

        // Ant's Zip task needs a Project; everything under the staging folder, descriptor
        // included, is packed at level 9 with UTF-8 entry names and the bank name in the archive
        // comment.
        Project p = new Project();
        p.setBaseDir(SamplesDir);
        Zip zip = new Zip();
        zip.setBasedir(SamplesDir);
        zip.setProject(p);
        zip.setIncludes("**/*");
        zip.setCompress(true);
        zip.setComment("Solvato SampleBank: " + sampleBank.getName());
        zip.setLevel(9);
        zip.setDestFile(file);
        zip.setEncoding("UTF-8");
        zip.execute();

        // Runs only after the zip task, since the archive is built from this folder.
        if (!samplesDirExisted && SamplesDir.exists()) {
            deleteRecursively(SamplesDir);
        }

        return true;

    }

    // Archive layout:
    // --- slot 1 image
    // --- slot 2 image
    // --- <name>.isb
    public synchronized boolean exportImageSampleBank( ImageSampleBank imagesampleBank, File file )
    {

        // Same steps as exportVideoSampleBank for .isbz archives with an .isb descriptor, walking
        // the copied image bank's getSlots list.
        if( file == null )
            return false;

        Path path = file.toPath();
        String parentpath = path.getParent().toString(); // usbdirectory

        String postfixDir = path.getParent().getParent().relativize(path.getParent()).toString(); // samplerdirectory

        String name = file.getName().replace(".isbz","");
        String fileusb = file.getName().replace(".isbz",".isb");
        boolean samplesDirExisted = new File(parentpath + File.separator + name).exists();

        String filepath = parentpath + File.separator + name;

        // create the new directory
        File SamplesDir = new File(filepath);

        if (!SamplesDir.exists()) {
            // create the new sample directory
            try {
                Files.createDirectories(SamplesDir.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        imagesampleBank.setName(name);
        imagesampleBank.setDescription("this is the Imagesamplebank " + name);

        // work on a deep copy so the original bank stays unchanged
        initXStream();
        imagesampleBank = (ImageSampleBank) xStream.fromXML(xStream.toXML(imagesampleBank));
        List< ImageSampleBankSlot > slots = imagesampleBank.getSlots();
        for( ImageSampleBankSlot slot : slots) {
            File slotfile = new File(slot.getSampleFile());
            File sampledirfile = new File(filepath + File.separator + slotfile.getName());
            slot.setSampleFile(sampledirfile.getPath());
            try {
                slot.setSampleFileURL(sampledirfile.toURI().toURL());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                Files.copy(slotfile.toPath(), sampledirfile.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // create the usb file
        File usbfile = new File(filepath + File.separator + fileusb);
        initXStream();
        xStream.saveToXML( imagesampleBank, usbfile );

        Project p = new Project();
        p.setBaseDir(SamplesDir);
        Zip zip = new Zip();
        zip.setBasedir(SamplesDir);
        zip.setProject(p);
        zip.setIncludes("**/*");
        zip.setCompress(true);
        zip.setComment("Solvato ImageSampleBank: " + imagesampleBank.getName());
        zip.setLevel(9);
        zip.setDestFile(file);
        zip.setEncoding("UTF-8");
        zip.execute();

        if (!samplesDirExisted && SamplesDir.exists()) {
            deleteRecursively(SamplesDir);
        }

        return true;

    }

    /**
     * Deletes depth first, children before their directory, because File.delete removes only empty
     * directories; failed deletes are ignored.
     */
    private void deleteRecursively(File path) {

        for(File file: path.listFiles()) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            }
            file.delete();
        }

        // now delete the sample directory
        path.delete();

    }

    /**
     * Unpacks every entry of the zip at source into destination with zip4j; a ZipException is
     * printed, not rethrown, so callers cannot tell that it failed.
     */
    private void extractZip(String source, String destination)
    {
        try
        {
            ZipFile zipFile = new ZipFile(source);
            zipFile.extractAll(destination);
        }
        catch(ZipException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds one file to the archive at compressedFile with deflate at normal level; any exception
     * is printed and swallowed.
     */
    private static void addFileToZip(String inputFile, String compressedFile)
    {
        try
        {
            ZipFile zipFile = new ZipFile(compressedFile);

            File inputFileH = new File(inputFile);
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

            zipFile.addFile(inputFileH, parameters);

            long uncompressedSize = inputFileH.length();
            File outputFileH = new File(compressedFile);
            long comrpessedSize = outputFileH.length();
            double compressRatio = (double)comrpessedSize/uncompressedSize;

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Adds a new sample bank to the list of sample banks for this samplerplayer, if both are present.
     *
     * @param add_samplerbank The new sample bank to add to the list of sample banks.
     * @return The updated list of sample banks.
     */
    public ArrayList< SampleBank > addSampleBank( SampleBank add_samplerbank )
    {
        // A null bank is ignored, and while the list is null nothing is added and null is
        // returned.
        if (add_samplerbank != null && this.sampleBanks != null) {
            sampleBanks.add(add_samplerbank);
        }
        return sampleBanks;
    }

}
