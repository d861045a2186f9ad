/*
 * Builds the right-click menu for the CUE and LOOP controls and turns its selections into cue
 * point and loop range operations on the panel's current play-list file. Each load, save and
 * delete submenu holds eight slot items, and every item's action command carries its slot index,
 * which actionPerformed reads back. Item texts and enabled states are filled in only when the
 * popup is about to show, from the file archive and the player's position and loop points. The
 * menu also registers with the event manager. While it is open, it refreshes itself on the cue and
 * loop change events that its own save and delete actions fire.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** This class represents the popup menu for LOOP and CUE buttons, including load, store and delete commands.
 * Handles to generate and update the menus.
 **/
public class CueLoopMenu extends MyUMJPopupMenu
        implements PlayerListener, ActionListener, PopupMenuListener
{
// ============================================= public static final attributes =============================================

    public static final String CMD_LOAD_CUE_POINT = "load_cue_point";     
    /**
     * Slot items use these prefixes followed by "." and the slot index, e.g. "save_cue_point.3".
     * None of the prefixes contains a dot, so actionPerformed can split at the first dot.
     */
    public static final String CMD_SAVE_CUE_POINT = "save_cue_point";
    public static final String CMD_DELETE_CUE_POINT = "delete_cue_point";
    public static final String CMD_LOAD_LOOP_RANGE = "load_loop_range";
    public static final String CMD_SAVE_LOOP_RANGE = "save_loop_range";
    public static final String CMD_DELETE_LOOP_RANGE = "delete_loop_range";
    /**
     * These two are used without a slot suffix; repeat is handled before any index parsing.
     */
    public static final String CMD_REPEAT = "repeat";
    public static final String CMD_RESTORE_POSITION = "restore_position";
    
// ============================================= private attributes =============================================
   
    private SoundPlayerPanel panel;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    
    /**
     * Each submenu gets eight items in addCueItems/addLoopItems; item i stands for slot i and is
     * labelled with i + 1.
     */
    private JMenu loadCueMenu;
    private JMenu saveCueMenu;
    private JMenu deleteCueMenu;
    private JMenu loadLoopMenu;
    private JMenu saveLoopMenu;
    private JMenu deleteLoopMenu;
    private UMSwingFactory_HC factory = UMSwingFactory_HC.getUMInstance();
    
    /**
     * Repeat mirrors panel.isRepeat() each time the popup opens, and restore position mirrors a
     * system preference.
     */
    private JCheckBoxMenuItem repeatItem;
    private JCheckBoxMenuItem restorePositionItem;
    
// ============================================= constructor class =============================================

    /** The constructor. If the parameter type specifies a CUE or Loop, only CUE and Loop tracker button menus are created, respectively.
     * Otherwise all loop and cue entries are created.
     */
    public CueLoopMenu(SoundPlayerPanel soundPlayerPanel, int type)
    {
        // Type 0 builds cue entries only, 3 builds loop entries only, and a negative type builds
        // both, with a separator between them.
        this(soundPlayerPanel, type, null);
    }
    
    /** The constructor for cue/loop bar search context popup menu. */
    public CueLoopMenu(SoundPlayerPanel soundPlayerPanel, final BarSearch2.CuePointVisual cuePointVisual)
    {
        // Passing -1 builds both groups, and the visual's type decides whether a direct delete
        // entry goes on top.
        this(soundPlayerPanel, -1, cuePointVisual);
    }
    
    /** The private super-constructor of class with the complete parameter set. */
    private CueLoopMenu(SoundPlayerPanel soundPlayerPanel, int type, BarSearch2.CuePointVisual cuePointVisual)
    {
        panel = soundPlayerPanel;
        buildMenus(type, cuePointVisual);
        // The menu listens to itself so that item texts are refreshed just before every showing.
        addPopupMenuListener(this);
        // listen for cue point and loop range changes to update the visible menu
        try
        {
            // If registration throws, the stack trace is printed and the menu stays usable, but it
            // no longer refreshes while open.
            SolvaToEventManager.getInstance().addListener(this, 0);
        }
        catch (PrioException e)
        {
            e.printStackTrace();
        }

    }
    
    /**
     * The submenus are created before the visual's delete entry, because that entry borrows its
     * label from the delete submenu.
     */
    private void buildMenus(int type, BarSearch2.CuePointVisual cuePointVisual)
    {
        // create top items
        loadCueMenu = new JMenu(factory.createMessageNew("soundplayer/b_cue/popupmenu/jmenu[@id='load_cue_point']/label"));
        saveCueMenu = new JMenu(factory.createMessageNew("soundplayer/b_cue/popupmenu/jmenu[@id='save_cue_point']/label"));
        deleteCueMenu = new JMenu(factory.createMessageNew("soundplayer/b_cue/popupmenu/jmenu[@id='delete_cue_point']/label"));
        loadLoopMenu = new JMenu(factory.createMessageNew("soundplayer/b_loop/popupmenu/jmenu[@id='load_loop_range']/label"));
        saveLoopMenu = new JMenu(factory.createMessageNew("soundplayer/b_loop/popupmenu/jmenu[@id='save_loop_range']/label"));
        deleteLoopMenu = new JMenu(factory.createMessageNew("soundplayer/b_loop/popupmenu/jmenu[@id='delete_loop_range']/label"));
        repeatItem = new JCheckBoxMenuItem(factory.createMessageNew("soundplayer/b_loop/popupmenu/jmenuitem[@id='repeat']/label"));
        restorePositionItem = new JCheckBoxMenuItem(factory.createMessageNew("soundplayer/b_loop/popupmenu/jmenuitem[@id='restore_position']/label"));
        
        JMenuItem menuItem = null;
        // Only visuals of type 0 or 3 get the extra entry. Its command reuses the delete prefix
        // with the visual's number, so actionPerformed treats it like the matching submenu item.
        if (cuePointVisual != null && cuePointVisual.getType() == 0) // cue point
        {
            menuItem = new JMenuItem(deleteCueMenu.getText());
            menuItem.setActionCommand(CMD_DELETE_CUE_POINT + "." + cuePointVisual.getCueNo());
        }
        else if (cuePointVisual != null && cuePointVisual.getType() == 3) // loop in point
        {
            menuItem = new JMenuItem(deleteLoopMenu.getText());
            menuItem.setActionCommand(CMD_DELETE_LOOP_RANGE + "." + cuePointVisual.getCueNo());
        }
        
        if (menuItem != null)
        {
            menuItem.addActionListener(this);
            menuItem.setMnemonic(KeyEvent.VK_D);
            add(menuItem);
            addSeparator();
        }
        
        // For type 0 both conditions below hold: cue items are added, no separator is added, and
        // loop items are skipped.
        if (type != 3) // not loop only
        {
            addCueItems();
        }
        
        // The separator only appears when both groups are built.
        if (type < 0)
        {
            addSeparator();
        }

        if (type != 0) // not cue only
        {
            addLoopItems();
        }
        
    }
    
    private void addCueItems()
    {
        // Items are created without text; updateCueItems sets the labels each time the popup
        // opens.
        for (int i = 0; i < 8; i++)
        {
            JMenuItem menuItem = new JMenuItem();
            menuItem.setActionCommand(CMD_LOAD_CUE_POINT + "." + i); // use cue action command + number
            menuItem.addActionListener(this);
            // VK_1 + i gives keys 1 to 8, because the digit key codes are consecutive.
            menuItem.setMnemonic(KeyEvent.VK_1 + i);
            loadCueMenu.add(menuItem);
            
            menuItem = new JMenuItem();
            menuItem.setActionCommand(CMD_SAVE_CUE_POINT + "." + i);
            menuItem.addActionListener(this);
            menuItem.setMnemonic(KeyEvent.VK_1 + i);
            saveCueMenu.add(menuItem);
            
            menuItem = new JMenuItem();
            menuItem.setActionCommand(CMD_DELETE_CUE_POINT + "." + i);
            menuItem.addActionListener(this);
            menuItem.setMnemonic(KeyEvent.VK_1 + i);
            deleteCueMenu.add(menuItem);
        }
        // The submenu itself carries no slot suffix in its command.
        loadCueMenu.addActionListener(this);
        loadCueMenu.setMnemonic(KeyEvent.VK_C);
        add(loadCueMenu);
        
        saveCueMenu.addActionListener(this);
        saveCueMenu.setMnemonic(KeyEvent.VK_S);
        add(saveCueMenu);
        
        deleteCueMenu.addActionListener(this);
        add(deleteCueMenu);
    }
    
    private void addLoopItems()
    {
        for (int i = 0; i < 8; i++)
        {
            
            JMenuItem menuItem = new JMenuItem();
            menuItem.setActionCommand(CMD_LOAD_LOOP_RANGE + "." + i);
            menuItem.addActionListener(this);
            menuItem.setMnemonic(KeyEvent.VK_1 + i);
            loadLoopMenu.add(menuItem);
            
            menuItem = new JMenuItem();
            menuItem.setActionCommand(CMD_SAVE_LOOP_RANGE + "." + i);
            menuItem.addActionListener(this);
            menuItem.setMnemonic(KeyEvent.VK_1 + i);
            saveLoopMenu.add(menuItem);
            
            menuItem = new JMenuItem();
            menuItem.setActionCommand(CMD_DELETE_LOOP_RANGE + "." + i);
            menuItem.addActionListener(this);
            menuItem.setMnemonic(KeyEvent.VK_1 + i);
            deleteLoopMenu.add(menuItem);
            
        }
        loadLoopMenu.addActionListener(this);
        loadLoopMenu.setMnemonic(KeyEvent.VK_L);
        add(loadLoopMenu);
        
        saveLoopMenu.addActionListener(this);
        add(saveLoopMenu);
        
        deleteLoopMenu.addActionListener(this);
        add(deleteLoopMenu);
        
        addSeparator();
        
        repeatItem.setActionCommand(CMD_REPEAT);
        repeatItem.addActionListener(this);
        repeatItem.setMnemonic(KeyEvent.VK_R);
        add(repeatItem);
        
        addSeparator();
        
        restorePositionItem.setActionCommand(CMD_RESTORE_POSITION);
        // enable/disable according to value in preferences
        restorePositionItem.setSelected(SystemPreferences.getInstance().sp_isRestorePositionAfterLoop());
        restorePositionItem.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent changeEvent)
            {
                SystemPreferences.getInstance().sp_setRestorePositionAfterLoop(restorePositionItem.isSelected());
            }
        });
        add(restorePositionItem);
    }
    
    /** Updates the cue items according to the file archive. */
    private void updateCueItems()
    {
        // In a loop-only menu, cue items were never added, so the submenus are empty and the loop
        // below runs zero times.
        if(loadCueMenu==null)
            return;

        // The HashMap is keyed by slot index and holds positions, which are formatted as
        // milliseconds by formatCuePoint. A null map leaves every slot disabled with a plain "CUE
        // n" label.
        HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(panel.getPlayListFile());
        
        boolean noCues = true;
        
        for (int i = 0; i < loadCueMenu.getItemCount(); i++)
        {
            // All three submenus share one label per slot. Save items stay enabled so that an
            // empty slot can be filled.
            String text = "CUE " + (i + 1);
            boolean enable = false;
            if (cuePoints != null)
            {
                Long cuePoint = (Long) cuePoints.get(i);
                enable = cuePoint != null && cuePoint >= 0;
                if (enable)
                {
                    text += ": " + formatCuePoint(cuePoint);
                    // The flag becomes false once any slot holds a cue point of 0 or more; load
                    // and delete are then enabled as submenus.
                    noCues &= !enable;
                }
            }
            
            loadCueMenu.getItem(i).setEnabled(enable);
            loadCueMenu.getItem(i).setText(text);
            
            deleteCueMenu.getItem(i).setEnabled(enable);
            deleteCueMenu.getItem(i).setText(text);

            saveCueMenu.getItem(i).setText(text);
            
        }
        loadCueMenu.setEnabled(!noCues);
        deleteCueMenu.setEnabled(!noCues);
        
        // update save Cue items
        saveCueMenu.setEnabled(panel.getPlayer().getPosition() >= 0);
        
    }
    
    /** Updates the loop items according to the file archive. */
    private void updateLoopItems()
    {
        if(loadLoopMenu==null)
            return;
        HashMap<Integer, long[]> loopRanges = FileArchive.getInstance().getLoopRanges(panel.getPlayListFile());
        
        boolean bothEmpty = true;
        
        for (int i = 0; i < loadLoopMenu.getItemCount(); i++)
        {
            String text = "Loop " + (i + 1);
            boolean enable = false;
            if (loopRanges != null)
            {
                long[] loopRange = (long[]) loopRanges.get(i);
                // A range counts only if it has at least two values, a non-negative in point, and
                // an in point strictly before the out point. For example, {5000, 5000} is
                // disabled.
                enable = loopRange != null && loopRange.length > 1 && loopRange[0] >= 0 && loopRange[0] < loopRange[1];
                if (enable)
                {
                    text += ": " + formatLoopRange(loopRange);
                    
                    // This flag drops to false on the first valid range, so the load and delete
                    // submenus are disabled only when all eight slots are empty.
                    bothEmpty &= !enable;
                }
            }
            
            loadLoopMenu.getItem(i).setEnabled(enable);
            loadLoopMenu.getItem(i).setText(text);
            
            deleteLoopMenu.getItem(i).setEnabled(enable);
            deleteLoopMenu.getItem(i).setText(text);
            
            saveLoopMenu.getItem(i).setText(text);
        }
        
        loadLoopMenu.setEnabled(!bothEmpty);
        deleteLoopMenu.setEnabled(!bothEmpty);
        
        // Saving a loop requires the player's current in and out points to form a valid range,
        // using the same rule applied to stored ranges.
        saveLoopMenu.setEnabled(panel.getPlayer().getLoopIn() >= 0 && panel.getPlayer().getLoopIn() < panel.getPlayer().getLoopOut());
        
    }
    
    public static String formatCuePoint(long cuepoint)
    {
        if (cuepoint < 0)
        {
            return "";
        }
        // The minutes field is not wrapped. For example, 83450 gives 83450/60000 = 1,
        // (83450/1000)%60 = 23 and (83450/10)%100 = 45, so the result is "01:23:45"
        // (minutes:seconds:hundredths).
        return String.format("%02d:%02d:%02d", cuepoint / 60000, (cuepoint / 1000) % 60, (cuepoint / 10) % 100);
    }
    
    /** The method to display the formatted start/end "in"/"out" point of the loop in a human-readable string form. */
    public static String formatLoopRange(long[] loopRange)
    {
        // An array shorter than two or a negative in point yields an empty string.
        if (loopRange.length < 2 || loopRange[0] < 0)
        {
            return "";
        }
        // When the out point is not after the in point, only the in point is shown, in the same
        // format as formatCuePoint.
        if (loopRange[1] <= loopRange[0])
        {
            return String.format("%02d:%02d:%02d", loopRange[0] / 60000, (loopRange[0] / 1000) % 60, (loopRange[0] / 10) % 100);
        }
        // The two times are joined by an en dash, e.g. {83450, 90000} gives "01:23:45 – 01:30:00".
        return String.format("%02d:%02d:%02d \u2013 %02d:%02d:%02d", loopRange[0] / 60000, (loopRange[0] / 1000) % 60, (loopRange[0] / 10) % 100,
                loopRange[1] / 60000, (loopRange[1] / 1000) % 60, (loopRange[1] / 10) % 100);
    }
    
    // ============================================= overwritten public methods =============================================

    public void actionPerformed(ActionEvent e)
    {
        String actionCommand = e.getActionCommand();
        
        // Repeat is checked first because its command has no dot, so the parseInt below would not
        // apply to it.
        if (actionCommand.equals(CMD_REPEAT))
        {
            panel.setRepeat(repeatItem.isSelected());
        }
        else
        {
            PlayListFile file = panel.getPlayListFile();
            
            // The slot is the text after the first dot, e.g. "delete_loop_range.2" gives 2.
            int number = Integer.parseInt(actionCommand.substring(actionCommand.indexOf('.') + 1));
            if (actionCommand.startsWith(CMD_SAVE_CUE_POINT) || actionCommand.startsWith(CMD_DELETE_CUE_POINT))
            {
                // Delete keeps -1, while save takes the player's current position.
                long cuePoint = -1;
                if (!actionCommand.startsWith(CMD_DELETE_CUE_POINT))
                {
                    cuePoint = panel.getPlayer().getPosition();
                }
                // A negative slot does not touch the archive and only sets the player's cue point,
                // clamped to 0, so a delete sets it to 0.
                if (number < 0)
                {
                    panel.getPlayer().setCuePoint((cuePoint < 0) ? 0 : cuePoint);
                }
                else
                {
                    if (actionCommand.startsWith(CMD_DELETE_CUE_POINT))
                    {
                        panel.deleteCuePoint(file, number);
                    }
                    else if (actionCommand.startsWith(CMD_SAVE_CUE_POINT))
                    {
                        panel.saveCuePoint(number, cuePoint, file);
                        
                    }
                }
                // notify all listeners that a cue point has changed
                SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(panel, 11, number, file));
            }
            else if (actionCommand.startsWith(CMD_SAVE_LOOP_RANGE) || actionCommand.startsWith(CMD_DELETE_LOOP_RANGE))
            {
                long loopIn = -1;
                long loopOut = -1;
                
                if (!actionCommand.startsWith(CMD_DELETE_LOOP_RANGE))
                {
                    loopIn = panel.getPlayer().getLoopIn();
                    loopOut = panel.getPlayer().getLoopOut();
                }
                // For a negative slot, only one of the two buttons is deselected: auto loop if it
                // is selected, otherwise plain loop.
                if (number < 0)
                {
                    // disable auto loop and loop mode when clearing
                    if (panel.getAutoLoopButton().isSelected())
                    {
                        panel.getAutoLoopButton().setSelected(false);
                    }
                    else if (panel.getLoopButton().isSelected())
                    {
                        panel.getLoopButton().setSelected(false);
                    }
                }
                else
                {
                    // Delete writes -1/-1 here, which updateLoopItems later treats as an empty
                    // slot.
                    FileArchive.getInstance().setLoopRange(file, number, loopIn, loopOut);
                }
                
                // notify all listeners that a loop range has changed
                SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(panel, 34, number, file));
            }
            else if (actionCommand.startsWith(CMD_LOAD_LOOP_RANGE))
            {
                // Loading does nothing unless the file already holds a range for that slot.
                if (file != null && file.getLoopRanges() != null && file.getLoopRanges().containsKey(number))
                {
                    panel.loadLoopRange(file.getLoopRange(number));
                }
                
            }
            else if(file != null)
            {
                // Any remaining command is treated as a cue load; without a loaded file nothing
                // happens.
                panel.jumpToCue(file.getCuePoint(number));
            }
        }
    }    
    
    // ============================================= public methods implementing PopupMenuListener =============================================
    
    /** As the popup menu is about to become visible, update the CUE and LOOP items enabled status and text. */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // Refreshing here keeps labels current even for changes made while the menu was closed,
        // since playerStateChanged ignores events then.
        updateCueItems();
        updateLoopItems();
        repeatItem.setSelected(panel.isRepeat());
    }
    
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
    }
    
    public void popupMenuCanceled(PopupMenuEvent e)
    {
    }

    // ============================================= public methods implementing PlayerListener =============================================

    /** Updates the LOOP or CUE items when a loop range or cue point has changed. */
    public void playerStateChanged(SolvaToEvent solvaToEvent)
    {
        // only update if menu is visible
        if (!isVisible())
        {
            return;
        }
        
        // These event type numbers are the same ones this class fires after saving or deleting
        // loop ranges and cue points.
        if (solvaToEvent.getType() == 34) // loop range changed
        {
            updateLoopItems();
        }
        else if (solvaToEvent.getType() == 11) // cue point changed
        {
            updateCueItems();
        }
    }
    
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
    {
    }
    
}
