/*
 * Text field that works as a search box, with a gray hint, a search-context icon on the left and a
 * reset icon on the right. Off a Mac it paints its own rounded white background, reserves room for
 * the icons through getInsets, and turns mouse presses inside the icon rectangles into opening the
 * context popup or clearing the text. On a Mac it sets client properties and lets the look and
 * feel draw the field. Focus and text listeners toggle the hint, restart the inherited inactivity
 * timer and publish each edit as a property change, while setSearchPopup attaches a menu whose
 * selected item's text becomes the hint.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.plaf.TextUI;

public class SearchTextFieldBase extends UMJTextField {

	/**
	 * Fired with the triggering MouseEvent as the new value when a press lands on the context
	 * icon.
	 */
	public static final String PROPERTY_SEARCH_ICON_PRESSED ="search.icon_pressed";
	/**
	 * Fired with null as the old value and the current text as the new value, so listeners hear
	 * about every edit even when the text repeats.
	 */
	public static final String PROPERTY_TEXT_CHANGED ="text_changed";

	/**
	 * Shared by all instances; it is the fallback hint when the chosen context item's text is
	 * null, and text equal to it leaves the reset button's visibility unchanged.
	 */
	private static String SEARCH_HINT ="Search...";
	/**
	 * Text painted as the hint. It stays the empty string until a context menu item is selected,
	 * since the null fallback in showSearchHint does not match an empty string.
	 */
	protected String searchContextStr = "";
	/**
	 * Hit area and paint position of the left icon; calcIconBounds moves it to x 5 and centers it
	 * vertically.
	 */
	protected Rectangle searchContextIconBounds;
	protected ImageIcon searchContextIconBlank;
	protected Logger logger = Logger.getLogger(getClass().getName());
	private ImageIcon searchContextIconArrow;
	private ImageIcon searchContextIcon = null;
	protected JPopupMenu searchContextPopupMenu;
	private Color fgColor;
	private Color foregroundColorSearchHint = new Color(0x999999);
	/**
	 * Any updateUI call made before the constructor body runs sees false here, so the
	 * search-specific layout is skipped until the fields it reads are set.
	 */
	private boolean initialized = false;
	private JMenuItem currentSearchContext;
	private boolean showSearchHint = false;

	public static String getSEARCH_HINT() {
		return SEARCH_HINT;
	}

	public static void setSEARCH_HINT(String SEARCH_HINT) {
		SearchTextFieldBase.SEARCH_HINT = SEARCH_HINT;
	}

	/**
	 * The flag is set before init because init ends with updateUI, which needs the flag to apply
	 * the size, border and icon bounds.
	 */
	public SearchTextFieldBase() {
		this.initialized = true;
		this.init();
	}

	private void init() {
		if (!this.isMac) {
			this.setShowResetButton(true);
		}
		this.fgColor = this.getForeground();

		// A missing image leaves the icon null; the bounds then fall back to 16 by 16 and
		// paintComponent fills a magenta square in its place.
		URL u = this.getClass().getResource("/com/solvato/gui/res/pics/search_icon2.png");
		if (u != null) {
			this.searchContextIconBlank = this.searchContextIcon = new ImageIcon(u);
		}

		u = this.getClass().getResource("/com/solvato/gui/res/pics/search_icon2_arrow.png");
		if (u != null) {
			this.searchContextIconArrow = new ImageIcon(u);
		}

		this.searchContextIconBounds = new Rectangle(1, 1, this.searchContextIconBlank != null ? this.searchContextIconBlank.getIconWidth() : 16,
				                            this.searchContextIconBlank != null ? this.searchContextIconBlank.getIconHeight() : 16);

		// Mouse handling for both icons is installed only off a Mac, where this class paints the
		// icons itself.
		if (!this.isMac) {
			this.addMouseListener(this.createIconMouseListener());
			this.addMouseMotionListener(this.createIconMouseMotionListener());
		}

		this.addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent e) {
					if (SearchTextFieldBase.this.showSearchHint) {
						showSearchHint(false);
					}
					inactivityTimer.restart();
				}

				@Override
				public void focusLost(FocusEvent e) {
					// Only an empty field shows the hint again when focus is lost, so typed text
					// is never painted over.
					if (getText().length() <= 0) {
						showSearchHint(true);
					}
				}
			});

		this.addTextFieldChangeListener(new TextFieldChangeListener() {

				@Override
				public void textChanged() {
					SearchTextFieldBase.this.firePropertyChange(SearchTextFieldBase.PROPERTY_TEXT_CHANGED, null, SearchTextFieldBase.this.getText());
					inactivityTimer.restart();
					// Reset button visibility follows whether the field has text; text equal to
					// the hint string is ignored, so it does not reveal the button.
					if (!SearchTextFieldBase.this.isMac && !SearchTextFieldBase.this.getText().equals(SearchTextFieldBase.SEARCH_HINT)) {
						SearchTextFieldBase.this.resetButtonVisible = SearchTextFieldBase.this.getText().length() > 0;
					}
				}
			});

		new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String search = SearchTextFieldBase.this.getText();
				System.out.println("search = " + search);
				UMJOptionPane.showMessageDialog(JFrame.getFrames()[0], "Search for " + search);
				if (!SearchTextFieldBase.this.getText().equals("")) {
				}
			}
		};

		// The hint starts visible, and updateUI now applies the non-Mac size, transparency and
		// icon layout because initialized is already true.
		this.showSearchHint(true);
		this.updateUI();
	}

	/**
	 * Refreshes the hint string from the selected context item, then sets the flag and repaints;
	 * the hint is only drawn in paintComponent and is never put into the document.
	 */
	private void showSearchHint(boolean show) {
		if (this.currentSearchContext != null) {
			this.searchContextStr = this.currentSearchContext.getText();
		}
		if (this.searchContextStr == null) {
			this.searchContextStr = this.SEARCH_HINT;
		}
		if (show) {
			this.showSearchHint = true;
			this.repaint();
		} else {
			this.showSearchHint = false;
			this.repaint();
		}
	}

	public Color getForegroundColorSearchHint() {
		return this.foregroundColorSearchHint;
	}

	public void setForegroundColorSearchHint(Color foregroundColorSearchHint) {
		this.foregroundColorSearchHint = foregroundColorSearchHint;
	}

	public boolean isShowSearchHint() {
		return this.showSearchHint;
	}

	@Override
	protected MouseListener createIconMouseListener() {
		// A press on the context icon is announced, opens the popup at the click point when one is
		// set, and is consumed; a press on the reset icon clears the text.
		MouseListener ml = new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				if (SearchTextFieldBase.this.searchContextIconPressed(e)) {
					SearchTextFieldBase.this.firePropertyChange(SearchTextFieldBase.PROPERTY_SEARCH_ICON_PRESSED, null, e);
					if (SearchTextFieldBase.this.searchContextPopupMenu != null) {
						SearchTextFieldBase.this.searchContextPopupMenu.show(SearchTextFieldBase.this, e.getX(),
								e.getY());
					}
					e.consume();
				} else if (SearchTextFieldBase.this.resetSearchIconPressed(e)) {
					SearchTextFieldBase.this.setText("");
					e.consume();
				}
			}

		};
		return ml;
	}

	@Override
	protected MouseMotionAdapter createIconMouseMotionListener() {
		final MouseMotionAdapter mm = new MouseMotionAdapter() {

			@Override
			public void mouseMoved(MouseEvent e) {
				// Shows an arrow cursor over either icon and a text cursor elsewhere, so the
				// clickable icons stand apart from the typing area.
				if (SearchTextFieldBase.this.searchContextIconPressed(e) || SearchTextFieldBase.this.resetSearchIconPressed(e)) {
					SearchTextFieldBase.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				} else {
					SearchTextFieldBase.this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
				}
			}
		};
		return mm;
	}

	private boolean searchContextIconPressed(MouseEvent e) {
		return this.searchContextIconBounds.contains(e.getPoint());
	}

	@Override
	public Insets getInsets() {
		if (this.isMac) {
			return super.getInsets();
		} else {
			// These insets keep the text clear of both icons: the left one is the context icon
			// width plus 10, so a 16-pixel icon gives 26, and the right one is the reset icon
			// width plus 8.
			return new Insets(0, (int) (this.searchContextIconBounds.getWidth() + 10), 0, (int) this.resetSearchIconBounds.getWidth() + 8);
		}
	}

	public JPopupMenu getSearchPopup() {
		return this.searchContextPopupMenu;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The shapes drawn below cover what this first call paints, so the text is painted again
		// at the end.
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (this.isMac) {
			if (this.showSearchHint) {
				g2d.setColor(this.foregroundColorSearchHint);
				g2d.drawString(this.searchContextStr, 31, 19);
			}
			return;
		}

		// Rounded field background
		g2d.setColor(new Color(0x848484));
		// Three stacked rounded rectangles, each starting one pixel lower and slightly smaller,
		// give a dark top edge, a gray inner edge and a white face.
		g2d.fillRoundRect(0, 0, super.getWidth() - 3, super.getHeight() - 3, 23, 23);
		g2d.setColor(new Color(0xd8d8d8));
		g2d.fillRoundRect(0, 1, super.getWidth() - 3, super.getHeight() - 4, 22, 22);
		g2d.setColor(Color.white);
		g2d.fillRoundRect(0, 2, super.getWidth() - 4, super.getHeight() - 5, 21, 21);

		if (this.searchContextIcon != null) {
			this.searchContextIcon.paintIcon(this, g, this.searchContextIconBounds.x, this.searchContextIconBounds.y);
		} else {
			g.setColor(Color.MAGENTA);
			g.fillRect(this.searchContextIconBounds.x, this.searchContextIconBounds.y, this.searchContextIconBounds.width,
					this.searchContextIconBounds.height);
		}

		if (this.showSearchHint) {
			g2d.setColor(this.foregroundColorSearchHint);
			// An x of 28 puts the hint just right of the 26-pixel left inset that the 16-pixel
			// fallback icon width yields.
			g2d.drawString(this.searchContextStr, 28, 17);
		}
		// Paints the text on top of the background and icon drawn above.
		super.paintComponent(g2d);
	}

	/**
	 * Expects a non-null menu, because its sub-elements are read below. It switches to the arrow
	 * icon, sizes the bounds to that image at (1,1) until calcIconBounds next runs, and gives
	 * every JMenuItem child a listener that, on SELECTED, makes that item the current context and
	 * shows its text as the hint when the field lacks focus.
	 */
	public void setSearchPopup(JPopupMenu popupMenu) {
		this.searchContextPopupMenu = popupMenu;
		this.searchContextIcon = this.searchContextIconArrow;
		this.searchContextIconBounds = new Rectangle(1, 1, this.searchContextIcon != null ? this.searchContextIcon.getIconWidth() : 16,
				                            this.searchContextIcon != null ? this.searchContextIcon.getIconHeight() : 16);
		if (this.isMac) {
			// On a Mac the menu is handed to the look and feel as its find popup.
			this.putClientProperty("JTextField.Search.FindPopup", popupMenu);
		}

		MenuElement[] el = this.searchContextPopupMenu.getSubElements();
		for (MenuElement e : el) {
			if (e instanceof JMenuItem) {
				final JMenuItem mitem = (JMenuItem) e;
				mitem.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED) {
							SearchTextFieldBase.this.currentSearchContext = mitem;
							if (!SearchTextFieldBase.this.hasFocus()) {
								showSearchHint(true);
							} else {
								showSearchHint(false);
							}
						}
					}
				});
			}
		}

		this.repaint();
	}

	@Override
	public void setUI(TextUI ui) {
		// On a Mac, once a UI exists, later UI replacements are ignored and the installed
		// search-field UI is kept.
		if (this.isMac && this.getUI() != null) {
			return;
		}
		super.setUI(ui);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (!this.initialized) {
			return;
		}

		if (this.isMac) {
			this.putClientProperty("JTextField.variant", "search");
			this.putClientProperty("Quaqua.TextField.style", "search");
		} else {
			// Fixes the height at 25. The field is then made non-opaque and borderless so the
			// rounded shape from paintComponent shows instead of a rectangle.
			this.setMinimumSize(new Dimension(-1, 25));
			this.setPreferredSize(new Dimension(-1, 25));
			this.calcIconBounds();
			this.setOpaque(false);
			this.setBorder(null);
		}
	}

	@Override
	protected void calcIconBounds() {
		if (this.isMac) {
			// The reset icon sits at the right edge minus the right margin and its own width, 6
			// pixels in on a Mac and 5 elsewhere, centered vertically.
			this.resetSearchIconBounds.x = this.getWidth() - this.getMargin().right - this.resetSearchIconBounds.width - 6;
			this.resetSearchIconBounds.y = (this.getHeight() - this.resetSearchIconBounds.height) / 2;
		} else {
			this.resetSearchIconBounds.x = this.getWidth() - this.getMargin().right - this.resetSearchIconBounds.width - 5;
			this.resetSearchIconBounds.y = (this.getHeight() - this.resetSearchIconBounds.height) / 2;
		}

		if (this.searchContextIconBounds != null) {
			this.searchContextIconBounds.x = 5;
			// With a height of 25 and a 16-pixel icon this gives (25 - 16) / 2 + 1 = 5. The blank
			// icon's height is used even after setSearchPopup swaps in the arrow icon.
			this.searchContextIconBounds.y = (this.getHeight() - (this.searchContextIconBlank != null ? this.searchContextIconBlank.getIconHeight() : 16)) / 2 + 1;
		}
	}
}
