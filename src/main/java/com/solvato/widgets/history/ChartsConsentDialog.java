/*
 * Builds and shows a modal dark dialog of fixed width that asks whether play charts may be
 * tracked, and reports the answer as a Boolean. ask constructs the dialog and blocks in setVisible
 * until it is disposed, then returns choice. The yes button and ok set choice to true, the no
 * button and cancel set it to false, and closing the window leaves it null. All text comes from
 * catalog keys: insertMarkup turns <b> tags into styled runs, and sizeTextPane fixes each pane's
 * width so its height follows the wrapped text. Fonts share one lazily resolved family, and the
 * buttons and shield icon paint themselves from the static palette.
 */
package com.solvato.widgets.history;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextAttribute;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The charts-tracking consent dialog: eyebrow + logo heading, the consent
 * copy, a reassurance hint and the two grant/deny buttons.
 *
 * <p>
 * The dark palette is hardcoded and independent of the UI skin.
 *
 * <p>
 * All copy comes from the message catalog via a
 * {@link com.bley.javax.swing.SwingFactory_HC} instance of the
 * {@link UMSwingFactory_HC} tag extension.
 *
 * @see ChartsTrackingConsent
 */
public final class ChartsConsentDialog extends UMJDialog {

	private static final Logger log = Logger.getLogger(ChartsConsentDialog.class.getName());

	// Dark palette.
	static final Color BACKGROUND = new Color(0x101010);
	static final Color ACCENT = new Color(0xE8B53C);
	static final Color ACCENT_HOVER = new Color(0xFFCF62);
	static final Color WHITE = new Color(0xFFFFFF);
	private static final Color ASSURANCE_TEXT = new Color(0xF2F2F2);
	private static final Color BODY_TEXT = new Color(0xB4B4B4);
	private static final Color BOLD_TEXT = new Color(0xE6E6E6);
	static final Color SECONDARY_TEXT = new Color(0xCFCFCF);
	private static final Color FOOTNOTE_TEXT = new Color(0x7D7D7D);
	static final Color LINK = new Color(0xA8A8A8);
	static final Color SECONDARY_FILL = new Color(0x3A3A3A);
	static final Color SECONDARY_FILL_HOVER = new Color(0x5A5A5A);
	static final Color SHIELD = new Color(0x4FBF6A);

	/**
	 * Width in pixels of the single content column; the widths of the text panes and the footnote
	 * are derived from it.
	 */
	private static final int WIDTH = 540;

	/** Preferred families; the first one installed on the host wins. */
	private static final String[] FONT_FAMILIES = { "Source Sans 3", "Source Sans Pro", "Helvetica Neue" };

	/**
	 * Resolved once by fontFamily and read only inside that synchronized method, so concurrent
	 * first calls share one lookup.
	 */
	private static String cachedFontFamily;

	/** Outcome of {@link #ask(SolvaTo_GUI)}: true=yes, false=no, null=no answer. */
	Boolean choice;

	/**
	 * Private so callers go through ask; the owner only anchors the dialog, which is centred on it
	 * after pack.
	 */
	private ChartsConsentDialog(Window owner) {
		super(owner);
		SwingFactory_HC f = UMSwingFactory_HC.getInstance();
		setTitle(f.createMessageNew("privacy/jdialog[@id='charts_tracking']/title"));
		setModal(true);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// One fixed-width column, pinned to WIDTH by the exclamation mark, stacks heading, copy,
		// hint, buttons and footer with 20 px between rows.
		var content = new JPanel(new MyMigLayout("insets 36 40 32 40, wrap 1, gapy 20", "[" + WIDTH + "!]", "[]"));
		content.setBackground(BACKGROUND);
		content.setOpaque(true);

		// Heading: eyebrow above the logo wordmark (ULTRA white, MIXER accent).
		var heading = new JPanel(new MyMigLayout("insets 0, wrap 1, gapy 10", "[grow,fill]", "[]"));
		heading.setOpaque(false);
		var eyebrow = new JLabel(f.createMessageNew("privacy/jdialog[@id='charts_tracking']/jlabel[@id='eyebrow']/text"));
		// Tracking is a fraction of the point size, so 0.16 on 12 pt adds about 1.9 pt between
		// letters; the logo's negative value tightens the spacing instead.
		eyebrow.setFont(withTracking(createFont(Font.BOLD, 12f), 0.16f));
		eyebrow.setForeground(ACCENT);
		heading.add(eyebrow);
		var logo = new JPanel(new MyMigLayout("insets 0, gap 0", "[][][]", "[]"));
		logo.setOpaque(false);
		Font logoFont = withTracking(createFont(Font.BOLD, 30f), -0.015f);
		logo.add(createStyledLabel("ULTRA", logoFont, WHITE));
		logo.add(createStyledLabel("MIXER", logoFont, ACCENT));
		logo.add(createStyledLabel(" CHARTS", logoFont, WHITE));
		heading.add(logo);
		content.add(heading, "growx");

		JTextPane copy = createTextPane();
		SimpleAttributeSet body = new SimpleAttributeSet();
		StyleConstants.setFontFamily(body, fontFamily());
		StyleConstants.setFontSize(body, 18);
		StyleConstants.setForeground(body, BODY_TEXT);
		SimpleAttributeSet emphasis = new SimpleAttributeSet(body);
		StyleConstants.setForeground(emphasis, BOLD_TEXT);
		StyleConstants.setBold(emphasis, true);
		// The copy is inserted first because the paragraph attributes below cover only the current
		// document length; for an empty message that range is zero and nothing changes.
		insertMarkup(copy, f.createMessageNew("privacy/jdialog[@id='charts_tracking']/message"), body, emphasis);
		SimpleAttributeSet block = new SimpleAttributeSet();
		StyleConstants.setLineSpacing(block, 0.55f);
		// Passing false merges the line spacing into the existing paragraph attributes instead of
		// replacing them.
		copy.getStyledDocument().setParagraphAttributes(0, copy.getDocument().getLength(), block, false);
		content.add(sizeTextPane(copy, WIDTH), "growx");

		// Reassurance hint: shield icon + bold line, vertically centered.
		var hint = new JPanel(new MyMigLayout("insets 0, gapx 10", "[][grow,fill]", "[]"));
		hint.setOpaque(false);
		hint.add(new ShieldIcon(), "aligny center");
		JTextPane hintText = createTextPane();
		SimpleAttributeSet hintStyle = new SimpleAttributeSet();
		StyleConstants.setFontFamily(hintStyle, fontFamily());
		StyleConstants.setFontSize(hintStyle, 16);
		StyleConstants.setForeground(hintStyle, ASSURANCE_TEXT);
		StyleConstants.setBold(hintStyle, true);
		insertMarkup(hintText, f.createMessageNew("privacy/jdialog[@id='charts_tracking']/jlabel[@id='assurance']/text"), hintStyle, hintStyle);
		// 27 px is the 17 px shield plus the 10 px column gap, so icon and text together still
		// fill WIDTH.
		hint.add(sizeTextPane(hintText, WIDTH - 27), "aligny center");
		content.add(hint, "growx");

		// Buttons: yes fills the row, no takes its preferred width on the right.
		var buttons = new JPanel(new MyMigLayout("insets 0, gapx 12", "[grow,fill][]", "[]"));
		buttons.setOpaque(false);
		PillButton yes = new PillButton(f.createMessageNew("privacy/jdialog[@id='charts_tracking']/jbutton[@id='yes']/text"), true);
		// Both buttons end in finish, which stores the answer before disposing, so ask can read it
		// once setVisible returns.
		yes.addActionListener(event -> this.finish(true));
		buttons.add(yes, "growx");
		PillButton no = new PillButton(f.createMessageNew("privacy/jdialog[@id='charts_tracking']/jbutton[@id='no']/text"), false);
		no.addActionListener(event -> this.finish(false));
		buttons.add(no);
		// Makes Enter trigger yes as the root pane's default button.
		this.getRootPane().setDefaultButton(yes);
		content.add(buttons, "growx, gaptop 6");

		// Footnote left of the privacy link, both top-aligned.
		var footer = new JPanel(new MyMigLayout("insets 0, gapx 16", "[grow,fill][]", "[]"));
		footer.setOpaque(false);
		JTextPane footnote = createTextPane();
		SimpleAttributeSet foot = new SimpleAttributeSet();
		StyleConstants.setFontFamily(foot, fontFamily());
		StyleConstants.setFontSize(foot, 14);
		StyleConstants.setForeground(foot, FOOTNOTE_TEXT);
		SimpleAttributeSet footLink = new SimpleAttributeSet(foot);
		StyleConstants.setForeground(footLink, LINK);
		insertMarkup(footnote, f.createMessageNew("privacy/jdialog[@id='charts_tracking']/jlabel[@id='footnote']/text"), foot, footLink);

		String privacyLabel = f.createMessageNew("privacy/jdialog[@id='charts_tracking']/jlabel[@id='privacy']/text");
		String privacyUrl = f.createMessageNew("privacy/jdialog[@id='charts_tracking']/jlabel[@id='privacy']/url");
		var privacy = new JLabel(privacyLabel);
		var underline = new HashMap<TextAttribute, Object>();
		underline.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		privacy.setFont(createFont(Font.PLAIN, 14f).deriveFont(underline));
		privacy.setForeground(LINK);
		privacy.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		privacy.setToolTipText(privacyUrl);
		privacy.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					// The URL is trimmed before parsing; a malformed URI or a failed browser
					// launch is caught and only logged, and the dialog stays open.
					Native_HC.openURLInBrowser(URI.create(privacyUrl.trim()).toURL());
				} catch (Exception ex) {
					log.log(Level.WARNING, "Konnte Datenschutzhinweise nicht oeffnen: " + privacyUrl, ex);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				privacy.setForeground(WHITE);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				privacy.setForeground(LINK);
			}
		});
		// The footnote gets the width the link and the 16 px gap leave free: with a 100 px link it
		// gets 540 - 100 - 16 = 424 px. The link's preferred size is read only after its
		// underlined font is set, so the two widths match.
		footer.add(sizeTextPane(footnote, WIDTH - privacy.getPreferredSize().width - 16), "aligny top");
		footer.add(privacy, "aligny top");
		content.add(footer, "growx");

		setContentPane(content);
		this.getRootPane().setBackground(BACKGROUND);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Runs when the user closes the window frame; resetting choice to null marks the
				// dialog unanswered before DISPOSE_ON_CLOSE disposes it and ends the wait in ask.
				choice = null;
			}
		});
		// pack follows setContentPane so the window sizes to the fixed-width content, and centring
		// needs that final size.
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Shows the dialog modally and returns the outcome: true=yes,
	 * false=no, null=dialog closed without an answer.
	 */
	public static Boolean ask(SolvaTo_GUI owner) {
		ChartsConsentDialog dialog = new ChartsConsentDialog(owner);
		// setVisible blocks here because the dialog is modal, and returns once finish or a window
		// close disposes it.
		dialog.setVisible(true);
		return dialog.choice;
	}

	private static JLabel createStyledLabel(String text, Font font, Color color) {
		var label = new JLabel(text);
		label.setFont(font);
		label.setForeground(color);
		return label;
	}

	/**
	 * Stores the outcome and closes the dialog. Closing the window via its
	 * close button leaves the outcome unanswered.
	 */
	private void finish(Boolean decision) {
		// The answer must be stored before dispose, because dispose ends the modal wait in ask.
		choice = decision;
		dispose();
	}

	/** Cancelling counts as "no". */
	@Override
	public final void cancel() {
		// Going through finish records a cancel as an explicit no, unlike closing the window,
		// which stays unanswered.
		finish(false);
	}

	/** Confirming counts as "yes". */
	@Override
	public final void ok() {
		finish(true);
	}

	// --- Text rendering helpers ---

	private static JTextPane createTextPane() {
		JTextPane pane = new JTextPane();
		pane.setEditable(false);
		pane.setFocusable(false);
		pane.setOpaque(false);
		// A fully transparent background together with setOpaque(false) lets the dark content
		// panel show through the pane.
		pane.setBackground(new Color(0, 0, 0, 0));
		pane.setBorder(BorderFactory.createEmptyBorder());
		return pane;
	}

	/**
	 * Width is fixed by the caller, the height derives from the wrapped text.
	 */
	private static JComponent sizeTextPane(JTextPane pane, int width) {
		// Giving the pane the target width and a very tall height first lets its text wrap at that
		// width, so the preferred height read next is the height of the wrapped lines; width and
		// height are then pinned as the preferred size.
		pane.setSize(new Dimension(width, Short.MAX_VALUE));
		pane.setPreferredSize(new Dimension(width, pane.getPreferredSize().height));
		return pane;
	}

	/**
	 * Fills text from the message catalog into the pane, rendering the
	 * {@code <b>...</b>} emphasis with the given bold attributes.
	 */
	private static void insertMarkup(JTextPane pane, String markup, SimpleAttributeSet plain, SimpleAttributeSet bold) {
		StyledDocument doc = pane.getStyledDocument();
		// A null message is treated as empty and inserts nothing.
		String rest = markup != null ? markup : "";
		boolean inBold = false;
		try {
			while (!rest.isEmpty()) {
				// Alternates between looking for the opening and the closing tag; inBold says
				// which style the text before the next tag gets.
				String tag = inBold ? "</b>" : "<b>";
				int open = rest.indexOf(tag);
				// With no further tag the remainder is appended in the current style, so an
				// unclosed <b> leaves the rest bold, and a stray </b> outside bold text is
				// inserted literally as plain text.
				if (open < 0) {
					doc.insertString(doc.getLength(), rest, inBold ? bold : plain);
					return;
				}
				// Example: "a <b>b</b> c" appends "a " plain, then "b" bold, then " c" plain, each
				// at the end of the document.
				doc.insertString(doc.getLength(), rest.substring(0, open), inBold ? bold : plain);
				rest = rest.substring(open + tag.length());
				inBold = !inBold;
			}
		} catch (BadLocationException e) {
			log.log(Level.WARNING, "Konnte Dialogtext nicht setzen", e);
		}
	}

	// --- Fonts ---

	static synchronized String fontFamily() {
		if (cachedFontFamily == null) {
			Set<String> installed = new HashSet<>(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
			// Takes the first entry of FONT_FAMILIES, in array order, that the local graphics
			// environment lists; if none is installed, the family of a default JLabel's font is
			// used.
			cachedFontFamily = Arrays.stream(FONT_FAMILIES).filter(installed::contains).findFirst().orElseGet(() -> new JLabel().getFont().getFamily());
		}
		return cachedFontFamily;
	}

	private static Font createFont(int style, float pt) {
		// The Font constructor takes only whole point sizes, so the size is rounded first and
		// deriveFont then restores the exact value: 12.5 becomes 13 and then 12.5 again.
		return new Font(fontFamily(), style, Math.round(pt)).deriveFont(pt);
	}

	/** Per-font tracking relative to the font size (letter-spacing em). */
	private static Font withTracking(Font base, float emTracking) {
		Map<TextAttribute, Object> attrs = new HashMap<>();
		// deriveFont keeps the base font's other attributes and adds only the tracking value.
		attrs.put(TextAttribute.TRACKING, emTracking);
		return base.deriveFont(attrs);
	}

	/** Pill button with painted hover: accent fill or outlined dark pill. */
	static final class PillButton extends JButton {
		private final boolean primary;

		PillButton(String text, boolean primary) {
			super(text);
			this.primary = primary;
			setFont(new Font(fontFamily(), Font.BOLD, 17));
			setContentAreaFilled(false);
			setBorderPainted(false);
			setFocusPainted(false);
			setOpaque(false);
			setRolloverEnabled(true);
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// The secondary pill gets 4 px more horizontal padding on each side than the primary
			// one.
			setBorder(BorderFactory.createEmptyBorder(14, primary ? 22 : 26, 14, primary ? 22 : 26));
		}

		@Override
		public Color getForeground() {
			if (primary) {
				return BACKGROUND;
			}
			// Primary text is always the dark background colour on the accent fill; secondary text
			// brightens to white on hover and falls back to SECONDARY_TEXT while no model is set.
			return getModel() != null && getModel().isRollover() ? WHITE : SECONDARY_TEXT;
		}

		@Override
		protected void paintComponent(Graphics g) {
			var g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			boolean hover = getModel().isRollover();
			// The shape is inset by 1 px so the 2 px stroke, centred on the outline, stays inside
			// the component's bounds.
			Shape pill = new RoundRectangle2D.Float(1, 1, getWidth() - 2f, getHeight() - 2f, 22, 22);
			if (primary) {
				g2.setColor(hover ? ACCENT_HOVER : ACCENT);
				g2.fill(pill);
			} else {
				// The secondary pill sets only its stroke colour and is drawn as an outline on the
				// dark background.
				g2.setColor(hover ? SECONDARY_FILL_HOVER : SECONDARY_FILL);
			}
			g2.setStroke(new BasicStroke(2f));
			g2.draw(pill);
			g2.dispose();
			// Painting on a copy keeps the antialiasing and stroke settings from leaking; super
			// then draws the label text on the original graphics, with content-area filling
			// switched off.
			super.paintComponent(g);
		}
	}

	/**
	 * Shield outline plus check mark, drawn on a 16 unit grid and scaled
	 * to 17 px.
	 */
	static final class ShieldIcon extends JComponent {
		ShieldIcon() {
			setOpaque(false);
			// Preferred, minimum and maximum sizes are all 17 px, so the layout never stretches
			// the icon.
			Dimension size = new Dimension(17, 17);
			setPreferredSize(size);
			setMinimumSize(size);
			setMaximumSize(size);
		}

		@Override
		protected void paintComponent(Graphics g) {
			var g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Scaling by 17/16 maps the 16-unit path coordinates onto the 17 px box; the tip at y
			// 14.5 lands at about 15.4 px.
			g2.scale(17f / 16f, 17f / 16f);
			g2.setColor(SHIELD);
			g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			var shield = new Path2D.Float();
			shield.moveTo(8, 1.5f);
			shield.lineTo(13, 3.5f);
			shield.lineTo(13, 7.5f);
			shield.curveTo(13, 10.5f, 10.8f, 13, 8, 14.5f);
			shield.curveTo(5.2f, 13, 3, 10.5f, 3, 7.5f);
			shield.lineTo(3, 3.5f);
			shield.closePath();
			g2.draw(shield);
			var check = new Path2D.Float();
			check.moveTo(5.8f, 8);
			check.lineTo(7.4f, 9.6f);
			check.lineTo(10.4f, 6.6f);
			g2.draw(check);
			g2.dispose();
		}
	}
}
