/*
 * Presents an editable sticky note: a text editor in a transparent scroll pane over a painted
 * paper background, with a right-click menu, drag and drop, and loading or saving of text files.
 * While the editor has focus the application's global key actions are disabled, so typing does not
 * trigger them. A one-shot 15-second timer, restarted on focus and on every document change, moves
 * focus away after a quiet period, which lets focusLost re-enable those actions. The text is
 * copied into the held Note only when getNote is called.
 */
package com.solvato.widgets.noteblock;

import com.bley.java.awt.HC_AWT;
import com.bley.java.io.FileOperations_HC;
import com.solvato.gui.painters.SquarePatternPainter;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.util.UMSwingUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXEditorPane;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.PinstripePainter;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Draws a sticky note layout. For Notes.
 * 
 */
public class NoteBlockPanel extends JXPanel implements Scrollable {

    private JXEditorPane editor;

    /**
     * Paper color read by initBackground at construction; assigning a new color later does not
     * change panels already built.
     */
    public static Color backgroundColor = new Color(0xF2D9A7);

    private JXPanel wrapperPanel;

    private Logger logger = Logger.getLogger(getClass().getName());

    private Note note;

    /**
     * Skin object.
     */
    private UMSkin skin;
    
    /**
     * Timer that moves the focus away from the editor after a period without input.
     */
    private Timer focusTimer;
    
    public NoteBlockPanel() {
        super();
        this.skin = UMSkin.getInstance();
        // When it fires, it checks only that the main window has some focus owner, not that the
        // editor has it, then moves focus to the component before this panel in the traversal
        // order.
        focusTimer = new Timer(15000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (SolvaTo_GUI.getInstance().getFocusOwner() != null) {
                    transferFocusBackward();
                }
            }
        });
        // Timer.restart waits the initial delay, so both delays are 15 seconds; with repeats off
        // it fires once per restart.
        focusTimer.setInitialDelay(15000);
        focusTimer.setRepeats(false);

        setBackgroundPainter(new MattePainter(new Color(0x333333)));

        setLayout(new MyMigLayout("insets 0, fill", "[grow]", "[grow]"));

        wrapperPanel = new JXPanel();

        // Create an editor panel
        editor = new MyEditorPane() {
            // JEditorPane's constructor calls updateUI, and each look-and-feel change resets font
            // and opacity, so the 14-point font and transparency are reapplied here and are in
            // place before the line height is measured below.
            public void updateUI() {
                super.updateUI();
            	setFont(getFont().deriveFont(14f));
            	setOpaque(false);
            }
        };
        
        editor.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                UMInputMap.getInstance().disableActions();
                // Restart focus transfer timer
                focusTimer.restart();
            }


            public void focusLost(FocusEvent e) {
                UMInputMap.getInstance().enableActions();
            }
        });
        
        // Every document change, including setText from loading, clearing or drops, restarts the
        // timer, and enters text input mode while the editor holds focus.
        editor.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                if (editor.isFocusOwner())
                    UMInputMap.getInstance().disableActions();
                // Restart focus transfer timer
                focusTimer.restart();
            }

            public void removeUpdate(DocumentEvent e) {
                if (editor.isFocusOwner())
                    UMInputMap.getInstance().disableActions();
                // Restart focus transfer timer
                focusTimer.restart();
            }

            public void changedUpdate(DocumentEvent e) {
                if (editor.isFocusOwner())
                    UMInputMap.getInstance().disableActions();
                // Restart focus transfer timer
                focusTimer.restart();
            }
        });        
        
        // Allows drag and drop
        editor.setDragEnabled(true);

        // Shared handler for drops on the editor and on the scroll pane
        NoteBlockTransferHandler th = new NoteBlockTransferHandler(this);
        editor.setTransferHandler(th);

        // Line height of the 14-point font, used as the top inset so the text starts one line
        // down; e.g. a height of 17 gives insets of 17 top, 20 left, 10 bottom and 10 right.
        int s = editor.getFontMetrics(editor.getFont()).getHeight();

        wrapperPanel.setLayout(new MyMigLayout("insets " + s * 1 + " 20 10 10, fill", "[grow]", "[grow]"));
        // A transparent scroll pane and viewport let the wrapper's paper painters show behind the
        // text.
        final UMJScrollPane sp = new UMJScrollPane(editor) {
            public void updateUI() {
                super.updateUI();

                setOpaque(false);
                setBorder(null);
                getViewport().setOpaque(false);
            }
        };
        // A click on the scroll pane outside the text focuses the editor; a right-button press
        // opens the shared notes menu at the press point.
        sp.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                editor.requestFocus();
            }

            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    NoteBlockMenu.getInstance(NoteBlockPanel.this).show(sp, e.getX(), e.getY());
                }
            }
        });
        // Uses the same handler as the editor, so drops on the area around the text are accepted
        // too.
        sp.setTransferHandler(th);

        // Zero minimum sizes let the scroll pane shrink below the editor's preferred size, so it
        // scrolls instead of enlarging the panel.
        wrapperPanel.add(sp, "grow, hmin 0, wmin 0");

        initBackground();

        add(wrapperPanel, "grow , wmin 0");


        note = new Note();
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }
    
    /**
     * Writes the editor's current text into the held Note and returns that same object.
     */
    public Note getNote() {
        if (note == null)
            return null;

        note.setContent(editor.getText());

        return note;
    }

    /**
     * Draws square lines pattern as background.
     */
    private void initBackground() {
        // plain background
        RectanglePainter p = new RectanglePainter(backgroundColor, backgroundColor);

        // background square pattern
        SquarePatternPainter cp = new SquarePatternPainter(backgroundColor, HC_AWT.darker(backgroundColor, 0.95), 10);

        AbstractPainter lp = new AbstractPainter() {
            protected void doPaint(Graphics2D graphics2D, Object o, int w, int h) {
                graphics2D.setColor(new Color(0xE1AE51));
                graphics2D.drawLine(10, 0, 11, h);
            }
        };

        // Painters run in array order: plain fill, then the square pattern, then the margin line
        // on top.
        CompoundPainter ccp = new CompoundPainter(new Painter[]{p, cp, lp});
        wrapperPanel.setBackgroundPainter(ccp);
    }

    private void initPinstripeBackground() {
        PinstripePainter cp = new PinstripePainter(HC_AWT.darker(backgroundColor, 0.95), 90.0);
        int s = editor.getFontMetrics(editor.getFont()).getHeight() - 1;
        cp.setSpacing(s);

        RectanglePainter p = new RectanglePainter(backgroundColor, Color.black);
        p.setBorderWidth(0.0f);
        CompoundPainter ccp = new CompoundPainter(new Painter[]{p, cp});
        wrapperPanel.setBackgroundPainter(ccp);
    }

    /**
     * Sets note object and displays it.
     */
    public void setNote(Note note) {
        this.note = note;
        // note must be non-null; setText fires the document listener, so setting a note also
        // restarts the focus timer.
        editor.setText(note.getContent());
    }

    public void clearText() {
        editor.setText("");
    }

    public void appendText(String text) {
        // Existing text is trimmed before joining, so whitespace at both ends is dropped: "
        // a\n\n" plus "b" gives "a\nb", and empty or blank text is simply replaced.
        String s = editor.getText().trim();

        if (!s.isEmpty()) {
            editor.setText(s + "\n" + text);
        } else {
            editor.setText(text);
        }
    }

    public void loadFromFile() {
        // The dialog runs off the event thread; only the first chosen file is read, a missing file
        // is ignored, and the whole text is replaced back on the event thread.
        Thread t = new Thread() {
            public void run() {
                JNativeFileChooser fc = FileChooserManager.getInstance().getLoadNotesFileChooser();

                File files[] = fc.showOpenDialog();

                if (files == null || files[0] == null) {
                    return;
                }
                File file = files[0];

                if (file != null && file.exists()) {
                	final String text = FileOperations_HC.readTextFromFile(file);
                    UMSwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            editor.setText(text);
                        }
                    });
                }
            }
        };
        t.start();
    }

    public void saveToFile() {

        Thread t = new Thread() {
            public void run() {
                JNativeFileChooser fc = FileChooserManager.getInstance().getSaveNotesFileChooser();

                File file = fc.showSaveDialog();

                if (file == null) {
                    // User cancelled
                    return;
                }

                // Writes to the chooser's file that carries the extension, not the raw selection.
                file = fc.getSelectedFileWithExtension();

                FileOperations_HC.saveText(file, editor.getText());
            }
        };
        t.start();
    }

    /**
     * Tracks the viewport width so lines wrap to the visible width, but not its height, so long
     * notes scroll vertically.
     */
    class MyEditorPane extends JXEditorPane implements Scrollable {

        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
    }
}
