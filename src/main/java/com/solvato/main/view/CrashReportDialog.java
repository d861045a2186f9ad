/*
 * Shows a modal notice about crashes that CrashDetector reported at startup. showIfCrashDetected
 * queries the detector and builds the dialog later on the event thread, but only when the list is
 * not empty. The dialog gives one detail line per crash and offers three actions: sending opens
 * the support page of SetupDialog with a preset crash code, the folder button opens the crash
 * folder in the desktop file manager, and closing just disposes the dialog. Failures while
 * preparing or showing the dialog, and while opening the folder, are logged as warnings instead of
 * being thrown.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.debug.CrashDetector;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.options.SetupDialog;
import com.solvato.options.UMSupportPanel;
import com.solvato.preferences.AppVersionInfo;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.io.IOException;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXLabel;

/**
 * Modaler Dialog fuer beim Start erkannte Abstuerze.
 *
 * <p>Hinweis + Crash-Details + drei Buttons: Bericht senden (oeffnet den Support-Bereich
 * mit vorbelegtem Code), Ordner oeffnen (Crash-Verzeichnis) und Dialog schliessen.</p>
 *
 * <p>Texte ueber {@link SwingFactory_HC} ({@code setup/dialogs/dialog[@id='crash_report']}).</p>
 */
public class CrashReportDialog extends UMJDialog
{
	private static final Logger LOGGER = Logger.getLogger(CrashReportDialog.class.getName());

	private static final String I18N = "setup/dialogs/dialog[@id='crash_report']";
	private static final int TEXT_WIDTH = 360;
	/* Support-Code fuer den Crash-Bericht. */
	private static final String SUPPORT_CODE_CRASH = "Crash";

	/** Beim Start erkannte Abstuerze. */
	private final transient List<CrashDetector.DetectedCrash> crashes;

	/**
	 * Zeigt den Crash-Dialog asynchron im Event-Dispatch-Thread, <em>falls</em> beim Start
	 * mindestens ein Absturz erkannt wurde. Sicher aufrufbar; Fehler werden nur protokolliert.
	 *
	 * @see CrashDetector
	 */
	public static void showIfCrashDetected()
	{
		// Covers both the detector query and the scheduling; Throwable is caught rather than
		// Exception, so errors from the detector stop here too.
		try
		{
			final List<CrashDetector.DetectedCrash> crashes = CrashDetector.getInstance().getCrashesDetectedAtStartup();
			if (crashes.isEmpty())
			{
				return;
			}
			// The dialog is application-modal, so setVisible blocks inside this event until it is
			// closed.
			SwingUtilities.invokeLater(() -> {
				try
				{
					final var dialog = new CrashReportDialog(crashes);
					dialog.setAlwaysOnTop(true);
					dialog.toFront();
					dialog.setVisible(true);
				}
				catch (Exception e)
				{
					LOGGER.log(Level.WARNING, "Absturzdialog konnte nicht angezeigt werden", e);
				}
			});
		}
		catch (Throwable t)
		{
			LOGGER.log(Level.WARNING, "Absturzdialog konnte nicht vorbereitet werden", t);
		}
	}

	/**
	 * @param crashes die beim Start erkannten Abstuerze; defensiv kopiert
	 */
	public CrashReportDialog(final List<CrashDetector.DetectedCrash> crashes) throws HeadlessException
	{
		super(SolvaTo_GUI.getInstanceIfCreated());
		// List.copyOf also rejects a null list, or null entries, with a NullPointerException.
		this.crashes = List.copyOf(crashes);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setupUI();
	}

	private void setupUI()
	{
		final var sf = SwingFactory_HC.getInstance();

		final var lHeadline = new UMJLabel("");
		sf.updateJLabelNew(lHeadline, I18N + "/jlabel[@id='headline']");
		setTitle(AppVersionInfo.getInstance().getAppName());
		lHeadline.setFont(lHeadline.getFont().deriveFont(Font.BOLD));

		final var lText = new JXLabel();
		sf.updateJLabelNew(lText, I18N + "/jlabel[@id='message']");
		lText.setFont(lText.getFont().deriveFont(11f));
		lText.setLineWrap(true);
		lText.setMaxLineSpan(TEXT_WIDTH);

		/* Crash-Details (ein Eintrag je Absturz). */
		final var pDetails = new JPanel(new MyMigLayout("ins 0, flowy, gapy 2", "[]", ""));
		pDetails.setOpaque(false);
		for (final String line : buildDetailLines())
		{
			final var lLine = new UMJLabel(line);
			lLine.setFont(lLine.getFont().deriveFont(10f));
			lLine.setForeground(Color.GRAY);
			pDetails.add(lLine, "");
		}

		final var lIcon = new UMJLabel(loadAppIcon());

		final var bSend = new UMJButton();
		sf.updateJButtonNew(bSend, I18N + "/jbutton[@id='send']");
		bSend.addActionListener(e -> ok());

		final var bFolder = new UMJButton();
		sf.updateJButtonNew(bFolder, I18N + "/jbutton[@id='folder']");
		bFolder.addActionListener(e -> openCrashFolder());

		final var bClose = new UMJButton();
		sf.updateJButtonNew(bClose, I18N + "/jbutton[@id='close']");
		bClose.addActionListener(e -> cancel());

		// Two columns: a fixed 80-pixel one for the icon, which spans four rows, and one for the
		// text; every later row skips the first cell to stay in the text column.
		setLayout(new MyMigLayout("w :420:", "[80!][]", "[]"));
		add(lIcon, "spany 4");
		add(lHeadline, "");
		add(lText, "newline, skip 1, gaptop 5, w " + TEXT_WIDTH + "!");
		add(pDetails, "newline, skip 1, gaptop 8");
		final JPanel pButton = new JPanel();
		pButton.setLayout(new MyMigLayout("ins 0", "", ""));
		// All three buttons share one cell, and their tags mark the ok, other and cancel roles for
		// MiG's button ordering.
		pButton.add(bSend, "tag ok, cell 0 0");
		pButton.add(bFolder, "tag other, cell 0 0");
		pButton.add(bClose, "tag cancel, cell 0 0");

		add(pButton, "newline, skip 1, gaptop 15, gapbottom 15");
		pack();
		/* Inhaltshoehe als Untergrenze fuer die Dialoghoehe. */
		final var needed = getContentPane().getPreferredSize();
		final var insets = getInsets();
		// After pack, the height is raised to at least the content's preferred height plus the
		// window's top and bottom insets, keeping the width; content of 300 pixels with insets of
		// 30 and 8 needs 338.
		final int minHeight = needed.height + insets.top + insets.bottom;
		if (getHeight() < minHeight)
		{
			setSize(getWidth(), minHeight);
		}
		setLocationRelativeTo(SolvaTo_GUI.getInstanceIfCreated());
		// Pressing Enter sends the report.
		getRootPane().setDefaultButton(bSend);
	}

	/**
	 * Je Absturz eine Zeile mit Zeitpunkt der letzten Aktivitaet und Version.
	 */
	private List<String> buildDetailLines()
	{
		// Medium date with short time; the system zone is applied to values that carry no zone of
		// their own.
		final var format = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
				.withZone(ZoneId.systemDefault());
		final List<String> lines = new ArrayList<>();
		for (final CrashDetector.DetectedCrash crash : crashes)
		{
			final var line = new StringBuilder();
			if (crash.lastActivity() != null)
			{
				line.append(format.format(crash.lastActivity()));
			}
			final String version = shortVersion(crash.appVersion());
			// The separator is added only after a timestamp, so a crash with neither a timestamp
			// nor a version yields an empty line.
			if (!version.isEmpty())
			{
				line.append(line.length() > 0 ? "   ·   " : "").append(version);
			}
			lines.add(line.toString());
		}
		return lines;
	}

	/** Kurzform der Versionszeile (ohne den Teil ab {@code " commit"}). */
	private static String shortVersion(final String appVersion)
	{
		if (appVersion == null)
		{
			return "";
		}
		// Cuts at the first " commit" and trims, so "X commit Y" becomes "X"; a match at index 0
		// is not cut, and only trimming applies.
		final int commit = appVersion.indexOf(" commit");
		return (commit > 0 ? appVersion.substring(0, commit) : appVersion).trim();
	}

	private ImageIcon loadAppIcon()
	{
		var icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_128x128.png"), "SolvaTo");
		// Any size other than 64 x 64, including the 128-pixel source, is smoothly scaled to 64 x
		// 64.
		if (icon.getImage() != null && (icon.getIconWidth() != 64 || icon.getIconHeight() != 64))
		{
			final var scaled = icon.getImage().getScaledInstance(64, 64, Image.SCALE_SMOOTH);
			icon = new ImageIcon(scaled, "SolvaTo");
		}
		return icon;
	}

	/**
	 * Oeffnet den Crash-Ordner: bei genau einem Absturz dessen Ordner, sonst das
	 * Crash-Verzeichnis.
	 */
	private void openCrashFolder()
	{
		final var folder = crashes.size() == 1 && crashes.get(0).folder() != null
				? crashes.get(0).folder()
				: CrashDetector.getInstance().getCrashDirectory();
		try
		{
			// Nothing is opened, and nothing is reported, when the path is not an existing
			// directory or the desktop cannot open files; IO and runtime failures are only logged.
			if (Files.isDirectory(folder) && Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
			{
				Desktop.getDesktop().open(folder.toFile());
			}
		}
		catch (IOException | RuntimeException e)
		{
			logger.log(Level.WARNING, "Absturzordner konnte nicht geoeffnet werden: " + folder, e);
		}
	}

	@Override
	public void cancel()
	{
		dispose();
	}

	/**
	 * Schliesst den Dialog und oeffnet den Support-Bereich mit vorbelegtem Crash-Code.
	 */
	@Override
	public void ok()
	{
		// The dialog is disposed first, and the crash code is stored before the setup dialog
		// opens, so the code is already set when the support page is shown.
		dispose();
		UMSupportPanel.setSupportCode(SUPPORT_CODE_CRASH);
		SetupDialog.getInstance().show("extras", "support");
	}
}
