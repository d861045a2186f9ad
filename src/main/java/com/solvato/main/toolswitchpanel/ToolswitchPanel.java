/*
 * Builds the toolbar strip along the top of the main window and turns its toggle buttons into
 * main-mode and view changes. The constructor creates the skinned toggles, wires their listeners
 * and places them in fixed MigLayout cells, using a smaller set of controls for the home edition.
 * Many listeners lead into setMainMode. It saves the outgoing layout, writes the new main mode and
 * waitlist flag to the shared SystemPreferences, has the SolvaToPanel apply the matching layout,
 * then resyncs each toggle's selection. The startup flag is true only inside applyStartupMode, and
 * while it is set, saving and the change event are skipped.
 */
package com.solvato.main.toolswitchpanel;

import com.solvato.gui.components.ObservableCheckboxStates;
import com.solvato.jukebox.JukeboxManagerSolvaToSwing;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.main.view.ActivationDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SplashWindow;
import com.solvato.main.view.SolvaToPanel;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.clock.UMIClock;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.MainModes;
import com.solvato.preferences.CombinationMode;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.UMStretchableButtonUI;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_Java;
import com.solvato.util.HC_Locale;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.CorrectionTyp;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.externalSoftware.ItunesIntegration;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetChooserManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.mixrecording.ButtonRecordToolswitchPanel;
import com.solvato.widgets.master.mixrecording.LevelMeter;
import com.solvato.widgets.ui.UMCheckBox;

import com.bley.javax.swing.Swing_HC;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import model.PlayerNative;
import model.playernative.gotcha.GFeature;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.TextPainter;
import org.jdesktop.swingx.painter.effects.GlowPathEffect;
import org.jdom2.Element;

public class ToolswitchPanel extends JXPanel {
   /**
    * Holds the single panel once getInstance(SolvaToPanel) has run; until then the no-argument
    * getInstance returns null.
    */
   public static ToolswitchPanel instance = null;

   /**
    * Last computed pairing of playlist style and main mode, refreshed by updateModeCombination on
    * every setMainMode; it starts as the two-playlist mixer pairing, so it is never null.
    */
   private CombinationMode current_ModeCombination = CombinationMode.COMBINATIONMODE_2PLAYLIST_MIXER;
   /**
    * MigLayout column constraints for the default skin, 16 columns numbered 0 to 15 to match the
    * cell indices used by the constructor. A push gap separates each group of buttons, fixed gaps
    * such as 0! or 6! hold neighbours together, and 30:: sets a gap of at least 30 pixels.
    */
   private static String defaultColumnConstraints = "[]push[]6[]0![]0![]0![]30::[]push[]6![]0![]push[]6![]0![]0![]push[][]";
   /**
    * Home skin variant with 13 columns. Fixed 0! and 30:: gaps replace the push gaps between the
    * middle groups, so those groups pack together instead of spreading out.
    */
   private static String homeColumnConstraints = "[]push[]6[]0![]0![]0![]30::[]0![]30::[]6![]0![]push[][]";
   /**
    * Column constraints that updateUI installs while the basic skin is active.
    */
   private static String basicColumnConstraints = "[]push[]6[]0![]0![]0![]30::[]push[]6![]0![]push[]6![]0![]0![]push[][]";

   private Logger logger = Logger.getLogger(getClass().getName());
   private SolvaToPanel solvaToPanel;
   private Image bgImg;
   private ButtonGroup buttonGroup;
   public UMCheckBox b_mixer;
   public UMCheckBox b_filearchive;
   public UMCheckBox b_master;
   public UMCheckBox b_menu;
   UMCheckBox b_waveform;
   private Rectangle2D logoBounds = new Rectangle2D.Double(0.0, 0.0, 135.0, 50.0);
   /**
    * Narrow arrow toggle beside the archive button. Its selection is kept equal to b_filearchive,
    * and its action opens the archive popup menu.
    */
   UMCheckBox b_filearchive_cb;
   /**
    * Point of the last mouse press on the preferences button, in the button's own coordinates.
    */
   Point b_menu_mousePos = new Point(0, 0);
   private UMSwingFactory_HC sf;
   private UMJLabel b_activate;
   private UMSkin umSkin;
   SystemPreferences prefs;
   /**
    * True only while applyStartupMode runs. setMainMode then skips saving the old layout and
    * firing the change event, and it passes the flag to each SolvaToPanel layout method it calls.
    */
   private boolean startup = false;
   public UMCheckBox b_waitlist;
   public UMCheckBox b_2Playlists;
   /**
    * Makes the 2-Playlists and Waitlist toggles mutually exclusive, so exactly one of them can
    * show as selected.
    */
   private ButtonGroup bgLayout;
   private UMCheckBox b_itunes;
   private UMCheckBox b_vst;
   public UMCheckBox b_inputs;
   private MyMigLayout layout;
   /**
    * Fixed when the object is built, from the edition checks; it decides which controls the
    * constructor places in cells 6 to 11.
    */
   private boolean isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();
   private ButtonRecordToolswitchPanel b_recordStart;
   public UMCheckBox b_jukebox;
   UMCheckBox b_multiPlayerMode2P;
   UMCheckBox b_multiPlayerMode4P;


   /**
    * Builds and places every control, then syncs the activation label and the mixer/master
    * selection. It is private so that only getInstance(SolvaToPanel) creates the panel, and it
    * needs the skin, swing factory and preferences singletons to be usable.
    */
   private ToolswitchPanel(SolvaToPanel solvaToPanel) {
      this.solvaToPanel = solvaToPanel;
      sf = UMSwingFactory_HC.getUMInstance();
      // Must be assigned before the first createToggleButton call. Each toggle's updateUI returns
      // without applying the skin while umSkin is still null.
      umSkin = UMSkin.getInstance();
      prefs = SystemPreferences.getInstance();

      initBackground();

      buttonGroup = new ButtonGroup();

      // The logo button opens the about screen in place of a mode switch.
      UMJButton b_logo = new UMJButton(new ImageIcon(getClass().getResource("/res/pics/main/um6-logo.png")));
      b_logo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      b_logo.setIsSkinnedButton();
      b_logo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            SplashWindow.getInstance().showAboutScreen(true);
         }
      });
      b_logo.setFocusPainted(false);

      b_waveform = new UMCheckBox("Waveform") {
         public void updateUI() {
            super.updateUI();
         }
      };

      b_waveform.setOpaque(false);
      // Starts from the saved waveform preference; each later change shows or hides the waveform
      // at once.
      b_waveform.setSelected(prefs.gui_isWaveformEnabled());
      b_waveform.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            SolvaTo_GUI.getInstance().showWaveform(b_waveform.isSelected());
         }
      });

      // The skin element path both styles the button and names the message keys for its tooltip.
      b_mixer = createToggleButton("Mixer", "toolswitchpanel/jbutton[@id='mixer']");
      sf.updateJCheckBoxNew(b_mixer, "toolswitchpanel/jbutton[@id='mixer']");
      b_mixer.setShortcutString("Alt+F1");
      b_mixer.setToolTipText(UMSwingFactory_HC.getUMInstance()
            .createMessageNew("toolswitchpanel/jbutton[@id='mixer']/tt"));

      // for Japanese, use a wider minimum size:
      if (b_mixer.getLocale().getLanguage().equals("ja")) {
         // Only the width is really constrained. The button has not been laid out yet, so
         // getHeight() is 0 here.
         b_mixer.setMinimumSize(new Dimension(80, b_mixer.getHeight()));
      } else {
         b_mixer.setMinimumSize(new Dimension(60, b_mixer.getHeight()));
      }

      // On selection the SHOW_MIXER right is checked first, and without it nothing happens. On
      // deselection the code falls back to the playlist-only mode of the current waitlist setting:
      // with the waitlist on, unchecking Mixer gives MAINMODE_WAITLIST_ONLY, otherwise
      // MAINMODE_2PLAYLIST_ONLY.
      b_mixer.addItemListener(new ItemListener() {
         @Override
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
               if (UserManager.getInstance().hasRight(UserRightsEnum.SHOW_MIXER) == false)
                  return;
               setMainMode(MainModes.MAINMODE_MIXER);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
               if (prefs.isWaitlistMode()) {
                  setMainMode(MainModes.MAINMODE_WAITLIST_ONLY);
               } else {
                  setMainMode(MainModes.MAINMODE_2PLAYLIST_ONLY);
               }
            }
         }
      });

      b_filearchive = createToggleButton("Archive", "toolswitchpanel/jbutton[@id='archive']");

      sf.updateJCheckBoxNew(b_filearchive, "toolswitchpanel/jbutton[@id='archive']");
      b_filearchive.setShortcutString("Alt+F2");
      b_filearchive.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew(
            "toolswitchpanel/jbutton[@id='archive']/tt"));

      // for Japanese, use a wider minimum size:
      if (b_mixer.getLocale().getLanguage().equals("ja")) {
         b_filearchive.setMinimumSize(new Dimension(80, b_filearchive.getHeight()));
      } else {
         b_filearchive.setMinimumSize(new Dimension(60, b_filearchive.getHeight()));
      }

      // First brings the arrow toggle in line with the archive button, then enters archive mode or
      // falls back to the playlist-only mode, using the same rule as the mixer toggle.
      b_filearchive.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            b_filearchive_cb.setSelected(b_filearchive.isSelected(), true);
            if (e.getStateChange() == ItemEvent.SELECTED) {
               setMainMode(MainModes.MAINMODE_FILEARCHIVE);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
               if (prefs.isWaitlistMode()) {
                  setMainMode(MainModes.MAINMODE_WAITLIST_ONLY);
               } else {
                  setMainMode(MainModes.MAINMODE_2PLAYLIST_ONLY);
               }
            }
         }
      });
      // On a user click Swing fires the item listener before the action listener, so by this point
      // setMainMode has already run for the new selection.
      b_filearchive.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            if (b_filearchive.isSelected()) {
               WidgetChooserManager.getInstance().sendRefreshEvents(CorrectionTyp.DOLAYOUT_CANVAS);
            }

            if (b_filearchive.isSelected() && !SolvaTo_GUI.getInstance().getSolvaToPanel().isFaInlineMode()
                  && SolvaTo_GUI.getInstance().getSolvaToPanel().getFaFrame() != null) {
               // since FA is opened as a separate frame, if we click on the top button, then bring the window
               // to the front:
               SolvaTo_GUI.getInstance().getSolvaToPanel().getFaFrame().toFront();
            } else if (!b_filearchive.isSelected()) {
               // Closing the archive re-announces the loaded file of each of the four players.
               fireInitialSoundPlayerEvents();
            }
         }
      });

      // Empty text, so only the skin's arrow graphic shows.
      b_filearchive_cb = createToggleButton("", "toolswitchpanel/jbutton[@id='archive_arrow']");

      b_filearchive_cb.setShortcutString("Alt+F4");
      b_filearchive_cb.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew(
            "toolswitchpanel/jbutton[@id='setup']/tt"));

      b_filearchive_cb.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            // Any change made by clicking the arrow is undone right away to match b_filearchive;
            // the nested event this causes finds the state unchanged and stops.
            b_filearchive_cb.setSelected(b_filearchive.isSelected());
         }
      });
      b_filearchive_cb.addMouseListener(new MouseAdapter() {

      });
      b_filearchive_cb.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            JPopupMenu m = ToolswitchPanelMenuArchive.getInstance(FileArchivePanel.getInstance());
            // Right-aligns the popup with the arrow and opens it upward. For example, a 20 pixel
            // arrow and a 150×200 menu give a popup at (-130, -200) relative to the arrow.
            m.show(b_filearchive_cb, b_filearchive_cb.getWidth() - m.getPreferredSize().width, -m
                  .getPreferredSize().height);
         }
      });

      bgLayout = new ButtonGroup();
      b_2Playlists = createToggleButton("2-Playlists", "toolswitchpanel/jbutton[@id='playlists']");
      b_2Playlists.setMinimumSize(new Dimension(80, b_2Playlists.getHeight()));

      // Keeps the current main mode and only leaves waitlist mode; see switchToTwoPlaylistMode.
      b_2Playlists.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            switchToTwoPlaylistMode();
         }
      });
      bgLayout.add(b_2Playlists);

      b_2Playlists.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew(
            "toolswitchpanel/jbutton[@id='playlists']/tt"));

      b_waitlist = createToggleButton("Waitlist", "toolswitchpanel/jbutton[@id='waitlist']");
      b_waitlist.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew(
            "toolswitchpanel/jbutton[@id='waitlist']/tt"));
      b_waitlist.setMinimumSize(new Dimension(80, b_waitlist.getHeight()));

      // Re-announces the players' files before the switch, and refreshes the widget choosers'
      // canvas layout afterwards.
      b_waitlist.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            fireInitialSoundPlayerEvents();
            switchToWaitlistMode();
            WidgetChooserManager.getInstance().sendRefreshEvents(CorrectionTyp.DOLAYOUT_CANVAS);
         }
      });
      bgLayout.add(b_2Playlists);
      bgLayout.add(b_waitlist);

      b_master = createToggleButton("Master", "toolswitchpanel/jbutton[@id='master']");
      b_master.setShortcutString("Alt+F3");
      b_master.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew(
            "toolswitchpanel/jbutton[@id='master']/tt"));

      // Shows or hides the master panel without changing the main mode, then unchecks Inputs. The
      // two panels are kept apart by hand, not by a ButtonGroup, so both can be off. Without the
      // SHOW_MASTER right the listener returns before touching Inputs.
      b_master.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            if (UserManager.getInstance().hasRight(UserRightsEnum.SHOW_MASTER) == false)
               return;
            SolvaTo_GUI.getInstance().showMaster(b_master.isSelected());
            b_inputs.setSelected(false, true);
         }
      });

      b_inputs = createToggleButton("Inputs", "toolswitchpanel/jbutton[@id='inputs']");
      b_inputs.setShortcutString("Alt+F4");
      b_inputs.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew(
            "toolswitchpanel/jbutton[@id='master']/tt"));

      // Mirror of the master listener for the inputs panel: it checks SHOW_INPUTS, shows or hides
      // the panel, then unchecks Master.
      b_inputs.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            if (UserManager.getInstance().hasRight(UserRightsEnum.SHOW_INPUTS) == false)
               return;
            SolvaTo_GUI.getInstance().showInputs(b_inputs.isSelected());
            b_master.setSelected(false, true);
         }
      });

      b_menu = createToggleButton("Preferences", "toolswitchpanel/jbutton[@id='preferences']");
      sf.updateJCheckBoxNew(b_menu, "toolswitchpanel/jbutton[@id='preferences']");

      b_menu.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e) {
            b_menu_mousePos = e.getPoint();
         }
      });

      // Acts only on selection. Converting the button's screen location back into its own
      // coordinates gives (0,0), so the menu opens at the button's left edge and above it: a 300
      // pixel tall menu is shown at y = -300.
      b_menu.addItemListener(new ItemListener() {
         @Override
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
               UMMenu m = UMMenu.getInstance(b_menu);
               Point loc = b_menu.getLocationOnScreen();
               SwingUtilities.convertPointFromScreen(loc, b_menu);
               m.show(b_menu, (int) loc.getX(), (int) loc.getY() - m.getPreferredSize().height);
            }
         }
      });

      String prefTT = UMSwingFactory_HC.getUMInstance().createMessageNew("toolswitchpanel/jbutton[@id='preferences']/tt");
      // The tooltip is set only when the message lookup returns non-empty text.
      if (prefTT != null && prefTT.length() > 0)
         b_menu.setToolTipText(prefTT);

      b_multiPlayerMode2P = this.createToggleButton("2", "toolswitchpanel/jtogglebutton[@id='multiplayer2P']");
      b_multiPlayerMode4P = this.createToggleButton("4", "toolswitchpanel/jtogglebutton[@id='multiplayer4P']");
      b_multiPlayerMode2P.setMinimumSize(new Dimension(60, b_multiPlayerMode2P.getHeight()));
      b_multiPlayerMode4P.setMinimumSize(new Dimension(60, b_multiPlayerMode4P.getHeight()));

      // A separate group, so the 2/4 player choice is independent of the layout toggles.
      ButtonGroup multiPlayerModesGroup = new ButtonGroup();
      multiPlayerModesGroup.add(b_multiPlayerMode2P);
      multiPlayerModesGroup.add(b_multiPlayerMode4P);
      // Set before the listeners below are attached, so restoring the saved choice does not run
      // the switching logic.
      if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled() == true)
         b_multiPlayerMode4P.setSelected(true);
      else
         b_multiPlayerMode2P.setSelected(true);

      // Saves the middle console's split pane state before the MULTIPLAYER_MODE check. With the
      // right, it stores the preference, switches the GUI to four players and restores the split
      // state on a DualSoundPlayer fetched again after the switch.
      b_multiPlayerMode4P.addItemListener(new ItemListener() {

         @Override
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
               DualSoundPlayer dp = DualSoundPlayer.getInstance();
               dp.middleConsolePanel.saveSplitPaneState();

               if (UserManager.getInstance().hasRight(UserRightsEnum.MULTIPLAYER_MODE) == false)
                  return;
               SystemPreferences.getInstance().gui_setMultiPlayerModeEnabled(b_multiPlayerMode4P.isSelected());
               SolvaTo_GUI.getInstance().showMultiPlayerMode(b_multiPlayerMode4P.isSelected());

               DualSoundPlayer dp2 = DualSoundPlayer.getInstance();
               dp2.middleConsolePanel.restoreSplitPaneState();

               // The middle console's player buttons: switching the second chooser to its other
               // button and back re-applies its widget for the new player count.
               WidgetChooserManager.getInstance().syncMc2Players();
               WidgetChooserManager.getInstance().syncMc2Players();
            }
         }
      });

      // Makes players 1 and 2 the active ones before the rights check. With the right, it stores
      // the inverse of its own selection, which is false once 2 is chosen, and switches the GUI
      // back to two players before restoring the split state.
      b_multiPlayerMode2P.addItemListener(new ItemListener() {

         @Override
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
               DualSoundPlayer dp = DualSoundPlayer.getInstance();
               dp.middleConsolePanel.saveSplitPaneState();

               SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer1();
               SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer2();
               if (UserManager.getInstance().hasRight(UserRightsEnum.MULTIPLAYER_MODE) == false)
                  return;
               SystemPreferences.getInstance()
                     .gui_setMultiPlayerModeEnabled(!b_multiPlayerMode2P.isSelected());
               SolvaTo_GUI.getInstance().showMultiPlayerMode(!b_multiPlayerMode2P.isSelected());

               DualSoundPlayer dp2 = DualSoundPlayer.getInstance();
               dp2.middleConsolePanel.restoreSplitPaneState();
            }
         }
      });

      // Picks a register image by the preference locale's language; for "de" it looks for
      // /res/i18n/register_de.png. It falls back to a plain text label when no image exists.
      URL activateURL = getClass().getResource(
            "/res/i18n/register_" + SystemPreferences.getInstance().getLocale().getLanguage() + ".png");
      if (activateURL != null)
         b_activate = new UMJLabel(new ImageIcon(activateURL));
      else
         b_activate = new UMJLabel("Register");

      b_activate.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      // A press opens the activation dialog, owned by the top-level frame.
      b_activate.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e) {

            ActivationDialog.getInstance(Swing_HC.getTopFrame()).setVisible(true);
         }
      });

      ItunesIntegration.isSupported();

      // The VST toggle exists only on Windows with native VST support; elsewhere b_vst stays null,
      // and later code checks for that.
      if (HC_OS.isWindows() && PlayerNative.isVSTSupported()) {
         b_vst = createToggleButton("VST", "toolswitchpanel/jbutton[@id='mixer']");

         sf.updateJCheckBoxNew(b_vst, "toolswitchpanel/jbutton[@id='itunes']");
         // Syncs the arrow toggle and switches to VST mode only on selection. Leaving VST mode
         // happens through another mode's button.
         b_vst.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
               b_filearchive_cb.setSelected(b_filearchive.isSelected(), true);
               if (e.getStateChange() == ItemEvent.SELECTED) {
                  setMainMode(MainModes.MAINMODE_EXTERNAL_VST);
               }
            }
         });
         buttonGroup.add(b_vst);
      }

      // The jukebox toggle exists only when the native feature check reports the jukebox as
      // available; otherwise b_jukebox stays null.
      if (PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue())) {
         b_jukebox = createToggleButton("Jukebox", "toolswitchpanel/jbutton[@id='jukebox']");
         sf.updateJCheckBoxNew(b_jukebox, "toolswitchpanel/jbutton[@id='jukebox']");
         b_jukebox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {

               // showJukebox returns false both when hiding and when Java is too old. The extra
               // SELECTED test limits the uncheck to a failed show: on Java 7, a click leaves the
               // button unchecked again.
               final boolean isShowJukebox = showJukebox(e.getStateChange() == ItemEvent.SELECTED);
               if (e.getStateChange() == ItemEvent.SELECTED && isShowJukebox == false)
                  b_jukebox.setSelected(false, true);

            }
         });
      }

      UMJLabel viewLabel = new UMJLabel(sf.createMessageNew("toolswitchpanel/label[@id='view']")) {
         // Reapplies the 11pt grey style on each updateUI, since a skin refresh resets the label's
         // font and colour.
         public void updateUI() {
            super.updateUI();
            setFont(getFont().deriveFont(11f));
            setForeground(new Color(0x6C6C6C));
         }
      };
      UMJLabel modeLabel = new UMJLabel(sf.createMessageNew("toolswitchpanel/label[@id='mode']")) {
         public void updateUI() {
            super.updateUI();
            setFont(getFont().deriveFont(11f));
            setForeground(new Color(0x6C6C6C));
         }
      };

      UMJLabel playerLabel = new UMJLabel(sf.createMessageNew("toolswitchpanel/label[@id='player']")) {
         public void updateUI() {
            super.updateUI();
            setFont(getFont().deriveFont(11f));
            setForeground(new Color(0x6C6C6C));
         }
      };

      UMIClock clock = new UMIClock();
      clock.setOpaque(false);
      clock.setInsetSize(5);
      clock.setDigitalFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD, 11.5f));
      clock.setDigitalColor(new Color(0xEEEEEE));
      clock.setDisplayMode(UMIClock.MODE_DIGITAL);
      // Twelve-hour display with AM/PM follows the locale setting; otherwise a 24-hour display is
      // used.
      if (HC_Locale.isShowTimeIn12HoursMode()) {
         clock.setTwelveHourMode(true);
         clock.setDigitalShowAmPm(true);
      } else {
         clock.setTwelveHourMode(false);
         clock.setDigitalShowAmPm(false);
      }

      // Wraps the clock in a panel painted as a dark rectangle with 8 pixel rounded corners at 20%
      // opacity.
      JXPanel p = new JXPanel(new MyMigLayout("ins 3 5 3 5", "", ""));
      p.setOpaque(false);
      RectanglePainter bgPainter = new RectanglePainter(new Color(0x222222), Color.black);
      bgPainter.setRoundWidth(8);
      bgPainter.setRoundHeight(8);
      bgPainter.setRounded(true);
      AlphaPainter ap = new AlphaPainter();
      ap.setAlpha(.20f);
      ap.setPainters(bgPainter);
      p.setBackgroundPainter(ap);
      p.add(clock);

      layout = new MyMigLayout();
      layout.setLayoutConstraints("flowx, insets 0 5 0 10 ");
      layout.setColumnConstraints(defaultColumnConstraints);
      // A single row with push on both sides, which centres the controls vertically in the bar.
      layout.setRowConstraints("push[]push");
      this.setLayout(layout);

      // Explicit cell indices fix each control's column, so the order of the add calls does not
      // matter. The mixer at cell 2 sits left of the archive button at 3 and its arrow at 4.
      this.add(b_logo, "cell 0 0");
      this.add(modeLabel, "cell 1 0");
      this.add(b_filearchive, "cell 3 0");
      this.add(b_filearchive_cb, "cell 4 0, gap 0 0 0 0");
      this.add(b_mixer, "cell 2 0");

      // The home edition puts the record button and a hidden level meter in cells 7 and 8. Other
      // editions fill cells 6 to 11 with master, the view label, the playlist/waitlist pair, the
      // player label and the jukebox.
      if (isHomeVersion == true) {
         LevelMeter levels = new LevelMeter("toolswitchpanel/levels");

         // Hands the same meter to the master recording panel, so the record button and the
         // recording panel share one level source.
         MasterEffectsPanel.getInstance().recordingPanel.levels = levels;

         b_recordStart = new ButtonRecordToolswitchPanel("toolswitchpanel/togglebutton[@id='record']", levels);
         this.add(b_recordStart, "cell 7 0 ");
         this.add(levels, "cell 8 0, gapleft 10 , wmin 130, hmin 43 ");
         levels.setVisible(false); // the level meter keeps running for the record button, but stays hidden
      } else {
         if (b_master != null)
            this.add(b_master, "cell 6 0");
         if (b_itunes != null)
            this.add(b_itunes, "cell 4 0");
         if (PlayerNative.isVSTSupported() && b_vst != null)
            this.add(b_vst, "cell 4 0");
         this.add(viewLabel, "cell 7 0");
         this.add(b_2Playlists, "cell 8 0");
         this.add(b_waitlist, "cell 9 0");
         this.add(playerLabel, "cell 10 0");
         if (b_jukebox != null) {
            this.add(b_jukebox, "cell 11 0");
         }
      }

      // The player count toggles, preferences menu and clock come last and are placed for every
      // edition.
      this.add(b_multiPlayerMode2P, "cell 12 0");
      this.add(b_multiPlayerMode4P, "cell 13 0");

      this.add(b_menu, "cell 14 0");
      this.add(p, "cell 15 0, grow 0, shrink, growy 0, shrinky, gapleft 6");
      // Runs after every control exists, because selectMixerIfMasterHidden reads both b_master and
      // b_mixer.
      updateActivationLabel();
      selectMixerIfMasterHidden();
   }

   /**
    * Returns null until the SolvaToPanel overload has created the panel.
    */
   public static synchronized ToolswitchPanel getInstance() {
      return instance;
   }

   /**
    * Creates the panel lazily. Later calls ignore the argument and return the first instance, and
    * the lock ensures concurrent first calls build only one.
    */
   public static synchronized ToolswitchPanel getInstance(SolvaToPanel solvaToPanel) {
      if (instance == null)
         instance = new ToolswitchPanel(solvaToPanel);
      return instance;
   }

   /**
    * Returns true only when the jukebox was shown. On Java older than 8 it logs and returns false
    * without showing or hiding anything. Showing installs the Swing implementation into
    * JukeboxManager before opening the ../JukeBox directory, resolved against the working
    * directory, and passes the fullscreen start setting.
    */
   boolean showJukebox(boolean jukeboxSelected) {
      if (HC_Java.isJava18OrHigher() == false) {
         logger.warning("Jukebox needs Java 8 or higher");
         return false;
      }
      if (jukeboxSelected) {
         JukeboxManagerSolvaToSwing s = JukeboxManagerSolvaToSwing.getInstance();
         s.initUM();
         // The supplier form builds the message only when INFO logging is enabled.
         logger.info(() -> "s = " + s);
         JukeboxManager.getInstance().setJukeboxManagerImpl(s);
         JukeboxManager.getInstance().showJukeBox(new File("../JukeBox"),
               SolvaTo_GUI.getInstance().isStartInFullscreen());
         return true;
      } else {
         JukeboxManager.getInstance().hideJukeBox();
         return false;
      }
   }

   /**
    * Returns a transparent, non-focusable rollover check box whose updateUI reloads the given skin
    * element on every call. Each skin refresh therefore restyles the button, and each call returns
    * early while umSkin is null.
    */
   private UMCheckBox createToggleButton(final String txt, final String skinElement) {
      UMCheckBox button = new UMCheckBox(txt) {
         public void updateUI() {
            if (umSkin == null) {
               return;
            }
            Element el = UMSkin.getInstance().getElementNew(skinElement);
            try {
               // A failure to apply the skin is logged, and the button keeps whatever styling it
               // already had.
               HC_Skinning.applyCheckBoxSettings(el, this);
            } catch (Exception e) {
               logger.log(Level.WARNING, "", e);
            }

            // Only the stretchable button UI exposes a text painter. macOS gets a darker, wider
            // glow with fewer steps than other systems.
            if (this.getUI() instanceof UMStretchableButtonUI) {
               UMStretchableButtonUI ui = (UMStretchableButtonUI) this.getUI();
               TextPainter tp = ui.textPainter;
               GlowPathEffect eff = new GlowPathEffect();
               if (HC_OS.isMacOSX()) {
                  eff.setBrushColor(new Color(0x444444));
                  eff.setEffectWidth(2);
                  eff.setBrushSteps(10);
               } else {
                  eff.setBrushColor(new Color(0x666666));
                  eff.setEffectWidth(1);
                  eff.setBrushSteps(15);
               }
               tp.setAreaEffects(eff);
            }
         };
      };
      button.setForeground(Color.white);
      button.setFont(UMUIManager.getInstance().toolswitchButtonFont);

      // for Japanese on Windows, use the Meiryo font:
      if (button.getLocale().getLanguage().equals("ja")) {
         if (HC_OS.isWindows()) {
            button.setFont(new Font("Meiryo", Font.BOLD, 12));
         }
      }

      // Not focusable, so clicking a toolbar toggle does not take keyboard focus away from the
      // main view.
      button.setFocusable(false);
      button.setOpaque(false);
      button.setRolloverEnabled(true);
      return button;
   }

   /**
    * Fires event 45 once for each of players 1 to 4 in order, carrying that player's loaded file.
    * If any player lookup returns null, this throws a NullPointerException before the remaining
    * players are handled.
    */
   static void fireInitialSoundPlayerEvents() {
      SoundPlayerPanel soundPlayer = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1)
            .getSoundPlayerPanel();

      SolvaToEventManager.getInstance().fireEvent(
            new SolvaToEvent(soundPlayer, 45,
                  soundPlayer.loadedSoundFile));

      soundPlayer = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2)
            .getSoundPlayerPanel();
      SolvaToEventManager.getInstance().fireEvent(
            new SolvaToEvent(soundPlayer, 45,
                  soundPlayer.loadedSoundFile));

      soundPlayer = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3)
            .getSoundPlayerPanel();
      SolvaToEventManager.getInstance().fireEvent(
            new SolvaToEvent(soundPlayer, 45,
                  soundPlayer.loadedSoundFile));

      soundPlayer = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4)
            .getSoundPlayerPanel();
      SolvaToEventManager.getInstance().fireEvent(
            new SolvaToEvent(soundPlayer, 45,
                  soundPlayer.loadedSoundFile));
   }

   /**
    * Keeps the current main mode and turns the waitlist off; only the waitlist-only mode is mapped
    * to its two-playlist counterpart. FILEARCHIVE stays FILEARCHIVE, while WAITLIST_ONLY becomes
    * 2PLAYLIST_ONLY.
    */
   public final void switchToTwoPlaylistMode() {
      MainModes curMode;
      if (prefs.gui_getMainMode() == MainModes.MAINMODE_WAITLIST_ONLY) {
         curMode = MainModes.MAINMODE_2PLAYLIST_ONLY;
      } else {
         curMode = prefs.gui_getMainMode();
      }

      setMainMode(curMode, false);
   }

   /**
    * Mirror of switchToTwoPlaylistMode: 2PLAYLIST_ONLY becomes WAITLIST_ONLY, other modes are
    * kept, and the waitlist is turned on.
    */
   public final void switchToWaitlistMode() {
      MainModes curMode;
      if (prefs.gui_getMainMode() == MainModes.MAINMODE_2PLAYLIST_ONLY) {
         curMode = MainModes.MAINMODE_WAITLIST_ONLY;
      } else {
         curMode = prefs.gui_getMainMode();
      }

      setMainMode(curMode, true);
   }

   /**
    * Changes only the main mode and keeps the current waitlist setting.
    */
   public final void setMainMode(MainModes mainMode) {
      setMainMode(mainMode, prefs.isWaitlistMode());
   }

   /**
    * Each mode picks one SolvaToPanel method inside the waitlist or two-playlist branch. Any mode
    * without its own case uses the mixer layout, so MAINMODE_2PLAYLIST_ONLY with the waitlist on,
    * or MAINMODE_MIXER in either branch, gets the mixer layout. The call sequence is fixed: save
    * the old layout, write the preferences, then read the new layout.
    */
   public final void setMainMode(MainModes mainMode, boolean waitListMode) {

      // Runs before the preferences are rewritten, so saving still sees the outgoing mode; the
      // split pane state is skipped in video mode.
      if (startup == false) {
         if (prefs.isVideoMode() == false)
            DualSoundPlayer.getInstance().middleConsolePanel.saveSplitPaneState();
         SolvaTo_GUI.getInstance().saveLayout();
         WidgetChooserManager.getInstance().refreshVisibleChoosers();
      }

      // True only when the waitlist flag flips. A main mode change alone, such as mixer to
      // archive, leaves it false.
      boolean mainModeChanged = prefs.isWaitlistMode() != waitListMode;

      prefs.g_setMainMode(mainMode);
      prefs.setWaitlistMode(waitListMode);

      // In waitlist mode, an archive that is not in inline mode is undocked.
      if (SolvaTo_GUI.getInstance().getSolvaToPanel().isFaInlineMode() == false && waitListMode == true)
         SolvaTo_GUI.getInstance().getSolvaToPanel().undockFileArchive(false);

      // Reads the layout only after the new mode and flag are stored, so it loads the incoming
      // mode's layout.
      SolvaTo_GUI.getInstance().readLayout();
      updateModeCombination(mainMode, waitListMode);
      // Reads the flag just written, so it always equals waitListMode.
      if (prefs.isWaitlistMode()) {
         if (b_waitlist.isSelected() == false)
            b_waitlist.setSelected(true, true);
         solvaToPanel.useGeneralWaitlistSettings(startup, mainModeChanged);
         if (mainMode.equals(MainModes.MAINMODE_FILEARCHIVE))
            solvaToPanel.useWaitlistFileArchiveMode(startup);
         else if (mainMode.equals(MainModes.MAINMODE_MASTER_EFFECTS))
            solvaToPanel.useWaitlistMasterMode(startup);
         else if (mainMode.equals(MainModes.MAINMODE_EXTERNAL_ITUNES))
            solvaToPanel.useWaitlistExternalITunesMode(startup);
         else if (mainMode.equals(MainModes.MAINMODE_EXTERNAL_VST)) {
            // Without VST support this branch applies no mode-specific layout, leaving only the
            // general waitlist settings.
            if (PlayerNative.isVSTSupported())
               solvaToPanel.useWaitlistExternalVSTMode(startup);
         } else if (mainMode.equals(MainModes.MAINMODE_WAITLIST_ONLY))
            solvaToPanel.useWaitlistOnlyMode(startup);
         else
            // default...
            solvaToPanel.useWaitlistMixerMode(startup);

      } else {
         // Selecting 2-Playlists through bgLayout also clears Waitlist, keeping the pair
         // consistent with the flag.
         if (b_2Playlists.isSelected() == false)
            b_2Playlists.setSelected(true, true);
         solvaToPanel.useGeneral2PlaylistSettings(startup, mainModeChanged);
         if (mainMode.equals(MainModes.MAINMODE_FILEARCHIVE))
            solvaToPanel.use2PlayListFileArchiveMode(startup);
         else if (mainMode.equals(MainModes.MAINMODE_MASTER_EFFECTS))
            solvaToPanel.use2PlayListMasterMode(startup);
         else if (mainMode.equals(MainModes.MAINMODE_EXTERNAL_ITUNES))
            solvaToPanel.use2PlayListExternalItunesMode(startup);
         else if (mainMode.equals(MainModes.MAINMODE_EXTERNAL_VST)) {
            if (PlayerNative.isVSTSupported())
               solvaToPanel.use2PlayListExternalVSTMode(startup);
         } else if (mainMode.equals(MainModes.MAINMODE_2PLAYLIST_ONLY))
            solvaToPanel.use2PlayListOnlyMode(startup);
         else
            // default...
            solvaToPanel.use2PlayListMixerMode(startup);
      }

      // Each toggle is set to whether it matches the new mode, so at most one of archive, mixer,
      // iTunes and VST ends up selected.
      if (b_filearchive != null && b_filearchive_cb != null) {
         b_filearchive.setSelected(mainMode.equals(MainModes.MAINMODE_FILEARCHIVE), true);
         b_filearchive_cb.setSelected(mainMode.equals(MainModes.MAINMODE_FILEARCHIVE), true);
      }
      if (b_mixer != null)
         b_mixer.setSelected(mainMode.equals(MainModes.MAINMODE_MIXER), true);

      if (b_itunes != null)
         b_itunes.setSelected(mainMode.equals(MainModes.MAINMODE_EXTERNAL_ITUNES), true);
      if (b_vst != null && PlayerNative.isVSTSupported() == true)
         b_vst.setSelected(mainMode.equals(MainModes.MAINMODE_EXTERNAL_VST), true);

      FileArchivePanel.getInstance().restoreLayout();
      FileArchivePanel.getInstance().setLeftPanelVisible(prefs.gui_isShowFALeftPanel());
      // Waitlist-only mode forces the archive's right panel visible whatever the preference says;
      // the second argument is false only in that mode.
      boolean showRightPanel = prefs.gui_isShowFARightPanel();
      if (mainMode.equals(MainModes.MAINMODE_WAITLIST_ONLY))
         showRightPanel = true;
      FileArchivePanel.getInstance().setRightPanelVisible(showRightPanel,
            (mainMode.equals(MainModes.MAINMODE_WAITLIST_ONLY) == false));

      if (startup == false) {
         // The change event is not fired during startup.
         SolvaToEventManager.getInstance().fireEvent(
               new SolvaToEvent(27));
      }

      // Copies each toggle's selection into its observable state after all selections are settled.
      b_waitlist.setObservableCheckboxState(b_waitlist.isSelected() ? ObservableCheckboxStates.STATE_ON
            : ObservableCheckboxStates.STATE_OFF);
      b_2Playlists.setObservableCheckboxState(b_2Playlists.isSelected() ? ObservableCheckboxStates.STATE_ON
            : ObservableCheckboxStates.STATE_OFF);
      b_filearchive.setObservableCheckboxState(b_filearchive.isSelected() ? ObservableCheckboxStates.STATE_ON
            : ObservableCheckboxStates.STATE_OFF);

      b_mixer.setObservableCheckboxState(b_mixer.isSelected() ? ObservableCheckboxStates.STATE_ON
            : ObservableCheckboxStates.STATE_OFF);

      // Reloads every widget chooser last, once the layout and preferences reflect the new mode.
      WidgetChooserManager.getInstance().reloadAllChoosers();
   }

   /**
    * The register label is visible only for the free and demo editions, and hidden otherwise.
    */
   private void updateActivationLabel() {
      if (b_activate == null)
         return;
      if (PlayerFmod4.isUMFree() || PlayerFmod4.isUMProfessionalDemo() || PlayerFmod4.isUMProEntertainDemo())
         b_activate.setVisible(true);
      else
         b_activate.setVisible(false);

   }

   /**
    * If Master is selected but not on screen, Mixer is selected instead. The home edition never
    * adds the master button, so there it never shows. Selecting Mixer runs its item listener and,
    * with the right, switches to mixer mode.
    */
   private void selectMixerIfMasterHidden() {
      if (b_master != null)
         if (b_master.isSelected() && b_master.isShowing() == false)
            b_mixer.setSelected(true);
   }

   /**
    * Reapplies the saved main mode with startup set, so no layout is saved and no change event is
    * fired; the flag is cleared again afterwards.
    */
   public final void applyStartupMode() {
      startup = true;
      setMainMode(prefs.gui_getMainMode());
      startup = false;
   }

   /**
    * Cycles modes when called: with the archive selected it goes to mixer. Otherwise it goes to
    * master if Mixer is selected and the master button is showing, and to the archive in every
    * other case. For example, the home edition with Mixer selected goes to the archive, because
    * its master button is never shown.
    */
   public final void onArchiveToggled() {
      if (b_filearchive.isSelected()) {
         showMixerMode();
      } else {
         if (b_mixer.isSelected() && b_master != null && b_master.isShowing()) {
            showMasterMode();
         } else {
            setMainMode(MainModes.MAINMODE_FILEARCHIVE);
         }
      }
   }

   /**
    * Without the SHOW_MASTER right this returns and the mode stays as it was.
    */
   public final void showMasterMode() {
      if (UserManager.getInstance().hasRight(UserRightsEnum.SHOW_MASTER) == false)
         return;
      setMainMode(MainModes.MAINMODE_MASTER_EFFECTS);
   }

   /**
    * Without the SHOW_MIXER right this returns and the mode stays as it was.
    */
   public final void showMixerMode() {
      if (UserManager.getInstance().hasRight(UserRightsEnum.SHOW_MIXER) == false)
         return;
      setMainMode(MainModes.MAINMODE_MIXER);
   }

   private void initBackground() {
      // The plain toolbar colour stays as the fallback when the image cannot be read.
      setBackground(UMUIManager.toolbarBackground);
      try {
         ImagePainter pBG =
               new ImagePainter(ImageIO.read(getClass().getResource("/res/pics/main/um_bar_30.png")));
         // The bar image is stretched to fill the full width.
         pBG.setFillHorizontal(true);
         setBackgroundPainter(pBG);
      } catch (IOException e) {
         logger.log(Level.WARNING, "", e);
      }

   }

   /**
    * Runs on each skin or look-and-feel refresh. It re-syncs the activation label and the
    * mixer/master selection, picks the column constraints for the active skin, and unchecks Inputs
    * in the basic skin. setLayout and revalidate then apply the new columns.
    */
   @Override
   public void updateUI() {
      super.updateUI();

      // JXPanel's constructor calls updateUI before this class's fields are assigned, so umSkin
      // and layout are still null on that first call; returning early avoids touching them.
      if (umSkin == null)
         return;

      updateActivationLabel();
      selectMixerIfMasterHidden();
      if (UMSkin.getInstance().isUMBasicSkin()) {
         if (this.b_inputs != null && b_inputs.isSelected())
            this.b_inputs.setSelected(false);
         layout.setColumnConstraints(basicColumnConstraints);
      }

      else if (UMSkin.getInstance().isUMHomeSkin()) {
         layout.setColumnConstraints(homeColumnConstraints);
      } else {
         layout.setColumnConstraints(defaultColumnConstraints);
      }

      setLayout(layout);
      revalidate();
   }

   /**
    * Computes from the preferences only when nothing is cached. Since the field starts non-null,
    * calling this before any setMainMode returns the two-playlist mixer name.
    */
   public final String getModeCombinationName() {
      if (current_ModeCombination == null) {
         updateModeCombination(prefs.gui_getMainMode(), prefs.isWaitlistMode());
      }
      return current_ModeCombination.name;
   }

   /**
    * Maps the mode and waitlist flag to one of eight combinations. Modes without their own entry,
    * such as mixer, iTunes, VST or the other style's only-mode, map to that style's mixer
    * combination: (EXTERNAL_VST, true) gives WAITLIST_MIXER.
    */
   private void updateModeCombination(MainModes mainModes, boolean waitlist) {
      if (waitlist == true) {
         if (mainModes.equals(MainModes.MAINMODE_FILEARCHIVE)) {
            current_ModeCombination = CombinationMode.COMBINATIONMODE_WAITLIST_FILEARCHIVE;
         } else if (mainModes.equals(MainModes.MAINMODE_MASTER_EFFECTS)) {
            current_ModeCombination = CombinationMode.COMBINATIONMODE_WAITLIST_MASTER_EFFECTS;
         } else if (mainModes.equals(MainModes.MAINMODE_WAITLIST_ONLY)) {
            current_ModeCombination = CombinationMode.COMBINATIONMODE_WAITLIST_ONLY;
         } else {
            current_ModeCombination = CombinationMode.COMBINATIONMODE_WAITLIST_MIXER;
         }
      } else {
         if (mainModes.equals(MainModes.MAINMODE_FILEARCHIVE)) {
            current_ModeCombination = CombinationMode.COMBINATIONMODE_2PLAYLIST_FILEARCHIVE;
         } else if (mainModes.equals(MainModes.MAINMODE_MASTER_EFFECTS)) {
            current_ModeCombination = CombinationMode.COMBINATIONMODE_2PLAYLIST_MASTER_EFFECTS;
         } else if (mainModes.equals(MainModes.MAINMODE_2PLAYLIST_ONLY)) {
            current_ModeCombination = CombinationMode.COMBINATIONMODE_2PLAYLIST_ONLY;
         } else {
            current_ModeCombination = CombinationMode.COMBINATIONMODE_2PLAYLIST_MIXER;
         }
      }
   }

   /**
    * Returns false when the jukebox feature is absent and no toggle was created.
    */
   public final boolean isJukeboxSelected() {
      if (b_jukebox != null) {
         return b_jukebox.isSelected();
      } else {
         return false;
      }
   }
}
