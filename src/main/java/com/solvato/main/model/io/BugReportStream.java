package com.solvato.main.model.io;

import com.solvato.main.debug.DebugLogger;
import com.solvato.main.debug.SystemInfo;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.OptionPane;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

/** This implementation of a PrintStream checks the errorlog and debuglog
 * for errors. If so the user will be opened a Dialog with a request
 * for sending the complete logfiles as a bugreport.
 */
public final class BugReportStream extends PrintStream {
   
   /**
    * Used only for failures while posting the report.
    */
   private Logger logger = Logger.getLogger(getClass().getName());

   /**
    * PrintStream creates or truncates the file at path. It throws FileNotFoundException if the
    * file cannot be opened.
    */
   public BugReportStream(final String path)
            throws FileNotFoundException {
   
      super(path);
   }  // end constr

   /** Checks for "Exception" and "warning" inside the logfiles. If found
    * a dialog will ask the user for bugreport acceptance.
    */
   public final void reportErrors() {

      // Both reads return "" when a file cannot be read, so missing logs count as having no
      // errors.
      final String debugLog = readDebugLog();
      final String errorLog = readErrorLog();
      
      // Case-sensitive substring search. Only "Exception" and lowercase "warning" match, so
      // "WARNING" in capitals does not.
      if (debugLog.contains("Exception")
            || debugLog.contains("warning")
            || errorLog.contains("Exception")
            || errorLog.contains("warning")) {

            // The question dialog uses createMessageNew with slash-separated keys. The result
            // dialogs below use createMessage with comma-separated keys.
            final String title =
                     ComponentFactory.getInstance()
                     .createMessageNew(
                        "debug/debugdialog/title");
            final String question =
                  ComponentFactory.getInstance()
                  .createMessageNew("debug/debugdialog/message");
                              
            // The option type 0 goes to OptionPane unchanged. Only YES_OPTION starts sending.
            final int result =
               OptionPane.showDialogWithOptions(
                                    MainFrame.getInstance(), question, title, 0, 
                                    OptionPane.ERROR_MESSAGE);
      
            if (result == OptionPane.YES_OPTION) {
                  
                  // The post runs on its own thread. This thread also resets the cursor and shows
                  // the result dialog when it finishes.
                  final Thread bugSender =
                     new Thread(new Runnable() {
                     
                        public void run() {

//                     Set busy cursor
                           MainFrame.getInstance().setCursor(
                              new Cursor(Cursor.WAIT_CURSOR));

//                     try to send debug information
                           final boolean success = postBugReport(
                              errorLog, debugLog);

                           MainFrame.getInstance().setCursor(
                              new Cursor(Cursor.DEFAULT_CURSOR));

                           final String titleSuccess;
                           final String messageSuccess;
                           if (success) {
                              titleSuccess = ComponentFactory.getInstance().
                                             createMessage("debug,debugdialogSucc,title");
                              messageSuccess = ComponentFactory.getInstance().
                                             createMessage("debug,debugdialogSucc,message");
                           } else {
                              titleSuccess = ComponentFactory.getInstance().
                                             createMessage("debug,debugdialogNotSucc,title");
                              messageSuccess = ComponentFactory.getInstance().
                                             createMessage("debug,debugdialogNotSucc,message");
                           }

                           
                           OptionPane.showMessageDialog(MainFrame.getInstance(),messageSuccess, 
                                    titleSuccess, 
                                    OptionPane.INFORMATION_MESSAGE);
                        }
                     });
                  bugSender.start();  
            try {

               // Waits at most 15000 ms, i.e. 15 s. If the post is slower, this method returns
               // while the sender keeps running and shows its dialog later.
               bugSender.join(15000);
            } catch (InterruptedException e) {
               e.printStackTrace();
               // An interrupt ends the wait only. The sender thread keeps running.
               return;
            }

            } else {
                  // A refusal is only printed to standard output.
                  System.out.println("rejected");
            }
         }  // end if
   }  // end reportErrors()
   
   /** Get the whole content of the currently used debuglog
    * as String buffer.
    * @return String that contains the debuglog
    */
   private static String readDebugLog() {
      // Each line is preceded by "\n", so non-empty content starts with a newline. An empty or
      // unreadable file gives "".
      final StringBuffer logBuffer = new StringBuffer();
      try {
         final BufferedReader br =
            new BufferedReader(
               new FileReader(DebugLogger.getLogPath()));
            
         String line = null;
         while ((line = br.readLine()) != null) {
            logBuffer.append("\n");
            logBuffer.append(line);
         }  // end while  
      } catch (final IOException ex) {
         ex.printStackTrace();
      }  // end try
      
      return logBuffer.toString();
   }  // end readDebugLog()
   
   /** Get the whole content of the currently used errorlog
    * as String buffer.
    * @return String that contains the errorlog
    */
  private static String readErrorLog() {
      final StringBuffer logBuffer = new StringBuffer();
      try {
         final BufferedReader br =
            new BufferedReader(
               new FileReader(DebugLogger.getErrorLogPath()));
            
         String line = null;
         while ((line = br.readLine()) != null) {
            logBuffer.append("\n");
            logBuffer.append(line);
         }  // end while  
      } catch (final IOException ex) {
         ex.printStackTrace();
      }  // end try
      
      return logBuffer.toString();
   }  // end readErrorLog()

  /** Submits the error- and debuglog to the bugreport server.
   * @param errorLog content of the errorlog to be send
   * @param debugLog content of the debuglog to be send
   * @return boolean indicating if the sending was successful or not 
   */
  private boolean postBugReport(final String errorLog,
                                final String debugLog) {

      // Returns false on every failure path: bad URL, I/O error or a status other than 200.
      boolean success = false;
      
      // A fresh snapshot, used here only for the user name.
      final SystemInfo systemInfo = new SystemInfo();
      
      final StringBuffer postData = new StringBuffer();
      // The body starts with "?" and joins pairs with "&". The values are form-encoded as UTF-8.
      postData.append("?umerrlog="+encode(errorLog));
      postData.append("&umdebuglog="+encode(debugLog));
      
      postData.append("&userName="+encode(systemInfo.getUserName()));

      final String postDataString = postData.toString();
      
      URL url = null;
      try {
         url = new URL("http://www.vendor.example/app/debugmailer");
      } catch (final MalformedURLException e) {
         logger.log(Level.WARNING, "", e);
      }  // end try
      
      if (url != null) {
         HttpURLConnection conn;
         try {
            conn = (HttpURLConnection)url.openConnection();
            try {
               conn.setRequestMethod("POST");
               conn.setDefaultUseCaches(false);
               conn.setUseCaches(false);
               conn.setDoOutput(true);
               conn.setDoInput(true);
               
               // The length is counted in chars of the string.
               conn.setRequestProperty(
                     "Content-Length", String.valueOf(postDataString.length()));
               
               final OutputStream os = conn.getOutputStream();
               // The writer uses the platform default charset.
               final OutputStreamWriter osw = new OutputStreamWriter(os);
               
               osw.write(postDataString);
               osw.flush();
               osw.close();
   
               conn.connect();
   
   //            get response code to make sure that post was successful
               int responseCode;
               // getResponseCode waits for the server reply. Only status 200 counts as sent.
               if ((responseCode = conn.getResponseCode())
                     == HttpURLConnection.HTTP_OK) {
                  logger.info("Bugreport successfully send!");
                  success = true;
               } else {
                  logger.warning("Couldn't send bugreport. ResponseCode = " + responseCode);
               }
               
               conn.disconnect();
               
            } catch (IOException ex) {
               // Failures after the connection was opened are logged. A failure in openConnection
               // itself is printed by the outer catch.
               logger.log(Level.WARNING, "", ex);
            }  // end try
         } catch (final IOException ex) {
            ex.printStackTrace();
         }  // end try
      }
      return success;
   }  // end postBugReport()

  private static String encode(final String value) {
      try {
         return URLEncoder.encode(String.valueOf(value), "UTF-8");
      } catch (final UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      }
   }
}  // end class
