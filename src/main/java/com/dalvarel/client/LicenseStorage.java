/*
 * Keeps the current license of a LicenseClient and checks it again on a daemon timer thread. Each
 * check asks the client's LicenseFetcher for the encrypted license, decrypts it through the
 * client, stores the text (and the cache file when one is set) and reports the outcome to the
 * callback. setCallback must run before schedule, because every check calls the callback. clear
 * stops the timer and wipes the license, its text and its file.
 */
package com.dalvarel.client;

import com.app.core.dto.EncryptedLicense;
import com.app.core.exception.LicenseInvalidException;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.License;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

/**
 * Holds the encrypted license of a LicenseClient, mirrors it in the cache file when one is set,
 * and checks it again at a fixed interval. A license counts as valid only after the server sent
 * it and it decrypted for this machine.
 */
class LicenseStorage {

    private final LicenseClient client;
    private File cacheFile;
    private String licenseString;
    private License license;
    private LicenseCallback callback;
    /**
     * Set by schedule and reset by clear; both methods are synchronized, so only one schedule is
     * live at a time.
     */
    private Timer timer;

    LicenseStorage(LicenseClient client) {
        this.client = client;
    }

    File getCacheFile() {
        return cacheFile;
    }

    void setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile;
    }

    License getLicense() {
        return license;
    }

    String getLicenseString() {
        return licenseString;
    }

    void setCallback(LicenseCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the in-memory text before writing, so the text changes even when the file write then
     * throws IOException.
     */
    void store(String encryptedLicense) throws IOException {
        this.licenseString = encryptedLicense;
        if (cacheFile != null)
            FileUtils.writeStringToFile(cacheFile, encryptedLicense, StandardCharsets.UTF_8.name());
    }

    /**
     * Checks the license now and then every intervalMillis, replacing an earlier schedule.
     */
    synchronized void schedule(long intervalMillis, final License license) {
        // Cancelling the earlier timer drops its future runs; a check that is already running
        // still finishes.
        if (timer != null)
            timer.cancel();
        // A daemon timer does not keep the JVM alive when only checks are left to run.
        timer = new Timer("license-check", true);
        // Delay 0 runs the first check at once, and Timer rejects an intervalMillis that is not
        // positive. Each run checks the License passed in here, not the field.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                check(license);
            }
        }, 0, intervalMillis);
    }

    /**
     * Runs on the timer thread without holding the object lock.
     */
    private void check(License toCheck) {
        // A null license has nothing to send, so it counts as invalid at once.
        if (toCheck == null) {
            license = null;
            callback.onInvalid();
            return;
        }
        try {
            EncryptedLicense encrypted = client.getLicenseFetcher().requestCryptedLicense(toCheck);
            // Decrypting comes before store, so text that fails to decrypt never reaches the field
            // or the cache file.
            License checked = client.decryptLicense(encrypted.getCryptedLicense());
            store(encrypted.getCryptedLicense());
            license = checked;
            callback.onValid();
        } catch (LicenseInvalidException ex) {
            license = null;
            callback.onInvalid();
        } catch (NotConnectedException | UnAuthorizedException | IOException ex) {
            callback.onOverdue();
        }
    }

    /**
     * Deleting the cache file leaves a later start with no stored license; the result of the
     * delete is not checked.
     */
    synchronized void clear() {
        if (timer != null)
            timer.cancel();
        timer = null;
        license = null;
        licenseString = null;
        if (cacheFile != null)
            cacheFile.delete();
    }
}
