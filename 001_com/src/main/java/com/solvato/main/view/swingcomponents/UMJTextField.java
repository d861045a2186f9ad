/*
 * Extends a Swing single-line text field with an undo manager, an edit popup menu, a grey
 * placeholder prompt and an optional clickable reset icon at the right edge. While the field is
 * empty and unfocused, the prompt is written into the document itself. A flag then makes getText
 * return "" and keeps document events from reaching change listeners. Real edits go through
 * fireTextChanged, which restarts the inactivity timer, updates the icon's visibility and notifies
 * registered TextFieldChangeListeners. The icon is handled through resetSearchIconBounds:
 * calcIconBounds positions it, getInsets reserves room for it, paintComponent draws it, and the
 * mouse listeners hit-test it to switch the cursor and clear the field.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.gui.util.SwingUtil;
import com.solvato.util.HC_OS;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

/**
 *
 * UMJTextField fügt der JTextField App-weit konsistent das TextComponentUndoManager-Interface, einen klickbaren reset-button
 * für Suchfenster und einen Prompt hinzu.
 * 
 */
public class UMJTextField extends JTextField implements UMJTextComponent_IF, ComponentListener {
    /**
     * Static and shared by every instance, so changing it recolours the prompt of all fields;
     * showPromptStyle also compares against its RGB value when saving the normal foreground.
     */
    public static Color promptColor = new Color(11645361);
    /**
     * Read once, when the class loads, from the Label.font default.
     */
    public static Font promptFont = UIManager.getFont("Label.font").deriveFont(Font.PLAIN);

    protected UndoManager undo = new UndoManager();
    /**
     * Stays null when the image resource is not found; painting then skips the icon, while
     * hit-testing and insets still use the fallback bounds.
     */
    protected ImageIcon resetSearchIcon;
    /**
     * Width and height are fixed in init; x and y are recomputed by calcIconBounds on every resize
     * and before each paint.
     */
    protected java.awt.Rectangle resetSearchIconBounds;
    protected boolean isMac = HC_OS.isMacOSX();
    /**
     * Whether the icon is drawn; checkForResetButton sets it from whether the field holds text.
     */
    protected boolean resetButtonVisible = false;
    protected Timer inactivityTimer;

    private boolean showResetButton = false;
    private ArrayList<TextFieldChangeListener> changelisteners;
    private String prompt = null;
    private Color originalForeground;
    private Font originalFont;
    /**
     * While true the document holds the prompt text, getText returns "" and document events are
     * not passed on to change listeners.
     */
    private boolean showPrompt = false;
    /**
     * Set only in the no-argument constructor; updateUI returns early while it is false.
     */
    private boolean instanced = false;
    private AbstractAction resetAction;

    protected Logger logger = Logger.getLogger(this.getClass().getName());

    private TextComponentUndoManager undoManager;

    public UMJTextField() {
        super();

        instanced = true;

        init();
    }

    // Sets up undo, prompt, reset icon, listeners and the inactivity timer
    private void init() {
        setLocale(java.util.Locale.getDefault());

        // Bound to this field; the undo and redo methods and both action getters delegate to it.
        undoManager = new TextComponentUndoManager(this);

        SwingUtil.installEditPopupMenu(this);
        originalFont = UIManager.getFont("JTextField.font");
        setFont(originalFont);
        URL resource = getClass().getResource("/com/solvato/gui/res/pics/reset_search_icon2b.png");
        if (resource != null) {
            resetSearchIcon = new ImageIcon(resource);
        }
        // Falls back to 16 by 16 when the image is missing, so insets and hit-testing still
        // reserve and test a region.
        resetSearchIconBounds = new Rectangle(0, 0, resetSearchIcon != null ? resetSearchIcon.getIconWidth() : 16,
                resetSearchIcon != null ? resetSearchIcon.getIconHeight() : 16);

        // Hides the prompt on focus so the user types into an empty document, and shows it again
        // on focus loss if nothing was typed.
        addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                if (isShowPrompt()) {
                    showPrompt(false);
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                showPromptWhenTextIsEmpty();
            }
        });

        // Shows the prompt at construction when the initial text is empty; with the (text, prompt)
        // constructor the prompt is already known here because it is assigned before init.
        if (getText().length() <= 0) {
            showPrompt(true);
        }

        addMouseMotionListener(createIconMouseMotionListener());

        addMouseListener(createIconMouseListener());

        Document doc = getDocument();
        // All three callbacks skip notification while the prompt is shown, so writing or clearing
        // the prompt text does not count as a user change.
        doc.addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                if (!isShowPrompt()) {
                    fireTextChanged();
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                if (!isShowPrompt()) {
                    fireTextChanged();
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (!isShowPrompt()) {
                    fireTextChanged();
                }
            }
        });

        // With setRepeats(false) and a 15000 ms initial delay, the timer fires once, 15 seconds
        // after the last restart in fireTextChanged.
        inactivityTimer = new Timer(15000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });

        inactivityTimer.setInitialDelay(15000);
        inactivityTimer.setRepeats(false);

        // The field listens to itself so componentResized can recompute the icon position.
        addComponentListener(this);

        // Called again here so the search-field settings in updateUI take effect right away.
        updateUI();

    }

    // UMJTextComponent_IF ---------------------------------

    public void undo() {
        // Runs the manager's undo action with a synthetic event whose id is the current time in
        // milliseconds cast to int and whose command is "undo"; redo below follows the same
        // pattern.
        undoManager.getUndoAction().actionPerformed(
                new ActionEvent(this, (int) System.currentTimeMillis(), "undo"));
    }

    public TextComponentUndoManager.UndoAction getUndoAction() {
        return undoManager.getUndoAction();
    }

    public TextComponentUndoManager.RedoAction getRedoAction() {
        return undoManager.getRedoAction();
    }

    public void redo() {
        undoManager.getRedoAction().actionPerformed(
                new ActionEvent(this, (int) System.currentTimeMillis(), "redo"));
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
    }

    private void showPromptWhenTextIsEmpty() {
        if (getText().length() <= 0) {
            showPrompt(true);
        }
    }

    /**
     * Clears the document in every case; when prompt is null it stops there, leaving the field
     * empty and the flag unchanged. The flag is set before the prompt text is written, so the
     * insert event for that text is ignored by the document listener.
     */
    private void showPrompt(boolean visible) {
        super.setText(null);

        if (prompt == null) {
            return;
        }

        showPrompt = visible;
        showPromptStyle(visible);
        if (visible) {
            setTextForPrompt(prompt);
        } else {
            setTextForPrompt("");
        }
    }

    /**
     * Chooses the style from the showPrompt field, which the caller sets just before this call.
     */
    private void showPromptStyle(boolean promptStyle) {
        if (showPrompt) {
            // sonst wird promptColor als originalForeground gespeichert
            if (originalFont == null || getForeground() != null && getForeground().getRGB() != promptColor.getRGB()) {
                originalForeground = getForeground();
            }

            setForeground(promptColor);
            setFont(promptFont);
        } else {
            // Restores the colour saved when the prompt was last shown and the font read from the
            // look-and-feel in init.
            setForeground(originalForeground);
            setFont(originalFont);
        }
    }

    /**
     * Writes straight to the document through the superclass, bypassing the prompt handling in
     * setText.
     */
    public void setTextForPrompt(String text) {
        super.setText(text);
    }

    protected MouseMotionListener createIconMouseMotionListener() {
        MouseMotionAdapter mm = new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // Over the icon the pointer becomes an arrow; elsewhere it is the text cursor.
                if (resetSearchIconPressed(e)) {
                    // Button icon
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                } else {
                    // Text icon
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }
            }
        };

        return mm;
    }

    protected boolean resetSearchIconPressed(MouseEvent e) {
        // True only when the reset feature is on and the point lies inside the icon bounds; for
        // example, with bounds at x 180 and width 16, clicks from x 180 to 195 match.
        return (showResetButton && resetSearchIconBounds.contains(e.getPoint()) ? true : false);
    }

    protected MouseListener createIconMouseListener() {
        MouseListener ml = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (resetSearchIconPressed(e)) {
                    // Clearing fires a document event, so change listeners run and the icon hides
                    // before the reset action receives its "reset" event.
                    setText("");
                    if (resetAction != null) {
                        ActionEvent event = new ActionEvent(UMJTextField.this, (int) System.currentTimeMillis(),
                                "reset");
                        resetAction.actionPerformed(event);
                    }
                    e.consume();
                }
            }
        };

        return ml;
    }

    @Override
    public void setText(String text) {

        if (text == null) {
            showPrompt(true);
        } else {
            if (isShowPrompt()) {
                showPrompt(false);
            }

            super.setText(text);
        }

    }

    /**
     * Runs only for real edits. Listeners are called in registration order, on the thread that
     * changed the document.
     */
    private void fireTextChanged() {
        inactivityTimer.restart();
        checkForResetButton();
        if (changelisteners != null) {
            for (TextFieldChangeListener cl : changelisteners) {
                cl.textChanged();
            }
        }
    }

    private void checkForResetButton() {
        // Skipped when the feature is off or the text equals the prompt; for example, typing "abc"
        // makes the icon visible and deleting it hides the icon again.
        if (showResetButton && !getText().equals(prompt)) {
            resetButtonVisible = (getText().length() > 0);
        }
    }

    @Override
    public void updateUI() {

        // super.updateUI also runs inside the JTextField constructor, before this class's field
        // initializers, which is why the guard below is needed.
        super.updateUI();

        if (!instanced) {
            return; // Call from super constructor
        }

        // Runs on every look-and-feel update; the prompt comes back only in an empty field.
        showPromptWhenTextIsEmpty();

        if (isMac) {
            if (isSearchButton()) {
                putClientProperty("JTextField.variant", "search");
            }

        } else {
            // Outside macOS the search field gets a height of 25 px to look right.
            if (isSearchButton()) {
                setMinimumSize(new Dimension(-1, 25));
                setPreferredSize(new Dimension(-1, 25));
            }

        }

    }

    private boolean isSearchButton() {
        // Uses an exact class match, so subclasses of SearchTextFieldBase are not treated as
        // search fields.
        return this.getClass().equals(SearchTextFieldBase.class);
    }

    public UMJTextField(int columns) {
        super(columns);
        init();
    }

    public UMJTextField(String text) {
        super(text);
        init();
    }

    public UMJTextField(String text, String prompt) {
        super(text);
        // Assigned before init so the prompt can already be shown during construction.
        this.prompt = prompt;
        init();
    }

    public UMJTextField(String text, int columns) {
        super(text, columns);
        init();
    }

    public UMJTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        init();
    }

    public String getPrompt() {
        return prompt;
    }

    public boolean isShowPrompt() {
        return showPrompt;
    }

    public boolean isShowResetButton() {
        return showResetButton;
    }

    public void setResetAction(AbstractAction action) {
        this.resetAction = action;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Keeps the icon bounds in step with the new size.
        calcIconBounds();
    }

    @Override
    public void componentMoved(ComponentEvent e) {

    }

    @Override
    public void componentShown(ComponentEvent e) {

    }

    @Override
    public void componentHidden(ComponentEvent e) {

    }

    public void addTextFieldChangeListener(TextFieldChangeListener changeListener) {
        // The list is created lazily with capacity 1; duplicates are not filtered, so a listener
        // added twice is notified twice.
        if (changelisteners == null)
            changelisteners = new ArrayList<TextFieldChangeListener>(1);
        changelisteners.add(changeListener);
    }

    @Override
    public String getText() {
        // Hides the prompt text from callers, so an empty field showing its prompt reads as "".
        if (isShowPrompt()) {
            return "";
        }
        return super.getText();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;
        // The hint is set after the text has been painted, so it affects only the icon drawn
        // below.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Suchfeld
        if (isMac && isSearchButton()) {
            super.paintComponent(g);
            return;
        }

        calcIconBounds();

        // Drawn only while the reset feature is on and the field is enabled.
        if (showResetButton && isEnabled()) {
            if (isMac) {
                // On macOS a strip of background colour is first painted over the right inset
                // area.
                g.setColor(getBackground());
                Insets ins = getInsets();
                g.fillRect(getWidth() - ins.left - ins.right, ins.top - 1, ins.right + 2,
                        getHeight() - ins.top - ins.bottom + 3);
            }
            // The icon is painted only when the field has text and the image was loaded.
            if (resetButtonVisible) {
                if (resetSearchIcon != null) {
                    resetSearchIcon.paintIcon(this, g2d, (int) resetSearchIconBounds.x, (int) resetSearchIconBounds.y);
                }
            }
        }

    }

    /**
     * Places the icon against the right edge, minus the right margin and a platform offset (6 on
     * macOS, 2 otherwise), and centres it vertically.
     */
    protected void calcIconBounds() {
        if (resetSearchIconBounds != null) {

            int offsetX = 2;
            if (HC_OS.isMacOSX()) {
                offsetX = 6;
            }

            int marginRight = 0;
            if (getMargin() != null) {
                marginRight = getMargin().right;
            }

            // Example: width 200, right margin 2, icon width 16 and offset 2 give x = 200 - 2 - 16
            // - 2 = 180; height 24 with a 16-px icon gives y = 4.
            resetSearchIconBounds.x = getWidth() - marginRight - resetSearchIconBounds.width - offsetX;
            resetSearchIconBounds.y = (getHeight() - resetSearchIconBounds.height) / 2;
        }
    }

    /**
     * With the reset feature on, the right inset becomes the icon width plus 8 on macOS or plus 5
     * elsewhere (21 for a 16-px icon), so the text area ends before the icon.
     */
    public Insets getInsets() {
        Insets in = super.getInsets();
        if (showResetButton) {
            if (isMac) {
                in.right = (int) resetSearchIconBounds.getWidth() + 8;
            } else {
                in.right = (int) resetSearchIconBounds.getWidth() + 5;
            }
        }
        return in;
    }

    /**
     * Gives subclasses plain JTextField painting, without the icon logic.
     */
    protected void paintComponentSuper(Graphics g) {
        super.paintComponent(g);
    }

    /**
     * A new prompt on an empty field shows immediately; on a field with text it appears only after
     * the field is emptied and loses focus, or after setText(null).
     */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
        showPromptWhenTextIsEmpty();
    }

    public void setShowResetButton(boolean showResetButton) {

        // Recomputes the icon's visibility at once from the current text.
        this.showResetButton = showResetButton;
        checkForResetButton();
    }

}
