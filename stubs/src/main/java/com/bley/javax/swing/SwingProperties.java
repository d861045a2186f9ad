/*
 * Stand-in for com.bley.javax.swing.SwingProperties (the maker's private helper library, served
 * by no registry): remembers the bounds of windows and the column widths and visibility of
 * tables in swing.properties of a data folder. Registering a component puts back what was stored
 * for its name (else its class name); saveSwingProperties stores the registered components.
 */
package com.bley.javax.swing;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

public class SwingProperties {

	private static final Logger logger = Logger.getLogger("com.bley.javax.swing");

	private static SwingProperties instance;

	private final File file;
	private final Properties properties = new Properties();
	private final List<Window> windows = new ArrayList<Window>();
	private final List<JTable> tables = new ArrayList<JTable>();

	private SwingProperties(File directory) {
		file = new File(directory, "swing.properties");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				logger.log(Level.WARNING, "Could not read " + file, e);
			}
		}
	}

	/** The first call names the folder. */
	public static synchronized SwingProperties getInstance(File directory) {
		if (instance == null) {
			instance = new SwingProperties(directory);
		}
		return instance;
	}

	/** Without a folder named before, the user's home folder is used. */
	public static synchronized SwingProperties getInstance() {
		return getInstance(new File(System.getProperty("user.home")));
	}

	private static String key(java.awt.Component c) {
		return c.getName() != null && !c.getName().isEmpty() ? c.getName() : c.getClass().getName();
	}

	public void addWindow(Window window) {
		if (!windows.contains(window)) {
			windows.add(window);
		}
		readWindow(window);
	}

	public void addJFrame(JFrame frame) {
		addWindow(frame);
	}

	public void addJDialog(JDialog dialog) {
		addWindow(dialog);
	}

	public void readJDialog(JDialog dialog) {
		readWindow(dialog);
	}

	private void readWindow(Window window) {
		String value = properties.getProperty(key(window) + ".bounds");
		if (value == null) {
			return;
		}
		String[] p = value.split(",");
		try {
			window.setBounds(new Rectangle(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
					Integer.parseInt(p[3])));
		} catch (RuntimeException e) {
			logger.fine("Unreadable bounds for " + key(window));
		}
	}

	/**
	 * Registers the table; stored column widths and hidden columns come back, or, for a table
	 * never stored, the given model columns are hidden (JXTable only).
	 */
	public void addJTable(JTable table, int[] defaultHiddenColumns) {
		if (!tables.contains(table)) {
			tables.add(table);
		}
		String k = key(table);
		String hidden = properties.getProperty(k + ".hidden");
		if (table instanceof JXTable) {
			JXTable xt = (JXTable) table;
			List<Integer> hide = new ArrayList<Integer>();
			if (hidden != null) {
				for (String s : hidden.split(",")) {
					if (!s.isEmpty()) {
						hide.add(Integer.valueOf(s));
					}
				}
			} else if (defaultHiddenColumns != null) {
				for (int i : defaultHiddenColumns) {
					hide.add(i);
				}
			}
			for (TableColumn c : xt.getColumns(true)) {
				if (c instanceof TableColumnExt) {
					((TableColumnExt) c).setVisible(!hide.contains(c.getModelIndex()));
				}
			}
		}
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			TableColumn c = table.getColumnModel().getColumn(i);
			String w = properties.getProperty(k + ".width." + c.getModelIndex());
			if (w != null) {
				c.setPreferredWidth(Integer.parseInt(w));
			}
		}
	}

	/** Stores the bounds of the registered windows and the columns of the registered tables. */
	public void saveSwingProperties() {
		for (Window w : windows) {
			Rectangle b = w.getBounds();
			properties.setProperty(key(w) + ".bounds", b.x + "," + b.y + "," + b.width + "," + b.height);
		}
		for (JTable t : tables) {
			String k = key(t);
			for (int i = 0; i < t.getColumnModel().getColumnCount(); i++) {
				TableColumn c = t.getColumnModel().getColumn(i);
				properties.setProperty(k + ".width." + c.getModelIndex(), String.valueOf(c.getWidth()));
			}
			if (t instanceof JXTable) {
				StringBuilder sb = new StringBuilder();
				for (TableColumn c : ((JXTable) t).getColumns(true)) {
					if (c instanceof TableColumnExt && !((TableColumnExt) c).isVisible()) {
						sb.append(sb.length() > 0 ? "," : "").append(c.getModelIndex());
					}
				}
				properties.setProperty(k + ".hidden", sb.toString());
			}
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "Swing properties");
		} catch (IOException e) {
			logger.log(Level.WARNING, "Could not write " + file, e);
		}
	}
}
