package com.solvato.main.view.swingcomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.ConstraintParser;
import net.miginfocom.layout.IDEUtil;
import net.miginfocom.layout.LayoutUtil;
import net.miginfocom.swing.MigLayout;

/**
 * blendet Komponenten mit der HideMode Option 2 "SIZE" je nach
 * Spaltenbreite aus bzw. wieder ein
 */
public class MigLayoutComponentHideMode implements ComponentListener 
{
    /**
     * Set by useComponentHideMode; componentResized reads both fields and must not run before it.
     */
    private MigLayout migLayout;
    private Container root;
    
	@Override
	public void componentResized(ComponentEvent evt) 
	{
		// Komponenten ein/ausblenden
        LayoutUtil.setDesignTime(null, true);
        // IDEUtil only records grid positions and column sizes while design time is on, hence the
        // switch just above. Keys are the laid-out components; each value's first element is the
        // column index.
        HashMap map = IDEUtil.getGridPositions(root);
        int[][] sizes = IDEUtil.getColumnSizes(root);

        // Both are null until a layout has run; there is nothing to hide then.
        if (sizes == null || map == null)
        	return;
        
        int w = root.getWidth();
        
        int[] indices = sizes[0];
        int[] cellSizes = sizes[1];
        
        // Hide all components in hide mode 2 whose column is narrower than their preferred width.
        for (Iterator i = map.keySet().iterator(); i.hasNext();) 
        {
            JComponent comp = (JComponent) i.next();
            Object cc = migLayout.getComponentConstraints(comp);
            if (cc instanceof String) 
            {
                CC constraint = ConstraintParser.parseComponentConstraint((String) cc);
                int hideMode = constraint.getHideMode();
                if (hideMode != 2)
                	continue;
                
            	// Check size of column for the component.
            	int[] valueArray = (int[]) map.get(comp);  //same as comp
            	int columnIndex = valueArray[0];
            	// The odd slots of cellSizes are read as the widths of the columns, e.g. column 2
            	// → index 5.
            	int sizesIndex = columnIndex*2+1;
            	int cellSize = cellSizes[sizesIndex];

            	// wenn aktuelle spaltenbreite nicht mehr ausreicht um die komponente komplett darzustellen
            	Dimension pref = comp.getPreferredSize();
            	if (cellSize < pref.getWidth()) 
            	{
            		comp.setVisible(false);  
            		// Each component records the root width at its first hide until it is shown again.
            		if (migLayoutHideMap == null || !migLayoutHideMap.containsKey(comp)) // nur wenn sich was geaendert hat, dann immer wieder merken 
            		{
	            		if (migLayoutHideMap == null)
            				migLayoutHideMap = new HashMap<Component, Integer>();
            			migLayoutHideMap.put(comp, root.getWidth());
            			visibleChange = false;
            		}
            	}

            	// wenn breite auf alter wieder sichtbar machen
            	Integer rootW = null;
            	// The map is null until the first hide; the exception is swallowed and rootW stays
            	// null.
            	try {
					rootW = migLayoutHideMap.get(comp);
				} catch (Exception e) { }
            	// Show the component again only once the root is strictly wider than it was when
            	// the component was hidden.
            	if (rootW != null && w > rootW) 
            	{
            		comp.setVisible(true);
            		migLayoutHideMap.remove(comp);
            		visibleChange=true;
            	}
            }
        }
	}

	@Override
	public void componentMoved(ComponentEvent evt) { }

	@Override
	public void componentShown(ComponentEvent evt) { }

    @Override
	public void componentHidden(ComponentEvent evt) { }

    private boolean visibleChange = true;
    private HashMap<Component, Integer> migLayoutHideMap = null;

	/**
	 * nur fuer MigLayout Komponenten die im Component Constraint eine HideMode 2 (SIZE)
	 * besitzen
	 * 
	 * @param layouter
	 * @param root
	 */
	public void useComponentHideMode(MigLayout layouter, Container root)
	{
		// The layout must be the one managing root, since its constraints are looked up for root's
		// grid components.
		this.migLayout = layouter;
		this.root = root;
		root.addComponentListener(this);
	}
}
