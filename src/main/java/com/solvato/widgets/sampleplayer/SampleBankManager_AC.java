/*
 * Abstract base for managers that read and write sample banks as XStream XML, and that unpack or
 * build zipped bank archives holding a bank file and its samples. Subclasses supply the bank list
 * through getSampleBanks, and its first entry is the default bank returned when a load fails. All
 * XML work goes through one lazily built xstream instance, so each load or save method calls
 * initXStream first. Imports copy the archive to a temp file, unzip it into a per-bank folder,
 * load the first bank file found, point each slot at its extracted sample and save the bank back.
 * Exports deep-copy the bank, copy its samples and bank file into a staging folder beside the
 * archive, and zip that folder with Ant's Zip task.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.main.model.io.FileFilterImageSampleBank;
import com.solvato.main.model.io.FileFilterSampleBank;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_XStream;
import com.solvato.util.HC_Zip;
import com.solvato.util.UrlConverter;
import com.solvato.widgets.imagesampleplayer.ImageSampleBankSlot;
import com.solvato.widgets.videosampleplayer.VideoSampleBankManager;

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

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Zip;

public abstract class SampleBankManager_AC {

	/**
	 * getClass() is used, so the logger is named after the concrete subclass.
	 */
	protected Logger					logger			= Logger.getLogger(getClass().getName());

	/**
	 * Stays null until initXStream first runs.
	 */
	protected HC_XStream				xstream			= null;

	/**
	 * addSampleBank appends only while this list is non-null.
	 */
	protected ArrayList<SampleBank>		sampleBanks;

	/**
	 * Callers compare results with this bank by identity to spot a failed load. An empty list
	 * makes get(0) throw.
	 */
	public final SampleBank getDefaultSampleBank() {
		return getSampleBanks().get(0);
	}

	protected abstract ArrayList<SampleBank> getSampleBanks();

	/**
	 * The method is synchronized and checks for null, so concurrent first calls still build only
	 * one configured instance.
	 */
	protected final synchronized void initXStream() {
		if (xstream == null) {
			xstream = new HC_XStream() {
				@Override
				protected void createAliases() {
					SampleBank.setXStreamAlias(this);
					SampleBankSlot.setXStreamAlias(this);
				}
			};
			// allowTypes permits deserializing these four classes.
			@SuppressWarnings("unchecked")
			Class<?>[] allowedClasses = { SampleBank.class, SampleBankSlot.class,ImageSampleBank.class,ImageSampleBankSlot.class
					};
			xstream.allowTypes(allowedClasses);

			// BufferedImages are (de)serialized with a custom converter
			xstream.registerConverter(new CustomBufferedImageConverter());

		}
	}

	/**
	 * Any failure in reading or casting is logged, and the default bank is returned in place of
	 * null.
	 */
	public SampleBank loadSampleBank(File sampleBankFile) {
		initXStream();
		SampleBank sampleBank = null;
		try {
			sampleBank = (SampleBank) xstream.loadFromXML(sampleBankFile);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		if (sampleBank == null)
			sampleBank = getDefaultSampleBank();
		return sampleBank;
	}

	/**
	 * Returns false only when no file is given. Otherwise it returns true once saveToXML returns.
	 */
	public final boolean saveSampleBank(SampleBank sampleBank, File sampleBankFile) {
		if (sampleBankFile == null)
			return false;
		initXStream();
		xstream.saveToXML(sampleBank, sampleBankFile);
		return true;
	}

	/**
	 *
	 * importSampleBank() imports an isbz (zipped sample bank) file
	 *
	 *
	 * @param sampleBankFile
	 *            ISBZ-File
	 * @param sampler_dirname
	 *            the Directory where the Samples should be
	 * @return the imported SampleBank
	 */
	public final SampleBank importSampleBank(File sampleBankFile, String sampler_dirname) {
		// A missing archive returns null, while later failures return the default bank.
		if (!sampleBankFile.exists()) {
			return null;
		}
		SampleBank sampleBank = null;
		try {
			// For example, "Drums.isbz" with sampler_dirname "images" is extracted into <data
			// dir>/images/Drums.
			String parenttargetdir = SystemPreferences.getInstance().getUMDataDirectory().getAbsolutePath() + File.separator + sampler_dirname;
			String sourcefilename = sampleBankFile.getName().replace(".isbz", "");
			String tmpzippath = sampleBankFile.getPath().replace(".isbz", ".temp");
			String targetDir = parenttargetdir + File.separator + sourcefilename;

			File parentSamplesDir = new File(parenttargetdir);
			if (!parentSamplesDir.exists())
				Files.createDirectories(parentSamplesDir.toPath());

			File defaultSamplesDir = new File(targetDir);
			if (!defaultSamplesDir.exists())
				Files.createDirectories(defaultSamplesDir.toPath());

			// If the temp file cannot be created, the variable stays null and the next step throws
			// into the outer catch.
			File sampleBank1Tmp = null;
			try {
				sampleBank1Tmp = File.createTempFile("samplebank-", ".temp");
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
			    // The archive is copied to a temp file, and only that copy is unzipped.
			    FileUtils.copyURLToFile(UrlConverter.fileToURL(sampleBankFile), sampleBank1Tmp);
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				// After a failed unzip, the method still lists the target folder, which may hold
				// files from an earlier import.
				HC_Zip.unzipArchive(sampleBank1Tmp, defaultSamplesDir);
			} catch (Exception e)
			{
		    	logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, e);
		      //delete temporary zip file
				Files.deleteIfExists(sampleBank1Tmp.toPath());
		      ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
		      MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), "Error while extracting sample bank: ",
		        "Error while extracting sample bank: ", JOptionPane.WARNING_MESSAGE, icon);
		    }
			//delete temporary zip file
			Files.deleteIfExists(sampleBank1Tmp.toPath());

			// Only the first matching file is used. listFiles returns files in no guaranteed
			// order.
			File usbFiles[] = defaultSamplesDir.listFiles(new FileFilterImageSampleBank(false));
			 if (usbFiles != null && usbFiles.length > 0)
			    {
			      sampleBank = loadSampleBank(usbFiles[0]);
			      // A file that fails to load gives the shared default bank, which is not renamed
			      // or saved here.
			      if (sampleBank == getDefaultSampleBank())
			    	  sampleBank = null;
			      if (sampleBank != null)
			      {
			    	  sampleBank.setName(sourcefilename);
					  sampleBank.setDescription("this is the Imagesamplebank " + sourcefilename);
			        // A loaded bank that is not an ImageSampleBank throws ClassCastException here.
			        // The outer catch logs it and returns the renamed but unsaved bank.
			        List<ImageSampleBankSlot> samples = ((ImageSampleBank) sampleBank).getImagesampler();
			        for (SampleBankSlot slot : samples)
			        {
			          // Only the file name of the stored path is kept. For example,
			          // "/old/kick.png" becomes targetDir/kick.png, but only if that file was
			          // extracted. Otherwise the slot keeps its old path.
			          File slotfile = new File(slot.getSampleFile());
			            File samplefile = new File(targetDir + File.separator + slotfile.getName());
			            if (samplefile.exists())
			            {
			              slot.setSampleFile(samplefile.getPath());
			              slot.setSampleFileURL(UrlConverter.fileToURL(samplefile));

			            }

			        }
			      }
			    }
			 // The renamed bank, with its slots pointed at the extracted files, overwrites the
			 // extracted bank file. It is then recorded as the last image bank for player 1.
			 if (sampleBank != null) {
				 saveSampleBank(sampleBank, usbFiles[0]);
				 SystemPreferences.getInstance().setImageSamplePlayerLastSampleBank(usbFiles[0], 1);
				 return sampleBank;
			 }
			 // No bank file was extracted or it failed to load, so the default bank is returned and
			 // nothing is saved.
			 sampleBank = getDefaultSampleBank();
		} catch (Exception e)
	    {
	      // An exception returns whatever sampleBank held at that point, which can be null.
	      logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, e);
	    }
	    return sampleBank;
	}


	/**
	 * loadCustomSampleBank loads a Custom SampleBank
	 * @param sampleBankFile
	 *            USBZ-File
	 * @param sampler_dirname
	 *            the Directory where the Samples should be
	 * @return the loaded SampleBank and its extracted file
	 */
	public final SBLoadResult loadCustomSampleBank(File sampleBankFile, String sampler_dirname) {
		// On success the result carries both the bank and the bank file it came from.
		SBLoadResult result;
		// A missing archive returns null rather than an empty result.
		if (!sampleBankFile.exists()) {
			return null;
		}
		SampleBank sampleBank = null;
		result = new SBLoadResult();
		try {
			// The target is the custom banks folder for this sampler, so "Set.usbz" extracts into
			// <custom dir>/Set.
			String parenttargetdir = SystemPreferences.getInstance().getCustomSampleBanksDirectory(
					sampler_dirname).getAbsolutePath();
			String sourcefilename = sampleBankFile.getName().replace(".usbz", "");
			String tmpzippath = sampleBankFile.getPath().replace(".usbz", ".temp");
			String targetDir = parenttargetdir + File.separator + sourcefilename;

			File parentSamplesDir = new File(parenttargetdir);
			if (!parentSamplesDir.exists())
				Files.createDirectories(parentSamplesDir.toPath());

			File defaultSamplesDir = new File(targetDir);
			if (!defaultSamplesDir.exists())
				Files.createDirectories(defaultSamplesDir.toPath());

			File sampleBank1Tmp = null;
			try {
				sampleBank1Tmp = File.createTempFile("samplebank-", ".temp");
				System.out.println("sampleBank1Tmp = " + sampleBank1Tmp);
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
			    FileUtils.copyURLToFile(UrlConverter.fileToURL(sampleBankFile), sampleBank1Tmp);
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				// After a failed unzip, the method still lists the target folder, which may hold
				// files from an earlier import.
				HC_Zip.unzipArchive(sampleBank1Tmp, defaultSamplesDir);
			} catch (Exception e)
			{
		    	logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, e);
		      //delete temporary zip file
				Files.deleteIfExists(sampleBank1Tmp.toPath());
		      ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
		      MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), "Error while extracting sample bank: ",
		        "Error while extracting sample bank: ", JOptionPane.WARNING_MESSAGE, icon);
		    }
			//delete temporary zip file
			Files.deleteIfExists(sampleBank1Tmp.toPath());
			// Only the first matching file is used, and listFiles returns files in no guaranteed
			// order.
			File usbFiles[] = defaultSamplesDir.listFiles(new FileFilterSampleBank(false));
			 if (usbFiles != null && usbFiles.length > 0)
			    {
			      sampleBank = loadSampleBank(usbFiles[0]);
			      // A file that fails to load gives the shared default bank, which is not renamed
			      // or saved here.
			      if (sampleBank == getDefaultSampleBank())
			    	  sampleBank = null;
			      if (sampleBank != null)
			      {
			    	  sampleBank.setName(sourcefilename);
					  // A manager of neither type keeps the description read from the file.
					  if (this instanceof AudioSampleBankManager) {
						  sampleBank.setDescription("this is the Audiosamplebank " + sourcefilename);
					  }
					  if (this instanceof VideoSampleBankManager) {
						  sampleBank.setDescription("this is the Videosamplebank " + sourcefilename);
					  }


			        ArrayList<SampleBankSlot> samples = sampleBank.getSamples();
			        for (SampleBankSlot slot : samples)
			        {
			          // Slots are pointed at the extracted copy by file name only. Slots whose
			          // file was not extracted keep their stored path.
			          File slotfile = new File(slot.getSampleFile());
			            File samplefile = new File(targetDir + File.separator + slotfile.getName());
			            if (samplefile.exists())
			            {
			              slot.setSampleFile(samplefile.getPath());
			              slot.setSampleFileURL(UrlConverter.fileToURL(samplefile));

			            }

			        }

			      }
			    }

			 // Unlike importSampleBank, this does not record the bank as the last one used.
			 if (sampleBank != null) {
				 saveSampleBank(sampleBank, usbFiles[0]);
				 result.file = usbFiles[0];
				 result.sampleBank = sampleBank;
				 return result;
			 }
			 // Here the result holds the default bank, and its file is not set.
			 result.sampleBank = getDefaultSampleBank();
		} catch (Exception e)
	    {
	      logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, e);
	    }
	    // After an exception, the result may hold no bank.
	    return result;
	}

    /**
     * exportSampleBank() exports a SampleBank to a zip-File
     *
     * @param sampleBank
     *            - SampleBank to export
     * @param file
     *            - Filename+Path of the zip-File
     * @return - successful or failed
     */
    public final synchronized boolean exportSampleBank(SampleBank sampleBank, File file){
		// Returns false only for a null file. Every other path that does not throw returns true,
		// even when single sample copies failed.
		if (file == null)
			return false;
		// work on a deep copy so the original bank stays unchanged
		SampleBank resultSampleBank = new SampleBank();
		initXStream();
		// The XML round trip gives slot objects separate from the caller's, so the path changes
		// below do not touch the original bank.
		String temp = xstream.toXML(sampleBank);
		resultSampleBank = (SampleBank) xstream.fromXML(temp);

		Path path = file.toPath();
		// The file must have a parent directory, or getParent() returns null and this line throws.
		String parentpath = path.getParent().toString();
		Path parentpathnew =path.getParent().getParent();
		String s = parentpathnew.relativize(path.getParent()).toString();

		// For "/banks/Live.usbz", the staging folder is "/banks/Live" and the bank file inside it
		// is "Live.usb".
		String name =file.getName().replace(".usbz","");
		String fileusb = file.getName().replace(".usbz",".usb");
		// This is recorded before the folder is created, so the cleanup below removes only a
		// folder made by this call.
		boolean samplesDirExisted = new File(parentpath + File.separator + name).exists();

		String filepath = parentpath+File.separator+name;
		File SamplesDir = new File(filepath);
		if (!SamplesDir.exists()) {
			try {
				Files.createDirectories(SamplesDir.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		resultSampleBank.setName(name);
		if (this instanceof VideoSampleBankManager){
			resultSampleBank.setDescription("this is the VideoSamplebank " + name);
		}
		if (this instanceof AudioSampleBankManager){
			resultSampleBank.setDescription("this is the AudioSamplebank " + name);
		}





		// Each sample is copied into the staging folder, and the copied slot is pointed at that
		// copy so the archived bank refers to files inside the archive.
		ArrayList<SampleBankSlot> samples = resultSampleBank.getSamples();
		for (SampleBankSlot slot : samples) {
			File slotfile = new File(slot.getSampleFile());
			File sampledirfile = new File(filepath+File.separator+slotfile.getName());
			slot.setSampleFile(sampledirfile.getPath());
			try {
				slot.setSampleFileURL(UrlConverter.fileToURL(sampledirfile));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			try {
				// Files.copy without options fails if the target exists, for example when two
				// slots share a file name. The error is printed, and the existing file stays.
				Files.copy(slotfile.toPath(),sampledirfile.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		// The bank file is written into the staging folder so the zip includes it next to the
		// samples.
		File usbfile = new File(filepath + File.separator + fileusb);
		xstream.saveToXML(resultSampleBank, usbfile);





		// Ant tasks need a Project. The Zip task packs every file under the staging folder at the
		// highest deflate level.
		Project p = new Project();
		p.setBaseDir(SamplesDir);
		Zip zip = new Zip();
		zip.setBasedir(SamplesDir);
		zip.setProject(p);
		zip.setIncludes("**/*");
		zip.setCompress(true);
		zip.setComment("Deckmix SampleBank: " + resultSampleBank.getName());
		zip.setLevel(9);
		zip.setDestFile(file);
		zip.setEncoding("UTF-8");
		zip.execute();

			// The staging folder is deleted after zipping if this export created it, so the
			// archive is the only output.
			if (!samplesDirExisted && SamplesDir.exists()) {
				deleteRecursively(SamplesDir);
			}

		return true;
	}




	/**
     * exportImageSampleBank() exports a ImageSampleBank to a zip-File
     *
     * @param imagesampleBank
     *            - ImageSampleBank to export
     * @param file
     *            - Filename+Path of the zip-File
     * @return - successful or failed
     */
    public final synchronized boolean exportImageSampleBank(ImageSampleBank imagesampleBank, File file){
		// Returns false only for a null file, and otherwise true once zipping completes.
		if (file == null)
			return false;
		// work on a deep copy so the original bank stays unchanged
		initXStream();
		// The deep copy replaces the parameter, so renaming and repointing below affect only the
		// copy.
		imagesampleBank = (ImageSampleBank) xstream.fromXML(xstream.toXML(imagesampleBank));
		Path path = file.toPath();
		String parentpath = path.getParent().toString();
		Path parentpathnew =path.getParent().getParent();
		String s = parentpathnew.relativize(path.getParent()).toString();
		
		// For "/banks/Pics.isbz", the staging folder is "/banks/Pics" and the bank file inside it
		// is "Pics.isb".
		String name =file.getName().replace(".isbz","");
		String fileusb = file.getName().replace(".isbz",".isb");
		// This is checked before the folder is created, so the cleanup below removes only a folder
		// made by this call.
		boolean samplesDirExisted = new File(parentpath + File.separator + name).exists();

		String filepath = parentpath+File.separator+name;
		File SamplesDir = new File(filepath);
		if (!SamplesDir.exists()) {
			try {
				Files.createDirectories(SamplesDir.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		imagesampleBank.setName(name);
		imagesampleBank.setDescription("this is the Imagesamplebank " + name);

		List<ImageSampleBankSlot> samples = imagesampleBank.getImagesampler();
		for (ImageSampleBankSlot slot : samples) {
			File slotfile = new File(slot.getSampleFile());
			File sampledirfile = new File(filepath+File.separator+slotfile.getName());
			slot.setSampleFile(sampledirfile.getPath());
			try {
				slot.setSampleFileURL(UrlConverter.fileToURL(sampledirfile));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			try {
				// A target that already exists makes this copy fail with a printed error, and the
				// file already there is kept.
				Files.copy(slotfile.toPath(),sampledirfile.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		// The bank file goes into the staging folder so that it ends up in the archive.
		File usbfile = new File(filepath + File.separator + fileusb);
		initXStream();
		xstream.saveToXML(imagesampleBank, usbfile);





		// Ant tasks need a Project. The Zip task packs every file under the staging folder at the
		// highest deflate level.
		Project p = new Project();
		p.setBaseDir(SamplesDir);
		Zip zip = new Zip();
		zip.setBasedir(SamplesDir);
		zip.setProject(p);
		zip.setIncludes("**/*");
		zip.setCompress(true);
		zip.setComment("Deckmix ImageSampleBank: " + imagesampleBank.getName());
		zip.setLevel(9);
		zip.setDestFile(file);
		zip.setEncoding("UTF-8");
		zip.execute();

			// As in exportSampleBank, the staging folder is removed only if this call created it.
			if (!samplesDirExisted && SamplesDir.exists()) {
				deleteRecursively(SamplesDir);
			}

		return true;
	}






	/**
	 * Children are deleted before their folder, because a folder must be empty to delete. Results
	 * of delete are ignored. The argument must be a directory, or listFiles returns null.
	 */
	private void deleteRecursively(File path) {
		for(File file : path.listFiles())
		{
			if(file.isDirectory())
				deleteRecursively(file);
			file.delete();
		}
		path.delete();
	}

	/**
	 * Null banks are ignored and duplicates are kept. The list is returned as it stands, which may
	 * be null.
	 */
	public ArrayList<SampleBank> addSampleBank(SampleBank add_samplerbank) {
		if (add_samplerbank != null && sampleBanks!= null){
			sampleBanks.add(add_samplerbank);
		}
		return sampleBanks;
	}
}
