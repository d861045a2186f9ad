/*
 * A JTextField that shows a grey prompt while empty and can draw a reset icon at its right edge.
 * The prompt is real document text marked by the showPrompt flag: while it is set, getText reports
 * "" and the document listener suppresses change events, so callers never see the prompt being
 * inserted or removed. Real edits go through fireTextChanged, which restarts a one-shot inactivity
 * timer, recomputes whether the icon is drawn and notifies TextFieldChangeListeners. A press on
 * the icon clears the text and runs resetAction. Every constructor ends in init, which wires
 * listeners, undo support and the initial prompt.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.gui.fonts.SwingUtils;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

public class UMJTextField extends JTextField implements UMJTextComponent_IF, ComponentListener {
/**
 * Shared by every instance; showPromptStyle also compares the current foreground with it to tell
 * prompt styling from the user's own color.
 */
public static Color promptColor = new Color(0xb1b1b1);
public static Font promptFont = UIManager.getFont("Label.font").deriveFont(Font.PLAIN);
protected UndoManager undo = new UndoManager();
protected ImageIcon resetSearchIcon;
protected Rectangle resetSearchIconBounds;
protected boolean isMac = HC_OS.isMacOSX();    // cached platform check for rendering
/**
 * Set by checkForResetButton to whether the field holds text; the icon is painted only when this
 * and showResetButton are both true.
 */
protected boolean resetButtonVisible = false; // depends on the content
protected Timer inactivityTimer;
private boolean showResetButton = false; // set through setShowResetButton
private ArrayList<TextFieldChangeListener> changelisteners;
private String prompt = null;
private Color originalForeground;
private Font originalFont;
private boolean showPrompt = false;
/**
 * Only the no-argument constructor sets this to true, so updateUI's prompt and sizing work runs
 * only for instances built that way.
 */
private boolean instanced = false;
AbstractAction resetAction;
protected Logger logger = Logger.getLogger(this.getClass().getName());
private TextComponentUndoManager undoManager;

public UMJTextField() {
    instanced = true;
    init();
}

private void init() {
    setLocale(Locale.getDefault());
    undoManager = new TextComponentUndoManager(this);
    SwingUtils.addEditPopupMenu(this);
    this.originalFont = UIManager.getFont("JTextField.font");
    setFont(originalFont);
    URL location;
    if ((location = this.getClass().getResource("/com/solvato/gui/res/pics/reset_search_icon2b.png")) != null) {
        resetSearchIcon = new ImageIcon(location);
    }
    // With no image found, the bounds fall back to 16 by 16, so insets and hit-testing still
    // reserve the space while nothing is painted.
    resetSearchIconBounds = new Rectangle(0, 0,
            (resetSearchIcon != null) ? resetSearchIcon.getIconWidth() : 16,
            (resetSearchIcon != null) ? resetSearchIcon.getIconHeight() : 16);
    addFocusListener(new FocusListener() {
        @Override
        public void focusGained(FocusEvent fe) {
            if (isShowPrompt()) {
                showPrompt(false);
            }
        }

        @Override
        public void focusLost(FocusEvent fe) {
            showPromptWhenTextIsEmpty();
        }
    });
    // A constructor that passed text skips the prompt; with no prompt set, showPrompt only clears
    // the already empty document.
    if (getText().length() <= 0) {
        showPrompt(true);
    }
    addMouseMotionListener(createIconMouseMotionListener());
    addMouseListener(createIconMouseListener());
    Document d = getDocument();
    // All three callbacks stay silent while the prompt shows, because showPrompt inserts and
    // removes the prompt through this same document.
    d.addDocumentListener(new DocumentListener() {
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
    // fireTextChanged restarts this one-shot timer on every edit, so it expires only after 15
    // seconds without changes.
    this.inactivityTimer = new Timer(15000, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
        }
    });
    inactivityTimer.setInitialDelay(15000);
    inactivityTimer.setRepeats(false);
    addComponentListener(this);
    // On each skin change the background becomes white with alpha 0, which is fully transparent.
    com.solvato.gui.SkinManager.addSkinChangeListener(this, new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent ce) {
            if (com.solvato.gui.SkinManager.isSkinned(UMJTextField.this)) {
                    UMJTextField.this.setBackground(new Color(255,255,255,0));
            } else {
                UMJTextField.this.setBackground(new Color(255,255,255,0));
            }
        }
    });
    updateUI();
}

public void undo() {
    undoManager.getUndoAction().
        actionPerformed(new ActionEvent(this, (int)System.currentTimeMillis(), "undo"));
}


@Override
public TextComponentUndoManager.UndoAction getUndoAction() {
    return undoManager.getUndoAction();
}


@Override
public TextComponentUndoManager.RedoAction getRedoAction() {
    return undoManager.getRedoAction();
}


public void redo() {
    undoManager.getRedoAction().
        actionPerformed(new ActionEvent(this, (int)System.currentTimeMillis(), "redo"));
}

@Override
public void setLocale(Locale locale) {
    super.setLocale(locale);
}

/**
 * Focus is not checked, so setPrompt and updateUI can show the prompt in a focused field.
 */
void showPromptWhenTextIsEmpty() {
    if (getText().length() <= 0) {
        showPrompt(true);
    }
}

void showPrompt(boolean show) {
    // The text is cleared before the flag changes, so removing an old prompt is still suppressed;
    // with a null prompt the method ends here and only clears.
    super.setText(null);
    // hide, if prompt is null, too
    if (prompt == null) {
        return;
    }
    showPrompt = show;
    showPromptStyle(show);
    if (show) {
        // Inserted while the flag is already true, so the prompt raises no change event.
        setTextForPrompt(prompt);
    } else {
        setTextForPrompt("");
    }
}

/**
 * Reads the showPrompt field, not its parameter; showPrompt sets the field first.
 */
private void showPromptStyle(boolean promptStyle) {
    if (showPrompt) {
        // The foreground is saved only when it is not already the prompt color. Example: black is
        // saved and grey applied; a repeated showPrompt(true) sees grey and keeps black saved.
        if (
                originalFont == null 
                || (getForeground() != null && getForeground().getRGB() != promptColor.getRGB())) {
            originalForeground = getForeground();
        }
        setForeground(promptColor);
        setFont(promptFont);
    } else {
        setForeground(originalForeground);
        setFont(originalFont);
    }
}

/**
 * Implements content set, by bypassing prompt related methods
 * @param t the content
 */
public void setTextForPrompt(String t) {
    super.setText(t);
}

/**
 * Listens to mouse moves, on the reset icon.
 */
protected MouseMotionListener createIconMouseMotionListener() {
    return new MouseMotionAdapter() {
        @Override
        public void mouseMoved(MouseEvent evt) {
            if (resetSearchIconPressed(evt)) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            }
        }
    };
}

/**
 * Checks whether the event lies on the reset icon while the reset button is enabled.
 *
 * @param evt the mouse event
 * @return true if the reset icon is hit
 */
protected boolean resetSearchIconPressed(MouseEvent evt) {
    if (showResetButton && resetSearchIconBounds.contains(evt.getPoint())) {
        return true;
    }
    return false;
}

/**
 * Creates a mouse listener, to handle clicks on the reset search icon
 *
 * @return {java.awt.event.MouseListener}
 * @see #resetSearchIconPressed
 */
protected MouseListener createIconMouseListener() {
    return new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent evt) {
            if (resetSearchIconPressed(evt)) {
                // Clearing fires fireTextChanged on the empty text, which hides the icon again.
                setText("");
                if (resetAction != null) {
                    ActionEvent actionEvent = new ActionEvent(UMJTextField.this,
                            (int) System.currentTimeMillis(), "reset");
                    resetAction.actionPerformed(actionEvent);
                }
                evt.consume();
            }
        }
    };
}

@Override
public void setText(String t) {
    // Null shows the prompt instead of an empty field; any other value first leaves prompt mode so
    // the new text is not styled or hidden as a prompt.
    if (t == null) {
        showPrompt(true);
        return;
    }
    if (isShowPrompt()) {
        showPrompt(false);
    }
    super.setText(t);
}

void fireTextChanged() {
    inactivityTimer.restart();
    checkForResetButton();
    if (changelisteners != null) {
        for (TextFieldChangeListener l : changelisteners) {
            l.textChanged();
        }
    }
}

/**
 * If the typed text equals the prompt, the previous visibility is kept.
 */
private void checkForResetButton() {
    if (showResetButton) {
        if (!getText().equals(prompt)) {
            resetButtonVisible = (getText().length() > 0);
        }
    }
}

@Override
public void updateUI() {
    super.updateUI();
    
    // JTextField's constructor calls updateUI before init has run, so this guard skips work that
    // needs init's state.
    if (!instanced) {
        return;
    }
    showPromptWhenTextIsEmpty();
    if (isMac) {
        if (isSearchButton()) {
            putClientProperty("JTextField.variant", "search");
        }
    } else {
        if (isSearchButton()) {
            // The preferred size keeps its computed width and fixes only the height to 25.
            setMinimumSize(new Dimension(-1, 25));
            // Clearing the preferred size first makes getPreferredSize compute a fresh width
            // instead of returning the size fixed on an earlier call.
            setPreferredSize(null);
            setPreferredSize(new Dimension(getPreferredSize().width, 25));
        }
    }
}

private boolean isSearchButton() {
    // An exact class match, so subclasses of SearchTextFieldBase do not count.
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

public void setResetAction(AbstractAction a) {
    resetAction = a;
}

@Override
public void componentResized(ComponentEvent ce) {
    calcIconBounds();
}

@Override
public void componentMoved(ComponentEvent ce) {
}

@Override
public void componentShown(ComponentEvent ce) {
}

@Override
public void componentHidden(ComponentEvent ce) {
}

public void addTextFieldChangeListener(TextFieldChangeListener changeListener) {
    // The list is created on first use; a listener added twice is notified twice.
    if (changelisteners == null) {
        changelisteners = new ArrayList<TextFieldChangeListener>(1);
    }
    changelisteners.add(changeListener);
}

@Override
public String getText() {
    if (isShowPrompt()) {
        return "";
    }
    return super.getText();
}

@Override
protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    if (isMac && isSearchButton()) {
        super.paintComponent(g);
        return;
    }
    // Bounds are recomputed on every paint as well as on resize, so hit-testing follows the
    // current size.
    calcIconBounds();
    if (showResetButton && isEnabled()) {
        if (isMac) {
            g.setColor(getBackground());
            Insets in = getInsets();
            g.fillRect(getWidth() - in.left - in.right, in.top - 1,
                in.right + 2, getHeight() - in.top - in.bottom + 3);
        }
        if (resetButtonVisible && resetSearchIcon != null) {
            resetSearchIcon.paintIcon(this, g2d,
                resetSearchIconBounds.x, resetSearchIconBounds.y);
        }
    }
}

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
        // Example off Mac: width 200, right margin 2, icon width 16 and offset 2 give x = 200 - 2
        // - 16 - 2 = 180.
        resetSearchIconBounds.x
            = getWidth() - marginRight - resetSearchIconBounds.width - offsetX;
        // Centred vertically: height 24 with a 16-high icon gives y = 4.
        resetSearchIconBounds.y = (getHeight() - resetSearchIconBounds.height) / 2;
    }
}

@Override
public Insets getInsets() {
    Insets in = super.getInsets();
    // The right inset is replaced, not added to, so text stops before the icon: a 16-wide icon
    // gives 21 pixels off Mac and 24 on Mac.
    if (showResetButton) {
        if (isMac) {
            in.right = ((int) resetSearchIconBounds.getWidth()) + 8;
        } else {
            in.right = ((int) resetSearchIconBounds.getWidth()) + 5;
        }
    }
    return in;
}

protected void paintComponentSuper(Graphics g) {
    super.paintComponent(g);
}

public void setPrompt(String prompt) {
    // An empty field shows the new prompt at once; an old prompt on display counts as empty, so it
    // is replaced.
    this.prompt = prompt;
    showPromptWhenTextIsEmpty();
}

public void setShowResetButton(boolean showResetButton) {
    // Recomputes icon visibility from the current text; getInsets also reads this flag.
    this.showResetButton = showResetButton;
    checkForResetButton();
}
}
