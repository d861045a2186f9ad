/*
 * Builds and holds the audio sample banks of a sample player: two fixed 16-slot banks whose files
 * sit in subfolders of the default sample directory from preferences, and custom banks read from
 * ".usb" files inside subfolders of the custom bank directory. One instance is created when the
 * class loads and is handed out by getInstance. getSampleBanks fills the inherited sampleBanks
 * list with the two built-in banks on its first call, and addSampleBank appends only once that
 * list exists, so getSampleBanks must run before it. loadCustomSampleBanks returns its results
 * without adding them to that list, and deleteCustomSampleBank asks the user to confirm and then
 * removes a bank folder whose name matches the bank.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

/**
 * Holds audio sample banks: two built-in banks defined in code, plus custom banks read from disk
 * below the "samples" custom directory.
 */
public class AudioSampleBankManager extends SampleBankManager_AC {
	/**
	 * Both loading and deleting custom banks use this folder name, and it is public and non-final,
	 * so changing it moves both.
	 */
	public static String samplesFolderName = "samples";

    /**
     * Created when the class loads, so getInstance() returns this object without building a new
     * one.
     */
    private static AudioSampleBankManager instance=new AudioSampleBankManager();

    /**
     * Create a new AudioSampleBankManager
     */
    private AudioSampleBankManager() {  
    }
    
    /**
     * Get AudioSampleBankManager Instance
     */
    public static AudioSampleBankManager getInstance() {
        // The field is assigned when the class loads and is reassigned nowhere else, so this
        // branch only builds an instance if the field is still null at call time.
        if (instance==null)
        {
            instance=new AudioSampleBankManager();
        }
        // Every caller gets the same object, so the inherited sampleBanks list is shared by all of
        // them.
        return (instance);
    }
    
    /**
     * create a standard samplebank with UltraMixers own sounds
     */
    public static SampleBank createSolvaToSoundsBank() {
    	
    	// A new bank and new slot objects are built on each call, so two calls give two separate
    	// banks with equal content.
    	SampleBank sb = new SampleBank("SolvaTo Sounds 1");
    	ArrayList<SampleBankSlot> samples = new ArrayList<SampleBankSlot>();
    	sb.setDescription("default SolvaTo samples");
    	// The base directory is read from preferences at call time, so a changed preference
    	// affects banks built later. Building a File does not touch the disk, so a missing sample
    	// file goes unnoticed here.
    	File samplesDir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir(), "SolvaTo-Sounds-1");
    	
    	// Slot numbers start at 0 while the file prefixes start at 1, e.g. "1_alarm_alarms_8.mp3"
    	// goes in slot 0 and "16_..." in slot 15.
    	SampleBankSlot sampleBankSlot1 = new SampleBankSlot(0);
        // Each slot gets a file, a display name and its place in the list, and the list ends up in
        // slot order 0 to 15.
        File f1 = new File(samplesDir, "1_alarm_alarms_8.mp3");
        sampleBankSlot1.setSampleFile(f1);
        sampleBankSlot1.setName("Alarms 8");
        samples.add(sampleBankSlot1);
        
        SampleBankSlot sampleBankSlot2 = new SampleBankSlot(1);
        File f2 = new File(samplesDir, "2_alarm_sfxsphereall.mp3");
        sampleBankSlot2.setSampleFile(f2);
        sampleBankSlot2.setName("Sfxsphereall");
        samples.add(sampleBankSlot2);
        
        SampleBankSlot sampleBankSlot3 = new SampleBankSlot(2);
		File f3 = new File(samplesDir, "3_siren_gashorn.mp3");
        sampleBankSlot3.setSampleFile(f3);
        sampleBankSlot3.setName("Gashorn");
        samples.add(sampleBankSlot3);
        
        SampleBankSlot sampleBankSlot4 = new SampleBankSlot(3);
		File f4 = new File(samplesDir, "4_applause_all.mp3");
        sampleBankSlot4.setSampleFile(f4);
        sampleBankSlot4.setName("Applause");
        samples.add(sampleBankSlot4);
        
        SampleBankSlot sampleBankSlot5 = new SampleBankSlot(4);
        File f5 = new File(samplesDir, "5_applause_live8_03.mp3");
        sampleBankSlot5.setSampleFile(f5);
        sampleBankSlot5.setName("Live Applause");
        samples.add(sampleBankSlot5);
        
        SampleBankSlot sampleBankSlot6 = new SampleBankSlot(5);
        File f6 = new File(samplesDir, "6_applause_bravo_and_clapping.mp3");
        sampleBankSlot6.setSampleFile(f6);
        sampleBankSlot6.setName("Bravo Clapping");
        samples.add(sampleBankSlot6);
        
        SampleBankSlot sampleBankSlot7 = new SampleBankSlot(6);
        File f7 = new File(samplesDir, "7_stadium_pipe_skirl_clap.mp3");
        sampleBankSlot7.setSampleFile(f7);
        sampleBankSlot7.setName("Stadium pipe");
        samples.add(sampleBankSlot7);
        
        SampleBankSlot sampleBankSlot8 = new SampleBankSlot(7);
        File f8 = new File(samplesDir, "8_applause_casanova1.mp3");
        sampleBankSlot8.setSampleFile(f8);
        sampleBankSlot8.setName("Casanova Pipe");
        samples.add(sampleBankSlot8);
        
        SampleBankSlot sampleBankSlot9 = new SampleBankSlot(8);
        File f9 = new File(samplesDir, "9_fx_transition_beam.mp3");
        sampleBankSlot9.setSampleFile(f9);
        sampleBankSlot9.setName("Beam");
        samples.add(sampleBankSlot9);
        
        SampleBankSlot sampleBankSlot10 = new SampleBankSlot(9);
        File f10 = new File(samplesDir, "10_fx_transition_viruslead18.mp3");
        sampleBankSlot10.setSampleFile(f10);
        sampleBankSlot10.setName("Viruslead");
        samples.add(sampleBankSlot10);
        
        SampleBankSlot sampleBankSlot11 = new SampleBankSlot(10);
        File f11 = new File(samplesDir, "11_fx_transition_wosch4.mp3");
        sampleBankSlot11.setSampleFile(f11);
        sampleBankSlot11.setName("Wosch 4");
        samples.add(sampleBankSlot11);
        
        SampleBankSlot sampleBankSlot12 = new SampleBankSlot(11);
        File f12 = new File(samplesDir, "12_fx_transition_wosch9.mp3");
        sampleBankSlot12.setSampleFile(f12);
        sampleBankSlot12.setName("Wosch 9");
        samples.add(sampleBankSlot12);
        
        SampleBankSlot sampleBankSlot13 = new SampleBankSlot(12);
        File f13 = new File(samplesDir, "13_fx_transition_swish.mp3");
        sampleBankSlot13.setSampleFile(f13);
        sampleBankSlot13.setName("Swish");
        samples.add(sampleBankSlot13);
        
        SampleBankSlot sampleBankSlot14 = new SampleBankSlot(13);
        File f14 = new File(samplesDir, "14_fx_transition_switch_off.mp3");
        sampleBankSlot14.setSampleFile(f14);
        sampleBankSlot14.setName("Switch off");
        samples.add(sampleBankSlot14);
        
        SampleBankSlot sampleBankSlot15 = new SampleBankSlot(14);
        File f15 = new File(samplesDir, "15_vocals_yuhuu.mp3");
        sampleBankSlot15.setSampleFile(f15);
        sampleBankSlot15.setName("Yuhuu");
        samples.add(sampleBankSlot15);
        
        SampleBankSlot sampleBankSlot16 = new SampleBankSlot(15);
        File f16 = new File(samplesDir, "16_vocals_tschuess.mp3");
        sampleBankSlot16.setSampleFile(f16);
        sampleBankSlot16.setName("Tschuess (de)");
        samples.add(sampleBankSlot16);
    	
        // The bank receives all 16 slots at once, and none of them is checked against the disk
        // here.
        sb.setSamples(samples);
        return(sb);
    }
    
    /**
     * creates a samplebank with the TR808 drum sounds
     */
    public static SampleBank createTR808DrumkitBank() {
    	
    	// This bank is built like the sounds bank, but it has its own folder, file names joined by
    	// hyphens and explicit play flags on each slot.
    	SampleBank sb = new SampleBank("TR 808 Drumkit");
    	ArrayList<SampleBankSlot> samples = new ArrayList<SampleBankSlot>();
    	sb.setDescription("original Roland TR 808 drum sounds");
    	// The files sit in a "TR-808-Drumkit" subfolder of the same default sample directory used
    	// by the sounds bank.
    	File samplesDir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir(), "TR-808-Drumkit");
    	
    	SampleBankSlot sampleBankSlot1 = new SampleBankSlot(0);
        // Here the prefix is also one above the slot number, e.g. "1-TR808-Basedrum.mp3" goes in
        // slot 0 and "16-TR808-Cymbal.mp3" in slot 15.
        File f1 = new File(samplesDir, "1-TR808-Basedrum.mp3");
        sampleBankSlot1.setSampleFile(f1);
        sampleBankSlot1.setName("Basedrum");
        // Every slot in this bank sets rePlay true and directPlay false explicitly. The sounds
        // bank leaves both as SampleBankSlot sets them.
        sampleBankSlot1.setRePlay(true);
		sampleBankSlot1.setDirectPlay(false);
        samples.add(sampleBankSlot1);
        
        SampleBankSlot sampleBankSlot2 = new SampleBankSlot(1);
        File f2 = new File(samplesDir, "2-TR808-Snare.mp3");
        sampleBankSlot2.setSampleFile(f2);
        sampleBankSlot2.setName("Snare");
        sampleBankSlot2.setRePlay(true);
		sampleBankSlot2.setDirectPlay(false);
        samples.add(sampleBankSlot2);
        
        SampleBankSlot sampleBankSlot3 = new SampleBankSlot(2);
		File f3 = new File(samplesDir, "3-TR808-Hihat.mp3");
        sampleBankSlot3.setSampleFile(f3);
        sampleBankSlot3.setName("Hihat");
        sampleBankSlot3.setRePlay(true);
		sampleBankSlot3.setDirectPlay(false);
        samples.add(sampleBankSlot3);
        
        SampleBankSlot sampleBankSlot4 = new SampleBankSlot(3);
		File f4 = new File(samplesDir, "4-TR808-Open-Hihat.mp3");
        sampleBankSlot4.setSampleFile(f4);
        sampleBankSlot4.setName("Open Hihat");
        sampleBankSlot4.setRePlay(true);
		sampleBankSlot4.setDirectPlay(false);
        samples.add(sampleBankSlot4);
        
        SampleBankSlot sampleBankSlot5 = new SampleBankSlot(4);
        File f5 = new File(samplesDir, "5-TR808-Clap.mp3");
        sampleBankSlot5.setSampleFile(f5);
        sampleBankSlot5.setName("Clap");
        sampleBankSlot5.setRePlay(true);
		sampleBankSlot5.setDirectPlay(false);
        samples.add(sampleBankSlot5);
        
        SampleBankSlot sampleBankSlot6 = new SampleBankSlot(5);
        File f6 = new File(samplesDir, "6-TR808-Rimshot.mp3");
        sampleBankSlot6.setSampleFile(f6);
        sampleBankSlot6.setName("Rimshot");
        sampleBankSlot6.setRePlay(true);
		sampleBankSlot6.setDirectPlay(false);
        samples.add(sampleBankSlot6);
        
        SampleBankSlot sampleBankSlot7 = new SampleBankSlot(6);
        File f7 = new File(samplesDir, "7-TR808-Maracas.mp3");
        sampleBankSlot7.setSampleFile(f7);
        sampleBankSlot7.setName("Maracas");
        sampleBankSlot7.setRePlay(true);
		sampleBankSlot7.setDirectPlay(false);
        samples.add(sampleBankSlot7);
        
        SampleBankSlot sampleBankSlot8 = new SampleBankSlot(7);
        File f8 = new File(samplesDir, "8-TR808-Claves.mp3");
        sampleBankSlot8.setSampleFile(f8);
        sampleBankSlot8.setName("Claves");
        sampleBankSlot8.setRePlay(true);
		sampleBankSlot8.setDirectPlay(false);
        samples.add(sampleBankSlot8);
        
        SampleBankSlot sampleBankSlot9 = new SampleBankSlot(8);
        File f9 = new File(samplesDir, "9-TR808-Hi-Tom-1.mp3");
        sampleBankSlot9.setSampleFile(f9);
        sampleBankSlot9.setName("Tigh Tom");
        sampleBankSlot9.setRePlay(true);
		sampleBankSlot9.setDirectPlay(false);
        samples.add(sampleBankSlot9);
        
        SampleBankSlot sampleBankSlot10 = new SampleBankSlot(9);
        File f10 = new File(samplesDir, "10-TR808-Mid-Tom-1.mp3");
        sampleBankSlot10.setSampleFile(f10);
        sampleBankSlot10.setName("Mid Tom");
        sampleBankSlot10.setRePlay(true);
		sampleBankSlot10.setDirectPlay(false);
        samples.add(sampleBankSlot10);
        
        SampleBankSlot sampleBankSlot11 = new SampleBankSlot(10);
        File f11 = new File(samplesDir, "11-TR808-Low-Tom-1.mp3");
        sampleBankSlot11.setSampleFile(f11);
        sampleBankSlot11.setName("Low Tom");
        sampleBankSlot11.setRePlay(true);
		sampleBankSlot11.setDirectPlay(false);
        samples.add(sampleBankSlot11);
        
        SampleBankSlot sampleBankSlot12 = new SampleBankSlot(11);
        File f12 = new File(samplesDir, "12-TR808-Cowbell.mp3");
        sampleBankSlot12.setSampleFile(f12);
        sampleBankSlot12.setName("Cowbell");
        sampleBankSlot12.setRePlay(true);
		sampleBankSlot12.setDirectPlay(false);
        samples.add(sampleBankSlot12);
        
        SampleBankSlot sampleBankSlot13 = new SampleBankSlot(12);
        File f13 = new File(samplesDir, "13-TR808-High-Conga-1.mp3");
        sampleBankSlot13.setSampleFile(f13);
        sampleBankSlot13.setName("High Conga");
        sampleBankSlot13.setRePlay(true);
		sampleBankSlot13.setDirectPlay(false);
        samples.add(sampleBankSlot13);
        
        SampleBankSlot sampleBankSlot14 = new SampleBankSlot(13);
        File f14 = new File(samplesDir, "14-TR808-Mid-Conga-1.mp3");
        sampleBankSlot14.setSampleFile(f14);
        sampleBankSlot14.setName("Mid Conga");
        sampleBankSlot14.setRePlay(true);
		sampleBankSlot14.setDirectPlay(false);
        samples.add(sampleBankSlot14);
        
        SampleBankSlot sampleBankSlot15 = new SampleBankSlot(14);
        File f15 = new File(samplesDir, "15-TR808-Low-Conga-1.mp3");
        sampleBankSlot15.setSampleFile(f15);
        sampleBankSlot15.setName("Low Conga");
        sampleBankSlot15.setRePlay(true);
		sampleBankSlot15.setDirectPlay(false);
        samples.add(sampleBankSlot15);
        
        SampleBankSlot sampleBankSlot16 = new SampleBankSlot(15);
        File f16 = new File(samplesDir, "16-TR808-Cymbal.mp3");
        sampleBankSlot16.setSampleFile(f16);
        sampleBankSlot16.setName("Cymbal");
        sampleBankSlot16.setRePlay(true);
		sampleBankSlot16.setDirectPlay(false);
        samples.add(sampleBankSlot16);
    	
        // As with the sounds bank, all 16 slots are set together in slot order.
        sb.setSamples(samples);
        return(sb);
    }

	/**
	 * delete custom Sample Bank from Disc
	 */
	public final boolean deleteCustomSampleBank(SampleBank sb) {
		// The result turns true only when a matching folder is actually deleted. A "no" answer, a
		// closed dialog or no matching folder all return false.
		boolean result=false;
		// This is the same directory that loadCustomSampleBanks reads, found through the same
		// folder name.
		File customSamplebankDir = SystemPreferences.getInstance().getCustomSampleBanksDirectory(samplesFolderName);
		// The dialog title and message are looked up by key, not hard-coded.
		String title=SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/jdialog[@id='custom_sample_delete']/title");
		String message=SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/jdialog[@id='custom_sample_delete']/message");
		// The dialog is parented to the main window instance. Only YES_OPTION goes on; NO and
		// closing the dialog skip deletion.
		int choice=MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), message, title, JOptionPane.YES_NO_OPTION);
        if (choice==JOptionPane.YES_OPTION)
        {
        	// Entries are scanned in the order listFiles returns them, which the File API does not
        	// fix, so if several match, which one is deleted first is not set.
        	File[] folderList=customSamplebankDir.listFiles();
            File folderItem;
            for (int i=0; i<folderList.length; i++)
            {
                folderItem=folderList[i];
                // A bank folder matches only if it is a directory whose name equals sb.getName()
                // exactly, including case.
                if (folderItem.isDirectory() && folderItem.getName().equals(sb.getName()))
                {
                	try {
						// FileUtils.deleteDirectory removes the folder together with everything
						// below it, including every .usb file and sample inside.
						FileUtils.deleteDirectory(folderItem);
						result=true;
						// Stops at the first folder that was deleted.
						break;
					} catch (IOException ex) {
						// On failure only a warning is logged, and result stays false unless a
						// later entry is deleted.
						logger.warning("custom samplebank could not be deleted");
					}
                }
            }
        }
        // Only the folder on disk is removed; the bank stays in the sampleBanks list if it was
        // added there.
        return(result);
	}
	
    /**
     * Load custom sample banks
     */
    public final List<SBLoadResult> loadCustomSampleBanks() {
        // Preferences resolve the folder name to the custom bank directory that
        // deleteCustomSampleBank also uses.
        File customSamplebankDir = SystemPreferences.getInstance().getCustomSampleBanksDirectory(samplesFolderName);
        // One entry is added for each .usb file that loads, so an empty list means no directory,
        // no bank folders or no loadable files.
        List<SBLoadResult> list=new ArrayList<SBLoadResult>();

        //if it does not exist the dir will be created
        if(!customSamplebankDir.exists()) {
        	// mkdir creates only the last path level. If it fails, listFiles below returns null
        	// and an empty list is returned.
        	boolean result = customSamplebankDir.mkdir();
        	if (result) {
            	logger.info("Audio Custom Sample Dir does not exist and has been created");	
        	}
        }
        
        File usbFile;
        SBLoadResult lr;

        // List the sample bank directories
        File[] folderList = customSamplebankDir.listFiles(new java.io.FileFilter() { 
        	public boolean accept(File file) { return file.isDirectory(); }
            });
        // listFiles gives null when the directory cannot be read or is not a directory, and then
        // the empty list is returned.
        if (folderList!=null) {
            for (File folderItem : folderList) {
                // Only files directly inside each bank folder are checked, so .usb files in deeper
                // subfolders are not found.
                File[] usbFiles = folderItem.listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File file) {
                        // extension stays "" for directories and names without a dot, which
                        // rejects them. "bank." also gives "".
                        String extension="";

                        // Only regular files go on to the extension check.
                        if (file.isFile()==true&&file.isDirectory()==false)
                        {
                            String fileName=file.getName();
                            int li = fileName.lastIndexOf('.');
                            // li may be 0, so a file named just ".usb" still counts, and " USB "
                            // is trimmed and matched, e.g. "a. USB " gives "usb".
                            if ( (li >= 0) ) {
                                extension = fileName.substring(li+1);
                                extension=extension.trim();
                                extension=extension.toLowerCase();
                            }
                        }

                        // The extension is already trimmed and lower-cased, so "USB", "Usb" and
                        // "usb" all pass, e.g. "live.USB" is accepted and "live.usb.bak" gives
                        // "bak" and is rejected.
                        if (extension.equalsIgnoreCase("usb"))
                        {
                            return(true);
                        } else {
                            return(false);
                        }
                    }
                });
                // A null here, from a folder that could not be listed, skips that folder and goes
                // on with the next one.
                if (usbFiles!=null) {
                    for (int i=0; i<usbFiles.length; i++) {
                        usbFile=usbFiles[i];
                        // Each .usb file is loaded on its own, so a folder with two such files
                        // yields two results with the same folder.
                        SampleBank sb= getInstance().loadSampleBank(usbFile);
                        // Files that loadSampleBank cannot turn into a bank (null) are skipped and
                        // not reported.
                        if (sb!=null) {
                        	// Each result pairs the loaded bank with the file it came from, so
                        	// callers know where on disk the bank lives.
                        	lr=new SBLoadResult();
                            lr.sampleBank=sb;
                            lr.file=usbFile;
                            list.add(lr);
                        }
                    }
                }
            }
        }
        // The loaded banks are not added to sampleBanks here, so getSampleBanks does not include
        // them unless they are added separately.
        return(list);
    }

	
    /**
     * Get a list of all available Audio Samplebanks
     */
    @Override
	public final ArrayList<SampleBank> getSampleBanks() {
        // sampleBanks is created, with the standard banks, on the first call.
        if (sampleBanks==null) {
            // The built-in banks are built only here, once, so later calls return the same bank
            // objects and not new ones.
            sampleBanks= new ArrayList<SampleBank>();
            // Add some standard banks
        	sampleBanks.add(createSolvaToSoundsBank());
            sampleBanks.add(createTR808DrumkitBank());
        }
        // The list field itself is returned, not a copy, so changes made through it show in later
        // calls and in addSampleBank.
        return(sampleBanks);
    }   
    
    /**
     * Add a new Samplebank
     */
    @Override
	public final ArrayList<SampleBank> addSampleBank(SampleBank add_samplerbank) {
        // A null bank is ignored, and the list is returned unchanged.
        if (add_samplerbank!=null)
        {
            // If getSampleBanks has not run yet the list is null, so the bank is dropped and null
            // is returned; no duplicate check is made, so the same bank can be added twice.
            if (sampleBanks!=null)
            {
                sampleBanks.add(add_samplerbank);
            }
        }
        // The return value is the shared list after the add, or null when it has not been created
        // yet.
        return(sampleBanks);
    }

}
