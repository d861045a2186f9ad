/*
 * List cell renderer that draws each MidiMapping as a row, with a controller image on the left and
 * lines of text on the right. The lines show name, manufacturer and product, mapping type, image
 * type, and version with author and date. For each cell all labels are cleared, then
 * renderMidiMapping loads the MidiMap from the mapping's URL and fills the labels. A mapping
 * without a URL gets a placeholder row, and one that fails to load gets a red defect entry. Loaded
 * maps and finished icons are kept in two maps keyed by URL. Background and name color follow the
 * light or dark appearance through an appearance listener.
 */
package com.solvato.options.control;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.midi.MidiDevice2;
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
import java.awt.image.WritableRaster;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * The Renderer that will be used for displaying MidiMappings in lists.
 *
 */
public class MidiMappingRenderer extends JPanel implements ListCellRenderer {

    public MidiMappingRenderer() {
        // Each renderer loads its own placeholder icon, used for mappings without a URL, without
        // an image, or that fail to load.
        if (emptyControllerIcon == null) {
            emptyControllerIcon = new ImageIcon(getClass().getResource("/res/pics/midi/MIDI_Empty_V2.png"));
        }
        l_mappingName = new UMJLabel("");
        l_mappingName.setFont(l_mappingName.getFont().deriveFont(14.0f));

        // Re-reads the appearance whenever it changes, so the name color and background follow
        // light or dark mode.
        UMUIManager.addAppearanceListener(l_mappingName, new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateDarkmode();
            }
        });

        l_productName = new JLabel("");
        l_productName.setFont(l_productName.getFont().deriveFont(10.0f));
        // The three other small labels copy this grey, so all secondary lines match.
        l_productName.setForeground(new Color(0x888888));


        l_mappingFile = new JLabel("");
        l_mappingFile.setFont(l_mappingFile.getFont().deriveFont(10.0f));
        l_mappingFile.setForeground(l_productName.getForeground());

        l_dateAndAuthor = new JLabel("");
        l_dateAndAuthor.setFont(l_dateAndAuthor.getFont().deriveFont(10.0f));
        l_dateAndAuthor.setForeground(l_productName.getForeground());

        l_imageType = new JLabel("");
        l_imageType.setFont(l_imageType.getFont().deriveFont(10.0f));
        l_imageType.setForeground(l_productName.getForeground());

        l_image = new JLabel();
        // The row height is fixed at 90. Column 0 holds the image spanning the rows and column 1
        // holds the text lines. The push rows center the text vertically.
        setLayout(
                new MigLayout("h 90, ins 4, gap 1", "[]8![fill,grow]", "push[]4![][][][]push"));
        updateDarkmode();
        setOpaque(true);
        add(l_image, "cell 0 0, spany 6");
        add(l_mappingName, "cell 1 0");
        add(l_productName, "cell 1 1");
        add(l_mappingFile, "cell 1 2");
        add(l_imageType, "cell 1 3");
        add(l_dateAndAuthor, "cell 1 4");
    }

    /**
     * VIEW_HEIGHT only decides whether an image needs rescaling. The scaled width is VIEW_WIDTH,
     * and the height follows the aspect ratio. MAX_WIDTH is the width of converted PNGs.
     */
    public static final int VIEW_HEIGHT = 60;
    public static final int VIEW_WIDTH = 100;
    public static final int MAX_HEIGHT = 200;
    public static final int MAX_WIDTH = 200;

    private final JLabel l_mappingName;
    private final JLabel l_productName;
    private final JLabel l_image;
    private final JLabel l_dateAndAuthor;
    private final JLabel l_mappingFile;
    private final JLabel l_imageType;
    private ImageIcon emptyControllerIcon = null;

    /**
     * False if Light Mode, true if Dark Mode
     */
    private boolean isMacOSDarkmode = false;

    @SuppressWarnings("unchecked")
    public Component getListCellRendererComponent(JList jList, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // The same panel is reused for every cell, so all labels are cleared first to keep text
        // from the previous row from showing.
        clearAll();
        // A null value renders as an empty row and keeps whatever background was last set.
        if (value == null) {
            return this;
        }

        if (value instanceof MidiMapping) {
            renderMidiMapping((MidiMapping) value);
        } else {
            logger.warning("nor render MidiMaping");
        }

        if (isSelected) {
            setBackground(UIManager.getColor("List.selectionBackground"));
        } else {
            // Unselected rows use plain black or white according to the flag that updateDarkmode
            // sets.
            if (isMacOSDarkmode) {
                setBackground(Color.black);
            } else {
                setBackground(Color.white);
            }
        }

        return this;
    }

    private void renderMidiDevicePreset(MidiDevice2 preset) {
        if (preset.productID != null) {
            l_mappingName.setText(String.format("%s (%s)", preset.toString().trim(), "fix"));
        }
        l_dateAndAuthor.setText(formatDateAndAuthor("1.0.0", "ExampleSoft", ""));
    }

    private String formatDateAndAuthor(String version, String author, String date) {
        return String.format("V. %s, %s, %s", version, author, date);
    }

    /**
     * Stores parsed maps by URL. Only successful loads are stored, so a file that fails to load is
     * tried again on every render.
     */
    private HashMap<URL, MidiMap> midiMaps = new HashMap<>();

    /**
     * Stores the final icon for each URL, whether that is a scaled controller image or the
     * placeholder.
     */
    private HashMap<URL, ImageIcon> images = new HashMap<>();

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private void clearAll() {
        l_productName.setText("");
        l_dateAndAuthor.setText("");
        l_mappingFile.setText("");
        l_mappingName.setText("");
        l_imageType.setText("");
        l_image.setIcon(null);
    }

    /**
     * Renders a MIDI mapping into the labels of this panel. Loaded maps and
     * scaled images are cached by URL.
     *
     * @param mapping The MidiMapping to be rendered.
     */
    private synchronized void renderMidiMapping(MidiMapping mapping) {

        // Mappings without a URL get fixed placeholder text and skip loading entirely.
        if (mapping.getURL() == null) {
            l_mappingName.setText("no MIDI");
            l_mappingFile.setText("Type: None | System");
            l_imageType.setText("PNG");
            l_productName.setText("No Midi");
            l_image.setIcon(emptyControllerIcon);
            return;
        }

        MidiMap map;
        map = midiMaps.get(mapping.getURL());

        if (map == null) {
            try {
                map = MidiMap.load(mapping.getURL());
                if (map != null)
                    midiMaps.put(mapping.getURL(), map);
            } catch (MidiMapException e) {
                logger.log(Level.WARNING, String.format("Couldn't load midi mapping %s", mapping.getURL()),
                        e);
            }
        }

        // the mapping could not be loaded: show it as defective
        if (map == null) {
            // Looks up the error text from the message resources. Name and message are shown in
            // red through HTML label text.
            String errorLabel = SwingFactory_HC.getInstance().createMessageNew("setup/control/midimap/"
                    + "messages[@id='error']/message[@id='list_item_defect']");
            l_mappingName.setText("<html><b style='color:red;'>" + mapping.getName() + "</b></html>");
            l_productName.setText("<html><span style='color:red;'>" + errorLabel + "</span></html>");
            // Shows the local file name when the URL resolves to a file, otherwise the URL path.
            if (mapping.getFile() != null) {
                l_mappingFile.setText("File: " + mapping.getFile().getName());
            } else {
                l_mappingFile.setText("URL: " + mapping.getURL().getFile());
            }
            l_image.setIcon(emptyControllerIcon);
            l_dateAndAuthor.setText("");
            l_imageType.setText("");
            return;
        }

        // Maps that define MIDI classes are labelled as fixed system mappings. Otherwise the type
        // line tells system XML mappings from user ones and names the file for user mappings.
        if (map.getMidiClasses() != null) {
            l_mappingFile.setText("Type: fix | System");
            l_mappingName.setText(String.format("%s", mapping.getName().trim()));
        } else {

            l_mappingName.setText(String.format("%s", mapping.getName().trim()));

            if (mapping.isSystemMapping()) {
                l_mappingFile.setText("Type: XML | System)");
            } else {
                if (mapping.getFile() != null) {
                    l_mappingFile.setText(String.format("Type: XML | User | %s", mapping.getFile().getName()));
                } else {
                    l_mappingFile.setText(String.format("Type: XML | User | %s", mapping.getURL().getFile()));
                }
            }
        }

        MidiMapInfo info;
        ImageIcon imageIcon;

        info = map.getInfo();
        if (info != null) {

            if (info.getImage() == null) {
                imageIcon = emptyControllerIcon;
            } else {
                // Image work runs only on the first render for a URL; later renders take the
                // stored icon.
                if (images.get(mapping.getURL()) == null) {
                    // Image types NONE and JEPG get the placeholder instead of decoding the stored
                    // bytes.
                    if (info.getImagetype().equals(MidiMapImageType.NONE) || info.getImagetype()
                            .equals(MidiMapImageType.JEPG)) {
                        imageIcon = emptyControllerIcon;
                    } else {
                        imageIcon = new ImageIcon(info.getImage());
                    }
                    // Any icon that is not exactly VIEW_HEIGHT tall is rescaled, the placeholder
                    // included, so stored icons are VIEW_WIDTH wide.
                    if (imageIcon.getIconHeight() != VIEW_HEIGHT) {
                        imageIcon = getScaledImage(imageIcon.getImage());
                    }

                    images.put(mapping.getURL(), imageIcon);

                }

                imageIcon = images.get(mapping.getURL());
            }


            l_productName.setText(String.format("%s %s", info.getManufacturer(), info.getProductName()));
            l_dateAndAuthor.setText(formatDateAndAuthor(info.getVersion(), info.getAuthor(), info.getDate()));
            if (info.getType() != null) {
                l_imageType.setText(info.getImagetype().toString());
            } else {
                logger.log(Level.WARNING, String
                        .format("Couldn't find Type Attribut in Midi Info mapping %s", mapping.getURL()));
            }
        } else {
            // Without an info section, the row shows only the name and type lines with the
            // placeholder image.
            logger.info("no <info> section: " + mapping.getURL() + " / " + mapping.getFile());
            imageIcon = emptyControllerIcon;
        }

        l_image.setIcon(imageIcon);
    }

    private ImageIcon getScaledImage(Image image) {
        // Keeps the aspect ratio at width VIEW_WIDTH. For example, a 400x300 image has a ratio of
        // 1.333, so its height is (int)(100 / 1.333) = 75.
        double ratio = ((double) image.getWidth(null)) / ((double) (image.getHeight(null)));
        int h = (int) (VIEW_WIDTH / ratio);
        Image imgNew = image.getScaledInstance(VIEW_WIDTH, h, Image.SCALE_SMOOTH);
        return new ImageIcon(imgNew);
    }

    void updateDarkmode() {
        // Stores the appearance in isMacOSDarkmode, which getListCellRendererComponent uses to
        // pick the unselected background.
        isMacOSDarkmode = UMUIManager.isDarkAppearance(l_mappingName);
        if (isMacOSDarkmode) {
            l_mappingName.setForeground(Color.white);
            this.setBackground(Color.black);
        } else {
            l_mappingName.setForeground(Color.black);
            this.setBackground(Color.white);
        }
    }


    private BufferedImage ReadCMYKimageToRGBBufferedImage(byte[] image) throws IOException {
        Iterator iter = ImageIO.getImageReadersByFormatName("JPEG");
        ImageReader reader = null;
        while (iter.hasNext()) {
            reader = (ImageReader) iter.next();
            if (reader.canReadRaster()) {
                break;
            }
        }
        ByteArrayInputStream input = new ByteArrayInputStream(image);
        ImageInputStream imageIn = ImageIO.createImageInputStream(input);
        reader.setInput(imageIn);
        Raster raster = reader.readRaster(0, null);

        ByteBuffer bb = ByteBuffer.wrap(image);
        bb.rewind();
        BufferedImage bi = new BufferedImage(raster.getWidth(), raster.getHeight(), BufferedImage.TYPE_INT_ARGB);
        WritableRaster wr = bi.getRaster();
        wr.setRect(raster);
        return bi;
    }

    /**
     * Reads an image file, scales it to a width of MAX_WIDTH keeping its aspect
     * ratio and encodes it as PNG.
     *
     * @param midimapFile the image file
     * @return the PNG bytes of the scaled image
     * @throws IOException
     */
    public byte[] midimapInfoImageConvertTo_PNG_Bytes(File midimapFile) throws IOException {

        BufferedImage buff = ImageIO.read(midimapFile);
        // ImageIO.read returns null when no installed reader handles the format, and that case is
        // turned into an IOException here.
        if (buff == null) {
            throw new IOException("Unsupported image format: " + midimapFile.getName());
        }
        // For example, an 800x600 image has a ratio of 1.333, so at MAX_WIDTH 200 its height
        // becomes (int)(200 / 1.333) = 150.
        double ratio = ((double) buff.getWidth()) / ((double) (buff.getHeight()));
        int h = (int) (MAX_WIDTH / ratio);

        buff = ImageLoader.resizeImage(buff, MAX_WIDTH, h);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes the image as PNG in memory. toByteArray returns a copy of the bytes, so closing
        // the stream afterwards does not affect the result.
        ImageIO.write(buff, "png", baos);
        baos.flush();
        byte[] imageInByte = baos.toByteArray();
        baos.close();
        return imageInByte;
    }


}
