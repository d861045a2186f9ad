/*
 * Static Swing helpers: localized texts and an edit popup for text components, look-and-feel and
 * button UI checks, reflective window transparency, images of table rows or selected cells, word
 * wrapping, listener reordering, font changes and screen lookup. The labels map is filled once at
 * class load and read whenever installEditPopupMenu builds a menu; no other state is shared.
 */
package com.solvato.gui.util;

import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMJTextComponent_IF;
import com.solvato.ui.ImageLoader;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

public class SwingUtil
{
  // local actions for pop-up menus for editor fields
  final public static String REDO_COMMAND = "redo";
  final public static String UNDO_COMMAND = "undo";
  final public static String COPY_COMMAND = "copy";
  final public static String CUT_COMMAND = "cut";
  final public static String INSERT_COMMAND = "insert";
  final public static String DELETE_COMMAND = "delete";
  final public static String SELECT_ALL_COMMAND = "select_all";

  /**
   * Maps each command string, which is also the popup item's action command, to its menu text; it
   * is read only when a menu is built, so later edits reach later menus.
   */
  public static HashMap<String, String> labels = new HashMap<String, String>();


  /**
   * Compares only the language of the default locale at class load, so every German-language
   * locale gets German texts and all others English.
   */
  static
  {
    // fill labels map with translations
    if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage()))
    {
      labels.put(UNDO_COMMAND, "Rückgängig");
      labels.put(REDO_COMMAND, "Wiederholen");
      labels.put(COPY_COMMAND, "Kopieren");
      labels.put(CUT_COMMAND, "Ausschneiden");
      labels.put(INSERT_COMMAND, "Einfügen");
      labels.put(DELETE_COMMAND, "Löschen");
      labels.put(SELECT_ALL_COMMAND, "Alles markieren");
    }
    // defaults to English
    else
    {
      labels.put(UNDO_COMMAND, "Undo");
      labels.put(REDO_COMMAND, "Redo");
      labels.put(COPY_COMMAND, "Copy");
      labels.put(CUT_COMMAND, "Cut");
      labels.put(INSERT_COMMAND, "Insert");
      labels.put(DELETE_COMMAND, "Delete");
      labels.put(SELECT_ALL_COMMAND, "Select All");
    }
  }

  private static Logger logger = Logger.getLogger(SwingUtil.class.getName());

  /**
   * True only under the Windows look and feel in classic style: the swing.noxp property is set to
   * any value, or the desktop reports no active theme, a missing property counting as none.
   */
  public static boolean isClassicLookAndFeel()
  {
    boolean isClassic = false;
    LookAndFeel laf = UIManager.getLookAndFeel();

    if (laf.getClass().getName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
    {
      if (System.getProperty("swing.noxp") != null)
        isClassic = true;
      else
      {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        boolean themeActive = Boolean.TRUE.equals(toolkit.getDesktopProperty("win.xpstyle.themeActive"));
        if (!themeActive)
          isClassic = true;
        else
          isClassic = false;
      }
    }

    return isClassic;
  }


  /**
   * Calls AWTUtilities.setWindowOpaque by reflection, so there is no compile-time link to that
   * class; every reflective failure is swallowed and nothing is reported.
   */
  public static void setWindowOpaque(Window window, boolean opaque)
  {
    try
    {
      Class<?> clazz = Class.forName("com.sun.awt.AWTUtilities");
      Method method = clazz.getMethod("setWindowOpaque", Window.class, Boolean.TYPE);
      method.invoke(clazz, window, opaque);
    }
    catch (ClassNotFoundException e)
    {
    }
    catch (NoSuchMethodException nsme)
    {
    }
    catch (IllegalAccessException iae)
    {
    }
    catch (InvocationTargetException ite)
    {
    }
  }


  public static void setWindowOpacity(Window window, float alpha)
  {
    try
    {
      Class<?> clazz = Class.forName("com.sun.awt.AWTUtilities");
      Method method = clazz.getMethod("setWindowOpacity", Window.class, Float.TYPE);
      method.invoke(clazz, window, alpha);
    }
    catch (ClassNotFoundException e)
    {
    }
    catch (NoSuchMethodException nsme)
    {
    }
    catch (IllegalAccessException iae)
    {
    }
    catch (InvocationTargetException ite)
    {
    }
  }

  public static BufferedImage createSelectedRowsImage(UMJTable table, int[] rows)
  {
    return createSelectedRowsImage(table, rows, 1.0f);
  }

  /**
   * Returns an image of a UMJTable with only the given rows, drawn with the given alpha.
   */
  public static BufferedImage createSelectedRowsImage(UMJTable table, int rows[], float alpha)
  {
    // Height is the sum of each row's column 0 cell height including spacing, width is the
    // table's. Example: rows {2, 5} at 16 pixels each give a table-wide, 32-high image.
    Rectangle rect = new Rectangle(0, 0, 0, 0);

    for (int row : rows)
    {
      Rectangle rect1 = table.getCellRect(row, 0, true);
      rect.height += rect1.height;
    }

    rect.width = table.getWidth();

    BufferedImage selectedTableImg = ImageLoader.createCompatibleImage(table, rect.width, rect.height,
      3);
    Graphics2D selectedTableG2D = selectedTableImg.createGraphics();

    // render complete table to buffered image
    BufferedImage wholeTableImg = ImageLoader.createCompatibleImage(table, table.getWidth(), table.getHeight(),
      3);

    Graphics2D wholeTableImgG2D = wholeTableImg.createGraphics();

    // unselect all rows - clear this selection so that its no visible
    int srows[] = table.getSelectedRows();
    // Cleared so the snapshot shows every row unselected; the old rows are reselected one by one
    // after painting.
    table.clearSelection();

    // paint the own table component
    table.setIgnoreRepaint(true);
    // Paint messages from the operating system are ignored only while the table paints into the
    // buffer.
    table.paintAll(wholeTableImgG2D);
    table.setIgnoreRepaint(false);

    // restore all unselected rows to its selection
    for (int r : srows)
      table.addRowSelectionInterval(r, r);

    wholeTableImgG2D.dispose();

    // now copy all selected rows from wholeTableImage into table image
    selectedTableG2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
    // Each row's strip is cut from the snapshot, widened to the whole table, and stacked from the
    // top in array order with the given alpha. Example: rows {5, 2} put row 5 at y 0 and row 2
    // directly below it.
    int currentY = 0;

    for (int row : rows)
    {
      Rectangle rect1 = table.getCellRect(row, 0, true);
      rect1.width = table.getWidth();
      BufferedImage buff = wholeTableImg.getSubimage(rect1.x, rect1.y, rect1.width, rect1.height);
      selectedTableG2D.drawImage(buff, 0, currentY, null);
      currentY += rect1.height;
    }

    selectedTableG2D.dispose();

    return selectedTableImg;
  }


  /**
   * Paints only the selected cells through a clip made of them, then crops to the clip's bounding
   * box. Example: cells (1,0) and (3,2) give a box over rows 1 to 3 and columns 0 to 2 with only
   * those two cells painted.
   */
  public static BufferedImage createTableImage(final JTable table, int[] rows, final float alpha)
  {
    table.getSelectedColumn();

    int y1 = 0;
    boolean firstCellFound = false;
    // iterate over all cells and remove all parts from the final image which ARE NOT selected
    Area clip = new Area();
    // Scanning row by row from the top, the first selected cell lies in the topmost selected row,
    // so y1 is the selection's top edge.
    for (int row = 0; row < table.getRowCount(); row++)
      for (int col = 0; col < table.getColumnCount(); col++)
      {
        if (table.isCellSelected(row, col))
        {
          Area cellArea = new Area(table.getCellRect(row, col, true));

          if (!firstCellFound)
          {
            y1 = (int)cellArea.getBounds().getY();
            firstCellFound = true;
          }

          clip.add(cellArea);
        }
      }

    int w = (int)(clip.getBounds().getWidth());
    int h = (int)(clip.getBounds().getHeight());

    BufferedImage img = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D g2d = (Graphics2D)img.getGraphics();
    g2d.setClip(clip);

    try
    {
      // Double buffering is set back to true in finally, even if painting throws, whatever it was
      // before.
      table.setDoubleBuffered(false);
      table.paint(g2d);
    }
    finally
    {
      table.setDoubleBuffered(true);
    }

    // cut image into needed region
    if (firstCellFound)
      img = img.getSubimage(clip.getBounds().x, y1, (int)(clip.getBounds().getWidth()),
        (int)(clip.getBounds().getHeight()));

    // With no selected cell the full-size, fully transparent image is returned uncropped.
    return img;
  }

  /**
   * Makes ml the first mouse listener by removing all current ones, adding ml, then re-adding the
   * old ones in order from the array taken before removal.
   */
  public static void prependMouseListener(Component component, MouseListener ml)
  {
    MouseListener mls[] = component.getMouseListeners();

    for (MouseListener _ml : mls)
      component.removeMouseListener(_ml);

    component.addMouseListener(ml);

    for (MouseListener _ml : mls)
      component.addMouseListener(_ml);
  }

  public static void setFontSize(Component component, float size)
  {
    if (component == null || component.getFont() == null)
      return;

    component.setFont(component.getFont().deriveFont(size));
  }

  public static void setFontSizeAndStyle(Component component, float size, int style)
  {
    if (component == null || component.getFont() == null)
      return;

    component.setFont(component.getFont().deriveFont(style, size));
  }

  /**
   * Splits at spaces without breaking words; each space stays at the end of its word, so joining
   * the lines gives the text back, and a word longer than noOfChars gets an overlong line.
   * Example: "aaa bbb ccc" with 7 gives "aaa " and "bbb ccc".
   */
  public static String[] wrapText(
    final String text,
    final int noOfChars)
  {
    // Null gives no lines; a non-positive width or a text that already fits gives the text as the
    // single line.
    if (text == null)
      return new String[] {};

    if (noOfChars <= 0)
      return new String[] { text };

    if (text.length() <= noOfChars)
      return new String[] { text };

    char[] chars = text.toCharArray();
    Vector lines = new Vector();

    StringBuffer line = new StringBuffer();
    StringBuffer word = new StringBuffer();

    for (int i = 0; i < chars.length; i++)
    {
      word.append(chars[i]);

      if (chars[i] == ' ')
      {
        // The closing space counts toward the limit: "aaa " plus "bbb " is 8 characters, over 7,
        // so the example's first line ends after "aaa ".
        if ((line.length() + word.length()) > noOfChars)
        {
          lines.add(line.toString());
          line.delete(0, line.length());
        }

        line.append(word);
        word.delete(0, word.length());
      }
    }

    if (word.length() > 0)
    {
      if ((line.length() + word.length()) > noOfChars)
      {
        lines.add(line.toString());
        line.delete(0, line.length());
      }
      line.append(word);
    }

    if (line.length() > 0)
    {
      lines.add(line.toString());
    }

    String[] ret = new String[lines.size()];
    int c = 0;

    for (Enumeration e = lines.elements(); e.hasMoreElements(); c++)
    {
      ret[c] = (String)e.nextElement();
    }

    return ret;
  }

  /**
   * Returns the default configuration of the first screen containing the container's centre, or
   * with preferOtherDevice the first not containing it, else null. Example: a window centred on
   * the second of two screens gives the second for false and the first for true.
   */
  public static GraphicsConfiguration findGraphicsConfiguration(
    final boolean preferOtherDevice, final Container container)
  {
    GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

    if (devices != null && devices.length > 0)
    {
      // get rectangle bounds for our GUI container
      Rectangle guiBounds = container.getBounds();

      // find a graphics device which contains our GUI, or one which doesn't if another device is preferred
      for (GraphicsDevice device : devices)
      {
        GraphicsConfiguration gc = device.getDefaultConfiguration();
        if (preferOtherDevice != gc.getBounds().contains(guiBounds.getCenterX(), guiBounds.getCenterY()))
          return gc;
      }
    }
    return null;
  }


  /**
   * Checks whether the UI delegate's package is the Windows look and feel one; a null button gives
   * true, a missing UI false.
   */
  public static boolean isWindowsButtonUI(final AbstractButton button)
  {
    if (button == null)
      return true;

    ButtonUI bUI = button.getUI();

    if (bUI == null)
      return false;

    return bUI.getClass().getPackage().getName().equals("com.sun.java.swing.plaf.windows");
  }

  /**
   * Installs a popup menu for the default edit actions (cut, copy, etc...) to the given
   * component.
   */
  public static void installEditPopupMenu(final UMJTextComponent_IF component)
  {
    JMenuItem mi_undo = null, mi_copy, mi_cut,
              mi_selectAll, mi_insert, mi_delete;

    // One listener dispatches every item on its action command; undo has an empty branch and redo
    // none, since those items run the component's own actions.
    ActionListener al = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        String cmd = e.getActionCommand();
        if (cmd.equals(UNDO_COMMAND))
        {
          // not necessary, as undo/redo is working by manager + actions
        }
        else if (cmd.equals(COPY_COMMAND))
        {
          component.copy();
        }
        else if (cmd.equals(CUT_COMMAND))
        {
          component.cut();
        }
        else if (cmd.equals(DELETE_COMMAND))
        {
          // Delete removes the selection without touching the clipboard, unlike cut.
          component.replaceSelection("");
        }
        else if (cmd.equals(INSERT_COMMAND))
        {
          component.paste();
        }
        else if (cmd.equals(SELECT_ALL_COMMAND))
        {
          component.selectAll();
        }

      }
    };

    JPopupMenu pm = new JPopupMenu();

    mi_undo = new JMenuItem(labels.get(UNDO_COMMAND));
    mi_undo.setActionCommand(UNDO_COMMAND);
    // Given an action, setAction reconfigures the item from it, replacing the text and action
    // command set above with the action's own values; redo works likewise.
    mi_undo.setAction(component.getUndoAction());
    mi_undo.addActionListener(al);

    JMenuItem mi_redo = new JMenuItem(labels.get(REDO_COMMAND));
    mi_redo.setActionCommand(REDO_COMMAND);
    mi_redo.setAction(component.getRedoAction());
    mi_redo.addActionListener(al);

    mi_cut = new JMenuItem(labels.get(CUT_COMMAND));
    mi_cut.setActionCommand(CUT_COMMAND);
    mi_cut.addActionListener(al);

    mi_copy = new JMenuItem(labels.get(COPY_COMMAND));
    mi_copy.setActionCommand(COPY_COMMAND);
    mi_copy.addActionListener(al);

    mi_insert = new JMenuItem(labels.get(INSERT_COMMAND));
    mi_insert.setActionCommand(INSERT_COMMAND);
    mi_insert.addActionListener(al);

    mi_delete = new JMenuItem(labels.get(DELETE_COMMAND));
    mi_delete.setActionCommand(DELETE_COMMAND);
    mi_delete.addActionListener(al);

    mi_selectAll = new JMenuItem(labels.get(SELECT_ALL_COMMAND));
    mi_selectAll.setActionCommand(SELECT_ALL_COMMAND);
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

    component.setComponentPopupMenu(pm);
  }
}
