/*
 * Singleton 35-pixel toolbar strip with a blank 173-pixel first column, a left panel with the
 * mixer button and the archive button plus its menu check button, and a right panel with the menu
 * and quit buttons. Mixer and archive share a ButtonGroup, so selecting one deselects the other,
 * and each asks the MainPanel controller to show its view. The archive check button and the menu
 * button open ArchiveMenu and ToolSwitchMenu above themselves; those menus clear the buttons when
 * they close. getInstance returns null until create has run.
 */
package com.solvato.main.toolswitchpanel;

import com.solvato.main.debug.DebugConsole;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.MainPanel;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.CheckBox;
import com.solvato.main.view.swingcomponents.RadioButton;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;


public final class ToolSwitchPanel extends JPanel {

	private static ToolSwitchPanel instance = null;

	private MainPanel controller;

	private ArchiveMenu archiveMenu;

	private Image background;

	private JPanel leftPanel;

	private JPanel rightPanel;

	// toolswitch-piktogram
	private ButtonGroup buttonGroup;

	private CheckBox mixerButton;

	private CheckBox archiveButton;

	private CheckBox menuButton;

	/**
	 * Panel coordinates; the panel is 35 high, so in practice only the top-left 155 by 35 pixels
	 * react to hover and click.
	 */
	private Rectangle2D linkArea = new Rectangle2D.Double(0, 0, 155, 50);

	private CheckBox archiveCheckButton;

	/**
	 * Position of the last shift and right click on the menu button, relative to that button; it
	 * stays (0, 0) until such a click and sets where ToolSwitchMenu opens.
	 */
	Point clickPoint = new Point(0, 0);

	/**
	 * Creates a new ToolSwitchPanel object.
	 */
	public static ToolSwitchPanel create(MainPanel controller) {
		// Only the first controller is kept; later calls return the existing panel unchanged.
		if (instance == null)
			instance = new ToolSwitchPanel(controller);
		return instance;
	}

	public static ToolSwitchPanel getInstance() {
		return instance;
	}

	/**
	 * Creates a new ToolSwitchPanel object.
	 */
	private ToolSwitchPanel(MainPanel controller) {
		this.controller = controller;
		initComponents();
		// The check button's listener shows the menu returned by getInstance but sizes it through
		// this field; both are the same singleton.
		archiveMenu = ArchiveMenu.getInstance(controller.getFileArchive());
	}

	private void initComponents() {
		setBackground(ThemeManager.slateBlue);
		// getWidth is still 0 here, so the 35-pixel height is the part of this preferred size that
		// matters.
		setPreferredSize(new Dimension(getWidth(), 35));
		leftPanel = new JPanel();
		rightPanel = new JPanel();
		// One FlowLayout instance serves both panels; zero gaps put the buttons edge to edge.
		FlowLayout layout = new FlowLayout();
		layout.setVgap(0);
		layout.setHgap(0);
		leftPanel.setOpaque(false);
		leftPanel.setLayout(layout);
		rightPanel.setOpaque(false);
		rightPanel.setLayout(layout);
		buttonGroup = new ButtonGroup();
		createMixerButton();
		createArchiveButtons();
		createMenuButton();
		createQuitButton();
		// In TableLayout, -1 is FILL and -2 is PREFERRED. Column 0 stays empty, leftPanel fills
		// column 1, and rightPanel gets its preferred width in column 2. For example, a 600-wide
		// strip whose rightPanel prefers 80 gives leftPanel 600 - 173 - 80 = 347.
		double[][] tablecontraint = { { 173, -1, -2 }, { 35 } };
		setLayout(new TableLayout(tablecontraint));
		add(rightPanel, "2,0");
		add(leftPanel, "1,0");
		addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {
					if (linkArea.contains(e.getPoint()))
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					else
						setCursor(Cursor.getDefaultCursor());
				}
			});
		addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (linkArea.contains(e.getPoint()))
						try {
							// Failures to build the address or to open the browser are swallowed,
							// so the click then does nothing visible.
							Desktop.getDesktop().browse(new URL("http://www.vendor.example/index.php?c=umapp").toURI());
						} catch (MalformedURLException e1) {
						} catch (IOException | URISyntaxException exc) {
						}
				}
			});
	}

	private void createMixerButton() {
		mixerButton = new CheckBox();
		mixerButton.setBackground(ThemeManager.slateBlue);
		mixerButton.setFocusable(false);
		javax.swing.ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/main/b_mixer.gif"));
		javax.swing.ImageIcon icon1 = new ImageIcon(getClass().getResource("/res/pics/main/b_mixer_selected.gif"));
		mixerButton.setIcon(icon);
		mixerButton.setValue("Alt+F1");
		mixerButton.setToolTipText("Mixer (Alt+F1)");
		mixerButton.setSelectedIcon(icon1);
		mixerButton.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED acts; the DESELECTED event fired when the group moves to the
					// archive button is ignored.
					if (e.getStateChange() == ItemEvent.SELECTED)
						controller.showMixer();
				}
			});
		buttonGroup.add(mixerButton);
		leftPanel.add(mixerButton);
	}

	private void createArchiveButtons() {
		// -3 is TableLayout's MINIMUM, so columns 0 and 1 take each button's minimum size, which
		// is set to its icon size below; the FILL column takes what is left.
		double[][] tablecontraint = { { -3, -3, -1 }, { -2 } };
		TableLayout layout = new TableLayout(tablecontraint);
		layout.setVGap(0);
		layout.setHGap(0);
		JPanel archiveButtonPanel = new JPanel(layout);
		archiveButtonPanel.setOpaque(false);
		// hauptbutton
		archiveButton = new CheckBox();
		archiveButton.setBackground(ThemeManager.slateBlue);
		archiveButton.setFocusable(false);
		archiveButton.setValue("Alt+F2");
		archiveButton.setToolTipText("FileArchiv (Alt+F2)");
		javax.swing.ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/main/b_archive.gif"));
		javax.swing.ImageIcon icon1 = new ImageIcon(getClass().getResource("/res/pics/main/b_archive_selected.gif"));
		archiveButton.setIcon(icon);
		archiveButton.setSelectedIcon(icon1);
		// hauptbutton, spacing
		archiveButton.setIconTextGap(0);
		// All four sizes are fixed to the icon's dimensions so the layout neither stretches nor
		// shrinks the button.
		Dimension dimension = new Dimension(archiveButton.getIcon().getIconWidth(),
				archiveButton.getIcon().getIconHeight());
		archiveButton.setSize(dimension);
		archiveButton.setMaximumSize(dimension);
		archiveButton.setPreferredSize(dimension);
		archiveButton.setMinimumSize(dimension);
		archiveButton.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						controller.showFileArchive();
				}
			});
		buttonGroup.add(archiveButton);
		archiveButtonPanel.add(archiveButton, "0,0");

		// checkbutton for archive menu
		archiveCheckButton = new CheckBox();
		archiveCheckButton.setBackground(ThemeManager.slateBlue);
		archiveButton.setOpaque(true);
		archiveCheckButton.setFocusable(false);
		javax.swing.ImageIcon icon2 = new ImageIcon(getClass().getResource("/res/pics/main/b_archive_cb.png"));
		archiveCheckButton.setIcon(icon2);
		javax.swing.ImageIcon icon3 = new ImageIcon(getClass().getResource("/res/pics/main/b_archive_cb_on.png"));
		archiveCheckButton.setSelectedIcon(icon3);
		// checkbutton, spacing
		Dimension dimension2 = new Dimension(archiveCheckButton.getIcon().getIconWidth(),
				archiveCheckButton.getIcon().getIconHeight());
		archiveCheckButton.setSize(dimension2);
		archiveCheckButton.setMaximumSize(dimension2);
		archiveCheckButton.setPreferredSize(dimension2);
		archiveCheckButton.setMinimumSize(dimension2);
		archiveCheckButton.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						Component invoker = ((Component) e.getSource());
						// getLocation is relative to archiveButtonPanel, while show() takes
						// coordinates relative to the invoker. The menu is shifted left by half
						// its width and up by its full height, from the button's position in its
						// panel. For example, location (40, 0) with a 120 by 90 menu gives
						// show(invoker, -20, -90).
						Point locationOnScreen = invoker.getLocation();
						ArchiveMenu.getInstance(controller.getFileArchive()).show(invoker, ((int) (locationOnScreen.getX() - archiveMenu.getPreferredSize().width / 2)), ((int) (locationOnScreen.getY() - archiveMenu.getPreferredSize().height)));
					}
				}
			});
		archiveButtonPanel.add(archiveCheckButton, "1,0");
		leftPanel.add(archiveButtonPanel);
	}

	private void createMenuButton() {
		menuButton = new CheckBox();
		ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/main/b_menu.gif"));
		ImageIcon icon1 = new ImageIcon(getClass().getResource("/res/pics/main/b_menu_selected.gif"));
		menuButton.setBackground(ThemeManager.slateBlue);
		menuButton.setIcon(icon);
		menuButton.setSelectedIcon(icon1);
		menuButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					// The debug console opens only when the modifiers equal exactly 5, which is
					// InputEvent SHIFT_MASK (1) plus BUTTON3_MASK (4); a click with Ctrl also held
					// does not match.
					int keyboardState = (e.getModifiers());	
					// shift + right click opens the debug console
					if (keyboardState == 5) {
						// Stored so that the next opening of ToolSwitchMenu is placed from this
						// click.
						clickPoint = e.getPoint();
						
			       	SwingUtilities.invokeLater(new Runnable(){
					    public void run() {
					    	DebugConsole.getInstance().setVisible(true);
					    }
					});
					}
				}
			}
		});
		menuButton.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// The menuButton argument matters only on the first call, which binds the
						// popup's select and clear listener to it.
						ToolSwitchMenu menu = ToolSwitchMenu.getInstance(menuButton);
						// The menu is centred on clickPoint's x and lifted by its full height, so
						// it opens above the click. With clickPoint (0, 0) and a 200 by 150 menu,
						// it appears at (-100, -150) relative to the button.
						menu.show(menuButton, clickPoint.x - menu.getPreferredSize().width / 2, clickPoint.y - menu.getPreferredSize().height);
					}
				}
			});
		menuButton.setToolTipText("Menu (Alt+M)");
		menuButton.setValue("Alt+M");
		rightPanel.add(menuButton);
	}

	private void createQuitButton() {
		RadioButton quitButton;
		quitButton = new RadioButton();
		quitButton.setBackground(ThemeManager.slateBlue);
		quitButton.setFocusable(false);
		ImageIcon icon1 = new ImageIcon(getClass().getResource("/res/pics/main/b_quit.gif"));
		quitButton.setIcon(icon1);
		ImageIcon icon2 = new ImageIcon(getClass().getResource("/res/pics/main/b_quit_selected.gif"));
		quitButton.setSelectedIcon(icon2);
		quitButton.setPressedIcon(icon2);
		quitButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// The Thread is never started; invokeLater uses it only as a Runnable, so quit
					// runs on the event dispatch thread.
					Thread t = new Thread(new Runnable() {
							public void run() {
								boolean quit = MainFrame.getInstance().quit();
								// If quit returns false, the button is deselected so its selected
								// icon does not stay on.
								if (!quit)
									quitButton.setSelected(false);
							}
						});
					SwingUtilities.invokeLater(t);
				}
			});

		quitButton.setToolTipText("Quit (Alt+Q)");
		quitButton.setValue("Alt+Q");
		rightPanel.add(quitButton);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		// The image is created once, on the first paint, and reused afterwards.
		if (background == null) {
			background = Toolkit.getDefaultToolkit().createImage(
					getClass().getResource("/res/pics/main/toolswitchpanel_bg.gif"));
		}
		// The image is drawn after super so it covers the background colour; passing this as
		// ImageObserver repaints the panel as the image finishes loading.
		graphics.drawImage(background, 0, 0, this);
	}

	public void selectArchiveButton() {
		// Selecting fires the item listener, which shows the archive through the controller, and
		// the button group deselects the mixer button.
		if (!archiveButton.isSelected())
			archiveButton.setSelected(true);
	}

	public void selectMixerButton() {
		if (!mixerButton.isSelected())
			mixerButton.setSelected(true);
	}
	
	/**
	 * returns the menu button
	 */
	public JCheckBox getMenuButton() {
		return this.menuButton;
	}
}
