/*
 * Renders each MidiMapping in a list as one panel, with an icon on the left and name, product,
 * type, image type and version/author/date lines on the right. The same panel is reused for every
 * row: it is cleared, then filled from the MidiMap loaded through the mapping's URL. Loaded maps
 * are cached per URL, so each readable mapping is parsed once for the renderer's lifetime. A
 * public helper also turns an image file into PNG bytes scaled to MAX_WIDTH.
 */
package com.solvato.options.control;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.midi.MidiDevicePreset;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.midi.midi_learn.MidiMapImageType;
import com.solvato.midi.midi_learn.MidiMapInfo;
import com.solvato.ui.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class MidiMappingRenderer extends JPanel implements ListCellRenderer {

	/**
	 * An icon whose height differs from VIEW_HEIGHT is rescaled to VIEW_WIDTH wide. MAX_WIDTH sets
	 * the width of images converted to PNG.
	 */
	public static final int VIEW_HEIGHT = 60;
	
	public static final int VIEW_WIDTH = 100;
	public static final int MAX_HEIGHT = 200;
	public static final int MAX_WIDTH = 200;

	private final UMJLabel l_mappingName;
	private final UMJLabel l_productName;
	private final JLabel l_image;
	private final UMJLabel l_dateAndAuthor;
	private final UMJLabel l_mappingFile;
	private final UMJLabel l_imageType;
	
	/**
	 * Failed loads are not stored here, so a mapping that cannot be read is tried again on every
	 * repaint of its row.
	 */
	private HashMap<URL, MidiMap> midiMaps = new HashMap<URL, MidiMap>();
	private HashMap<URL, ImageIcon> images = new HashMap<URL, ImageIcon>();

	private Logger logger = Logger.getLogger(this.getClass().getName());

	public MidiMappingRenderer() {

		l_mappingName = new UMJLabel("");
		l_mappingName.setFont(l_mappingName.getFont().deriveFont(14f));

		l_productName = new UMJLabel("");
		l_productName.setFont(l_productName.getFont().deriveFont(10f));
		l_productName.setForeground(new Color(0x444444));

		l_mappingFile = new UMJLabel("");
		l_mappingFile.setFont(l_mappingFile.getFont().deriveFont(10f));
		l_mappingFile.setForeground(new Color(0x444444));
		
		l_dateAndAuthor = new UMJLabel("");
		l_dateAndAuthor.setFont(l_dateAndAuthor.getFont().deriveFont(10f));
		l_dateAndAuthor.setForeground(l_productName.getForeground());
		
		l_imageType = new UMJLabel("");
		l_imageType.setFont(l_dateAndAuthor.getFont().deriveFont(10f));
		l_imageType.setForeground(l_productName.getForeground());

		l_image = new JLabel();
		// Column 0 holds the image spanning the rows, and column 1 stacks the five labels. The
		// push rows above and below centre the block vertically.
		this.setLayout(new MyMigLayout("h 80, ins 4, gap 1","[]8![fill,grow]", "push[]4![][][][]push"));
		this.add(l_image, "cell 0 0, spany 6");
		this.add(l_mappingName, "cell 1 0");
		this.add(l_productName, "cell 1 1");
		this.add(l_mappingFile, "cell 1 2");
		this.add(l_imageType, "cell 1 3");
		this.add(l_dateAndAuthor, "cell 1 4");

	}
	@Override
	public Component getListCellRendererComponent(JList jList, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		// Because one panel serves every row, clearing comes first. Otherwise a row that sets only
		// some labels, such as a map without an info section, would show the previous row's text.
		clearAll();

		// A null value returns the cleared panel without updating the background.
		if (value == null)
			return this;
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

	private void renderMidiDevicePreset(MidiDevicePreset mm) {
		if(mm.getProductId() != null) {
			l_mappingName.setText(String.format("%s (%s)", mm.toString().trim(), "fix"));
		}
		l_dateAndAuthor.setText(formatDateAndAuthor("1.0.0", "SolvaTo", ""));
	}
	
	/**
	 * Fills the pattern in order: ("2", "A", "B") gives "V. 2, A, B". Null arguments appear as the
	 * text null.
	 */
	private String formatDateAndAuthor(String version, String author, String date) {
		return String.format("V. %s, %s, %s",version, author, date);
	}
	private void clearAll() {
		l_productName.setText("");
		l_dateAndAuthor.setText("");
		l_mappingFile.setText("");
		l_mappingName.setText("");
		l_imageType.setText("");
		l_image.setIcon(null);
	}

	private void renderMidiMapping(MidiMapping mapping) {
		// A mapping without a URL gets fixed placeholder texts and the bundled empty icon, and
		// returns before any cache lookup or load.
		if (mapping.getURL() == null) {
			l_mappingName.setText("no MIDI");
			l_mappingFile.setText("Type: None | System");
			l_imageType.setText("PNG");
			l_productName.setText("No Midi");
			l_image.setIcon(new ImageIcon(getClass().getResource("/res/pics/midi/MIDI_Empty_V2.png")));
			return;
		} 
		

		// Checks the cache first and loads only on a miss; a successful load is stored under the
		// same URL.
		MidiMap map = midiMaps.get(mapping.getURL());
		if (map == null) {
			try {
				map = MidiMap.load(mapping.getURL());
				midiMaps.put(mapping.getURL(), map);
			} catch (MidiMapException e) {
				logger.log(Level.WARNING, String.format("Couldn't load midi mapping %s", mapping.getURL()), e);
			}
		}
		
		ImageIcon icon = null;
		// When loading failed, all labels stay cleared and the icon stays null, so the row shows
		// nothing.
		if (map == null) {
			logger.warning(String.format("Couldn't load midi mapping %s", mapping.getURL()));
		} else {
			
			// A map with MIDI classes is labelled as a fixed system mapping. Otherwise it is an
			// XML mapping, marked System by the flag, or User with the local file name, or with
			// the URL path when the URL is not a file.
			if (map.getMidiClasses() != null) {
				l_mappingFile.setText("Type: fix | System");
				l_mappingName.setText(String.format("%s", mapping.getName().trim()));			
			} else { 
				l_mappingName.setText(String.format("%s", mapping.getName().trim()));
				if (mapping.isSystemMapping())
					l_mappingFile.setText("Type: XML | System)");
				else if (mapping.getFile() != null) {
					l_mappingFile.setText(String.format("Type: XML | User | %s", mapping.getFile().getName()));
				} else
					l_mappingFile.setText(String.format("Type: XML | User | %s",  mapping.getURL().getFile()));
			}


			MidiMapInfo info = map.getInfo();
			if (info != null) {

				// No image data gives the placeholder icon. Image data of type NONE or JEPG also
				// gets the placeholder, and any other type is built from the data. Either icon is
				// then rescaled unless it is already 60 high. With no info section, icon stays
				// null.
				if (info.getImage() == null) {
					icon = new ImageIcon(getClass().getResource("/res/pics/midi/MIDI_Empty_V2.png"));
				}
				if (info.getImage() != null) {
					if (!info.getImagetype().equals(MidiMapImageType.NONE)
							&& !info.getImagetype().equals(MidiMapImageType.JEPG)) {
						icon = new ImageIcon(info.getImage());
					} else {
						icon = new ImageIcon(getClass().getResource("/res/pics/midi/MIDI_Empty_V2.png"));
					}

					if (icon.getIconHeight() != VIEW_HEIGHT) {
						icon = getScaledImage(icon.getImage());
					}

					images.put(mapping.getURL(), icon);
				}
				l_productName.setText(String.format("%s %s", info.getManufacturer(), info.getProductName()));
				l_dateAndAuthor.setText(formatDateAndAuthor(info.getVersion(), info.getAuthor(), info.getDate()));
				// The image-type label is filled only when getType() is non-null; otherwise a
				// warning is logged and the label stays blank.
				if (info.getType() != null) {
					l_imageType.setText(info.getImagetype().toString());
				} else {
					logger.log(Level.WARNING, String.format("Couldn't find Type Attribut in Midi Info mapping %s",
							mapping.getURL()));
				}
			} else { // no <info> section
				System.out.println("no <info> section: " + mapping.getURL() + " / " + mapping.getFile());
			}
		}
		l_image.setIcon(icon);
	}

	/**
	 * Width is fixed at VIEW_WIDTH and height follows the aspect ratio. A 400x200 image has a
	 * ratio of 2.0, giving 100x50, so the scaled height equals VIEW_HEIGHT only for a 5:3 source.
	 */
	private ImageIcon getScaledImage(Image srcImg) {
		// render with ratio
		double ratio = (double) srcImg.getWidth(null) / (double)srcImg.getHeight(null);
		int w = VIEW_WIDTH;
		int h = (int) (w / ratio);

		Image buff = srcImg.getScaledInstance(w, h, Image.SCALE_SMOOTH);

		return new ImageIcon(buff);

	}

	private BufferedImage ReadCMYKimageToRGBBufferedImage(byte[] image) throws IOException {

		Iterator readers = ImageIO.getImageReadersByFormatName("JPEG");
		ImageReader reader = null;
		while (readers.hasNext()) {
			reader = (ImageReader) readers.next();
			if (reader.canReadRaster()) {
				break;
			}
		}

		// Stream the image data
		ByteArrayInputStream in = new ByteArrayInputStream(image);
		ImageInputStream iis = ImageIO.createImageInputStream(in);
		reader.setInput(iis);

		// Read the image raster
		Raster raster = reader.readRaster(0, null);

		ByteBuffer bb = ByteBuffer.wrap(image);
		bb.rewind();

		// Create a new BufferedImage and paint the original raster into it
		BufferedImage bi = new BufferedImage(raster.getWidth(), raster.getHeight(), BufferedImage.TYPE_INT_ARGB);
		bi.getRaster().setRect(raster);

		return bi;

	}

	/**
	 * Reads the file, resizes it to MAX_WIDTH wide with height from the aspect ratio, and encodes
	 * the result as PNG bytes. An 800x600 image has a ratio of about 1.333, giving 200x150.
	 */
	public byte[] midimapInfoImageConvertTo_PNG_Bytes(File file) throws IOException {
		BufferedImage buff = ImageIO.read(file);
		Image image = null;
		double ratio = (double) buff.getWidth() / (double)buff.getHeight();
		int w = MidiMappingRenderer.MAX_WIDTH;
		int h = (int) (w / ratio);
		
		buff = ImageLoader.resize(buff, w ,h);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageIO.write(buff, "png", baos);
		baos.flush();
		byte[] imageInByte = baos.toByteArray();
		baos.close();

		return imageInByte;
	}
	
}
