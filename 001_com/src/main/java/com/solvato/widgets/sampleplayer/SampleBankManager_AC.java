/*
 * Reads, writes, imports and exports sample banks as XML through one lazily built XStream
 * instance, which loads, saves and export deep copies all share, so initXStream must run before
 * the xstream field is used. Import copies a zipped bank to a temp file, unzips it under the
 * application data directory, loads the first bank file found there, repoints its slots at the
 * extracted files and saves it back. Export deep-copies the bank, copies each slot's file into a
 * staging directory beside the target, writes the bank XML there and zips that directory with Ant.
 * Subclasses supply the bank list whose first entry serves as the fallback default.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.main.model.io.FileFilterSampleBank;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_XStream;
import com.solvato.util.HC_Zip;
import com.solvato.widgets.imagesampleplayer.ImageSampleBankSlot;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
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

public abstract class SampleBankManager_AC {

	
	/**
	 * Named after the runtime subclass, so each concrete manager logs under its own class name.
	 */
	protected Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Created on first use by initXStream and reused by every later call on this manager.
	 */
	protected HC_XStream xstream = null;
	protected ArrayList<SampleBank> sampleBanks;

	public SampleBank getDefaultSampleBank() {
		// The subclass list must hold at least one bank, since get(0) on an empty list throws.
		// loadSampleBank and both imports return this same object as a fallback, so callers detect
		// a failed load by comparing identity with it.
		return getSampleBanks().get(0);
	}
	
	protected abstract ArrayList<SampleBank> getSampleBanks();
	
	/**
	 * Builds the XStream once; the null check makes repeated calls cheap. The anonymous subclass
	 * registers the bank and "slot" aliases, a custom converter handles BufferedImage values, and
	 * the permissions start from one that allows no type before allowing nulls, primitives,
	 * collection and map types, String, URL, File, BufferedImage and anything under com.solvato.
	 */
	protected void initXStream() {
		if (xstream == null) {
			xstream = new HC_XStream() {

				@Override
				protected void createAliases() {
					SampleBank.setXStreamAlias(this);
					SampleBankSlot.setXStreamAlias(this);
				}
			};
			xstream.registerConverter(new CustomBufferedImageConverter());
			xstream.addPermission(NoTypePermission.NONE);
			xstream.addPermission(NullPermission.NULL);
			xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
			xstream.allowTypeHierarchy(Collection.class);
			xstream.allowTypeHierarchy(Map.class);
			xstream.allowTypes(new Class[] { String.class, URL.class, File.class, BufferedImage.class });
			xstream.allowTypesByWildcard(new String[] { "com.solvato.**" });
		}
	}
	
	public SampleBank loadSampleBank(File sampleBankFile) {
		initXStream();

		SampleBank sampleBank = null;
		try {
			// Any exception, such as an unreadable file or a type the permissions reject, is
			// logged and leaves sampleBank null.
			sampleBank = (SampleBank) xstream.loadFromXML(sampleBankFile);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		// A null result is not returned; the shared default bank is returned in its place.
		if (sampleBank == null) {
			sampleBank = getDefaultSampleBank();
			sampleBankFile = null;
		}
		return sampleBank;
	}
	
	public boolean saveSampleBank(SampleBank sampleBank, File sampleBankFile) {
		// A null target writes nothing and returns false; otherwise true is returned once
		// saveToXML returns.
		if (sampleBankFile == null) {
			return false;
		}

		initXStream();
		xstream.saveToXML(sampleBank, sampleBankFile);

		return true;
	}
	
	/**
	 * this is for importing the zipped ImageSampleBank (.isbz)
	 * it also sets the slot filenames to the actual path of the sample file in the extracted sample bank directory
	 */
	public SampleBank importImageSampleBank(File sampleBankFile, String sampler_dirname) {
		// A missing archive returns null at once, before any directory is created.
		if (!sampleBankFile.exists())
			return null;

		SampleBank sampleBank = null;
		try {
			

			// For sampler_dirname "imagesamples" and archive /in/Drums.isbz, parenttargetdir is
			// <data dir>/imagesamples, sourcefilename is Drums and targetDir is <data
			// dir>/imagesamples/Drums, so importing an archive with the same name again extracts
			// into the same directory.
			String parenttargetdir = SystemPreferences.getInstance().getUMDataDirectory().getAbsolutePath() + File.separator + sampler_dirname;
			String sourcefilename = sampleBankFile.getName().replace(".isbz", "");
			String source2 = sampleBankFile.getPath().replace(".isbz", ".temp");
			String targetDir = parenttargetdir + File.separator + sourcefilename;

			File parentSamplesDir = new File(parenttargetdir);
			if (!parentSamplesDir.exists()) {
				Files.createDirectories(parentSamplesDir.toPath());
			}
			// create a samplebanks\samplebankname directory if necessary
			File defaultSamplesDir = new File(targetDir);

			if (!defaultSamplesDir.exists()) {
				Files.createDirectories(defaultSamplesDir.toPath());
			}
			// extract the zipped sample bank to samplebanks\samplebankname
			
			File sampleBank1Tmp = null;
			
			try {
				// The archive is first copied to a fresh temp file, and only that copy is
				// unzipped.
				sampleBank1Tmp = File.createTempFile("samplebank-", ".temp");
				System.out.println("sampleBank1Tmp = " + sampleBank1Tmp);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		
			try {
				FileUtils.copyURLToFile(sampleBankFile.toURI().toURL(), sampleBank1Tmp);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			try {
				// On an extraction failure the user is warned but the method goes on, so files
				// already extracted, or left in the directory by an earlier import, can still be
				// loaded below.
				HC_Zip.unzipArchive(sampleBank1Tmp, defaultSamplesDir);
			} catch (Exception ex) {
				logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, ex);
				Files.deleteIfExists(sampleBank1Tmp.toPath());
				ImageIcon icon = new ImageIcon(this.getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
				MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), "Error while extracting sample bank: ", "Error while extracting sample bank: ", JOptionPane.WARNING_MESSAGE, icon);
			}
			// Removes the temp copy in both the success and failure cases; after a failure the
			// second deleteIfExists finds nothing and does nothing.
			Files.deleteIfExists(sampleBank1Tmp.toPath());
			// load the usb file
			File[] usbFiles = defaultSamplesDir.listFiles(new FileFilterSampleBank(false));

			// Only the first file that the filter accepts is loaded; with none, sampleBank stays
			// null and the default bank is returned.
			if (usbFiles != null && usbFiles.length > 0) {
				sampleBank = this.loadSampleBank(usbFiles[0]);
				// After a load failure loadSampleBank returns the shared default bank. It is
				// dropped, so it is not renamed or saved here.
				if (sampleBank == getDefaultSampleBank()) {
					sampleBank = null;
				}

				if (sampleBank != null) {
					// The bank is renamed after the archive, so Drums.isbz yields a bank named
					// Drums whatever name it was exported under.
					sampleBank.setName(sourcefilename);
					sampleBank.setDescription("this is the Imagesamplebank " + sourcefilename);
					// fix slot file paths to point to the samplebank directory
					ArrayList<SampleBankSlot> slotlist = sampleBank.getSamples();
					for (SampleBankSlot slot : slotlist) {
						// Each slot keeps only the file name of its old path: /old/place/kick.png
						// becomes <targetDir>/kick.png. Slots whose file is not in the extracted
						// directory keep their old path and URL.
						File slotfile = new File(slot.getSampleFile());
						File samplefile = new File(targetDir + File.separator + slotfile.getName());
						if (samplefile.exists()) {
							slot.setSampleFile(samplefile.getPath());
							slot.setSampleFileURL(samplefile.toURI().toURL());
						}
					}
				}
			}

			// save the sampleBank
			
			if (sampleBank!=null) {

				// Writes the rewritten paths back over the extracted bank file, then records that
				// file in the preferences with the number 1.
				this.saveSampleBank(sampleBank, usbFiles[0]);
	
				// make the imported samplebank active ?
				SystemPreferences.getInstance().setVideoSamplePlayerLastSampleBank(usbFiles[0], 1);
			} else { sampleBank = this.getDefaultSampleBank(); }
		} catch (Exception e) {
			// Any exception escaping the steps above, such as failed directory creation, is
			// logged, and whatever sampleBank holds at that point is returned, which can be null.
			logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, e);
		}

		return sampleBank;
	}
	
	
	/**
	 * Runs the same steps as importImageSampleBank, but strips .usbz and writes a description
	 * naming a video bank.
	 */
	public SampleBank importVideoSampleBank(File sampleBankFile, String sampler_dirname) {
		if (!sampleBankFile.exists())
			return null;

		SampleBank sampleBank = null;
		try {
			

			String parenttargetdir = SystemPreferences.getInstance().getUMDataDirectory().getAbsolutePath() + File.separator + sampler_dirname;
			String sourcefilename = sampleBankFile.getName().replace(".usbz", "");
			String source2 = sampleBankFile.getPath().replace(".usbz", ".temp");
			String targetDir = parenttargetdir + File.separator + sourcefilename;

			File parentSamplesDir = new File(parenttargetdir);
			if (!parentSamplesDir.exists()) {
				Files.createDirectories(parentSamplesDir.toPath());
			}
			// create a samplebanks\samplebankname directory if necessary
			File defaultSamplesDir = new File(targetDir);

			if (!defaultSamplesDir.exists()) {
				Files.createDirectories(defaultSamplesDir.toPath());
			}
			// extract the zipped sample bank to samplebanks\samplebankname
			
			File sampleBank1Tmp = null;
			try {
				sampleBank1Tmp = File.createTempFile("samplebank-", ".temp");
				System.out.println("sampleBank1Tmp = " + sampleBank1Tmp);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		
			try {
				FileUtils.copyURLToFile(sampleBankFile.toURI().toURL(), sampleBank1Tmp);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			try {
				HC_Zip.unzipArchive(sampleBank1Tmp, defaultSamplesDir);
			} catch (Exception ex) {
				logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, ex);
				Files.deleteIfExists(sampleBank1Tmp.toPath());
				ImageIcon icon = new ImageIcon(this.getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
				MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), "Error while extracting sample bank: ", "Error while extracting sample bank: ", JOptionPane.WARNING_MESSAGE, icon);
			}
			Files.deleteIfExists(sampleBank1Tmp.toPath());
			// load the usb file
			File[] usbFiles = defaultSamplesDir.listFiles(new FileFilterSampleBank(false));

			if (usbFiles != null && usbFiles.length > 0) {
				sampleBank = this.loadSampleBank(usbFiles[0]);
				// A load failure returns the shared default bank; it is dropped so the default is
				// neither renamed nor saved over the extracted file.
				if (sampleBank == getDefaultSampleBank()) {
					sampleBank = null;
				}

				if (sampleBank != null) {
					sampleBank.setName(sourcefilename);
					sampleBank.setDescription("this is the Videosamplebank " + sourcefilename);
					// fix slot file paths to point to the samplebank directory
					ArrayList<SampleBankSlot> slotlist = sampleBank.getSamples();
					for (SampleBankSlot slot : slotlist) {
						File slotfile = new File(slot.getSampleFile());
						File samplefile = new File(targetDir + File.separator + slotfile.getName());
						if (samplefile.exists()) {
							slot.setSampleFile(samplefile.getPath());
							slot.setSampleFileURL(samplefile.toURI().toURL());
						}
					}
				}
			}

			if (sampleBank!=null) {

				this.saveSampleBank(sampleBank, usbFiles[0]);
	
				// make the imported samplebank active ?
				SystemPreferences.getInstance().setVideoSamplePlayerLastSampleBank(usbFiles[0], 1);
			} else { sampleBank = this.getDefaultSampleBank(); }
		} catch (Exception e) {
			logger.log(Level.WARNING, "Error while extracting sample bank: " + sampleBankFile, e);
		}

		return sampleBank;
	}
	
	
	/**
	 * Synchronized on the manager, so two exports through it never interleave their staging work.
	 * A null target returns false; otherwise true is returned after zipping, even when individual
	 * file copies failed and were only printed.
	 */
	public synchronized boolean exportVideoSampleBank(SampleBank sampleBank, File file) {
		
		if (file == null) {
			return false;
		}
		
		
		Path path = file.toPath();
		String parentpath = path.getParent().toString();
		// The target needs a grandparent directory: for a file directly under the root,
		// getParent().getParent() is null and this line throws.
		String relpath = path.getParent().getParent().relativize(path.getParent()).toString();
		// For /home/u/banks/Live.usbz, parentpath is /home/u/banks, name is Live, fileusb is
		// Live.usb and the staging directory is /home/u/banks/Live.
		String name = file.getName().replace(".usbz", "");
		String fileusb = file.getName().replace(".usbz", ".usb");
		// Checked before the directory is created, so the cleanup at the end removes the staging
		// directory only when this call made it.
		boolean samplesDirExisted = new File(parentpath + File.separator + name).exists();
		
		String filepath = parentpath + File.separator + name;
		
		File SamplesDir = new File(filepath);
		
		if (!SamplesDir.exists()) {
			try {
				Files.createDirectories(SamplesDir.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// These setters change the caller's bank as well, because they run before the copy below.
		sampleBank.setName(name);
		sampleBank.setDescription("this is the Videosamplebank " + name);
		// work on a deep copy so the original bank stays unchanged
		initXStream();
		// Round-trips through XML to get a deep copy; slot paths are rewritten only on the copy,
		// so the caller's bank keeps its original file paths.
		sampleBank = (SampleBank) xstream.fromXML(xstream.toXML(sampleBank));
		ArrayList<SampleBankSlot> slots = sampleBank.getSamples();
		for (SampleBankSlot slot : slots) {
			// copy the videofile to the sample dir and point the slot to the copy
			
			File slotfile = new File(slot.getSampleFile());
			// generate a new name for the file to rename it in the sampleobject
			File sampledirfile = new File(filepath + File.separator + slotfile.getName());
			
						
			// The slot points at the staged path even if the copy below fails.
			slot.setSampleFile(sampledirfile.getPath());
			try {
				slot.setSampleFileURL(sampledirfile.toURI().toURL());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
						
			// copy the file
			try {
				// Without a REPLACE_EXISTING option this throws when the staged file already
				// exists, as when the staging directory existed or two slots share a file name;
				// the existing file is then kept.
				Files.copy(slotfile.toPath(),sampledirfile.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		File usbfile = new File(filepath + File.separator + fileusb);
		initXStream();
		// The bank XML goes inside the staging directory, so it is zipped together with the
		// samples.
		xstream.saveToXML(sampleBank, usbfile);
		
		// An Ant task runs against a Project; the project's base directory and the task's basedir
		// are both the staging directory, so zip entries are paths relative to it.
		Project p = new Project();
		p.setBaseDir(SamplesDir);
		
		
		Zip zip = new Zip();
		zip.setBasedir(SamplesDir);
		zip.setProject(p);
		
		// Includes every file under the staging directory; level 9 is the strongest deflate
		// compression.
		zip.setIncludes("**/*");
		zip.setCompress(true);
		zip.setComment("Solvato SampleBank: "+sampleBank.getName());
		zip.setLevel(9);

		zip.setDestFile(file);
		zip.setEncoding("UTF-8");
		
		// Runs synchronously; a BuildException from Ant is not caught here and propagates to the
		// caller.
		zip.execute();
		// remove the temporary samples directory
		if (!samplesDirExisted && SamplesDir.exists()) {
			// Deletes the staging directory only if this export created it.
			this.deleteDirectory(SamplesDir);
		}

		return true;
	}
	
	
	
	
	/**
	 * Runs the same steps as exportVideoSampleBank for an ImageSampleBank, using .isbz and .isb
	 * names and the bank's image slots.
	 */
	public synchronized boolean exportImageSampleBank(ImageSampleBank imagesampleBank, File file) {
		
		if (file == null) {
			return false;
		}
		
		
		Path path = file.toPath();
		String parentpath = path.getParent().toString();
		String relpath = path.getParent().getParent().relativize(path.getParent()).toString();
		String name = file.getName().replace(".isbz", "");
		String fileusb = file.getName().replace(".isbz", ".isb");
		boolean samplesDirExisted = new File(parentpath + File.separator + name).exists();
		
		String filepath = parentpath + File.separator + name;
		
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
		// work on a deep copy so the original bank stays unchanged
		initXStream();
		// The XML round-trip must yield an ImageSampleBank again, because the result is cast back
		// to that type.
		imagesampleBank = (ImageSampleBank) xstream.fromXML(xstream.toXML(imagesampleBank));
		List<ImageSampleBankSlot> slots = imagesampleBank.getImagesampler();
		for (ImageSampleBankSlot slot : slots) {
			// copy the file to the sample dir and point the slot to the copy
			
			File slotfile = new File(slot.getSampleFile());
			// generate a new name for the file to rename it in the sampleobject
			File sampledirfile = new File(filepath + File.separator + slotfile.getName());
			
						
			slot.setSampleFile(sampledirfile.getPath());
			try {
				slot.setSampleFileURL(sampledirfile.toURI().toURL());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
						
			// copy the file
			try {
				Files.copy(slotfile.toPath(),sampledirfile.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		File usbfile = new File(filepath + File.separator + fileusb);
		initXStream();
		xstream.saveToXML(imagesampleBank, usbfile);
		
		Project p = new Project();
		p.setBaseDir(SamplesDir);
		
		
		Zip zip = new Zip();
		zip.setBasedir(SamplesDir);
		zip.setProject(p);
		
		zip.setIncludes("**/*");
		zip.setCompress(true);
		zip.setComment("Solvato ImageSampleBank: "+imagesampleBank.getName());
		zip.setLevel(9);

		zip.setDestFile(file);
		zip.setEncoding("UTF-8");
		
		zip.execute();
		// remove the temporary samples directory
		if (!samplesDirExisted && SamplesDir.exists()) {
			this.deleteDirectory(SamplesDir);
		}

		return true;
	}
	
	
	/**
	 * Deletes depth first, because File.delete fails on a non-empty directory; delete results are
	 * not checked, so a file that cannot be deleted is left in place without notice.
	 */
	private void deleteDirectory(File path) {
		for (File file : path.listFiles()) {
			if (file.isDirectory()) {
				deleteDirectory(file);
			}
			file.delete();
		}
		path.delete();
	}
	
	
	/**
	 * Extracts every entry of the zip at source into destination with zip4j; a ZipException is
	 * printed and the method returns normally.
	 */
	private void unzipFile(String source, String destination) {

		try {
			ZipFile zipFile = new ZipFile(source);
			zipFile.extractAll(destination);
		} catch (ZipException e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Adds one file to the zip at compressedFile with normal deflate compression; any exception is
	 * printed rather than thrown.
	 */
	private static void compressFile(String inputFile, String compressedFile) {

	    try {

	      ZipFile zipFile = new ZipFile(compressedFile);
	      File inputFileH = new File(inputFile);
	      ZipParameters parameters = new ZipParameters();
	      parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
	      parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

	      zipFile.addFile(inputFileH, parameters);

	      long uncompressedSize = inputFileH.length();
	      File outputFileH = new File(compressedFile);
	      long comrpessedSize = outputFileH.length();

	      // Compressed size over uncompressed size: 400 bytes written for a 1000-byte input gives
	      // 0.4.
	      double compressionRatio = (double) comrpessedSize / (double) uncompressedSize;

	     } catch (Exception e) {
	      e.printStackTrace();
	    }
	}
	
	

	/**
	 * Appends to the sampleBanks field only when both the argument and the field are non-null,
	 * then returns the field, which can be null.
	 */
	public ArrayList<SampleBank> addSampleBank(SampleBank add_samplerbank) {
		if (add_samplerbank != null) {
			if (sampleBanks != null) { sampleBanks.add(add_samplerbank);}
			}
		return sampleBanks;
	}
	
}
