/*
 * Handles a leftover earlier instance at start-up and changes of the screen mode.
 * closeRunningInstance reads the stored process id from AppPreferences and asks the user. With
 * consent it kills that process through killProcess and deletes the archive folder's lock file. It
 * returns true only when no earlier instance is recorded or both steps succeed. setDisplayMode can
 * pick the best matching mode for the main window's screen and applies it through a native Windows
 * helper, while other systems only get a message.
 */
package com.solvato.util;

import com.bley.java.awt.AWTUtils;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.windows.TBWinUtils;
import com.l2fprod.util.OS;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.SplashWindow;
import com.solvato.main.view.swingcomponents.OptionPane;
import com.solvato.preferences.AppPreferences;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public final class SystemUtils
{

    private static Logger logger = Logger.getLogger(SystemUtils.class.getName());

    /**
     * Returns true only when the process is reported killed: by the native helper on Windows, or
     * by kill -9 exiting with 0 on Linux and macOS; any other system, an interrupted wait or a
     * failed launch gives false.
     */
    private static boolean killProcess(final int processId)
    {
        if (OS.isWindows())
        {
            return TBWinUtils.killProcess(processId);
        }
        else if (OS.isLinux() || OS.isMacintosh())
        {
            try
            {
                final Process process = Runtime.getRuntime().exec(new String[] { "kill", "-9",
                        String.valueOf(processId) });
                if (process != null)
                {
                    try
                    {
                        // Blocks until kill ends so its exit status can be checked.
                        final int value = process.waitFor();
                        // kill exits with 0 on success
                        if (value == 0)
                        {
                            return true;
                        }
                    }
                    catch (final InterruptedException e)
                    {
                        logger.log(Level.WARNING, "Error while executing process killing", e);
                    }
                }
            }
            catch (final IOException e)
            {
                logger.log(Level.WARNING, "Error while executing process killing", e);
            }
        }

        return false;
    }

    /**
     *  Checks if another instance of the application is open and asks to close it
     *
     *  @return true when the user tells us to continue.
     *          false when the user wants us to quit
     */
    public static boolean closeRunningInstance()
    {
        final int lastPid = AppPreferences.getInstance().getPid();
        // no other instance was opened...
        if (lastPid == -1)
        {
            return true;
        }
        final SwingFactory_HC messageFactory = SwingFactory_HC.getInstance();
        final String msg = messageFactory.createMessageNew("model/db/connection_error");
        final String title = messageFactory.createMessageNew("general/msg_error");
        // Any answer other than yes, including closing the dialog, goes to the default branch and
        // returns false.
        final int userAnswer =
                OptionPane.showDialogWithOptions(SplashWindow.getInstance(), msg, title, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
        switch (userAnswer)
        {
            // user wants to close previous instance
            case JOptionPane.YES_OPTION:
                // try to kill process
                boolean successful = killProcess(lastPid);
                logger.info("kill instance with pid = " + lastPid + " -> " + successful);
                if (!successful)
                {
                    // Returns before touching the lock file, so a process that survived keeps its
                    // lock.
                    return false;
                }
                // (try to) delete lock file if found...
                final String path =
                        AppPreferences.getInstance().getFileArchiveDir().getAbsolutePath()
                                .concat(File.separator).concat("default.lck");
                File lockFile = new File(path);
                if (lockFile.exists())
                {
                    boolean deleted = false;
                    long elapsedTime = 0;
                    long startTime = System.currentTimeMillis();
                    // Deletion is retried every 10 ms for up to 3000 ms, about 300 attempts, so it
                    // can still succeed if the file is released some time after the kill.
                    while (!deleted && elapsedTime < 3000)
                    {
                        lockFile.exists();
                        deleted = lockFile.delete();
                        elapsedTime = System.currentTimeMillis() - startTime;
                        try
                        {
                            Thread.sleep(10);
                        }
                        catch (final InterruptedException e)
                        {
                            // An interrupt is only logged; the loop still ends on success or at
                            // the 3000 ms limit.
                            logger.log(Level.WARNING, "", e);
                        }
                    }
                    // A lock file that outlasts the time limit makes the whole result false.
                    successful &= deleted;
                }
                if (successful)
                {
                    return true;
                }
            // Reached by any answer other than yes and, by falling through, when the lock file
            // could not be deleted.
            default:
                return false;
        }
    }

    /**
     * On Windows the chosen mode must not be null, since its width, height, bit depth and refresh
     * rate are passed to the native call, whose result is returned.
     */
    public static boolean setDisplayMode(DisplayMode displayMode, boolean setBest)
    {
        DisplayMode mode = displayMode;
        if (setBest)
        {
            GraphicsDevice gDevice = MainFrame.getInstance().getGraphicsConfiguration().getDevice();
            mode = AWTUtils.getBestDisplayMode(gDevice, displayMode);
        }
        if (OS.isWindows())
        {
            return TBWinUtils.changeDisplayMode(mode.getWidth(), mode.getHeight(),
                    mode.getBitDepth(), mode.getRefreshRate());
        }
        else
        {
            // Other systems only get a notice, and the method still returns true, so callers can't
            // tell that the mode stayed the same.
            OptionPane
                    .showMessageDialog(
                            MainFrame.getInstance(),
                            "Currently. SoundDeck can't change the screen resolution automatically on Linux.");
        }
        return true;
    }

}
