/*
 * Builds the file archive's table panel from three parts stacked in a three-row MigLayout: a
 * header with two toggles and four breadcrumb labels, the scrollable FileArchiveTable, and a
 * footer. When intelligent loading is enabled, viewport changes restart a short one-shot timer.
 * When that timer fires, the archive panel loads the selected group for a row range sized to the
 * visible rows plus five. After addTreeListener is called, each tree selection change rebuilds the
 * header text and breadcrumb labels from the selected path. Pressing a breadcrumb label selects
 * its stored path in the archive's groups tree, and the toggles show or hide the archive's side
 * panels.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.controls.ITunesNavigationHeader;
import com.solvato.main.debug.DebugFrame_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.tree.FATreeNode;
import com.solvato.widgets.ui.ITunesHeaderButtonUI;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXPanel;
import org.jdom2.Element;

public class FileArchiveTablePanel extends JXPanel {
	private ITunesNavigationHeader navigationHeader;
	private Logger logger = Logger.getLogger(getClass().getName());
	private UMJButton menuButton;
	private UMSwingFactory_HC swingFactory;
	private FileArchivePanel archivePanel;
	private JLabel headerLabel;
	private FileArchiveFooterPanel footerPanel;
	private UMJScrollPane scrollPane;
	private FileArchiveTable table;
	private UMToggleButton rightWidgetToggle;
	private UMToggleButton leftWidgetToggle;
	protected UMSkin skin;
	
	/**
	 * Holds four breadcrumb entries with indexes 0 to 3. Index 0 shows the root, index 1 can show
	 * the ellipsis, and index 3 shows the selected node.
	 */
	private ArrayList<DirObject> dirObjects;
	private MyMigLayout layout;
	/**
	 * Created lazily by scheduleReload and then reused, so a burst of scroll events leaves only
	 * one pending load.
	 */
	private Timer reloadTimer;
	/**
	 * Milliseconds the timer waits after the latest restart before loading.
	 */
	private static final int RELOAD_DELAY = 50;
	
	private SystemPreferences preferences;
	
	public FileArchiveTable getTable() {
		return table;
	}
	
	public FileArchiveFooterPanel getFooterPanel() {
		return this.footerPanel;
	}
	
	public FileArchiveTablePanel(FileArchivePanel fileArchivePanel) {
		this.archivePanel = fileArchivePanel;
		this.swingFactory = UMSwingFactory_HC.getUMInstance();
		this.skin = UMSkin.getInstance();
		preferences = SystemPreferences.getInstance();
		this.buildLayout();
	}
	
	/**
	 * JPanel's constructor calls updateUI before this class's field initializers run. That is why
	 * scrollPane, logger and skin are checked for null here, and why layout is reached only after
	 * those checks pass.
	 */
	public void updateUI() {
		super.updateUI();
		if (scrollPane != null)
			scrollPane.getViewport().setBackground(UMUIManager.tableBackground);
		
		if(logger == null) return;
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		// Row constraints from the skin's filearchive/filearchivetable settings replace the fixed
		// ones from buildLayout. A skin without that element keeps the current constraints.
		Element el = skin.getElementNew("filearchive/filearchivetable");
		if(el == null) 
			return;
		
		Element e2LayoutParams = el.getChild("settings");
		this.layout.setRowConstraints(e2LayoutParams.getAttributeValue("rowparams"));
	}
	
	public FileArchivePanel getArchivePanel() {
		return this.archivePanel;
	}
	
	private void buildLayout() {
		this.createHeader();
		// The table is created after the header and before the scroll pane, drop target and footer
		// that wrap or use it.
		table = new FileArchiveTable(this.archivePanel);
		scrollPane = new UMJScrollPane(table) {
			public void updateUI() {
				super.updateUI();
			}
		};
		// Scroll stop detection 
		scrollPane.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The preference is read on every viewport change, so switching intelligent
				// loading on or off takes effect without rebuilding the panel.
				if (preferences.fa_isIntelligentFALoading()) {
					scheduleReload();
				}
			}
		});
		
		scrollPane.setDropTarget(new FileArchiveTableDropTarget(table,this.archivePanel));
		scrollPane.getViewport().setBackground(UMUIManager.tableBackground);
		footerPanel = new FileArchiveFooterPanel(this);
		
		// All three branches pass the same constraints: a fixed 26-pixel header row, a growing
		// table row and a fixed 34-pixel footer row.
		if (HC_OS.isWindows()) {
			layout = new MyMigLayout("insets 0 0 0 0, gap 0 0 0, fill", "[fill,grow]", "[26!][fill,grow][34!]");
		} else if (HC_OS.isMacOSX()) {
			layout = new MyMigLayout("insets 0 0 0 0, gap 0 0 0, fill", "[fill,grow]", "[26!][fill,grow][34!]");
		} else {
			layout = new MyMigLayout("insets 0 0 0 0, gap 0 0 0, fill", "[fill,grow]", "[26!][fill,grow][34!]");
		}
		
		this.setLayout(layout);
		
		this.add(navigationHeader,"cell 0 0,grow ,shrink 100");
		this.add(scrollPane,"cell 0 1,grow");
		this.add(footerPanel,"cell 0 2,grow");
	}
	
	/**
	 * Schedules a new load of the files 
	 */
	public void scheduleReload() {
		if (reloadTimer == null) {
			// The 0 passed here is only the between-event delay; the initial delay set below is
			// what holds back the single run.
			reloadTimer = new Timer(0, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JViewport viewport = scrollPane.getViewport();
					Rectangle viewRect = viewport.getViewRect();
					
					int from = table.rowAtPoint(new Point(0,viewRect.y));
					int to = table.rowAtPoint(new Point(0,viewRect.y + viewRect.height - 1));
					
					// Start at the first row if no row is at the top of the view
					if (from == -1) from = 0;
					// prefetch
					to = table.getVisibleRowCount();
					// The end of the range is the visible row count plus five, independent of the
					// scroll position. For example, 20 visible rows give to = 25 whatever the
					// value of from.
					to += 5;
					
					TrackGroup selectedGroup = archivePanel.getSelectedGroup();
					// Both boolean arguments are true only when the top of the view is at the
					// first row, or when no row lies there.
					archivePanel.loadGroupView(selectedGroup,from == 0,from == 0,from,to);
				}
			});
			reloadTimer.setRepeats(false);
			reloadTimer.setInitialDelay(RELOAD_DELAY);
		}
		// restart() cancels any pending run, so several scroll events within 50 ms produce one
		// load, 50 ms after the last of them.
		reloadTimer.restart();
	}
	
	public UMJScrollPane getScrollPane() {
		return scrollPane;
	}
	
	public UMToggleButton getRightWidgetToggle() {
		return rightWidgetToggle;
	}
	
	public UMToggleButton getLeftWidgetToggle() {
		return leftWidgetToggle;
	}
	
	
	private void createHeader() {
		this.navigationHeader = new ITunesNavigationHeader();
		// Sets up three columns: the left toggle, the breadcrumb labels, and the right toggle
		// pushed to the far edge.
		this.navigationHeader.setLayout(new MyMigLayout("insets 0 0 0 0, fill", "0![]5![]5:push[]0!","[]"));
		this.headerLabel = new JLabel(UMSwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/message[@id='fa_table_header']")) {
			public void updateUI() {
				super.updateUI();
				if (HC_OS.isMacOSX()) {
					this.setFont(this.getFont().deriveFont(Font.BOLD, 10));
				} else {
					this.setFont(this.getFont().deriveFont(Font.BOLD, 11));
					
				}
				this.setForeground(Color.white);
			}
		};
		
		this.dirObjects = new ArrayList<DirObject>();
		for (int index = 0; index < 4; index++) {
			this.dirObjects.add(new DirObject(index));
		}
		
		rightWidgetToggle = new UMToggleButton("") {
			public String getObservableUIComponentType() {return null;}
			public String getObservableUIComponentID() {
				return "button.filearchive.show_or_hide_right_widgets";}
			
			public void updateUI() {
				if (umSkin != null)
					this.skinItNew("general/jtogglebutton[@id='expand_right_widgetchooser']");

			}
			
			public int getPlayerID() {
				if (this.player != null)
					return this.player.getPlayerID();
				else
					return -1;
			}
		};
		rightWidgetToggle.updateUI();
		rightWidgetToggle.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// Each change sends the toggle's new selected state to the archive panel, so the
				// right side panel follows the button.
				archivePanel.setRightPanelVisible(rightWidgetToggle.isSelected(), true);
			}  
		});
		
		leftWidgetToggle = new UMToggleButton("") {
			public String getObservableUIComponentType() {return null;}
			public String getObservableUIComponentID() {
				return "button.filearchive.show_or_hide_left_widgets";
			}
			
			public void updateUI() {
				if (umSkin != null)
					leftWidgetToggle.skinItNew("general/jtogglebutton[@id='expand_left_widgetchooser']");
			}
			
			public int getPlayerID() {
				if (this.player != null)
					return this.player.getPlayerID();
				else
					return -1;
			}
		};
		leftWidgetToggle.updateUI();
		leftWidgetToggle.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// The left side panel follows the toggle's selected state in the same way, through
				// setLeftPanelVisible.
				archivePanel.setLeftPanelVisible(leftWidgetToggle.isSelected());
			}  
		});
		
		this.navigationHeader.add(leftWidgetToggle, "cell 0 0");
		
		// shrinkprio cycles through 1, 2, 3, 0, so labels 0 to 3 get those priorities in order.
		// Label 2 gets the highest value and label 3, which shows the selected node, gets the
		// lowest.
		int shrinkprio = 0;
		for (DirObject dirObject : this.dirObjects) {
			shrinkprio = (shrinkprio + 1) % this.dirObjects.size();
			this.navigationHeader.add(dirObject.getLabel(), "cell 1 0, gap 0, wmin 0, shrinkprio "+shrinkprio);
		}
		this.navigationHeader.add(rightWidgetToggle, "cell 2 0,  ");
	}
	
	public void addTreeListener() {
		WidgetManager.getInstance().fileArchiveTreeWidget.fileArchiveGroupsTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
				updateHeaderPath();
			}
			
		});
	}
	
	public void updateHeaderPath() {
		// The selection is read from the WidgetManager tree widget, while the last breadcrumb
		// label and the label clicks use archivePanel.getGroupsTree().
		TreePath tp = WidgetManager.getInstance().fileArchiveTreeWidget.fileArchiveGroupsTree.getSelectionPath();
		// Set home 
		if (tp == null) {
			// With nothing selected only headerLabel is reset; the breadcrumb labels keep their
			// previous text.
			this.headerLabel.setText(UMSwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/message[@id='fa_table_header']"));
			return;
		}
		
		
		TreePath parentPath = tp;
		String path = UMSwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/message[@id='fa_table_header']");
		Object obj = parentPath.getLastPathComponent();
		// The text starts with the selected node, and each ancestor is prefixed to it while
		// walking up the path.
		if (obj instanceof FATreeNode) {
			path = ((FATreeNode) obj).toString();
		}
		// Get path length
		int pathDepth = parentPath.getPathCount();
		// Parse 
		boolean reducePath = false;
		// pos picks the label for an ancestor, counting from the end of the list. Tracing the
		// selected path root > A > B: A goes to label 2 as " > A", B goes to label 3, the root
		// goes to label 0, and label 1 is blanked below.
		int pos = 2;
		while ((parentPath = parentPath.getParentPath()) != null) {
			
			obj = parentPath.getLastPathComponent();
			
			if (obj instanceof FATreeNode) {
				
				FATreeNode node = (FATreeNode) obj;
				TreePath currentPath = new TreePath(node.getPath());
				int currentDepth = parentPath.getPathCount();
				
				// Root
				TrackGroup group = (TrackGroup) node.getUserObject();
				
				if (group.getId().equals(SystemGroup.ROOT.id)) {
					path = UMSwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/message[@id='fa_table_header']") + path;
					if (this.getDirObject(0) != null) {
						this.getDirObject(0).updatePath(currentPath, UMSwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/message[@id='fa_table_header']"),true);
					}
				} else {
					// The parent and grandparent (depth difference 1 or 2) are written out in
					// full. Any ancestor farther up collapses once into " ... > " in the header
					// and " > ..." on label 1. For root > A > B > C > D, label 1 first gets " > B"
					// and is then overwritten with the ellipsis.
					if ((pathDepth-currentDepth > 2) && currentDepth > 1 /* Don't reduce path if current depth <= 1 (= path to topLevelGroup)*/) {
						if (!reducePath) {
							path = " ... > " + path;
							if (this.getDirObject(1) != null) {
								this.getDirObject(1).updatePath(null, " > ...",true);
							}
							reducePath = true;
						} 
					} else {
					
								
						path = node.toString() + " > " + path;
						// Once pos grows past the list size, the index falls outside 0 to 3.
						// getDirObject then returns null and the label is skipped.
						if (this.getDirObject(this.dirObjects.size()-pos) != null) {
							this.getDirObject(this.dirObjects.size()-pos).updatePath(currentPath, " > " + node.toString(),true);
						}
					}
				}
				pos++;
				// This is rewritten on every ancestor pass, each time with the node last selected
				// in the archive panel's groups tree.
				this.getDirObject(this.dirObjects.size()-1).updatePath(null, " > " + this.archivePanel.getGroupsTree().getLastSelectedPathComponent().toString(),true);
			}
		}
		
		// Reset unused elements
		for (DirObject dirObject : this.dirObjects) {
			// Labels not written in this pass are blanked, except label 0. Clearing every changed
			// flag afterwards lets the next call start fresh.
			if (!dirObject.isChanged() && dirObject.getIndex() != 0) 
				dirObject.getLabel().setText("");
			dirObject.setChanged(false);
		}
		this.headerLabel.setText(path);
	}
	
	
	/**
	 * Builds a header menu button. A right click whose modifier mask equals 5 exactly opens the
	 * debug frame through UMSwingUtilities.invokeLater. A normal action refreshes and then shows
	 * FileArchiveTableMenu.
	 */
	private void createMenuButton() {
		this.menuButton = new UMJButton() {
			public void updateUI() {
				this.setUI(new ITunesHeaderButtonUI());
			}
		};
		this.menuButton.setText("FileArchiveTable");
		this.menuButton.setFont(UMUIManager.getInstance().smallFont);
		this.menuButton.setOpaque(false);
		this.menuButton.setRolloverEnabled(true);
		this.menuButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e))
					if (e.getModifiers() == 5) {
						Runnable thread = new Runnable() {
							public void run() {
								DebugFrame_GUI.getInstance().setVisible(true);
							}
						};
						UMSwingUtilities.invokeLater(thread);
					}
			}
		});
		this.menuButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileArchiveTableMenu.getInstance(archivePanel).updateMenuState();
				// The menu state is updated before show, and the popup is positioned from the
				// button's x and its y plus its height.
				FileArchiveTableMenu.getInstance(archivePanel).show(FileArchiveTablePanel.this, menuButton.getX(), menuButton.getY() + menuButton.getHeight());
			}
		});
	}
	
	
	/**
	 * Selects the first row, re-syncs the footer's search type menu and rebuilds the header path.
	 */
	public void refresh() {
		this.table.selectFirstRow();
		this.footerPanel.syncSearchTypeMenu();
		this.updateHeaderPath();
	}
	
	public void resetTable() {
		this.table.clearSelection();
	}
	
	/**
	 * Applies the skin's row constraints again before the panel is put back into the archive's
	 * split pane.
	 */
	public void prepareLayout() {
		updateUI();
		revalidate();
	}
	
	/**
	 * Searches by each entry's stored index rather than its list position. It returns null for any
	 * index outside 0 to 3, and updateHeaderPath relies on that.
	 */
	private DirObject getDirObject(int index) {
		for (DirObject dirObject : this.dirObjects) {
			if (dirObject.getIndex() == index)
				return dirObject;
		}
		return null;
	}
	
	/**
	 * Pairs one breadcrumb label with the tree path that a press on it selects. A null path leaves
	 * the label inert, as for the ellipsis and last labels, and the changed flag marks labels
	 * written during the current updateHeaderPath pass.
	 */
	private class DirObject {
		
		private JLabel label;
		private int index;
		private TreePath path;
		
		private boolean changed;
		
		private DirObject(int index) {
			this.index = index;
			label = new JLabel();
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			if (HC_OS.isMacOSX()) {
				// getFont() resolves to the enclosing panel's font, because DirObject has no
				// getFont of its own.
				this.label.setFont(getFont().deriveFont(Font.BOLD, 10));
			} else {
				this.label.setFont(getFont().deriveFont(Font.BOLD, 11));
				
			}
			this.label.setForeground(Color.white);
			this.label.setText(" FileArchive");
			this.label.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent mouseEvent) {}
				public void mousePressed(MouseEvent mouseEvent) {
					if (path != null) {
						archivePanel.getGroupsTree().setSelectionPath(path);
					}
				}
				public void mouseReleased(MouseEvent mouseEvent) {}
				public void mouseEntered(MouseEvent mouseEvent) {}
				public void mouseExited(MouseEvent mouseEvent) {}
			});
		}
		
		
		public JLabel getLabel() {
			return this.label;
		}
		
		public void setPath(TreePath path) {
			this.path = path;
		}
		
		public TreePath getPath() {
			return this.path;
		}
		
		public void updatePath(TreePath path, String s, boolean parameterChanged) {
			this.path = path;
			this.changed = parameterChanged;
			this.label.setText(s);
		}
		
		public int getIndex() {
			return this.index;
		}
		
		public boolean isChanged() {
			return this.changed;
		}
		
		public void setChanged(boolean parameterChanged) {
			this.changed = parameterChanged;
		}
	}
	
}
