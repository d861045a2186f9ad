/*
 * Shows live figures for the current process in six stacked labels: PID, thread count, CPU share,
 * resident size, virtual size and resident memory as a share of total RAM. The OSHI SystemInfo
 * passed in is kept and queried afresh on every refresh. A Swing timer rewrites all six labels
 * every REFRESH_DELAY_MS, and a resize listener scales the font they share.
 */
package com.solvato.monitor;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.Timer;

import oshi.SystemInfo;
import oshi.util.FormatUtil;

public class ProcessInfoPanel extends BasePanel {
	
	private UMJLabel cpuLabel, pidLabel, memoryLabel, threadsLabel, virtualSizeLabel, residentSizeLabel;
	private Font labelFont;
	private float fontSize = 40;
	private SystemInfo systemInfo;
	private int processId;
	private static final String PROCESS_TITLE = "Solvato Process";

	public ProcessInfoPanel(SystemInfo si) {
		buildLayout(si);
	}
	
	private void buildLayout(SystemInfo si) {

		si.getOperatingSystem();
		systemInfo = si;
		processId = si.getOperatingSystem().getProcessId();

		JPanel panel = new JPanel();
		
		panel.setLayout(new MyMigLayout("insets 0", "push[]push", "push[][][][][][]push"));
		
		pidLabel = new UMJLabel();
		labelFont = pidLabel.getFont().deriveFont(Font.BOLD, fontSize);
		pidLabel.setFont(labelFont);

		threadsLabel = new UMJLabel();
		threadsLabel.setFont(labelFont);
		
		cpuLabel = new UMJLabel();
		cpuLabel.setFont(labelFont);
		
		memoryLabel = new UMJLabel();
		memoryLabel.setFont(labelFont);
		
		residentSizeLabel = new UMJLabel();
		residentSizeLabel.setFont(labelFont);
		
		virtualSizeLabel = new UMJLabel();
		virtualSizeLabel.setFont(labelFont);
		
		panel.add(pidLabel, "cell 0 0");
		panel.add(threadsLabel, "cell 0 1");
		panel.add(cpuLabel, "cell 0 2");
		panel.add(residentSizeLabel, "cell 0 3");
		panel.add(virtualSizeLabel, "cell 0 4");
		panel.add(memoryLabel, "cell 0 5");
		
		add(panel, BorderLayout.CENTER);


		// This will make font bigger when higher
		panel.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {

				Component comp = e.getComponent();
				int height = comp.getHeight();
				
				
				// Below 390 px the font size is a tenth of the height, so 300 px gives 30; from
				// 390 px up it is held at 40, so the sizes meet almost smoothly, with 389 px
				// giving 38.9.
				if ( height < 390 ) {
					fontSize = height / 10f;
				} else {
					fontSize = 40;
				}
				
				// The font is derived from the current one so only style and size change, and all
				// six labels share this one instance.
				labelFont = pidLabel.getFont().deriveFont(Font.BOLD, fontSize);
				pidLabel.setFont(labelFont);
				threadsLabel.setFont(labelFont);
				cpuLabel.setFont(labelFont);
				memoryLabel.setFont(labelFont);
				residentSizeLabel.setFont(labelFont);
				virtualSizeLabel.setFont(labelFont);
				
				super.componentResized(e);
			}
			
		});
		
		// A javax.swing.Timer fires on the event thread, so the labels can be set directly; its
		// first tick comes only after one full delay.
		Timer timer = new Timer(MonitorConstants.REFRESH_DELAY_MS, e -> {
			pidLabel.setText(pidText());
			threadsLabel.setText(threadsText());
			cpuLabel.setText(cpuText());
			memoryLabel.setText(memoryText());
			virtualSizeLabel.setText(virtualSizeText());
			residentSizeLabel.setText(residentSizeText());

		});
		timer.start();
	}

	private String pidText() {
		return String.format("PID: %d", processId);
	}

	private String threadsText() {
		return String.format("Threads: %d", this.systemInfo.getOperatingSystem().getProcess(processId).getThreadCount());
	}

	private String virtualSizeText() {
		return String.format("Virtual Size: %s", FormatUtil.formatBytes(this.systemInfo.getOperatingSystem().getProcess(processId).getVirtualSize()));
	}

	private String residentSizeText() {
		return String.format("Resident Size: %s", FormatUtil.formatBytes(this.systemInfo.getOperatingSystem().getProcess(processId).getResidentSetSize()));
	}

	private String memoryText() {
		final long totalMem = systemInfo.getHardware().getMemory().getTotal();
		double current_memory = systemInfo.getOperatingSystem().getProcess(processId).getResidentSetSize();

		// Resident size is divided by total physical memory, so 1 GiB resident on an 8 GiB machine
		// gives 12.5, shown as "Memory: 12.5%".
		double result = 100d * current_memory/ totalMem;
		return String.format("Memory: %.1f%%", result);
	}

	private String cpuText() {
		int cpuCount = systemInfo.getHardware().getProcessor().getLogicalProcessorCount();
		double power = systemInfo.getOperatingSystem().getProcess(processId).getProcessCpuLoadCumulative();
		// Dividing by the number of logical processors makes the figure a share of the whole
		// machine, so a cumulative load of 0.8 on 4 logical CPUs shows 20.0%.
		double result = 100d * power / cpuCount;
		return String.format("CPU Usage: %.1f%%", result);
	}

}
