/*
 * Wraps the native WinSparkle update library through a JNA interface and forwards each Java call
 * to the matching C function. The library is bound once, when the nested interface is first
 * initialized, and every wrapper shares that single instance. The test frame calls setAppDetails
 * and setAppCastURL, then init, later checkUpdateWithUI, and cleanUp when the window closes.
 */
package com.solvato.jsparkle;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.WString;

public class JWinSparkle {
    public interface WinSparkle extends Library {
        WinSparkle INSTANCE = Native.loadLibrary("WinSparkle", WinSparkle.class);

        void win_sparkle_set_appcast_url(String url);

        void win_sparkle_init();

        void win_sparkle_cleanup();

        /**
         * App details go through WString, which JNA passes as wide-character strings, while the
         * URL and registry path are plain String parameters passed as narrow C strings.
         */
        void win_sparkle_set_app_details(WString company_name, WString app_name, WString app_version);

        void win_sparkle_set_registry_path(String path);

        void win_sparkle_check_update_with_ui();
    }

    private WinSparkle winSparkle = WinSparkle.INSTANCE;

    public JWinSparkle() {
        System.out.println("winSparkle = " + winSparkle);
    }

    public void init() {
        winSparkle.win_sparkle_init();
    }

    public void cleanUp() {
        winSparkle.win_sparkle_cleanup();
    }

    public void setAppCastURL(String appCastUrl) {
        winSparkle.win_sparkle_set_appcast_url(appCastUrl);
    }

    public void setAppDetails(String companyName, String appName, String appVersion) {
        winSparkle.win_sparkle_set_app_details(new WString(companyName), new WString(appName), new WString(appVersion));
    }

    public void setRegistryPath(String registryPath) {
        winSparkle.win_sparkle_set_registry_path(registryPath);
    }

    public void checkUpdateWithUI() {
        winSparkle.win_sparkle_check_update_with_ui();
    }
}
