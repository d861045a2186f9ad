package com.solvato.gui.fonts;

import com.solvato.gui.dnd.DragWindow;
import com.solvato.main.view.swingcomponents.UMJFrame_Java15;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextComponent_IF;
import com.solvato.ui.SkinningElementsMotionListener;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

public class SwingUtils {
	
	@SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(SwingUtils.class.getName());


	/**
	 * Filled once at class load from the default locale: German labels for German, English for any
	 * other language. The keys match the action commands used in addEditPopupMenu.
	 */
	public static HashMap<String,String> labels = new HashMap<String,String>();
	static{
		if ( Locale.getDefault().getLanguage().equals( Locale.GERMAN.getLanguage() ) ) {
			labels.put("undo", "R\u00fcckg\u00e4ngig");
			labels.put("redo", "Wiederholen");
			labels.put("copy", "Kopieren");
			labels.put("cut", "Ausschneiden");
			labels.put("insert", "Einf\u00fcgen");
			labels.put("delete", "L\u00f6schen");
			labels.put("select_all", "Alles markieren");
		}else {
			labels.put("undo", "Undo");
			labels.put("redo", "Redo");
			labels.put("copy", "Copy");
			labels.put("cut", "Cut");
			labels.put("insert", "Insert");
			labels.put("delete", "Delete");
			labels.put("select_all", "Select All");
		}
	}
	
	/**
	 * Are we currently using Windows Classic Theme (i.e., not XP styles)?
	 */
	public static boolean isWindowsClassicTheme() {
		UIManager.getLookAndFeel();
		String systemLaF = UIManager.getSystemLookAndFeelClassName();
		// Only the Windows system look and feel can count as classic. Any value of swing.noxp
		// forces classic. Otherwise classic holds whenever themeActive is not Boolean.TRUE,
		// including when the property is absent.
		if(systemLaF.endsWith("WindowsLookAndFeel")){
			if(System.getProperty("swing.noxp") != null) {
				return true;
			} else {
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Object themeActive = toolkit.getDesktopProperty("win.xpstyle.themeActive");
				if(!Boolean.TRUE.equals(themeActive)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Sets the opacity of the given window via com.sun.awt.AWTUtilities,
	 * if that class is available; otherwise the window stays unchanged.
	 * 
	 * @param window the window to change
	 * @param alpha the opacity to set
	 */
	public static void setWindowOpacity( DragWindow window, float alpha ) {
		Class<?> awtUtilitiesClass;
		Method mSetWindowOpacity;

		// Looked up by reflection, so this class still loads where AWTUtilities is absent. The
		// four checked reflection failures return quietly and leave the window as it was.
		try {
			awtUtilitiesClass = Class.forName("com.sun.awt.AWTUtilities");
			mSetWindowOpacity = awtUtilitiesClass.getMethod("setWindowOpacity",Window.class,float.class);
	        // setWindowOpacity is static, so invoke ignores the first argument.
	        mSetWindowOpacity.invoke(awtUtilitiesClass,window,alpha);
		} catch (ClassNotFoundException e1) {
			return;
		} catch (NoSuchMethodException e) {
			return;
		} catch (IllegalAccessException e) {
			return;
		} catch (InvocationTargetException e) {
			return;
		}
	}
	

	/**
	 * Prepends a mouselistener in front of all other mouselisteners
	 */
	public static void prependMouseListener(Component component, SkinningElementsMotionListener ml) {
		// The array is a snapshot taken before removal, so the old listeners are re-added after ml
		// in their former relative order.
		MouseListener mls[] = component.getMouseListeners();
		for (MouseListener _ml : mls) {
			component.removeMouseListener(_ml);
		}
		component.addMouseListener(ml);
		for (MouseListener _ml : mls) {
			component.addMouseListener(_ml);
		}
	}

	/**
	 * Sets the font of the component to a fixed size of 24pt; the size argument is not used.
	 * @param component
	 */
	public static void setLargeFont(UMJLabel component, float size) {
		if (component.getFont() == null )
			return;
		component.setFont(component.getFont().deriveFont(24f));
	}
	
	/**
	 * Sets a font style new to the argument component
	 * @param component
	 * @param size
	 * @param style
	 */
	public static void setFontStyle(UMJLabel component, float size,int style) {
		if (component == null ||  component.getFont() == null )
			return;
		// deriveFont(int, float) replaces both the style and the size of the current font.
		component.setFont(component.getFont().deriveFont(style,size));
	}
	
	/**
	 * Finds the gc of the screen that contains the center of the frame
	 * @param preferOtherDevice
	 * @param container
	 * @return the gc, or null if no screen contains the center of the frame
	 */
	public static GraphicsConfiguration findGraphicsConfiguration(boolean preferOtherDevice, UMJFrame_Java15 container) {

		// Devices are checked in the order the environment returns them. The first screen whose
		// bounds contain the frame's centre wins.
		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		if (devices == null || devices.length <= 0)
			return null;

		Rectangle guiBounds = container.getBounds();
		for(GraphicsDevice device : devices) {
			GraphicsConfiguration gc=device.getDefaultConfiguration();
			boolean isDevicePrimary = (gc.getBounds().contains( guiBounds.getCenterX(), guiBounds.getCenterY() ));
			if(isDevicePrimary) {
				return gc;
			}
		}

		return null;
	}

	/**
	 * Returns true if this is an AbstractButton drawn by Windows LaF
	 * @param b
	 */
	public static boolean isWindowsStyledButton(AbstractButton b) {
		ButtonUI bUI = b.getUI();
		if (bUI == null) {
			return false;
		}
		String windowsPackageName = "com.sun.java.swing.plaf.windows";
		// The package is compared exactly, so a UI subclass from another package does not count as
		// Windows styled.
		return bUI.getClass().getPackage().getName().equals(windowsPackageName);
	}
	
	
	/**
	 * Add a default edit popup menu for the given text component
	 * @param component
	 */
	public static void addEditPopupMenu( final UMJTextComponent_IF component) {
		
		ActionListener al = new ActionListener() {
		    @Override
		    public final void actionPerformed(ActionEvent e) {
		    	// The command strings match the labels keys and the setActionCommand calls below.
		    	String cmd = e.getActionCommand();	
		    	
		    	if (cmd.equals("undo")) {
		    		// handled by the undo action of the component
		    	} else if (cmd.equals("redo")) {
		    		// handled by the redo action of the component
		    	} else if(cmd.equals("copy")) {
		    		component.copy();
		    	} else if(cmd.equals("cut")) {
		    		component.cut();
		    	} else if (cmd.equals("delete")) {
		    		// Replacing the selection with nothing deletes the selected text.
		    		component.replaceSelection("");
		    	} else if(cmd.equals("insert")) {
		    		component.paste();
		    	} else if (cmd.equals("select_all")) {
		    		component.selectAll();
		    	}
		    }
		};
				
		JPopupMenu pm = new JPopupMenu();
		JMenuItem mi_undo = new JMenuItem(labels.get("undo"));
		mi_undo.setActionCommand("undo");
		// setAction takes the item's text and action command from the component's undo action,
		// replacing the values set just above. A click runs that action.
		mi_undo.setAction(component.getUndoAction());
		mi_undo.addActionListener(al);
		
		JMenuItem mi_redo = new JMenuItem(labels.get("redo"));
		mi_redo.setActionCommand("redo");
		// As with undo, the redo action supplies the text and command and runs on click.
		mi_redo.setAction(component.getRedoAction());
		mi_redo.addActionListener(al);
		
		JMenuItem mi_cut = new JMenuItem(labels.get("cut"));
		mi_cut.setActionCommand("cut");
		mi_cut.addActionListener(al);
		
		JMenuItem mi_copy = new JMenuItem(labels.get("copy"));
		mi_copy.setActionCommand("copy");
		mi_copy.addActionListener(al);
		
		JMenuItem mi_insert = new JMenuItem(labels.get("insert"));
		mi_insert.setActionCommand("insert");
		mi_insert.addActionListener(al);
		
		JMenuItem mi_delete = new JMenuItem(labels.get("delete"));
		mi_delete.setActionCommand("delete");
		mi_delete.addActionListener(al);
		
		JMenuItem mi_selectAll = new JMenuItem(labels.get("select_all"));
		mi_selectAll.setActionCommand("select_all");
		mi_selectAll.addActionListener(al);
		
		pm.add(mi_undo);
		pm.add(mi_redo);
		pm.addSeparator();
		pm.add(mi_cut);
		pm.add(mi_copy);
		pm.add(mi_insert);
		pm.add(mi_delete);
		pm.addSeparator();
		pm.add(mi_selectAll);
		
		pm.setInheritsPopupMenu(true);
		// Attached as the component popup menu, so Swing opens it on the platform's popup trigger.
		component.setComponentPopupMenu(pm);
	}
}
