/*
 * Stores the licence and demo-period flags (dk, it, ik, uc) in user preferences and mirrors them
 * in a FileArchive, usually in encrypted form. A lazily created singleton builds three ciphers in
 * init: a PBEWithMD5AndDES encryptor and decryptor from the fixed password and salt, plus a DESede
 * decryptor for encrypted properties files. encrypt and decrypt are synchronized because they
 * share those Cipher objects. The edit* methods write preferences, the *All variants also write
 * the archive, and get* read and optionally decrypt. The synchronize*Flag methods reconcile the
 * two stores, and the archive wins on conflict. Helpers compare dotted versions, build MD5 hex
 * digests, inspect the class path and locate the licence key file.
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
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

/**
 * The class UMS tries to scramble the format levels (audio, video, lite). It is
 * not prepared to recognize deliberate manipulation. It uses methods to
 * decrypt, create checksums, recognize manipulation etc.
 * 
 */
public class UMS {
	
	public static final String MSG_WRONG_LICENCE_ADV  = "SolvaTo Professional";
        public static final String MSG_WRONG_LICENCE_BASIC = "SolvaTo Basic";

    /**
     * Collects service type names by scanning every provider's property keys. It keeps the token
     * before any space, strips an "Alg.Alias." prefix (10 characters) and keeps the text before
     * the first dot, e.g. "Alg.Alias.Cipher.DES" gives "Cipher". The result comes from a HashSet,
     * so its order is unspecified.
     */
    public static String[] getServiceTypes() {
        Set<String> result = new HashSet<String>();
        // all providers
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            // get services
            Set<Object> ks = providers[i].keySet();
            // <String> aus ks, argh!!
            for (Iterator<Object> it = ks.iterator(); it.hasNext();) {
                String k = ((String) it.next());
                // Keys such as "Cipher.AES SupportedModes" carry an attribute after a space; only
                // the part before it is kept.
                k = k.split(" ")[0];
                if (k.startsWith("Alg.Alias.")) {
                    // Strip
                    k = k.substring(10);
                }
                int ix = k.indexOf('.');
                result.add(k.substring(0, ix));
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Lists algorithm names for one service type, e.g. for "Cipher" the key "Cipher.AES" gives
     * "AES" and "Alg.Alias.Cipher.TripleDES" gives "TripleDES". The offset 11 is the length of
     * "Alg.Alias." plus the dot after the type. Duplicates merge in the set.
     */
    public static String[] getCryptoImpls(String serviceType) {
        Set<String> result = new HashSet<String>();
        // All providers
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            // Get services
            Set<Object> ks = providers[i].keySet();
            for (Iterator<Object> it = ks.iterator(); it.hasNext();) {
                // <String> aus ks, argh!!!
                String k = ((String) it.next());
                k = k.split(" ")[0];
                if (k.startsWith(serviceType + ".")) {
                    // Strip
                    result.add(k.substring(serviceType.length() + 1));
                } else if (k.startsWith("Alg.Alias." + serviceType + ".")) {
                    // Strip
                    result.add(k.substring(serviceType.length() + 11));
                }
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }
	
	final int iterations = 3;

	/**
	 * init turns the bytes of this string into the DESede key, so its byte length must be one
	 * DESede accepts.
	 */
	private static final String keyTxtFiles = "KEY_PLACEHOLDER_24_BYTES";

	private static Logger logger = Logger.getLogger(UMS.class.getName());

	private static UMS instance;

	/**
	 * Fed to PBEKeySpec both at construction and when decrypt rebuilds the ciphers after a
	 * failure.
	 */
	private static final transient String password = "PASSWORD_PLACEHOLDER";

	/**
	 * Eight bytes, the salt length PBEWithMD5AndDES requires. Both PBE ciphers share it, so
	 * encryptCipher output can be reversed by decryptCipher.
	 */
	private final transient byte[] salt = { (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00 };

	/** the encryption cipher **/
	private Cipher encryptCipher;

	/** the decryption cipher **/
	private Cipher decryptCipher;

	/**
	 * Used by loadEncryptedProperties and by no other method here.
	 */
	private Cipher decryptCipherTxt;

	/** the encoding type **/
	private String charset = "UTF8";

	/**
	 * These names serve both as preferences keys and as FileArchive setting names, so both stores
	 * address a flag the same way.
	 */
	public static final String SYSTEM_FLAG_DK = "dk";
	public static final String SYSTEM_FLAG_IT = "it";
	public static final String SYSTEM_FLAG_IK = "ik";
	public static final String SYSTEM_FLAG_UC = "uc";
	

	private UMS() {
		// init catches and only logs its own failures. If setup fails, the cipher fields stay null
		// and every later encrypt/decrypt ends in a SecurityException.
		init(UMS.password.toCharArray(), salt, iterations);
	}

	/**
	 * Gets the instance of the UMS method. This is a singleton.
	 * @return the instance
	 */
	public synchronized static UMS getInstance() {
		// Synchronized, so concurrent first calls still create only one instance and run init only
		// once.
		if (UMS.instance == null) {
			UMS.instance = new UMS();
		}
		return UMS.instance;
	}

	/**
	 * creates a md5 string. Used for checksums.
	 */
	public static String encode(String key) {
		// Returns 32 lowercase hex characters. Each byte is masked with 0xFF so -1 becomes "ff",
		// and single digits are padded, e.g. 0x0a gives "0a". getBytes uses the platform default
		// charset. If MD5 is unavailable, the key itself is returned.
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			md.update(key.getBytes());
			byte[] digest = md.digest();
			StringBuffer keyEncoded = new StringBuffer(digest.length);
			String hex;
			for (int i = 0; i < digest.length; i++) {
				hex = Integer.toHexString(0x00FF & digest[i]);
				keyEncoded.append((hex.length() == 1) ? '0' + hex : hex);
			}
			return keyEncoded.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return key;
	}

	/**
	 * checks for manipulation
	 */
	public static boolean checkForManipulation() {
		return checkForManipulation(System.getProperty("java.class.path"));
	}

	/**
	 * checks for manipulation
	 */
	public static boolean checkForManipulation(String cp) {
		Pattern pattern;
		Matcher m;

		pattern = Pattern.compile("(.*?)(UltraMixer\\.jar)(.+)");
		m = pattern.matcher(cp);
		if (m.matches()) {
			String prefix = m.group(1);
			if (prefix.contains(".jar")) {
				logger.info("cp=" + cp);
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Decrypts a Base64 encoded string with the PBE cipher. Returns an empty
	 * string for null.
	 */
	public synchronized String decrypt(String text) throws SecurityException {
		// Base64 text is decoded and then decrypted. Invalid Base64 or a padding error becomes a
		// SecurityException, which the get* readers pass on to their callers; only getUC catches
		// it.
		if (text == null)
			return "";
		String newString;
		try {
			byte[] decoded = Base64.getDecoder().decode(text);
			byte[] bytes = decryptCipher.doFinal(decoded);
			newString = new String(bytes, charset);
		} catch (Exception e) {
			// A failed doFinal leaves the cipher unusable until it is set up again.
			init(UMS.password.toCharArray(), salt, iterations);
			throw new SecurityException("Could not decrypt: " + e.getMessage());
		}
		return newString;
	}

	/**
	 * Encrypts dk in both, FILE ARCHIVE (and all its aliases) and REGISTRY. If
	 * encrypt is true, the dk is encrypted.
	 * 
	 */
	public void editDKAll(boolean encrypt, String dk) {
		// The encrypt flag governs only the preferences copy; the archive receives the plain dk
		// with its own third argument.
		editDK(encrypt, dk);
		FileArchive.getInstance().setSetting(SYSTEM_FLAG_DK, dk, true);
	}

	/**
	 * Encrypts uc in both, FILE ARCHIVE (and all its aliases) and REGISTRY. If
	 * encrypt is true, the uc is encrypted.
	 * 
	 */
	public void editUCAll(boolean encrypt, int uc) {
		editUC(encrypt, uc);
		FileArchive.getInstance().setSetting(SYSTEM_FLAG_UC,
				String.valueOf(uc), true);
	}

	/**
	 * Encrypts it in both, FILE ARCHIVE (and all its aliases) and REGISTRY. If
	 * encrypt is true, the it is encrypted.
	 * 
	 */
	public void editITAll(boolean encrypt, String it) {
		editIT(encrypt, it);
		FileArchive.getInstance().setSetting(SYSTEM_FLAG_IT, it, true);
	}

	/**
	 * Stores the dk flag in the registry.
	 * 
	 */
	public void editDK(boolean encrypt, String dk) {
		// All edit methods write to the user preferences node supplied by SystemPreferences.
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		if (encrypt) {
			prefs.put(SYSTEM_FLAG_DK, encrypt(dk));
		} else {
			prefs.put(SYSTEM_FLAG_DK, dk);
		}
	}
        
	/**
	 * Stores the ik flag in the registry.
	 * 
	 */
	public void editIK(boolean encrypt, String dk) {
		// Despite the parameter name, this writes under the ik key.
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		if (encrypt) {
			prefs.put(SYSTEM_FLAG_IK, encrypt(dk));
		} else {
			prefs.put(SYSTEM_FLAG_IK, dk);
		}
	}

	/**
	 * Stores the it flag in the registry.
	 * 
	 */
	public void editIT(boolean encrypt, String it) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		if (encrypt) {
			prefs.put(SYSTEM_FLAG_IT, encrypt(it));
		} else {
			prefs.put(SYSTEM_FLAG_IT, it);
		}
	}

	/**
	 * Stores the uc flag in the registry.
	 * 
	 */
	public void editUC(boolean encrypt, int it) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		if (encrypt) {
			// The count is stored as a decimal string, e.g. 30 becomes "30" before encryption.
			prefs.put(SYSTEM_FLAG_UC, encrypt(String.valueOf(it)));
		} else {
			prefs.put(SYSTEM_FLAG_UC, String.valueOf(it));
		}
	}

	/**
	 * Method To Encrypt A String
	 */
	public synchronized String encrypt(String text) throws SecurityException {
		// Fixed password and salt make the output deterministic: equal inputs give equal Base64
		// strings. doFinal returns the cipher to its initial state, so repeated calls work. A null
		// text ends as SecurityException.
		try {
			byte[] bytes = text.getBytes(charset);
			byte[] encrypted = encryptCipher.doFinal(bytes);
			return Base64.getEncoder().encodeToString(encrypted);
		} catch (Exception e) {
			throw new SecurityException("Could not encrypt: " + e.getMessage());
		}
	}

	/**
	 * Reads the dk flag out of the registry.
	 * 
	 * @param decrypted
	 *            If true the dk flag is decrypted
	 */
	public String getDK(boolean decrypted) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		// An absent key returns null without any decryption; a present but undecryptable value
		// throws SecurityException.
		String mode = prefs.get(SYSTEM_FLAG_DK, null);
		if (mode == null) {
			return null;
		} else {
			if (decrypted) {
				return decrypt(mode);
			} else {
				return mode;
			}
		}
	}

	/**
	 * Reads the it flag out of the registry.
	 * 
	 * @param decrypted
	 *            If true the it flag is decrypted
	 */
	public String getIT(boolean decrypted) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		String mode = prefs.get(SYSTEM_FLAG_IT, null);
		if (mode == null) {
			return null;
		} else {
			if (decrypted) {
				return decrypt(mode);
			} else {
				return mode;
			}
		}
	}

	/**
	 * Reads the ik flag out of the registry.
	 * 
	 * @param decrypted
	 *            If true the ik flag is decrypted
	 */
	public String getIK(boolean decrypted) {
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		String mode = prefs.get(SYSTEM_FLAG_IK, null);
		if (mode == null) {
			return null;
		} else {
			if (decrypted) {
				return decrypt(mode);
			} else {
				return mode;
			}
		}
	}

    /**
     * @return the path of the licence key file "solvato.&lt;key extension&gt;" in the licence key directory
     */
    public String getAELicenceKeyPath() {

	    // Builds directory + separator + "solvato." + the first UMKEY extension.
	    return SystemPreferences.getInstance().getLicenceKeyDirectory().concat(File.separator).concat("solvato." + FilenameExtensionFilterEnum.UMKEY.getFirstExtension());

    }

    /**
     * @return the licence key file
     */
    public File getAELicenceKeyFile() {

	    return new File(getAELicenceKeyPath());

    }

	/**
	 * Reads the uc flag out of the registry.
	 * 
	 * @param decrypted
	 *            If true the uc flag is decrypted
	 */
	public int getUC(boolean decrypted) {
		// -1 means missing, unparsable or undecryptable. A stored "-1" therefore looks the same as
		// no flag, which synchronizeUCFlag relies on.
		Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		String modeString = prefs.get(SYSTEM_FLAG_UC, null);
		if (modeString == null) {
			return -1;
		} else {
			int modeInt = -1;
			try {
				if (decrypted) {
					modeInt = Integer.valueOf(decrypt(modeString));
				} else {
					modeInt = Integer.valueOf(modeString);
				}
			} catch (NumberFormatException e) {
				logger.log(Level.WARNING, "", e);
				return -1;
			} catch (SecurityException e) {
				logger.log(Level.WARNING, "", e);
				return -1;
			}
			return modeInt;
		}
	}

	/**
	 * Init cryptor
	 */
	public void init(char[] password, byte[] salt, int iterations)
			throws SecurityException {
		try {
			// The PBE parameters combine the salt with a fixed iteration count of 20. Encryptor
			// and decryptor share key and parameters, so each reverses the other.
			PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 20);
			SecretKeyFactory keyFactory;
			SecretKey key;
			keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			key = keyFactory.generateSecret(new PBEKeySpec(password));
			encryptCipher = Cipher.getInstance("PBEWithMD5AndDES/CBC/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			decryptCipher = Cipher.getInstance("PBEWithMD5AndDES/CBC/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
			// "DESede" without mode or padding takes the provider's default transformation; the
			// encrypted text files must match it.
			decryptCipherTxt = Cipher.getInstance("DESede");
			SecretKey keyTxt = new SecretKeySpec(UMS.keyTxtFiles.getBytes(),
					"DESede");
			decryptCipherTxt.init(Cipher.DECRYPT_MODE, keyTxt);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Could not initialize CryptoLibrary:", e);
		}
	}

    /**
	 * The Registry and the File Archive could be not synchronous.
	 * <ul>
	 * <li><b>Case 1</b>: If the main flag is null, but FileArchive's not,
	 * simply modify the null flag.</li>
	 * <li><b>Case 2</b>: If FileArchive's is null, simply modify it.</li>
	 * <li><b>Case 1 & 2:</b> If both are null, nothing is done.</li>
	 * <li><b>Case 3:</b> If both not null and different, use FileArchive's
	 * value.</li>
	 * </ul>
	 */
	public static void synchronizeDKFlag() {
		String dkReg;
		String dkFA;

		dkReg = UMS.getInstance().getDK(true);
		dkFA = FileArchive.getInstance().getSetting(
				UMS.SYSTEM_FLAG_DK, true);
		// Case 1
		if (dkReg == null && dkFA != null) {
			dkReg = dkFA;
			UMS.getInstance().editDK(true, dkReg);
			logger.warning("dk values asynchronous");
			return;
		} // Case 2
		else if (dkReg != null && dkFA == null) {
			dkFA = dkReg;
			FileArchive.getInstance().setSetting(UMS.SYSTEM_FLAG_DK, dkFA, true);
			logger.warning("dk values asynchronous");
			return;
		} // Case 3
		else if (dkFA != null && dkReg != null && !dkReg.equals(dkFA)) {
			dkReg = dkFA;
			UMS.getInstance().editDK(true, dkReg);
			logger.warning("dk values asynchronous");
		}
	}

    /**
     * The Registry and the File Archive could be not synchronous.
     * <ul>
     * <li><b>Case 1</b>: If the main flag is null, but FileArchive's not,
     * simply modify the null flag.</li>
     * <li><b>Case 2</b>: If FileArchive's is null, simply modify it.</li>
     * <li><b>Case 1 & 2:</b> If both are null, nothing is done.</li>
     * <li><b>Case 3:</b> If both not null and different, use FileArchive's
     * value.</li>
     * </ul>
     */
    public static void synchronizeITFlag() {
        String itReg;
        String itFA;
        // Same reconciliation as synchronizeDKFlag, applied to the it flag.
        itReg = UMS.getInstance().getIT(true);
        itFA = FileArchive.getInstance().getSetting(
                UMS.SYSTEM_FLAG_IT, true);
        // Case 1
        if (itReg == null && itFA != null) {
            itReg = itFA;
            UMS.getInstance().editIT(true, itReg);
            logger.warning("it values asynchronous");
            return;
        } // Case 2
        else if (itReg != null && itFA == null) {
            itFA = itReg;
            FileArchive.getInstance().setSetting(UMS.SYSTEM_FLAG_IT, itFA, true);
            logger.warning("it values asynchronous");
            return;
        } // Case 3
        else if (itFA != null && itReg != null && !itReg.equals(itFA)) {
            itReg = itFA;
            UMS.getInstance().editIT(true, itReg);
            logger.warning("it values asynchronous");
        }
    }

    /**
     * The Registry and the File Archive could be not synchronous.
     * <ul>
     * <li><b>Case 1</b>: If the main flag is -1, but FileArchive's not,
     * simply modify the main flag.</li>
     * <li><b>Case 2</b>: If FileArchive's is -1, simply modify it.</li>
     * <li><b>Case 1 & 2:</b> If both are -1, nothing is done.</li>
     * <li><b>Case 3:</b> If both are different, use FileArchive's
     * value.</li>
     * </ul>
     */
    public static void synchronizeUCFlag() {

        int ucReg;
        int ucFA;
        ucReg = UMS.getInstance().getUC(true);
        try {
            // A missing archive value reaches Integer.valueOf as null, which throws
            // NumberFormatException and so maps to -1 like unparsable text.
            ucFA = Integer.valueOf(FileArchive.getInstance().getSetting(SYSTEM_FLAG_UC, true));
        } catch (NumberFormatException e) {
            ucFA = -1;
        }
        // Case 1
        if (ucReg == -1 && ucFA != -1) {
            ucReg = ucFA;
            UMS.getInstance().editUC(true, ucReg);
            logger.warning("uc values asynchronous");
            return;
        } // Case 2
        else if (ucReg != -1 && ucFA == -1) {
            ucFA = ucReg;
            FileArchive.getInstance().setSetting(UMS.SYSTEM_FLAG_UC, String.valueOf(ucFA), true);
            logger.warning("uc values asynchronous");
            return;
        } // Case 3
        else if (ucReg != ucFA) {
            ucReg = ucFA;
            UMS.getInstance().editUC(true, ucReg);
        }
    }

	/**
	 * Removes UC and IT flags from both, FILE ARCHIVE and REGISTRY.
	 * 
	 */
	public void removeDemoPeriodFlags() {

		// Remove flags
		SystemPreferences.getInstance().getUserPrefs().remove(
				UMS.SYSTEM_FLAG_IT);
		SystemPreferences.getInstance().getUserPrefs().remove(
				UMS.SYSTEM_FLAG_UC);
		FileArchive.getInstance().deleteSetting(
				UMS.SYSTEM_FLAG_IT);
		FileArchive.getInstance().deleteSetting(
				UMS.SYSTEM_FLAG_UC);
		// Set dk related to appVersion
		String dkValue = SystemPreferences.getInstance().getAppVersion();
		// dk is reset to the current application version in both stores, so a later
		// synchronizeDKFlag finds them equal.
		FileArchive.getInstance().setSetting(SYSTEM_FLAG_DK, dkValue, true);
		UMS.getInstance().editDK(true, dkValue);

	}

    /**
     * Compares two version. Format have to be x.y.z
     *
     * @param v1
     * @param v2
     * @return 1 if version1 is greater than version2, 0 if version1 is equal to version2, -1 if version1 is smaller than version2
     */
    public static int compareVersions(String v1, String v2) {
        // Missing components count as 0, and non-numeric ones are logged and count as 0. For
        // example, "2.1" vs "2.1.0" gives 0, "2.10" vs "2.9" gives 1 (numeric, not lexical), and
        // "2.x" vs "2.0" gives 0.
        String[] v1Split = v1.split("\\.");
        String[] v2Split = v2.split("\\.");
        int v1N, v2N;
        int length = v1Split.length;
        if (v2Split.length > length) {
            length = v2Split.length;
        }

        for (int i = 0; i < length; i++) {
            v1N = 0;
            v2N = 0;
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
                return 1;
            } else if (v1N < v2N) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Returns if the version "v2" is a major upgrade in comparison to the version "v1".
     */
    public static boolean checkVersionForMajorUpgrade(String v1, String v2) {
        String[] v1Split = v1.split("\\.");
        String[] v2Split = v2.split("\\.");
        int v1Major, v1Minor, v2Major, v2Minor;
        double v1D, v2D;
        boolean majorUpgrade;

        // Any v1 that is not strictly lower than v2 is never a major upgrade.
        int compare = compareVersions(v1, v2);
        // If version 1 is not smaller than version 2 return false
        if (compare != -1) {
            return false;
        } else {
            // Special version identified by its checksum
            if (UMS.encode(v2).equals("287d1ac6a08490838018a515394ee921")){
                // If version1 is smaller than the special version return true
                if (compare == -1){
                   return true;
                }  

            }
        }

        v1Major = 0;
        try {
            v1Major = Integer.valueOf(v1Split[0]);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        v1Minor = 0;
        try {
            // A version with no minor part, e.g. "3", throws ArrayIndexOutOfBoundsException here.
            // It is logged and minor stays 0.
            v1Minor = Integer.valueOf(v1Split[1]);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        v2Major = 0;
        try {
            v2Major = Integer.valueOf(v2Split[0]);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        v2Minor = 0;
        try {
            v2Minor = Integer.valueOf(v2Split[1]);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        // Minor is scaled by a tenth, e.g. "3.5" gives 3.5 and "3.12" gives 4.2. Both values then
        // go through Lang_HC.round with 0.
        v1D = v1Major + (double) v1Minor / 10;
        v2D = v2Major + (double) v2Minor / 10;
        v1D = Lang_HC.round(v1D, 0);
        v2D = Lang_HC.round(v2D, 0);

        majorUpgrade = false;
        // Differing majors always count, e.g. "2.9" to "3.0". Within one major, the outcome
        // depends on whether the two rounded values differ.
        if (v1Major != v2Major) {
            majorUpgrade = true;
        } else if (v1D != v2D) {
            majorUpgrade = true;
        }

        return majorUpgrade;
    }

    public void removeIKFlags() {

        // Remove flags
        SystemPreferences.getInstance().getUserPrefs().remove(
                UMS.SYSTEM_FLAG_IK);
        // ik is removed from both stores, so no synchronization can restore it.
        FileArchive.getInstance().deleteSetting(
                UMS.SYSTEM_FLAG_IK);
    }
	
	public void removeDKFlag() {
		// Only the preferences copy is removed. The archive keeps dk, so a later synchronizeDKFlag
		// (case 1) writes it back into the registry.
		SystemPreferences.getInstance().getUserPrefs().remove(UMS.SYSTEM_FLAG_DK);
	}

	public void loadEncryptedProperties(Properties props, InputStream in)
			throws Exception {

        // Reads the whole stream and decodes it with the MIME decoder, which tolerates line
        // breaks. It then decrypts through the DESede stream and parses the result as XML
        // properties. The caller's stream is not closed here.
        byte[] contentBytesB64 = Base64.getMimeDecoder().decode(IOUtils.toByteArray(in));
		ByteArrayInputStream bin = new ByteArrayInputStream(contentBytesB64);
		CipherInputStream cis = new CipherInputStream(bin, decryptCipherTxt);
		props.loadFromXML(cis);
		cis.close();

    }

	public String getLicenceKeyPath() {
		// Same path as getAELicenceKeyPath.
		return getAELicenceKeyPath();
	}

	public File getLicenceKeyFile() {
		return new File(getLicenceKeyPath());
	}

}
