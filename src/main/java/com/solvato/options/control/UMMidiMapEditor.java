/*
 * A Swing window for editing one MIDI map file. Loading reads the file into a MidiMapping and a
 * MidiMap model: the XML editor shows only the midiinputmap and midioutputmap elements, and the
 * Info and Script Editor tabs show the rest. Saving inserts the editor text, the marshalled info
 * and the script into the template's {midimapping}, {info} and {script} placeholders. It then
 * writes the file, possibly under a new name, and reloads it. apply runs that save on a background
 * thread and then notifies listeners with the device object that showEditorForMap stored.
 */
package com.solvato.options.control;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.gui.components.ImageChoice;
import com.solvato.gui.components.ImageChooserPanel;
import com.solvato.main.view.UMInfoFrame_AC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProgressButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.midi.midi_learn.LEDComponentsEnum;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageUtils;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.xml.bind.JAXB;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.bounce.text.LineNumberMargin;
import org.bounce.text.ScrollableEditorPanel;
import org.bounce.text.xml.XMLEditorKit;
import org.bounce.text.xml.XMLFoldingMargin;
import org.jdesktop.swingx.JXEditorPane;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

/**
 * Each instance holds one open map at a time in midiMapping and midiMap; loadMidiMap replaces
 * both, and save and handleSetImage depend on an earlier successful load.
 */
public class UMMidiMapEditor extends UMInfoFrame_AC {

    /**
     * (?m) and (?s) let .*? run across lines. The reluctant .*? stops at the first closing tag.
     * Group 1 holds the whole element, including its tags, and group 2 the content between them.
     */
    private static final String MIDIINPUTMAP_PATTERN = "(?ms)(<\\s*midiinputmap\\s*>(.*?)<\\/midiinputmap\\s*>)";
    /**
     * Built the same way as the input pattern. Callers use find, so only the first midioutputmap
     * element in the text is taken.
     */
    private static final String MIDIOUTPUTMAP_PATTERN = "(?ms)(<\\s*midioutputmap\\s*>(.*?)<\\/midioutputmap\\s*>)";
    /**
     * Template text holding the {midimapping}, {info} and {script} placeholders, read once from
     * the classpath in the constructor.
     */
    private String midiMapTemplate;
    private JXEditorPane editor;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private JPanel toolbar;
    private JScrollPane editorScrollPane;
    /**
     * Created by the first addMidiMapEditorListener, so null means that no listener has ever been
     * added.
     */
    private ArrayList<MidiMapEditorListener> midiMapEditorListeners;
    private MidiMapping midiMapping;
    private UMJTextField tf_midiMapNameValue;
    private JTabbedPane tabPane;
    private MidiMonitor midiMonitorPane;
    private MidiQuickMonitor midiQuickMonitor;
    private MidiActionsList midiActionsList;
    private JTabbedPane idsTabPane;
    private LEDIDsList ledIDsList;
    private JPanel editorPane;
    private ImageChooserPanel imageChooser;
    private JPanel infoPane;
    private UMJTextField tf_author;
    private UMJTextField tf_version;
    private UMJTextField tf_productName;
    private UMJTextField tf_manufacturer;
    /**
     * Model loaded from the mapping's URL in loadMidiMap; save copies the form's info, image and
     * script into it before rebuilding the file.
     */
    private MidiMap midiMap;
    /**
     * Set only by showEditorForMap and passed unchanged to every listener after each save.
     */
    private MidiDeviceObject midiDeviceObject;
    private ProgressButton applyButton;
    private MidiScriptEditor midiScriptEditor;

    /**
     * The create* calls must run before createMainGUI, because it places midiQuickMonitor,
     * editorPane, idsTabPane, infoPane, midiScriptEditor and midiMonitorPane into tabs; readState
     * needs the editor to exist before it applies the stored font size.
     */
    public UMMidiMapEditor() {
        setTitle("SolvaTo MidiMap Editor");
        try {
            midiMapTemplate = IOUtils.toString(getClass().getResourceAsStream("/res/midi/midimap-template.xml"), "UTF-8");
        } catch (IOException ex) {
            // A failed read is only logged, so midiMapTemplate stays null.
            logger.log(Level.WARNING, "", ex);
        }
        createToolBar();
        createInfoPanel();
        createMidiEditor();
        createMidiScriptEditor();
        createMidiMonitor();
        createQuickMonitor();
        createMidiActionsList();

        createMainGUI();

        // Choosing an action in the side list types its id into the XML editor at the caret,
        // replacing any selected text.
        midiActionsList.addActionSelectionListener(new ActionSelectionListener() {

            @Override
            public void actionSelected(UMMIDIActionsEnum_New action) {
                editor.replaceSelection(action.getId());
            }
        });
        // LED IDs are inserted the same way as action IDs, so both lists feed the same editor.
        ledIDsList.addActionSelectionListener(new LEDComponentsSelectionListener() {

            @Override
            public void actionSelected(LEDComponentsEnum action) {
                editor.replaceSelection(action.getId());
            }
        });

        setShowBackgroundImage(false);
        showMainPanel(tabPane, toolbar);
        readState();
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    /**
     * Returns only the inner text (group 2) of the first midiinputmap and the first midioutputmap
     * element. A field keeps its default when that element is missing. For example,
     * "<midiinputmap> a </midiinputmap>" sets the input value to " a ", with its spaces kept.
     */
    public static MidiInputAndOutputMapValues parseMidiInputAndOutputMapValue(String s) {
        MidiInputAndOutputMapValues values = new MidiInputAndOutputMapValues();
        Pattern p = Pattern.compile(MIDIINPUTMAP_PATTERN);
        Matcher m = p.matcher(s);
        if (m.find()) {
            values.midiInputMapValue = m.group(2);
        }

        Pattern p2 = Pattern.compile(MIDIOUTPUTMAP_PATTERN);
        Matcher m2 = p2.matcher(s);
        if (m2.find()) {
            values.midiOutputMapValue = m2.group(2);
        }
        return values;
    }

    /**
     * Same search as above, but it keeps group 1, the whole element with its tags, so the result
     * can go back into the template as valid XML. loadMidiMap and handleBeautifyXML use it to cut
     * a full map down to these two elements.
     */
    public static MidiInputAndOutputMapValues parseMidiInputAndOutputMapValue2(String s) {
        MidiInputAndOutputMapValues values = new MidiInputAndOutputMapValues();
        Pattern p = Pattern.compile(MIDIINPUTMAP_PATTERN);
        Matcher m = p.matcher(s);
        if (m.find()) {
            values.midiInputMapValue = m.group(1);
        }

        Pattern p2 = Pattern.compile(MIDIOUTPUTMAP_PATTERN);
        Matcher m2 = p2.matcher(s);
        if (m2.find()) {
            values.midiOutputMapValue = m2.group(1);
        }
        return values;
    }

    /**
     * Works on the file on disk, not on unsaved edits. The chosen image is scaled to 200 pixels
     * wide, encoded as JPEG bytes, written into the map file's info and the map is then reloaded,
     * so the editor text and fields match the file.
     */
    private void handleSetImage() {
        JNativeFileChooser fc = new JNativeFileChooser(Swing_HC.getTopFrame(), null, false, false);
        fc.setDialogTitle("Choose Image...");
        fc.showOpenDialog();
        File file = fc.getSelectedFile();
        if (file != null) {
            try {
                BufferedImage buff = ImageIO.read(file);
                Image image = null;
                // The cast to double keeps the fraction: an 800 x 400 image gives a ratio of 2.0
                // rather than an integer quotient.
                double ratio = (double) buff.getWidth() / buff.getHeight();
                final int w = 200;
                // The int cast truncates the height. A 300 x 200 image has a ratio of 1.5, so 200
                // / 1.5 = 133.3, which becomes 133.
                int h = (int) (w / ratio);

                buff = ImageUtils.scaleImage(buff, w, h);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ImageIO.write(buff, "jpg", baos);
                baos.flush();
                byte[] imageInByte = baos.toByteArray();
                baos.close();
                try {
                    // Loads from the mapping's URL and saves to its File, so both must refer to
                    // the same map.
                    MidiMap midiMap = MidiMap.load(midiMapping.getURL());
                    midiMap.getInfo().setImage(imageInByte);
                    midiMap.save(midiMapping.getFile());
                    loadMidiMap(midiMapping);
                } catch (MidiMapException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            } catch (IOException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    /**
     * Converts the chooser's image into JPEG bytes 200 pixels wide for the map info, using the
     * same ratio arithmetic as handleSetImage. It returns null when no image is chosen, so save
     * then clears the stored image. It returns an empty array if encoding fails.
     */
    private byte[] getImage() {
        Image img = imageChooser.getImage2();
        if (img == null) {
            return null;
        }
        BufferedImage buff = ImageUtils.copyToCompatibleImage(img);
        double ratio = (double) buff.getWidth(null) / buff.getHeight(null);
        final int w = 200;
        int h = (int) (w / ratio);
        buff = ImageUtils.scaleImage(buff, w, h);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts empty, so an encoding failure yields zero bytes rather than null.
        byte[] imageInByte = new byte[]{};
        try {
            ImageIO.write(buff, "jpg", baos);
            baos.flush();
            imageInByte = baos.toByteArray();
            baos.close();
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return imageInByte;
    }

    /**
     * Builds the right-hand side tabs of the Midi Editor tab, one for action IDs and one for LED
     * IDs.
     */
    private void createMidiActionsList() {
        midiActionsList = new MidiActionsList();
        ledIDsList = new LEDIDsList();
        idsTabPane = new JTabbedPane();
        idsTabPane.addTab("Action IDs", midiActionsList);
        idsTabPane.addTab("LED IDs", ledIDsList);
    }

    private void createMidiMonitor() {
        midiMonitorPane = new MidiMonitor();
    }

    private void createMidiScriptEditor() {
        midiScriptEditor = new MidiScriptEditor();
    }

    /**
     * The Midi Editor tab splits into the quick monitor stacked above the XML editor on the left
     * and the ID lists on the right.
     */
    private void createMainGUI() {
        tabPane = new JTabbedPane();
        MySplitPane splitPane = new MySplitPane();
        JPanel p = new JPanel(new MyMigLayout("flowy, ins 0", "[fill,grow]", "[][fill,grow]"));
        p.add(midiQuickMonitor, "growx, w 100::");
        p.add(editorPane, "grow");
        splitPane.setLeftComponent(p);
        splitPane.setRightComponent(idsTabPane);
        tabPane.addTab("Info", infoPane);
        tabPane.addTab("Midi Editor", splitPane);
        tabPane.addTab("Script Editor", midiScriptEditor);
        tabPane.addTab("Midi Monitor", midiMonitorPane);
        // This runs before the split pane has a size. MySplitPane keeps the 0.7 and applies it on
        // the first paint.
        splitPane.setDividerLocation(0.7);
    }

    private void createInfoPanel() {
        infoPane = new JPanel();
        // Two columns with an 8 pixel gap: labels align right and fields grow. Each "newline"
        // constraint starts a new label and field row.
        infoPane.setLayout(new MyMigLayout("flowx", "[right]8![left,fill,grow]", "[]"));

        final UMJLabel l_manufacturer = new UMJLabel("Manufacturer");
        tf_manufacturer = new UMJTextField("");
        tf_manufacturer.setShowResetButton(true);
        tf_manufacturer.setPrompt("Manufacturer");

        final UMJLabel l_author = new UMJLabel("Author");
        tf_author = new UMJTextField("");
        tf_author.setShowResetButton(true);
        tf_author.setPrompt("Author");

        final UMJLabel l_version = new UMJLabel("Version");
        tf_version = new UMJTextField("");
        tf_version.setShowResetButton(true);
        tf_version.setPrompt("Version");

        final UMJLabel l_productName = new UMJLabel("Product Name");
        tf_productName = new UMJTextField("");
        tf_productName.setShowResetButton(true);
        tf_productName.setPrompt("Product Name");

        final UMJLabel l_image = new UMJLabel("Image");
        imageChooser = new ImageChooserPanel(100, 60);

        infoPane.add(l_manufacturer, "");
        infoPane.add(tf_manufacturer, "");

        infoPane.add(l_productName, "newline");
        infoPane.add(tf_productName, "");

        infoPane.add(l_author, "newline");
        infoPane.add(tf_author, "");

        infoPane.add(l_version, "newline");
        infoPane.add(tf_version, "");

        infoPane.add(l_image, "newline");
        // The image chooser is fixed at 100 x 60, matching the size passed to its constructor.
        infoPane.add(imageChooser, String.format("w %d!, h %d!", 100, 60));
    }

    private void createQuickMonitor() {
        midiQuickMonitor = new MidiQuickMonitor();
    }

    private void createMidiEditor() {
        editor = new JXEditorPane();
        XMLEditorKit kit = new XMLEditorKit();
        editor.setEditorKit(kit);
        // Bound in the WHEN_IN_FOCUSED_WINDOW map, so the menu shortcut key with Z or Y reaches
        // the "undo" and "redo" actions from anywhere in this window. The menu shortcut key is
        // Command on macOS and Control elsewhere.
        editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "undo");
        editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "redo");

        editor.setFont(new Font("Courier", Font.PLAIN, 12));

        // 1. Create a simple 4 spaces-long tab.
        editor.getDocument().putProperty("tabSize", new Integer(4));

        // 2. Set auto indentation and tags completion active.
        kit.setAutoIndentation(true);
        kit.setTagCompletion(true);

        // 3. Activate error highlighting feature.
        editor.getDocument().putProperty("errorHighlighting", new Boolean(true));

        // 4. Set suitable styles.
        kit.setStyle("attribute-name", new Color(150, 0, 0), Font.BOLD);
        kit.setStyle("element-name", new Color(5, 32, 144), Font.BOLD);
        kit.setStyle("attribute-value", new Color(85, 168, 77), Font.BOLD);

        // The editor is wrapped in ScrollableEditorPanel before the scroll pane. The row header
        // carries the folding margin on the right and line numbers on the left.
        ScrollableEditorPanel editorPanel = new ScrollableEditorPanel(editor);
        editorScrollPane = new JScrollPane(editorPanel);
        JPanel rowHeader = new JPanel(new BorderLayout());

        try {
            // The folding margin's constructor can throw IOException. In that case only the
            // line-number margin is shown.
            rowHeader.add(new XMLFoldingMargin(editor), "East");
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }

        rowHeader.add(new LineNumberMargin(editor), "West");
        editorScrollPane.setRowHeaderView(rowHeader);

        JPanel editorToolBar = new JPanel(new MyMigLayout("ins 2, flowx", "[]push", "[]"));
        editorToolBar.setOpaque(false);

        UMJButton b_beautify = new UMJButton("Beautify XML");
        b_beautify.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                handleBeautifyXML();
            }
        });
        editorToolBar.add(b_beautify, "");

        // The editor takes all growing space and the beautify toolbar sits in a fixed row below
        // it.
        editorPane = new JPanel(new MyMigLayout("ins 0, flowy, gap 0", "[fill,grow]", "[fill,grow][]"));
        editorPane.setOpaque(false);
        editorPane.add(editorScrollPane, "grow");
        editorPane.add(editorToolBar, "");
    }

    /**
     * Re-indents the text with an identity Transformer, using an indent of 4 and no XML
     * declaration. On a transform error it logs the error and returns null.
     */
    private String beautify(String text) {
        try {
            Source xmlInput = new StreamSource(new StringReader(text));
            StringWriter stringWriter = new StringWriter();
            StreamResult xmlOutput = new StreamResult(stringWriter);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformerFactory.setAttribute("indent-number", 4);
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(xmlInput, xmlOutput);
            return xmlOutput.getWriter().toString();
        } catch (TransformerException e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }

    /**
     * Parses the text into a DOM and pretty-prints the root element with LSSerializer, keeping
     * comments. It writes an XML declaration only when the input began with "<?xml". Any failure,
     * malformed XML included, is rethrown as a RuntimeException.
     */
    private String beautify2(String text) {
        try {
            InputSource src = new InputSource(new StringReader(text));
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            documentBuilderFactory.setExpandEntityReferences(false);
            Node document = documentBuilderFactory.newDocumentBuilder().parse(src).getDocumentElement();
            Boolean keepDeclaration = text.startsWith("<?xml");

            //May need this:
            System.setProperty(DOMImplementationRegistry.PROPERTY, "com.sun.org.apache.xerces.internal.dom.DOMImplementationSourceImpl");


            //Create a DOMImplementation that has the "LS" feature
            DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
            DOMImplementationLS impl = (DOMImplementationLS) registry.getDOMImplementation("LS");

            LSSerializer writer = impl.createLSSerializer();
            writer.getDomConfig().setParameter("comments", Boolean.TRUE);
            writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
            writer.getDomConfig().setParameter("xml-declaration", keepDeclaration);

            return writer.writeToString(document);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * The editor holds only the two map elements, which do not form one document. They are
     * therefore wrapped in the template, pretty-printed and cut back to those elements before
     * replacing the editor text. The caret offset is then restored. Any failure is rethrown
     * unchecked on the event thread.
     */
    private void handleBeautifyXML() {
        try {
            int cursorPos = editor.getCaretPosition();
            String wellformedSrcXML = getMidiMappingWellformed();
            String xml = beautify2(wellformedSrcXML);
            editor.setText(getMidiMappingContentFromCompleteMap(xml));
            editor.setCaretPosition(cursorPos);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void createToolBar() {
        final UMJLabel l_midiMapName = new UMJLabel("Midi Map:");
        tf_midiMapNameValue = new UMJTextField("");
        tf_midiMapNameValue.setShowResetButton(true);
        applyButton = new ProgressButton("Save & Apply");
        // Save & Apply hands the work to apply, which keeps the button disabled while it runs.
        applyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });

        final UMJLabel l_fontSize = new UMJLabel("Font Size");
        final UMJButton b_up = new UMJButton("+");
        b_up.putClientProperty("JButton.buttonType", "segmented");
        b_up.putClientProperty("JButton.segmentPosition", "last");
        b_up.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setFontSizeUp();
            }
        });

        final UMJButton b_down = new UMJButton("-");
        b_down.putClientProperty("JButton.buttonType", "segmented");
        b_down.putClientProperty("JButton.segmentPosition", "first");
        b_down.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setFontSizeDown();
            }
        });

        // Column constraints: the label, a growing name field, then push gaps that separate the
        // apply button from the font-size label and its two buttons.
        toolbar = new JPanel(new MyMigLayout("flowx, gap 0,fill", "[]4[grow]push[]push[][][]", "[]"));
        toolbar.add(l_midiMapName, "");
        toolbar.add(tf_midiMapNameValue, "gapright 20, w 20:150:, growx");
        toolbar.add(applyButton, "gapright 20");
        toolbar.add(l_fontSize, "");
        toolbar.add(b_down, "");
        toolbar.add(b_up, "");
    }

    /**
     * Runs save and the listener notification on a SwingWorker background thread, in that order.
     * The button shows progress and stays disabled until done, which runs on the event thread,
     * turns it back on. This way a second click cannot start another save through this button
     * meanwhile.
     */
    private void apply() {
        SwingWorker task = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                save();
                fireMidiMapEdited();
                return true;
            }

            @Override
            protected void done() {
                applyButton.showProgress(false);
                applyButton.setEnabled(true);
            }
        };
        task.execute();
        applyButton.setEnabled(false);
        applyButton.showProgress(true);
    }

    /**
     * Raises the size by one point and stores it in SystemPreferences, so readState restores it
     * the next time the window is built.
     */
    private void setFontSizeUp() {
        float newFontSize = editor.getFont().getSize2D() + 1;
        changeFontSize(newFontSize);
        SystemPreferences.getInstance().gui_setMidiMapEditorFontSize(newFontSize);
    }

    /**
     * deriveFont keeps the family and style. Repainting the scroll pane redraws the margins in its
     * row header too.
     */
    private void changeFontSize(float fontSize) {
        editor.setFont(editor.getFont().deriveFont(fontSize));
        editorScrollPane.repaint();

    }

    /**
     * Applies the stored font size. The constructor calls it after the editor has been created.
     */
    private void readState() {
        changeFontSize(SystemPreferences.getInstance().gui_getMidiMapEditorFontSize());
    }

    /**
     * Lowers the size by one point. Unlike setFontSizeUp, it does not write the new size to
     * SystemPreferences.
     */
    private void setFontSizeDown() {
        editor.setFont(editor.getFont().deriveFont(editor.getFont().getSize2D() - 1));
    }

    /**
     * Reduces full map file text to its midiinputmap and midioutputmap elements, tags included,
     * joined by the values object's toString.
     */
    private String getMidiMappingContentFromCompleteMap(String mapContent) {
        MidiInputAndOutputMapValues values = parseMidiInputAndOutputMapValue2(mapContent);
        return values.toString();
    }

    /**
     * Reads the file as UTF-8 for the editor, then loads the model from the mapping's URL to fill
     * the image, script and info fields. On a read error it returns before changing anything, so
     * the previous map stays shown. On a MidiMapException the editor text and name are already
     * updated but the info fields keep their old values.
     */
    public void loadMidiMap(MidiMapping midiMapping) {
        String mapContent = null;
        try {
            mapContent = FileUtils.readFileToString(midiMapping.getFile(), "UTF-8");
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return;
        }
        editor.setText(getMidiMappingContentFromCompleteMap(mapContent));
        setMidiMapName(midiMapping.getName());
        // Assigned only after the file read succeeds, so save and handleSetImage keep using the
        // last map that loaded.
        this.midiMapping = midiMapping;
        try {
            midiMap = MidiMap.load(midiMapping.getURL());
            if (midiMap.getInfo().getImage() != null) {
                // The stored bytes are decoded through ImageIcon. When there is no image, the
                // chooser keeps its current choice; showEditorForMap clears it beforehand.
                ImageChoice choice = new ImageChoice(new ImageIcon(midiMap.getInfo().getImage()).getImage(), null, null, null);
                imageChooser.setImageChoice(choice);
            } else {
                System.out.println("no controller image!");
            }
            midiScriptEditor.showScript(midiMap);
            tf_author.setText(midiMap.getInfo().getAuthor());
            tf_version.setText(midiMap.getInfo().getVersion());
            tf_manufacturer.setText(midiMap.getInfo().getManufacturer());
            tf_productName.setText(midiMap.getInfo().getProductName());
        } catch (MidiMapException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    private String getMidiMapName() {
        return tf_midiMapNameValue.getText().trim();
    }

    private void setMidiMapName(String name) {
        tf_midiMapNameValue.setText(name);
    }

    /**
     * Builds one parseable document from the template with the editor text inserted and empty info
     * and script. Only beautifying uses it; save fills these placeholders itself.
     */
    private String getMidiMappingWellformed() {
        String mapContent = midiMapTemplate;
        mapContent = mapContent.replace("{midimapping}", editor.getText());
        mapContent = mapContent.replace("{info}", "");
        mapContent = mapContent.replace("{script}", "");
        return mapContent;
    }

    /**
     * The name field decides the target file. If it differs from the current file, the mapping is
     * renamed first and the result of that rename is returned; with an unchanged name it returns
     * false even after a successful write. The form values, today's date, the image and the script
     * are then copied into midiMap, and the template is filled and written as UTF-8. It needs a
     * map loaded by loadMidiMap.
     */
    public boolean save() {
        boolean succ = false;

        File origFile = midiMapping.getFile();
        File newFile = FileOperations_HC.renameFile(origFile, getMidiMapName());
        String midiMappingContent = editor.getText();
        // The caret offset is saved before loadMidiMap resets the editor text, so it can be
        // restored afterwards.
        int cp = editor.getCaretPosition();
        if (!newFile.equals(origFile)) {
            succ = midiMapping.renameFile(newFile);
        } else {
            newFile = origFile;
        }

        midiMap.getInfo().setProductName(getProductName());
        midiMap.getInfo().setAuthor(getAuthor());
        midiMap.getInfo().setVersion(getVersion());
        midiMap.getInfo().setManufacturer(getManufacturer());
        midiMap.getInfo().setDate(getDate());
        midiMap.getInfo().setImage(getImage());
        midiMap.setScript(midiScriptEditor.getScript());

        StringWriter infoXML = new StringWriter();
        try {
            Marshaller marshaller = MidiMap.context.createMarshaller();
            // JAXB_FRAGMENT leaves out the XML declaration, so the info element can be placed in
            // the middle of the template.
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
            marshaller.marshal(midiMap.getInfo(), infoXML);
        } catch (JAXBException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        StringWriter scriptXML = new StringWriter();
        JAXB.marshal(midiMap.getScript(), scriptXML);

        String mapContent = midiMapTemplate;
        mapContent = mapContent.replace("{midimapping}", midiMappingContent);
        mapContent = mapContent.replace("{info}", infoXML.toString());
        // The script is wrapped in script tags through String.format, which uses the string form
        // of midiMap.getScript().
        mapContent = mapContent.replace("{script}", String.format("<script>%s</script>", midiMap.getScript()));

        try {
            FileUtils.writeStringToFile(newFile, mapContent, "UTF-8");
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        // Reloading from disk makes the editor, the fields and the image show exactly what was
        // written.
        loadMidiMap(midiMapping);
        editor.setCaretPosition(cp);

        return succ;
    }

    private String replaceMidiInputAndMidiOuputValues(String s, MidiInputAndOutputMapValues values) {
        s = s.replaceAll(MIDIINPUTMAP_PATTERN, String.format("$1%s$3", values.midiInputMapValue));
        s = s.replaceAll(MIDIOUTPUTMAP_PATTERN, String.format("$1%s$3", values.midiOutputMapValue));
        return s;
    }

    private String getManufacturer() {
        return tf_manufacturer.getText().trim();
    }

    private String getVersion() {
        return tf_version.getText().trim();
    }

    /**
     * Stamped at save time as year/month/day, with month and day padded to two digits.
     */
    private String getDate() {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
        return sd.format(new Date());
    }

    private String getProductName() {
        return tf_productName.getText().trim();
    }

    private String getAuthor() {
        return tf_author.getText().trim();
    }

    /**
     * Called after each save triggered by apply, on the SwingWorker's background thread rather
     * than the event thread, with the device object from showEditorForMap.
     */
    public interface MidiMapEditorListener {

        void midiMapEdited(MidiDeviceObject midiDeviceObject);
    }

    /**
     * Does nothing until a listener is added. Listeners run in the order they were registered.
     */
    private void fireMidiMapEdited() {
        if (midiMapEditorListeners == null) {
            return;
        }
        for (MidiMapEditorListener midiMapEditorListener : midiMapEditorListeners) {
            midiMapEditorListener.midiMapEdited(midiDeviceObject);
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    public void addMidiMapEditorListener(MidiMapEditorListener listener) {
        if (midiMapEditorListeners == null) {
            midiMapEditorListeners = new ArrayList<MidiMapEditorListener>();
        }
        midiMapEditorListeners.add(listener);
    }

    /**
     * Returns true when no listener was ever added. Otherwise it returns ArrayList.remove's
     * result, which removes only one occurrence.
     */
    public boolean removeMidiMapEditorListener(MidiMapEditorListener listener) {
        if (midiMapEditorListeners == null) {
            return true;
        }
        return midiMapEditorListeners.remove(listener);
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        // The MidiLogger is switched on and off together with the window, so it runs only while
        // the editor is visible.
        MidiLogger.getInstance().setEnabled(b);
    }

    /**
     * The image is cleared first so that a map without an image does not show the previous map's
     * picture. The window is then shown, the map loaded and the monitor pointed at the device.
     */
    public void showEditorForMap(MidiDeviceObject midiDeviceObject) {
        this.midiDeviceObject = midiDeviceObject;
        imageChooser.setImageChoice((ImageChoice) null);
        setVisible(true);
        loadMidiMap(midiDeviceObject.getMidiMapping());
        midiMonitorPane.setUsedMidiDeviceObject(midiDeviceObject);
    }

    /**
     * A proportional divider location set before the pane has a size has no useful effect. This
     * class stores such a value and applies it on the first paint; later calls go straight to
     * JSplitPane.
     */
    class MySplitPane extends JSplitPane {

        private boolean hasProportionalLocation = false;
        private double proportionalLocation = 0.5;
        private boolean isPainted = false;

        @Override
        public void setDividerLocation(double proportionalLocation) {
            if (!isPainted) {
                hasProportionalLocation = true;
                this.proportionalLocation = proportionalLocation;
            } else {
                super.setDividerLocation(proportionalLocation);
            }
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            // isPainted becomes true after the first paint, so a stored proportion is applied only
            // once and later paints do not move a divider the user has dragged.
            if (!isPainted) {
                if (hasProportionalLocation) {
                    super.setDividerLocation(proportionalLocation);
                }
                isPainted = true;
            }
        }
    }
}
