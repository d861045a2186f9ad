/*
 * Answers file-open requests from the embedded Chromium browser with the application's native file
 * chooser. onFileDialog starts a SwingWorker that opens the chooser off the calling thread, then
 * returns true at once to tell CEF that the callback will be answered later. The worker calls
 * Continue with the chosen absolute path. It calls Cancel when nothing is chosen or an exception
 * is caught.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.solvato.nativefilechooser.JNativeFileChooser;

import java.io.File;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefFileDialogCallback;
import org.cef.handler.CefDialogHandler;

public class CefDialogHandlerAdapter implements CefDialogHandler {

	final JFrame frame;
	final Logger logger = Logger.getLogger(getClass().getName());

	public CefDialogHandlerAdapter(final JFrame frame) {
		this.frame = frame;
	}

	@Override
	public boolean onFileDialog(CefBrowser browser, FileDialogMode mode, String title, String defaultFilePath, Vector<String> acceptFilters, Vector<String> acceptExtensions, Vector<String> acceptDescriptions,
			CefFileDialogCallback callback) {

		// show the file chooser in a background thread
		SwingWorker<Boolean, Void> worker = new SwingWorker<>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				try {
					File directory;
					// The chooser starts in the page's default path when one is given, otherwise
					// in the Downloads folder under the user's home directory.
					if (defaultFilePath != null && !defaultFilePath.isEmpty())
						directory = new File(defaultFilePath);
					else
						directory = new File(Native_HC.getUserHomeDirectory(), "Downloads");
					
					try {
						JNativeFileChooser fc = new JNativeFileChooser(frame, directory, false, false);
						fc.setDialogTitle("Choose licence key file");
						fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
						// Only the first accept filter becomes the extension filter: given "pdf"
						// and "txt", only files ending in pdf are offered.
						if (acceptFilters != null && !acceptFilters.isEmpty())
						{
							String[] extensions = acceptFilters.toArray(new String[0]);
							FileNameExtensionFilter licenceKeyFileFilter = new FileNameExtensionFilter("Allowed files", extensions[0]);
							fc.setFileFilter(licenceKeyFileFilter);
						}							
						
						fc.showOpenDialog();

						File file;
						if ((file = fc.getSelectedFile()) != null)
						{
							final Vector<String> filePaths = new Vector<>();
							filePaths.add(file.getAbsolutePath());
							callback.Continue(filePaths);
							return true;
						} else {
							callback.Cancel();
							return false;
						}

					} catch(Exception e) {
						logger.warning("error in file chooser: "+e.getMessage());
						callback.Cancel();
						return false;
					}
				} catch(Exception e) {
					// Catches failures raised before the chooser exists, such as while building
					// the start directory, and still answers the callback.
					logger.warning("error in file chooser: "+e.getMessage());
					callback.Cancel();
					return false;
				}
			}
		};

		worker.execute();
		return true;
	}
}
