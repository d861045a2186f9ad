/*
 * A JTree that can paint alternating row stripes behind its rows and offers keyboard and mouse
 * shortcuts for expanding and collapsing nodes. Stripe colors and the stripe flag live in one
 * shared wrapper, which is also handed out as the cell renderer and editor. The background color,
 * a second background color and look-and-feel updates all push their colors into that wrapper
 * through refreshColors. When stripes are on and the tree is opaque, paintComponent fills the
 * stripes and the selection bar first, then lets the default painting draw the rows over them.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.ui.ColorBlender;
import com.solvato.util.HC_OS;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * JTree with optional striped rows and keyboard shortcuts to expand or collapse all nodes.
 */
public class UMJTree extends JTree {
	private Color[] rowColors = new Color[2];
	/**
	 * Created on first need by whichever method reaches it first, so every access checks for null
	 * before use.
	 */
	private RendererEditorWrapper wrapper = null;
	/**
	 * Color for odd rows, at stripe index 1; index 0 is the normal background.
	 */
	private Color background2;
	/**
	 * Read from the look and feel when the tree is built and only exposed through the getter and
	 * setter.
	 */
	private Color selectionForeground = UIManager.getColor("Tree.selectionForeground");
    
    public Color getSelectionForeground() {
		return selectionForeground;
	}

	public void setSelectionForeground(Color selectionForeground) {
		this.selectionForeground = selectionForeground;
	}

	/**
     * Create a new tree with striped rows and expand/collapse shortcuts.
     */
    public UMJTree() {
    	refreshColors();
    	
        addKeyListener(new KeyAdapter()  { 
            @Override
            public void keyPressed(KeyEvent e)  { 
            	// On macOS the shortcuts fire on key press with Meta held; on other platforms they
            	// fire on key typed with Control held, so each platform reacts only once.
            	if (HC_OS.isMacOSX()) {
            		if (e.getKeyChar()=='-' && e.isMetaDown()) {
            			collapseAll();
            		}
            		if (e.getKeyChar()=='+' && e.isMetaDown()) {
            			expandAll();
            		}
            	}
            }
            @Override
            public void keyTyped(KeyEvent e) { 
            	if (!HC_OS.isMacOSX()) {
            		if (e.getKeyChar()=='-' && e.isControlDown()) {
            			collapseAll();
            		}
            		if (e.getKeyChar()=='+' && e.isControlDown()) {
            			expandAll();
            		}
            	}
            } 
        });
        
        if (wrapper==null) {
        	wrapper = new RendererEditorWrapper();
        }
        
        // Row height is recomputed from the font on every font change, so rows fit the new text
        // size.
        addPropertyChangeListener("font", new PropertyChangeListener() {
            @Override
			public void propertyChange(PropertyChangeEvent evt) {
                refreshFont();
            }
        });
        
        addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent e) {
                // A press that hits a row is left to the default handling; only a press outside
                // every row selects the nearest row.
                TreePath tp = UMJTree.this.getPathForLocation(e.getX(), e.getY());
                if (tp == null) {
                    tp = UMJTree.this.getClosestPathForLocation(e.getX(), e.getY());
                    if (tp == null) {
                        return;
                    }
                    UMJTree.this.setSelectionPath(tp);
                }
            }
            
            @Override
			public void mouseClicked(MouseEvent e) {
                TreePath tp = UMJTree.this.getPathForLocation(e.getX(), e.getY());
                if (tp == null) {
                    tp = UMJTree.this.getClosestPathForLocation(e.getX(), e.getY());
                    if (tp == null) {
                        return;
                    }
                    // A double click beside or below the rows toggles the nearest row, which the
                    // default handling would not do.
                    if (e.getClickCount() > 1) {
                        UMJTree.this.toggleExpandState(tp);
                    }
                }
            }

        });
    }

    public void toggleExpandState(TreePath tp) {
        // Flips the node between expanded and collapsed, based on its current state.
        this.setExpandedState(tp, !this.isExpanded(tp));
    }

    private TreePath getMouseClickedClosestPathForLocation(int x, int y) {
        TreePath tp = getClosestPathForLocation(x, y);
        if (tp == null) {
            return null;
        }
        Rectangle r = getPathBounds(tp);
        if (y > (r.y + r.height)) {
            return null;
        }
        return tp;
    }

    void refreshFont() {
        FontMetrics f = getFontMetrics(getFont());
        int rowHeight = f.getHeight();
        // Height is the measured bounds of a sample string plus 6 pixels of padding; for example,
        // bounds 15 pixels high give rows 21 pixels high.
        rowHeight = (int) getFontMetrics(getFont())
                .getStringBounds("TEST", getGraphics()).getHeight() + 6;
        setRowHeight(rowHeight);
    }

	private void refreshColors() {
		// set colors for renderer and editor
        if (wrapper==null) {
        	wrapper = new RendererEditorWrapper();
        }
        
        // Index 0 holds the main background and index 1 the second one; paintComponent picks a
        // color by the parity of the row number.
        wrapper.setRowColors(0, getBackground());
        wrapper.setRowColors(1, getBackground2());
	}
    
    public void collapseAll(){
    	expandAll(false);  
    }
    public void expandAll(boolean expand) {
        // The model's root must be a TreeNode, since the walk reads its children through that
        // interface.
        TreeNode root = (TreeNode) getModel().getRoot();

        // Traverse tree from root
        expandAll(new TreePath(root), expand);
    }    
    
    public void expandAll(){
    	expandAll(true);    	
    }

	public Color getBackground2() {
		return background2;
	}

	public void setBackground2(Color background2) {
		this.background2 = background2;
		refreshColors();
	}
	
	public boolean isDrawStripes() {
		if (wrapper==null) {
			wrapper = new RendererEditorWrapper();
		}
		return wrapper.isDrawStripes();
	}

	public void setDrawStripes(boolean drawStripes) {
		if (wrapper==null) {
			wrapper = new RendererEditorWrapper();
		}
		wrapper.setDrawStripes(drawStripes);
	}

	private void expandAll(TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            // Depth-first walk, so every descendant is handled before the node itself.
            for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expand) {
            expandPath(parent);
        } else {
            collapsePath(parent);
        }
    }
    
    public TreeCellEditor getCellEditor_() {
    	TreeCellEditor ed = super.getCellEditor();
    	if (ed==null) {
    		return null;
    	} else {
    		if (wrapper==null) {
    			wrapper = new RendererEditorWrapper();
    		}
    		// The editor is stored in the same wrapper as the renderer, so both getters return one
    		// shared object.
    		wrapper.ed = ed;
    		return wrapper;
    	}
    }
    
    @Override
	public TreeCellRenderer getCellRenderer() {
    	TreeCellRenderer ren = super.getCellRenderer();
    	if (ren==null) {
    		return null;
    	} else {
        	if (wrapper==null) {
        		wrapper = new RendererEditorWrapper();
            }
        	wrapper.ren = ren;
        	return wrapper;
    	}
    }
    

    /**
     * Paints the striped row background and the selection bar below the tree.
     *
     * @param g
     *            the Graphics to paint to
     */
    @Override
	public void paintComponent(Graphics g) {
		// Stripes are drawn only when the stripe flag is set and the tree is opaque. In any other
		// state the default painting runs.
		if (!wrapper.isDrawStripes() || !isOpaque()) {
			super.paintComponent(g);
			return;
		}
		
    	Insets insets = getInsets();
        // Stripes cover only the area inside the border insets.
        int w = this.getWidth() - insets.left - insets.right;
        int h = this.getHeight() - insets.top - insets.bottom;
        
        int x = insets.left;
        int y = insets.top;

        int from = 0;
        int rh = getRowHeight();
        int rows;
        if (rh > 0) {
            // With a fixed row height the rows are counted by division; for example, h=100 and
            // rh=16 give 6 full stripes, and the 4 leftover pixels are filled after the loop.
            rows = h / rh;
        } else {
            // rowHeight <= 0 (find the variable rowHeight)
            int rc = this.getRowCount();
            // 17 is used only when the tree has no rows; otherwise each row's real height replaces
            // it, and the last row's height is kept for the empty area below.
            rh = 17;
            for (int r = 0; r < rc; r++) {
                rh = getRowBounds(r).height;
                g.setColor(wrapper.getRowColors()[r & 1]);
                g.fillRect(x, y, w, rh);
                y += rh;
            }
            from = rc;
            // After the real rows, the rest of the area is divided into stripes of the last row's
            // height.
            rows = rc + (insets.top + h - y) / rh;
        }

        for (int r = from; r < rows; r++) {
            g.setColor(wrapper.getRowColors()[r & 1]);
            g.fillRect(x, y, w, rh);
            y += rh;
        }

        // The partial stripe at the bottom takes the color of the next parity, so the pattern
        // continues without a break.
        int remain = insets.top + h - y;
        if (remain > 0) {
            g.setColor(wrapper.getRowColors()[rows & 1]);
            g.fillRect(x, y, w, remain);
        }
        
        int[] selRows=this.getSelectionRows();
        if (selRows!=null&&selRows.length>0){
            // Only the first selected row gets the full-width bar, drawn across the whole
            // component width, not just the node's bounds.
            Rectangle selBounds=this.getRowBounds(selRows[0]);
            
            g.setColor( UIManager.getColor("Tree.selectionBackground"));
            g.fillRect(0,selBounds.y, this.getWidth(),selBounds.height);
            
        }
        
        // Turning opacity off stops the default painting from filling the background over the
        // stripes; it is turned back on so the tree reports itself opaque again.
        setOpaque(false);
        super.paintComponent(g);
        setOpaque(true);
    }
    
    @Override
	public void setBackground(Color bg) {
    	super.setBackground(bg);
    	// The wrapper may not exist yet while the component is still being built, so its colors
    	// are updated only if it is present.
    	if (wrapper!=null) {
	    	if (wrapper.getRowColors()==null) {
	    		wrapper.setRowColors(new Color[2]);
	    	}
	    	wrapper.setRowColors(0, bg);
	    	wrapper.setRowColors(1, ColorBlender.blendColors(bg, bg));
    	}
    	background2=ColorBlender.blendColors(bg, bg);
    }

	@Override
	public void updateUI() {
		super.updateUI();
		// Colors are pushed again after a look-and-feel change, because that can replace the
		// background.
		refreshColors();
	}
 }
