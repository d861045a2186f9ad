/*
 * Stores and reads the flag values "dk", "it", "ik" and "uc" in the user preferences from
 * SystemPreferences, either in plain form or encrypted with PBEWithMD5AndDES and Base64-encoded,
 * and mirrors some of them in FileArchive settings. One lazily created instance holds the ciphers
 * and codecs, so callers go through getInstance, whose constructor runs init before any encrypt or
 * decrypt can be used. The static synchronize methods reconcile the two stores, and the remove
 * methods clear them. Static helpers list the providers' service types and algorithms, hash
 * strings to MD5 hex and compare dotted version strings. A separate DESede cipher decrypts
 * Base64-encoded XML property files.
 */
package com.solvato.util;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * Used to {de|en}crypt contents of the registry. 
 * Uses a PBE with MD5 and DES.
 */
public class UMS {

	public final static String MSG_WRONG_LICENCE_ADV = "SolvaTo Professional";
	public final static String MSG_WRONG_LICENCE_BASIC = "SolvaTo Basic";
	/**
	 * Lazily set by getInstance and never reset, so every caller shares the same ciphers.
	 */
	private static UMS instance;
	private final static String keyTxtFiles = "CHANGE_ME_TRIPLE_DES_KEY";
	private static Logger logger = Logger.getLogger(UMS.class.getName());
	private final static transient String password = "CHANGE_ME_PASSWORD";
	final int iterations = 3;
	private final transient byte[] salt = { 0, 0, 0, 0, 0, 0, 0, 0 };
	private Cipher encryptCipher; 
	private Cipher decryptCipher;
	private Cipher decryptCipherTxt;
	/**
	 * Output of encrypt passes through this encoder, so stored preference values are 7-bit text
	 * even though the ciphertext is arbitrary bytes.
	 */
	private BASE64Encoder encoder; // Registry values may only have chars < 128.
	private BASE64Decoder decoder; // We have to re-encode
										// the bytes
										// to a 7bit String

	private String charset; // Registry values use this encoding
	
	/**
	 * These are the same strings that the edit, get and remove methods below use as literal
	 * preference and FileArchive keys.
	 */
	public static final String SYSTEM_FLAG_DK = "dk";
	public static final String SYSTEM_FLAG_IT = "it";
	public static final String SYSTEM_FLAG_IK = "ik";
	public static final String SYSTEM_FLAG_UC = "uc";

	public static String[] getServiceTypes() {

		Set result = new HashSet();

		// All providers
		Provider[] providers = Security.getProviders();
		// Each provider key looks like "Cipher.DES", optionally followed by a space and an
		// attribute name, or like "Alg.Alias.Cipher.X" for an alias; both forms reduce to the text
		// before the first dot, and the HashSet removes duplicates across providers.
		for (int i = 0; i < providers.length; i++) {

			// Get services provided by each provider
			Set keys = providers[i].keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String key = ((String) it.next()).split(" ")[0];

				if (key.startsWith("Alg.Alias.")) {
					// Strip the alias
					key = key.substring(10);
				}
				int ix = key.indexOf('.');
				result.add(key.substring(0, ix));
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	// returns the known crypto implementations for a given service type (DES, PBEWithMD5AndDES... for Cipher)  
	public static String[] getCryptoImpls(String serviceType) {

		Set result = new HashSet();

		// All providers
		Provider[] providers = Security.getProviders();
		for (int i = 0; i < providers.length; i++) {

			// Get services provided by each provider
			Set keys = providers[i].keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				// Splitting on the space drops attribute suffixes such as "SupportedModes", so
				// only the algorithm name is matched.
				String key = ((String) it.next()).split(" ")[0];

				if (key.startsWith(serviceType + ".")) {
					// The offset is the length of "Alg.Alias." (10) plus serviceType plus the dot,
					// so for serviceType "Cipher" the key "Alg.Alias.Cipher.X" is cut at index 17
					// and yields "X".
					result.add(key.substring(serviceType.length() + 1));
				} else if (key.startsWith("Alg.Alias." + serviceType + ".")) {
					// This is an alias
					result.add(key.substring(serviceType.length() + 11));
				}
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	private UMS() {
		encoder = new BASE64Encoder();
		decoder = new BASE64Decoder();
		// encrypt and decrypt both convert text with this charset, which keeps round-trips exact
		// for non-ASCII values.
		charset = "UTF8";

		init(password.toCharArray(), salt, iterations);
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance and one set of
	 * ciphers.
	 */
	public static synchronized UMS getInstance() {
		if (instance == null) {
			instance = new UMS();
		}
		return instance;

	}

	/**
	 * Returns the MD5 digest of the key's bytes (platform default charset) as 32 lowercase hex
	 * digits; if MD5 is unavailable, the key is returned unchanged.
	 */
	public static String encode(String key) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(key.getBytes());
			byte[] digest = md.digest();
			StringBuffer keyEncoded = new StringBuffer(digest.length);
			for (int i = 0; i < digest.length; i++) {
				String s = Integer.toHexString(digest[i] & 0xFF);
				// Pads single-digit bytes, so 0x0A becomes "0a" rather than "a" and every byte
				// contributes exactly two characters.
				keyEncoded.append((s.length() == 1) ? "0" + s : s);
			}
			return keyEncoded.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return key;
	}

	/**
	 * Manipulation check on the JVM class path; disabled in this build.
	 * 
	 * @return always false
	 */
	public static boolean checkForManipulation() {
		return checkForManipulation(System.getProperty("java.class.path"));
	}

	/**
	 * Manipulation check on the given class path; disabled in this build.
	 * 
	 * @param classPath
	 *            to check
	 * @return always false
	 */
	public static boolean checkForManipulation(String classPath) {
		
		System.out.println("#Debug version. manipulation check disabled with preprocessor");
		return false;
	}

	/**
	 * Decrypt string
	 */
	public synchronized String decrypt(String str) throws SecurityException {
		
		// A missing value decrypts to an empty string, not null.
		if (str == null) {
			return "";
		}

		try {
			byte[] dec = decoder.decodeBuffer(str);
			byte[] decryptedBytes = decryptCipher.doFinal(dec);
			// we have to use the charset we encrypted with to return the
			// plaintext!
			return new String(decryptedBytes, charset);

		} catch (Exception e) {
			 // Any failure, including malformed Base64, a wrong padding or ciphers left null by a
			 // failed init, surfaces as an unchecked SecurityException carrying only the message.
			 throw new SecurityException("Could not decrypt: " + e.getMessage());
		}
	}

	public void editDKAll(boolean encrypt, String value) {
		this.editDK(encrypt, value);
		// FileArchive always receives the plain value passed in, whatever the encrypt flag says
		// for the preference copy.
		FileArchive.getInstance().setSetting("dk", value, true);
	}

	public void editUCAll(boolean encrypt, int value) {
		this.editUC(encrypt, value);
		FileArchive.getInstance().setSetting("uc", String.valueOf(value), true);
	}

	public void editITAll(boolean encrypt, String value) {
		this.editIT(encrypt, value);
		FileArchive.getInstance().setSetting("it", value, true);
	}

	/**
	 * Writes the value under "dk" in the user preferences, encrypted first when encrypt is true;
	 * editIK, editIT and editUC follow the same pattern for their keys.
	 */
	public void editDK(boolean encrypt, String value) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		if (encrypt) {
			prefs.put("dk", this.encrypt(value));
		} else {
			prefs.put("dk", value);
		}
	}

	public void editIK(boolean encrypt, String value) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		if (encrypt) {
			prefs.put("ik", this.encrypt(value));
		} else {
			prefs.put("ik", value);
		}
	}
	
	public void editIT(boolean encrypt, String value) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		if (encrypt) {
			prefs.put("it", this.encrypt(value));
		} else {
			prefs.put("it", value);
		}
	}

	public void editUC(boolean encrypt, int value) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		if (encrypt) {
			prefs.put("uc", this.encrypt(String.valueOf(value)));
		} else {
			prefs.put("uc", String.valueOf(value));
		}
	}

	/**
	 * Inverse of decrypt: text becomes bytes in charset, is encrypted with the shared cipher, then
	 * Base64-encoded; a null str ends up as a SecurityException.
	 */
	public synchronized String encrypt(String str) throws SecurityException {
		try {
			byte[] b = str.getBytes(charset); 
			byte[] enc = encryptCipher.doFinal(b);
			return encoder.encode(enc);
		
		} catch (Exception e) {
			throw new SecurityException("Could not encrypt: " + e.getMessage());
		}
	}

	/**
	 * Returns null when "dk" is absent; with decrypt true, a stored value that cannot be decrypted
	 * throws SecurityException instead of returning.
	 */
	public String getDK(boolean decrypt) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		String dk = prefs.get("dk", null);
		if (dk == null) {
			return null;
		} else {
			if (decrypt) {
				return decrypt(dk);
			} else {
				return dk;
			}
		}
	}

	public String getIT(boolean decrypt) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		String it = prefs.get("it", null);
		if (it == null) {
			return null;
		} else {
			if (decrypt) {
				return decrypt(it);
			} else {
				return it;
			}
		}
	}

	public String getIK(boolean decrypt) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		String ik = prefs.get("ik", null);
		if (ik == null) {
			return null;
		} else {
			if (decrypt) {
				return decrypt(ik);
			} else {
				return ik;
			}
		}
	}
	
	/** Returns the fullpath to the advanced edition solvato licence key file.
	 */
	public String getAELicenceKeyPath() {
		// Builds the licence key directory from SystemPreferences, a separator and "solvato." plus
		// the UMKEY extension; existence of the file is not checked.
		return SystemPreferences.getInstance().getLicenceKeyDirectory().concat(File.separator).concat("solvato." + FilenameExtensionFilterEnum.UMKEY.getExtension());
	}
	
	
	/** @return the advanced edition solvato licence key file.
	 */
	public File getAELicenceKeyFile() {
		return new File(getAELicenceKeyPath());
	}

	
	/**
	 * Uses -1 both for an absent value and for one that fails to decrypt or parse, so callers
	 * cannot tell these cases apart from a stored -1.
	 */
	public int getUC(boolean decrypt) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		String uc = prefs.get("uc", null);
		if (uc == null) {
			return -1;
		} else {
			try {
				if (decrypt) {
					return Integer.valueOf(this.decrypt(uc));
				} else {
					return Integer.valueOf(uc);
				}
			} catch (NumberFormatException e) {
				logger.log(Level.WARNING, "", e);
				return -1;
			} catch (SecurityException e) {
				logger.log(Level.WARNING, "", e);
				return -1;
			}
		}
	}

	/**
	 * The encrypt and decrypt ciphers are built from the same derived key and parameter spec,
	 * which is what lets decrypt invert encrypt.
	 */
	public void init(char[] pwd, byte[] salt, int iterations) throws SecurityException {
		try {
			PBEParameterSpec ps = new PBEParameterSpec(salt, 20);
			SecretKeyFactory kf = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey k = kf.generateSecret(new PBEKeySpec(pwd));

			// Cipher that encrypts values with the password derived key
			this.encryptCipher = Cipher.getInstance("PBEWithMD5AndDES/CBC/PKCS5Padding");
			this.encryptCipher.init(Cipher.ENCRYPT_MODE, k, ps);

			// Cipher that decrypts values with the password derived key
			this.decryptCipher = Cipher.getInstance("PBEWithMD5AndDES/CBC/PKCS5Padding");
			this.decryptCipher.init(Cipher.DECRYPT_MODE, k, ps);

			// Triple-DES cipher for encrypted text files
			this.decryptCipherTxt = Cipher.getInstance("DESede");
			SecretKey keyTxt = new SecretKeySpec(keyTxtFiles.getBytes(), "DESede");
			this.decryptCipherTxt.init(Cipher.DECRYPT_MODE, keyTxt);
			
		} catch (Exception e) {
			// A failure is only logged, so the cipher fields can stay null and later encrypt or
			// decrypt calls fail with SecurityException.
			logger.log(Level.WARNING, "Could not initialize CryptoLibrary:", e);
		}
	}

	/**
	 * Reconciles "dk": a value present in only one store is copied to the other, and when both
	 * exist but differ, the FileArchive value overwrites the preference. A preference value that
	 * cannot be decrypted makes getDK throw out of this method.
	 */
	public static void synchronizeDKFlag() {

		String dkReg = UMS.getInstance().getDK(true);
		String dkFA = FileArchive.getInstance().getSetting("dk", true);

		if (dkReg == null && dkFA != null) {
			dkReg = dkFA;
			UMS.getInstance().editDK(true, dkReg);
			logger.warning("dk values asynchronous");
		} else if (dkReg != null && dkFA == null) {
			dkFA = dkReg;
			FileArchive.getInstance().setSetting("dk", dkFA, true);
			logger.warning("dk values asynchronous");
		} else if (dkFA != null && dkReg != null) {
			if (!dkReg.equals(dkFA)) {
				dkReg = dkFA;
				UMS.getInstance().editDK(true, dkReg);
				logger.warning("dk values asynchronous");
			}
		}
	}
	
	public static void synchronizeITFlag() {

		String itReg = UMS.getInstance().getIT(true);
		String itFA = FileArchive.getInstance().getSetting("it", true);

		if (itReg == null && itFA != null) {
			itReg = itFA;
			UMS.getInstance().editIT(true, itReg);
			logger.warning("it values asynchronous");
		} else if (itReg != null && itFA == null) {
			itFA = itReg;
			FileArchive.getInstance().setSetting("it", itFA, true);
			logger.warning("it values asynchronous");
		} else if (itFA != null && itReg != null) {
			if (!itReg.equals(itFA)) {
				itReg = itFA;
				UMS.getInstance().editIT(true, itReg);
				logger.warning("it values asynchronous");
			}
		}
	}

	/**
	 * Same reconciliation for "uc" using -1 as "absent"; a missing or non-numeric FileArchive
	 * setting also counts as -1, so for example preference 3 and archive 5 end with the preference
	 * set to 5.
	 */
	public static void synchronizeUCFlag() {
		int ucReg = UMS.getInstance().getUC(true);
		int ucFA = -1;
		try {
			ucFA = Integer.valueOf(FileArchive.getInstance().getSetting("uc", true));
		} catch (NumberFormatException e) {
			// do nothing here
			ucFA = -1;
		}
		if (ucReg == -1 && ucFA != -1) {
			ucReg = ucFA;
			UMS.getInstance().editUC(true, ucReg);
			logger.warning("uc values asynchronous");
		} else if (ucReg != -1 && ucFA == -1) {
			ucFA = ucReg;
			FileArchive.getInstance().setSetting("uc", String.valueOf(ucFA), true);
			logger.warning("uc values asynchronous");
		} else if (ucReg != ucFA) {
			ucReg = ucFA;
			UMS.getInstance().editUC(true, ucReg);
		}
	}

	/**
	 * Clears "it" and "uc" from both stores and writes the current app version as "dk" to both,
	 * encrypted in the preferences.
	 */
	public void removeDemoPeriodFlags() {
		
		SystemPreferences.getInstance().getUserPrefs().remove("it");
		SystemPreferences.getInstance().getUserPrefs().remove("uc");
		FileArchive.getInstance().removeSetting("it");
		FileArchive.getInstance().removeSetting("uc");

		// set the dk to the current app version
		String dkValue = SystemPreferences.getInstance().getAppVersion();
		FileArchive.getInstance().setSetting("dk", dkValue, true);
		UMS.getInstance().editDK(true, dkValue);
		
	}

	// 1 => v1 > v2 (first argument is greater then second)
	// 0 => same version
	// -1 => v1 < v2 (first argument is less than second) : check for min
	// version
	public static int compareVersions(String v1, String v2) {
		int compare = 0;
		String[] v1Split = v1.split("\\.");
		String[] v2Split = v2.split("\\.");
		int length = v1Split.length;
		if (v2Split.length > length) {
			length = v2Split.length;
		}
		// Numeric, part-by-part comparison: "1.10" vs "1.9" gives 1 because 10 > 9, and "1.2" vs
		// "1.2.0" gives 0; a non-numeric part is logged and counts as 0.
		for (int i = 0; i < length; i++) {
			// missing parts count as 0
			int v1N = 0;
			int v2N = 0;
			if (v1Split.length > i) {
				try {
					v1N = Integer.valueOf(v1Split[i]);
				} catch (NumberFormatException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (v2Split.length > i) {
				try {
					v2N = Integer.valueOf(v2Split[i]);
				} catch (NumberFormatException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (v1N > v2N) {
				compare = 1;
				break;
			} else if (v1N < v2N) {
				compare = -1;
				break;
			} else {
				compare = 0;
			}
		}
		return compare;
	}
	
	//false=> no major version update
	//true=> major version update
	public static boolean checkVersionForMajorUpgrade(String v1, String v2) {
		String[] v1Split = v1.split("\\.");
		String[] v2Split = v2.split("\\.");
		
		System.out.println("v2 = "+v2);
		boolean majorUpgrade = false;
		int compare = 0;
		
		// Only a strictly newer v2 can be a major upgrade; equal or older versions return false
		// right away.
		compare = compareVersions(v1, v2);
		// in this case we mustn't notify an update. return false right here.
		if (compare != -1) {
			return false;
		}
		
		// A v2 whose MD5 hex equals this fixed digest is always reported as a major upgrade.
		if (encode(v2).equals("287d1ac6a08490838018a515394ee921") && compare == -1) { 
			return true;
		}
		
		int v11=0;
		try {
			// A missing second part throws ArrayIndexOutOfBoundsException, which the generic catch
			// turns into 0, so "2" is read like "2.0".
			v11 = Integer.valueOf(v1Split[0]);
		} catch (Exception e) {
			logger.log(Level.WARNING,"",e);
		}
		int v12=0;
		try {
			v12 = Integer.valueOf(v1Split[1]);
		} catch (Exception e) {
			logger.log(Level.WARNING,"",e);
		}
		int v21=0;
		try {
			v21 = Integer.valueOf(v2Split[0]);
		} catch (Exception e) {
			logger.log(Level.WARNING,"",e);
		}
		int v22=0;
		try {
			v22 = Integer.valueOf(v2Split[1]);
		} catch (Exception e) {
			logger.log(Level.WARNING,"",e);
		}
		
		double v1D=0;
		double v2D=0;
		
		// The minor part becomes a tenth, so "2.3" gives 2.3 before rounding.
		v1D=v11+v12/10.0;
		v2D=v21+v22/10.0;
		
		v1D = Lang_HC.round(v1D, 0);
		v2D = Lang_HC.round(v2D, 0);
		
		// A different first part is always a major upgrade; otherwise the result depends only on
		// whether the two rounded values differ.
		if (v11 != v21) {
			majorUpgrade = true;
		} else {
			majorUpgrade = (v1D != v2D);
		}
		
		return majorUpgrade;
		
	}

	public void removeIKFlags() {
		SystemPreferences.getInstance().getUserPrefs().remove("ik");
		FileArchive.getInstance().removeSetting("ik");
	}
	
	public void removeDKFlag() {
		SystemPreferences.getInstance().getUserPrefs().remove("dk");
	}
	
	/**
	 * Reads the whole stream as Base64, decrypts it through the DESede cipher while parsing, and
	 * loads the XML into props; the caller still owns and must close the input stream.
	 */
	public void loadEncryptedProperties(Properties props, InputStream in) throws Exception {
		// the content is Base64 encoded and triple-DES encrypted XML

		byte[] contentBytesB64 = decoder.decodeBuffer(in);
		byte[] contentBytesDecryped = null;
		
		ByteArrayInputStream bin = new ByteArrayInputStream(contentBytesB64);
		CipherInputStream cis= new CipherInputStream(bin,decryptCipherTxt);
		props.loadFromXML(cis);
		if (cis != null) {
			cis.close();
		}
		
	}

	//return the path to the solvato licence key file
	public String getLicenceKeyPath() {
		// Delegates to getAELicenceKeyPath, so both accessors always name the same file.
		return this.getAELicenceKeyPath();
	}
	

	//return the solvato licence key file
	public File getLicenceKeyFile() {
		return new File(this.getLicenceKeyPath());
	}

}
