/*
 * Shows live statistics for the JVM's own process in six stacked bold labels, polling OSHI every
 * five seconds. The constructor resolves the current PID once, builds a centered single-column
 * layout, and starts a Swing timer whose callback re-queries the process by that PID for each
 * label. A resize listener shares the font and size fields with the labels and shrinks the font
 * when the panel is short.
 */
package com.solvato.monitor;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.Timer;

import oshi.SystemInfo;
import oshi.software.os.OperatingSystem;
import oshi.util.FormatUtil;

public final class ProcessStatsPanel extends BasePanel {
	
	UMJLabel l_cpu;
	UMJLabel l_pid;
	UMJLabel l_memory;
	UMJLabel l_theadcount;
	UMJLabel l_virtualsize;
	UMJLabel l_residentsize;
	Font font;
	float FONTSIZE = 40;
	
	private SystemInfo si;
	private int current_pid; 

	public ProcessStatsPanel(SystemInfo si) {
		super();
		this.si = si;
		OperatingSystem os = si.getOperatingSystem();
		current_pid = os.getProcessId();
		
		JPanel child = new JPanel();
		child.setLayout(new MyMigLayout("insets 0", "push[]push", "push[][][][][][]push"));
		l_pid = new UMJLabel();
		font = l_pid.getFont().deriveFont(Font.BOLD, FONTSIZE);
		l_pid.setFont(font);
		l_theadcount = new UMJLabel();
		l_theadcount.setFont(font);
		l_cpu = new UMJLabel();
		l_cpu.setFont(font);
		l_memory = new UMJLabel();
		l_memory.setFont(font);
		l_residentsize = new UMJLabel();
		l_residentsize.setFont(font);
		l_virtualsize = new UMJLabel();
		l_virtualsize.setFont(font);

		child.add(l_pid, "cell 0 0");
		child.add(l_theadcount, "cell 0 1");
		child.add(l_cpu, "cell 0 2");
		child.add(l_residentsize, "cell 0 3");
		child.add(l_virtualsize, "cell 0 4");
		child.add(l_memory, "cell 0 5");
		add(child, BorderLayout.CENTER);
		
		child.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				Component jp = e.getComponent();
				int high = jp.getHeight();
				// Below 390 px the font size is a tenth of the height, e.g. 300 px gives 30 pt; at
				// 390 px or more it stays at 40.
				if(high < 390) {
					FONTSIZE = high/10.0F ;
				}else {
					FONTSIZE = 40 ;
				}
				font = l_pid.getFont().deriveFont(Font.BOLD, FONTSIZE);
				l_pid.setFont(font);
				l_theadcount.setFont(font);
				l_cpu.setFont(font);
				l_memory.setFont(font);
				l_residentsize.setFont(font);
				l_virtualsize.setFont(font);
				super.componentResized(e);
			}
			
		});
	
		

		// A Swing Timer fires on the event dispatch thread every 5000 ms, so the label updates
		// need no extra synchronisation; its first run comes only after the first delay, so the
		// labels stay blank until then.
		Timer t = new Timer(5000, (ActionEvent actionEvent) -> {
			l_pid.setText(String.format("PID: %d", current_pid));
			l_theadcount.setText(String.format("Threads: %d", si.getOperatingSystem().getProcess(current_pid).getThreadCount()));

			int logicalProcessorCount = si.getHardware().getProcessor().getLogicalProcessorCount();
			// Cumulative CPU load of the process as a percentage, divided by the number of logical processors.
			double processCpuLoadCumulative = si.getOperatingSystem().getProcess(current_pid).getProcessCpuLoadCumulative();
			// Example: a cumulative load of 0.5 on 4 logical processors shows 12.5%.
			double d = processCpuLoadCumulative*100/*percentage*/ / logicalProcessorCount;
			l_cpu.setText(String.format("CPU Usage: %.1f%%", d));

			long totalByte = si.getHardware().getMemory().getTotal();
			// Resident set size as a share of physical memory, e.g. 512 MiB of 8 GiB gives 6.3%;
			// multiplying by 100.0 first keeps the long division in floating point.
			double memoryUsage = si.getOperatingSystem().getProcess(current_pid).getResidentSetSize() * 100.0 /*percentage*/ / totalByte;
			l_memory.setText(String.format("Memory: %.1f%%", memoryUsage));

			l_virtualsize.setText(String.format("Virtual Size: %s", FormatUtil.formatBytes(si.getOperatingSystem().getProcess(current_pid).getVirtualSize())));
			l_residentsize.setText(String.format("Resident Size: %s", FormatUtil.formatBytes(si.getOperatingSystem().getProcess(current_pid).getResidentSetSize())));
		});
		t.start();
	}
	
	
}
