/*
 * Runs an external gain analyser on one file as a child process and reads its output. The
 * constructor builds the command line once. doInBackground starts the process and reads standard
 * error to the end, publishing each percentage so that process() can show it in the dialog. It
 * then reads standard output until the first track gain line and closes the dialog. If the process
 * cannot be started, the error is logged and "error" is returned.
 */
package com.solvato.widgets.common;

import com.bley.java.util.Collections_HC;
import com.solvato.main.controls.ReplayGainCalculatorDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

public class Task_ReplayGainCalculator_old extends SwingWorker {
    
    private Logger log = Logger.getLogger(getClass().getName());
    
    private File file;
    private ReplayGainCalculatorDialog dialog;
    private String[] command;
    private ProcessBuilder processBuilder;
    
    public Task_ReplayGainCalculator_old(File file) {
        this.file = file;
        dialog = new ReplayGainCalculatorDialog(1);

        // These locals are fixed, so only -t is added and the command is the program path, -t and
        // the file's absolute path.
        boolean applyTrackGain = false;
        boolean applyAlbumGain = false;
        boolean ignoreClippingWarning = false;
        boolean automaticClipPrevention = false;
        boolean modifyDBGainAsFloat = false;
        boolean useTempFile = true;
        
        Vector cmdvector = new Vector();
        cmdvector.add("utils/mp3gain.exe");
        
        // Album gain takes precedence over track gain, and at most one of -a and -r is added.
        if(applyAlbumGain) {
            cmdvector.add("-a");
        } else if(applyTrackGain) {
            cmdvector.add("-r");
        }
        if(ignoreClippingWarning) {
            cmdvector.add("-c");
        }
        if(automaticClipPrevention) {
            cmdvector.add("-k");
        }
        if(useTempFile) {
            cmdvector.add("-t");
        }
    
        cmdvector.add(file.getAbsolutePath());    
    
        command = new String[cmdvector.size()];
        cmdvector.toArray(command);
        
        Collections_HC.toString("cmd", command);

        processBuilder = new ProcessBuilder(command);
    }
  
    @Override
    protected Object doInBackground() throws Exception {
        
        log.info("Calculating Replay Gain...");
        
        
        dialog.setVisible(true);
                
        Process process = null;
        try {
            process = processBuilder.start();
        }
        catch (IOException e) {
            log.log(Level.WARNING, "", e);
        }
        
        if (process == null) {
            return "error";
        }
               
        // Standard error is read to its end before standard output is opened, so the result is
        // read only after the progress stream has closed.
        ProgressScanner stderrToTextArea = new ProgressScanner(this, process.getErrorStream());
        stderrToTextArea.scan();
        
        ResultScanner stdoutToTextArea = new ResultScanner(process.getInputStream());
        stdoutToTextArea.scan();
        
        dialog.dispose();
        
        stdoutToTextArea.getTrackGain();
        
        return "done.";
    }
    
    protected void publishUpdate(Object... objects) {
        int progress = ((Integer) objects[0]).intValue();
        
        dialog.updateProgress(progress);
    }

    @Override
    protected void process(List chunks) {
        // Several publish calls may arrive as one chunk list; only the newest percentage is shown.
        publishUpdate(chunks.get(chunks.size() - 1));
    }

    public boolean shouldStop() {
        return (dialog.isCancelled() || isCancelled());
    }
    
    class ProgressScanner {
        
        private Task_ReplayGainCalculator_old task;
        
        private InputStream stream;
        /**
         * Group 2 is the text after the bracketed prefix and its whitespace, up to the last '%';
         * the line "[1/1]  45% done" yields 45.
         */
        private Pattern pattern = Pattern.compile("(\\[.*\\]\\s+)(.*)(%.*)");
    
        public ProgressScanner(Task_ReplayGainCalculator_old task, InputStream inputStream) {
            this.task = task;
            this.stream = inputStream;
        }
        
        public void scan() {
            BufferedReader reader = new BufferedReader( new InputStreamReader(stream) );
            try {
                String line = null;
                while ( (line = reader.readLine()) != null ) {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.matches()) {
                        String progress = matcher.group(2);
                        
                        // The captured text must parse as an integer; SwingWorker.publish delivers
                        // it to process() on the event thread.
                        task.publish(Integer.valueOf(progress));
                    }
                }
            } catch ( IOException e ) {
                log.log(Level.WARNING, "", e);
            }
        }
    }
    
    class ResultScanner {
        
        private InputStream stream;
        /**
         * Matches a whole line such as Recommended "Track" dB change: -3.450000 and keeps the text
         * after the colon and space.
         */
        private Pattern pattern = Pattern.compile("(Recommended \"Track\" dB change: )(.*)");
        
        private String resultValue;
    
        public ResultScanner(InputStream inputStream) {
            this.stream = inputStream;
        }
        
        public void scan() {
            BufferedReader reader = new BufferedReader( new InputStreamReader(stream) );
            try {
                String line = null;
                // Stops at the first matching line, so any later lines stay unread.
                OuterLoop : while ( (line = reader.readLine()) != null ) {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.matches()) {
                        resultValue = matcher.group(2);
                        break OuterLoop;
                    }
                }
            } catch ( IOException e ) {
                log.log(Level.WARNING, "", e);
            }
        }
        
        /**
         * Parses the captured text as a float, so "-3.450000" gives -3.45; text that is not a
         * number is logged and 0 is returned.
         */
        public float getTrackGain() {
        	
        	try{
        		return Float.valueOf(resultValue);
        	} catch(NumberFormatException e) {
        		log.log(Level.WARNING, "", e);
        		return 0;		
        	}
        }
    }

}
