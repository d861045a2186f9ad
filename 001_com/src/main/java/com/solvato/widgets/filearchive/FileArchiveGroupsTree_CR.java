/*
 * Renders each row of the file archive groups tree as a label. The base renderer produces the text
 * and colors first. Styling then depends on the node's user object, and colors and icons follow
 * from whether the group is a system, normal or hidden group. Modified groups gain an asterisk,
 * and the group reported busy by FileArchiveGroupsTree shows the busy icon. The renderer also
 * listens to system preferences, so the uppercase setting and locale it keeps in fields are
 * reloaded and the tree is repainted when that setting changes.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMBusyIcon;
import com.solvato.main.view.swingcomponents.UMDefaultTreeCellRenderer;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.history.PlayHistorySession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Locale;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class FileArchiveGroupsTree_CR extends UMDefaultTreeCellRenderer implements PreferenceChangeListener {

    /**
     * Tree that loadPreferences repaints after a reload; its row height also sizes the busy icon.
     */
    private CommonFileArchiveGroupsTree groupsTree;
    
    private String headerText = "";
    /**
     * Uppercase flag and locale are filled by loadPreferences and applied to group labels in
     * styleGroupLabel.
     */
    private boolean uppercaseFont;
    private Locale locale;    
     
    private ImageIcon playlistIcon;
    private ImageIcon intelligentGroupIcon;
    private ImageIcon hiddenPlaylistIcon;
    /**
     * One busy indicator is shared by all rows; its showing flag is switched on for the busy group
     * and off whenever no group is busy.
     */
    private UMBusyIcon busyIcon;
        
    public FileArchiveGroupsTree_CR(CommonFileArchiveGroupsTree fileArchiveGroupsTree) {
        this.groupsTree = fileArchiveGroupsTree;
        
        // groupsTree is assigned before this registration and the first load, so that initial load
        // can already repaint the tree.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        loadPreferences();
        
        playlistIcon = new ImageIcon(getClass().getResource("/res/pics/icons/icon-playlist.png"));
        hiddenPlaylistIcon = new ImageIcon(getClass().getResource("/res/pics/icons/icon-hidden-playlist.png"));
        intelligentGroupIcon = new ImageIcon(getClass().getResource("/res/pics/icons/icon-igroup.png"));
        busyIcon = new UMBusyIcon(fileArchiveGroupsTree.getRowHeight());
                
        // The default closed, open and leaf icons are cleared, so the only icons shown are the
        // ones set per node further down.
        setClosedIcon(null);
        setOpenIcon(null);
        setLeafIcon(null);
        
        headerText = UMSwingFactory_HC.getInstance().createMessage("filearchive,tree,header"); 
    }
       
        
    
    public void updateColors() {
        // Reapplies the skin's text and background colors after updateUI, because the look and
        // feel can reset the renderer colors.
        super.updateUI();
        setTextNonSelectionColor(UMUIManager.textColor);
        setTextSelectionColor(UMUIManager.selectedTextColor);
        setBackgroundNonSelectionColor(UMUIManager.backgroundColor);
    }
    
        
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {        
        DefaultMutableTreeNode tn = (DefaultMutableTreeNode) value;
        
        // hasFocus is passed as false, so the base renderer never renders the cell as focused; the
        // selection branch below decides the focused look instead.
        JLabel lab = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, false);
        
        if(sel) {  
            // A selected row gets the selected text color only when the focus policy exists and
            // reports focus on this tree, and the dimmer unfocused color otherwise. Both branches
            // set the same selection background.
            if(UMFocusTraversalPolicy.isInstanceCreated() && UMFocusTraversalPolicy.getInstance().hasFocus(tree)) {
                lab.setForeground(UMUIManager.selectedTextColor);
                
                setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
            } else {
                setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
                lab.setForeground(UMUIManager.selectedUnfocusedTextColor);
            }
        }
        
        // First special cases, then general case
                
        Object userObject = tn.getUserObject();
        if(userObject instanceof FileArchiveGroup) {
            lab = styleGroupLabel(lab, tn, tree, value, sel, expanded, leaf, row, hasFocus);
        } else if(userObject instanceof PlayHistorySession) {
            lab = styleHistoryLabel(lab, tn, tree, value, sel, expanded, leaf, row, hasFocus);
        }
        
        FileArchiveGroup group = (FileArchiveGroup) tn.getUserObject();
        
        // Make sure hidden groups dont occupy the column width.
        if(group.isHidden()) {
            lab.setMaximumSize(new Dimension(0, 0));
            lab.setVisible(false);
        } else {
            lab.setVisible(true);
        }    
        
        boolean systemGroup = false;
        // A node counts as a system group when it is an FASpecialNode or when SystemGroup knows
        // its group id.
        if((value instanceof FASpecialNode) || (SystemGroup.isKnownId(group.getId()))) {
            systemGroup = true;
        }
        
        if(systemGroup) { 
            // Special Tree-Nodes
            
            group.getColor();
            
            // selected is the inherited flag set by the super call above, matching sel. The
            // selected system color is used only when the skin defines one.
            if( (UMUIManager.selectedSystemGroupTextColor != null) && (selected == true)) {
                setForeground(UMUIManager.selectedSystemGroupTextColor);
            } else {
                setForeground(UMUIManager.systemGroupTextColor);
            }
        } else { 
            // Normal Tree-Nodes (-> Playlists, but not System-Groups)
                        
            setTextNonSelectionColor(UMUIManager.textColor);
            setTextSelectionColor(UMUIManager.selectedTextColor);
            
            // Normal groups first get the standard text colors restored for later renders. A group
            // color, when set, then overrides the foreground; a null color keeps the one chosen
            // earlier.
            Color groupColor = group.getColor();
            
            if(groupColor != null) {
                setForeground(groupColor);
            }
        }
        
      // The root folder row gets no icon; intelligent groups get their own icon and every other
      // group gets the playlist icon.
      if( group.getId().equals(SystemGroup.ROOT.getFolderId()) ) {
          lab.setIcon(null);
      } else {
          if(group instanceof FAIntelligentGroup) lab.setIcon(intelligentGroupIcon);
          else lab.setIcon(playlistIcon);
      }
        
      // This runs after the icon choice, so hidden groups always end up with the hidden text color
      // and the hidden icon.
      if(group.isHidden()) {
          setForeground(UMUIManager.hiddenGroupTextColor);
          lab.setIcon(hiddenPlaylistIcon);
      }
        
      // Unsaved changes are marked with an asteriks.
      if(group.isModified())  lab.setText(lab.getText()+"*");
        
      // Show the busy icon on the group that is currently busy.
      if(FileArchiveGroupsTree.getBusyGroup() == null) {
          busyIcon.setShowing(false);
      } else {
          // Example: with group B busy, rendering B swaps in the busy icon and turns it on, while
          // rendering A leaves the icon alone. With no busy group, the shared icon is turned off
          // on every render.
          if(FileArchiveGroupsTree.getBusyGroup().equals(group)) {
              lab.setIcon(busyIcon);
              busyIcon.setShowing(true);
          } 
      }   
      
      return lab;
    } 
    
    
    //--------------------------------------------------------------------------
    
     public JLabel styleGroupLabel(JLabel lab, DefaultMutableTreeNode tn, JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        
        // The root row shows the localized ROOT name on a transparent label. Other rows reuse the
        // text the base renderer produced via getText(), as tooltip and as left-aligned text with
        // a leading space. The tree must be a CommonFileArchiveGroupsTree for the drag-over
        // lookup.
        FileArchiveGroup group = (FileArchiveGroup)tn.getUserObject();
        
        setBorder(null);        
        if(tn.isRoot()) {                       
            lab.setOpaque(false);
            lab.setText(SystemGroup.ROOT.getLocalizedName());
            
        } else {
            DefaultMutableTreeNode tnDnd = ((CommonFileArchiveGroupsTree) tree).getDragOverNode();
            // The node currently under a drag gets the drag-over text color.
            if(tnDnd != null && tnDnd.equals(tn)) {
                setForeground(UMUIManager.dragOverTextColor);
            }        

            if(selected) {
            }
            
            lab.setToolTipText(getText());
            lab.setHorizontalAlignment(SwingConstants.LEFT);
            lab.setText(" " + getText());
        }  

        // Uppercasing uses the configured locale, so letters convert by that language's rules. It
        // runs last, so it covers the root name too.
        if (uppercaseFont) {
            lab.setText(lab.getText().toUpperCase(locale));
        }
        return lab;
    }
    
    //--------------------------------------------------------------------------
    
     public JLabel styleHistoryLabel(JLabel lab, DefaultMutableTreeNode tn, JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {                
        // History sessions show only their display name, replacing the text set by the base
        // renderer.
        PlayHistorySession hisSession = (PlayHistorySession) tn.getUserObject();
        lab.setText(hisSession.getDisplayName());
        return lab;
     }
    
    
    //--------------------------------------------------------------------------
    
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        String key = evt.getKey();
        // Only the uppercase-font key triggers a reload; loadPreferences then rereads the locale
        // as well.
        if (key.equals("gui.use_uppercase_font")) {
            loadPreferences();
        }
    }
    
    
    @Override
    protected void paintComponent(Graphics g) { 
        Graphics2D g2d = (Graphics2D)g;
        
        // The skin's rendering hints are added before the label paints itself.
        g2d.addRenderingHints(UMUIManager.getInstance().renderingHints);
        super.paintComponent(g2d);
    }

    
    
    public void loadPreferences() {
        // Reads both settings, then repaints the tree so the visible rows are rendered again with
        // them. The null check covers a call made before groupsTree is set.
        uppercaseFont = SystemPreferences.getInstance().gui_useUpperCaseFontInTable();
        locale = SystemPreferences.getInstance().getLocale();
        // Repaint the tree
        if (groupsTree != null) {
            groupsTree.repaint();
        }
    }
    
}
