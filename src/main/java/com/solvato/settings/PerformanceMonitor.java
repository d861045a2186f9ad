/*
 * Opens a Swing window that shows this process's CPU usage as a whole-number percent, sampled
 * through Sigar. The constructor builds the components, applies saved preferences, shows the frame
 * and then starts two background loops. One loop samples the CPU every refreshIntervalMs and posts
 * the value to the label. The other logs the last sample every logIntervalMs while the checkbox is
 * ticked. The loops share cpuPercent and the interval fields with the spinner listeners, and
 * closing the window sets both stop flags. A toggle button runs a separate thread that repeatedly
 * scales an image to produce load to watch.
 */
package com.solvato.settings;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.hyperic.sigar.ProcCpu;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

public class PerformanceMonitor extends JPanel
{
	private UMJFrame frame;
	private UMJLabel percentLabel;
	private Sigar sigar;
	private UMJToggleButton toggleButton;
	private ProcCpu procCpu;
	/**
	 * Volatile because the window listener writes these flags on the event thread while the
	 * monitor loops read them.
	 */
	private volatile boolean cpuThreadStopped = false;
	private volatile boolean logThreadStopped = false;
	private Thread processThread;
	private boolean processStopped = false;
	private long logIntervalMs = 5000;
	private long refreshIntervalMs = 1000;
	private UMJCheckBox logCpuCheckBox;
	private Logger logger = Logger.getLogger(getClass().getName());
	private UMJSpinner logIntervalSpinner;
	private UMJSpinner refreshIntervalSpinner;
	/**
	 * Written only by the CPU loop and read by the log loop, which may log the same sample twice
	 * if its interval is shorter.
	 */
	private double cpuPercent = 0;
	
	public PerformanceMonitor()
	{
		frame = new UMJFrame("Performance Monitor");
		
		
		frame.setSize(400, 300);
		
		
		// With the main GUI running, closing disposes only this window; when started alone from
		// main, closing ends the JVM.
		if(SolvaTo_GUI.instance != null)
			frame.setDefaultCloseOperation(UMJFrame.DISPOSE_ON_CLOSE);
		else
			frame.setDefaultCloseOperation(UMJFrame.EXIT_ON_CLOSE);
		
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				// The loops test these flags only at the top of each pass, so each thread finishes
				// its current sleep before it ends.
				cpuThreadStopped = true;
				logThreadStopped = true;
			}
		});
		
		// Must come before loadSettings, which writes to the checkbox and spinner created here;
		// setting the spinner fires its listener, which stores the value and applies it.
		initComponents();
		
		loadSettings();
		
		frame.add(this);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		
		
		// Started after the components exist because the log loop reads logCpuCheckBox on every
		// pass.
		startMonitorThreads();
		
		updatePercentLabel(0);
	}
	
	
	private void onProcessStopped()
	{
		processStopped = true;
		toggleButton.setSelected(false, true);
		toggleButton.setText("Start Process");
	}
	
	
	private void startProcess()
	{
		processStopped = false;
		
		processThread = new Thread()
		{
			@Override
			public void run()
			{
				// Caps the load run at 10000 passes, each with at least a 1 ms sleep, unless the
				// stop flag is raised first.
				int count = 10000;
				
				while(count-- > 0 && !processStopped)
				{
					ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/main/splash_start.png"));
					// scale the image to a random size to create load
					int width = (int)(Math.random() * 100000);
					// Gives a size from 1 to 10000, never zero, since getScaledInstance rejects a
					// zero width or height; e.g. 0.123456 becomes 12345, then 2345, then 2346.
					width %= 10000;
					width++;
					
					int height = (int)(Math.random() * 100000);
					height %= 10000;
					height++;
					
					// The scaled image is discarded.
					icon.getImage().getScaledInstance(width, height, Image.SCALE_DEFAULT);
					
					try
					{
						Thread.sleep(1);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				
				// Reached both when the count runs out and when the stop flag ends the loop, so
				// the button is reset on this worker thread.
				onProcessStopped();
			}
		};
		
		processThread.start();
		
		toggleButton.setSelected(true, true);
		toggleButton.setText("Stop Process");
	}
	
	
	private void startMonitorThreads()
	{
		sigar = new Sigar();
		
		// The JVM's own process id, so only this process's CPU is sampled.
		final long pid = sigar.getPid();
		
		Thread cpuThread = new Thread()
		{
			@Override
			public void run()
			{
				while(!cpuThreadStopped)
				{
					try
					{
						ProcCpu cpu = sigar.getProcCpu(pid);
						
						// Multiplying by 100 expresses the Sigar value as a percent, e.g. 0.237
						// becomes 23.7, which is rounded to zero decimals before the int cast.
						cpuPercent = (cpu.getPercent() * 100);
						cpuPercent = Lang_HC.round(cpuPercent, 0);
						
						updatePercentLabel((int)cpuPercent);
					}
					catch (SigarException e)
					{
						// A failed sample leaves cpuPercent and the label at their previous
						// values.
						logger.log(Level.WARNING, "", e);
					}
					
					try
					{
						// The field is read on each pass, so a spinner change applies from the
						// next sleep.
						Thread.sleep(refreshIntervalMs);
					}
					catch (InterruptedException e)
					{
						logger.log(Level.WARNING, "", e);
					}
				}
				// Sigar is closed on this thread only after the loop has exited, so no sample can
				// use it afterwards.
				sigar.close();
			}
		};
		
		
		cpuThread.start();
		
		Thread logThread = new Thread()
		{
			@Override
			public void run()
			{
				while(!logThreadStopped)
				{
					// The checkbox state is read from this background thread on each pass.
					if(logCpuCheckBox.isSelected())
					{
						logger.info(String.format("CPU Usage: %d %%", (int)cpuPercent));
					}
					
					try
					{
						Thread.sleep(logIntervalMs);
					}
					catch (InterruptedException e)
					{
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		};
		
		logThread.start();
	}


	private void initComponents()
	{
		percentLabel = new UMJLabel();
		
		percentLabel.setFont(percentLabel.getFont().deriveFont(Font.BOLD, 30f));
		
		setLayout(new MyMigLayout("", "push[]push", "push[]push"));
		
		add(percentLabel);
		
		toggleButton = new UMJToggleButton("Start Process");
		
		toggleButton.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Runs for programmatic changes too; selected starts the load thread, and
				// deselected raises the stop flag.
				if(toggleButton.isSelected())
				{
					startProcess();
				}
				else
				{
					onProcessStopped();
				}
			}
		});
		
		JPanel buttonPanel = new JPanel(new MyMigLayout("", "push[]push", "push[]push"));
		buttonPanel.add(toggleButton, "");
		
		logCpuCheckBox = new UMJCheckBox("Log CPU Usage");
		logCpuCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				SystemPreferences.getInstance().debug_setLogCPUUSage(logCpuCheckBox.isSelected());
				onLogCpuUsageChanged();
				}
		});
		
		UMJLabel logIntervalLabel = new UMJLabel("Log Intervall");
		
		// Spinner range is 1 to 100000 with a step of 100, starting at the saved log interval.
		logIntervalSpinner = new UMJSpinner(new SpinnerNumberModel(SystemPreferences.getInstance().debug_getCPUUsageLogIntervall(), 1.0, 100000.0, 100.0));
		
		logIntervalSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				try
				{
					// Any failure while reading the value is swallowed, so the previous interval
					// stays in effect.
					// loadSettings sets a long, which getIntValue does not read.
					int interval = ((Number) logIntervalSpinner.getValue()).intValue();
					
					SystemPreferences.getInstance().debug_setCPUUsageLogIntervall(interval);
					setLogInterval(interval);
				}
				catch (Exception e1)
				{}
			}
		});
		
		UMJLabel refreshIntervalLabel = new UMJLabel("Refresh Intervall");
		refreshIntervalSpinner = new UMJSpinner(new SpinnerNumberModel(SystemPreferences.getInstance().debug_getCPUUsageLogIntervall(), 1.0, 100000.0, 100.0));
		
		refreshIntervalSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				try
				{
					// The value is saved to preferences first, then applied to the CPU loop's
					// sleep.
					int interval = refreshIntervalSpinner.getIntValue();
					
					SystemPreferences.getInstance().debug_setCPUUsageRefreshIntervall(interval);
					setRefreshInterval(interval);
				}
				catch (Exception e1)
				{}
			}
		});
		
		// The checkbox spans all four columns on row one; row two holds the two label and spinner
		// pairs.
		JPanel toolBar = new JPanel(new MyMigLayout("flowx", "10:push[][]30::[][]10:push", "[]"));
		toolBar.add(logCpuCheckBox, "spanx 4");
		toolBar.add(logIntervalLabel, "newline");
		toolBar.add(logIntervalSpinner, "wmin 80");
		toolBar.add(refreshIntervalLabel, "");
		toolBar.add(refreshIntervalSpinner, "wmin 80");
		add(toolBar, "dock north");
	}


	private void setLogInterval(int interval)
	{
		// Widened to long; the log loop reads it at the start of its next sleep.
		this.logIntervalMs = interval;
	}


	private void setRefreshInterval(int interval)
	{
		this.refreshIntervalMs = interval;
	}


	private void onLogCpuUsageChanged()
	{}


	private void loadSettings()
	{
		logCpuCheckBox.setSelected(SystemPreferences.getInstance().debug_isLogCPUUsage());
		logIntervalSpinner.setValue(SystemPreferences.getInstance().debug_getCPUUsageLogIntervall());
	}


	private void updatePercentLabel(final int percent)
	{
		UMSwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Posted through invokeLater because the CPU thread calls this method.
				percentLabel.setText(percent + " %");
			}
		});
	}
	
	public static void main(String[] args)
	{
		// Runs the monitor alone; with no SolvaTo_GUI instance, closing the window exits.
		new PerformanceMonitor();
	}
}
