/*
 * Shows each MIDI mapping list entry as a panel with an icon beside four text lines: name,
 * product, type/file, and version/author/date. One panel instance paints every cell, so
 * getListCellRendererComponent first blanks all labels, then fills them from the value and sets
 * the selection or plain background. Successfully loaded MidiMap objects are cached by URL. A load
 * that fails is not stored, so it is retried and logged again on each repaint.
 */
package com.solvato.options.control;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.midi.MidiDevicePreset;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.midi.midi_learn.MidiMapInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class MidiMappingRenderer extends JPanel implements ListCellRenderer {
	public static final int VIEW_HEIGHT = 60;
	public static final int VIEW_WIDTH = 100;

	public static final int MAX_HEIGHT = 200;
	public static final int MAX_WIDTH = 200;

	private final UMJLabel l_mappingName;
	private final UMJLabel l_productName;
	private final JLabel l_image;
	private final UMJLabel l_dateAndAuthor;
	private final UMJLabel l_mappingFile;

	/**
	 * Keyed by mapping URL. Only successful loads go in, so each good map file is read once per
	 * renderer.
	 */
	private HashMap<URL, MidiMap> midiMaps = new HashMap<URL, MidiMap>();
	/**
	 * Filled with the scaled info image each time a mapping with an image is painted; keyed the
	 * same way as midiMaps.
	 */
	private HashMap<URL, ImageIcon> images = new HashMap<URL, ImageIcon>();
	private Logger logger = Logger.getLogger(getClass().getName());

	public MidiMappingRenderer() {
		l_mappingName = new UMJLabel("");
		l_mappingName.setFont(l_mappingName.getFont().deriveFont(14.0f));
		l_productName = new UMJLabel("");
		l_productName.setFont(l_productName.getFont().deriveFont(10.0f));
		l_productName.setForeground(new Color(0x444444));
		l_mappingFile = new UMJLabel("");
		l_mappingFile.setFont(l_mappingFile.getFont().deriveFont(10.0f));
		l_mappingFile.setForeground(new Color(0x444444));
		l_dateAndAuthor = new UMJLabel("");
		l_dateAndAuthor.setFont(l_dateAndAuthor.getFont().deriveFont(10.0f));
		l_dateAndAuthor.setForeground(l_productName.getForeground());

		l_image = new JLabel();

		// The image sits in column 0 spanning the rows. The text rows in column 1 are wrapped in
		// push gaps, which keeps the block vertically centred in the 80 px cell.
		setLayout(new MyMigLayout("h 80, ins 4, gap 1", "[]8![fill,grow]", "push[]4![][][][]push"));
		add(l_image, "cell 0 0, spany 6");
		add(l_mappingName, "cell 1 0");
		add(l_productName, "cell 1 1");
		add(l_mappingFile, "cell 1 2");
		add(l_dateAndAuthor, "cell 1 3");
	}

	@Override
	public Component getListCellRendererComponent(JList jList, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Without this, text and icon from the previously painted row would show through, because
		// the same labels serve every row.
		clearAll();

		if (value == null) {
			return this;
		}

		// Values of any other type paint as an empty panel but still get the selection colouring
		// below.
		if (value instanceof MidiMapping) {
			MidiMapping mm = (MidiMapping) value;
			renderMidiMapping(mm);
		}
		if (isSelected) {
			setBackground(UIManager.getColor("List.selectionBackground"));
		} else {
			setBackground(UIManager.getColor("List.background"));
		}

		return this;
	}

	@SuppressWarnings("unused")
	private void renderMidiDevicePreset(MidiDevicePreset mm) {
		String s;
		s = "fix";
		if (mm.getDevice() != null) {
			l_mappingName.setText(String.format("%s (%s)", mm.toString().trim(), s));
		}
		l_dateAndAuthor.setText(formatDateAndAuthor("1.0.0", "SolvaTo", ""));
	}

	/**
	 * For example, version "1.2", author "x" and an empty date give "V. 1.2, x, ".
	 */
	private String formatDateAndAuthor(String version, String author, String date) {
		return String.format("V. %s, %s, %s", version, author, date);

	}

	private void clearAll() {
		l_productName.setText("");
		l_dateAndAuthor.setText("");
		l_mappingFile.setText("");
		l_mappingName.setText("");
		l_image.setIcon(null);
	}

	private void renderMidiMapping(MidiMapping mapping) {
		// A null URL marks the "no MIDI" entry, which uses the bundled icon and skips loading.
		if (mapping.getURL() == null) {
			l_mappingName.setText("no MIDI");
			l_image.setIcon(new ImageIcon(getClass().getResource("/res/pics/midi/nomidi.png")));
			return;
		}

		MidiMap map = midiMaps.get(mapping.getURL());
		if (map == null) {
			try {
				map = MidiMap.load(mapping.getURL());
				midiMaps.put(mapping.getURL(), map);
			} catch (MidiMapException e) {
				logger.log(Level.WARNING, String.format("Couldn't load midi mapping %s", mapping.getURL()), e);
			}
		}

		// Stays null when the map could not be loaded or has no info image, so the label then
		// shows no icon.
		ImageIcon icon = null;
		if (map == null) {
			logger.warning(String.format("Couldn't load midi mapping %s", mapping.getURL()));
		} else {
			// name line
			if (map.getMidiClasses() != null) {
				l_mappingFile.setText("Type: fix | System");
				l_mappingName.setText(String.format("%s", mapping.getName().trim()));
			} else {
				l_mappingName.setText(String.format("%s", mapping.getName().trim()));
				if (mapping.isSystemMapping()) {
					l_mappingFile.setText("Type: XML | System");
				} else if (mapping.getFile() != null) {
					l_mappingFile.setText(String.format("Type: XML | User | %s", mapping.getFile().getName()));
				} else {
					l_mappingFile.setText(String.format("Type: XML | User | %s", mapping.getURL().getFile()));
				}
			}

			// info section
			MidiMapInfo info = map.getInfo();
			if (info != null) {
				if (info.getImage() != null) {
					icon = new ImageIcon(info.getImage());
					// Only images whose height is not already VIEW_HEIGHT (60) are rescaled.
					if (icon.getIconHeight() != VIEW_HEIGHT) {
						icon = getScaledImage(icon.getImage());
					}
					images.put(mapping.getURL(), icon);
				}

				l_productName.setText(String.format("%s %s", info.getManufacturer(), info.getProductName()));
				l_dateAndAuthor.setText(formatDateAndAuthor(info.getVersion(), info.getAuthor(), info.getDate()));
			} else {
				System.out.println("no <info> section: " + mapping.getURL() + " / " + mapping.getFile());
			}
		}

		l_image.setIcon(icon);
	}

	/**
	 * Scales to VIEW_WIDTH while keeping the aspect ratio. For example, 200x120 gives ratio 1.667,
	 * w 100 and h 60. The height is not capped, so a tall narrow image becomes taller than 60.
	 */
	private ImageIcon getScaledImage(Image image) {
		double ratio = (double) image.getWidth(null) / image.getHeight(null);
		int w = VIEW_WIDTH;
		int h = (int) (w / ratio);
		Image buff = image.getScaledInstance(w, h, Image.SCALE_SMOOTH);
		ImageIcon icon = new ImageIcon(buff);
		return icon;
	}
}
