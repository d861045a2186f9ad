/*
 * Plays file archive entries on an auxiliary player routed to the preview soundcard. It runs
 * inside a singleton panel hosted by an undecorated dialog, placed near the component that asked
 * for the preview. Requests arrive as type 24 events fired by queuePreviewEvent and skipTrack, and
 * playerStateChanged places or rebuilds the dialog before calling togglePlayback or loadAndPlay.
 * The mode field is shared with the 55 ms polling timer, which refreshes the time labels and
 * slider and, through updateTimeLabels, stops playback at the end of the track. The last
 * requesting component is kept in userObject for skips, table refreshes and deselecting toggle
 * buttons.
 */
package com.solvato.widgets.filearchive.previewplayer;

import com.bley.profiling.ProfilerX;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MigLayoutComponentHideMode;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.CuePointAutoLoader;
import com.solvato.util.HC_OS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.EditID3Tag_DL;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMLabel;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXLabel;
import org.jdom2.Element;
import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;
import java.awt.event.MouseMotionAdapter;

/**
 * Registers itself for preview events and for preference changes, so a soundcard change takes
 * effect while the program runs; instances are obtained only through getInstance.
 */
public class PreviewPlayer extends JPanel
      implements PlayerListener, PreferenceChangeListener
{

   @SuppressWarnings("static-access")
   Logger logger=Logger.getLogger(this.getClass().getName());
   /**
    * Singleton
    */
   private static PreviewPlayer instance;
   /**
    * Auxiliary player from PlayerManager; the constructor mutes its main output and sends all
    * sound to the monitor output on the preview soundcard.
    */
   public PlayerFmod4 player;
   /**
    * File most recently passed to playFile or loadAndPlay; togglePlayback compares against it to
    * decide between stopping and switching tracks.
    */
   public UMFileArchiveFile faf;
   /**
    * 0 == stop<br>
    * 1 == play<br>
    * 2 == file has changed
    */
   public int mode=0;
   public PreviewPlayerBarSearch searchSlider;
   private UMLabel l_time2;
   private UMLabel l_time1;
   private Timer polling;
   UMSkin umSkin;
   private JPanel timesPanel;

   /**
    * Last source component that was a SolvaToListTable_AC; it keeps its value when later events
    * come from other kinds of components.
    */
   private SolvaToListTable_AC umTable;
   private UMJToggleButton b_close;
   JXLabel l_trackTitel;
   UMJToggleButton b_menu;
   /**
    * Pointer position on screen when a title drag starts, set in
    * TitleDragMouseListener.mousePressed and read by both drag listeners.
    */
   Point startP;
   /**
    * Dialog location at drag start; the drag listeners add the pointer offset from startP to it.
    */
   Point frameLocation;
   UMToggleButton b_playstop;
   /**
    * File actually loaded into the player. It is set only in loadAndPlay and cleared by skipTrack
    * for single-row tables, so the next preview event does not treat that file as a repeat.
    */
   public UMFileArchiveFile currentLoadedPlf;
   /**
    * Undecorated dialog that hosts this panel; it is replaced whenever a preview comes from a
    * component in a different window.
    */
   JDialog externalPreviewPlayerFrame;
   SystemPreferences prefs;

   public int currentRow=-1;
   public PreviewPlayerVolumeFader volumeFader;
   private UMJToggleButton b_volume;
   public UMButton b_fb;
   public UMButton b_ff;
   private Timer volumeFaderTimer;
   /**
    * Component that fired the last type 24 event, such as a toggle button or a table; type checks
    * on it decide which button is deselected and which table receives skips and refreshes.
    */
   Object userObject;
   
   /**
    * this is set to true if we are playing a preview sample instead of a real track
    */
   public boolean isPreviewSample=false;
   public UMButton b_nextTrack;
   public UMButton b_prevTrack;

   /**
    * table the preview was last started from
    */
   public JTable currentPreviewPlayerTable=null;
   /**
    * File loaded before currentLoadedPlf, kept so notifyTableFileChanged can refresh its row too.
    */
   UMFileArchiveFile previouslyLoadedPlf=null;

   /**
    * Singleton
    */
   private PreviewPlayer ()
   {

      // Preferences and skin are fetched first because the button updateUI overrides and the
      // location restore further down read them.
      this.prefs=SystemPreferences.getInstance();
      this.umSkin=UMSkin.getInstance();

      try
         {
            // Subscribes to event type 24, the preview request fired by queuePreviewEvent and
            // skipTrack; a PrioException is only printed.
            SolvaToEventManager.getInstance().addListener(this,24);
         }
      catch (PrioException e1)
         {
            e1.printStackTrace();
         }

      SystemPreferences.getInstance().addPreferencesChangeListener(this);

      // DEFINE SOUNDCARD
      player=PlayerManager.getInstance().getAuxPlayer();
      // Main output is muted at volume 0 and the monitor output set to 10000, both on the preview
      // soundcard, so previews are heard through the monitor path.
      this.player.mute(true);
      this.player.muteMonitor(false);
      player.initPlayer();
      // The same card value goes to both outputs; preferenceChange repeats these two calls when
      // the "pp.soundcard" preference changes.
      int pps=SystemPreferences.getInstance().getPreviewPlayerSoundcard();
      this.player.setMonitorSoundcard(pps);
      this.player.setMainSoundcard(pps);
      this.player.setMonitorVolume(10000);
      this.player.setMainVolume(0);

      // polling timer: updates time labels and search slider while playing
      polling=new Timer(55,new ActionListener()
         {
            // Runs on each 55 ms tick but acts only in mode 1, so a stopped or changing player
            // leaves labels and slider untouched.
            public void actionPerformed(ActionEvent e)
               {
                  if (mode == 1) // play
                     {
                        long time=PreviewPlayer.this.player.getTime();
                        long length=PreviewPlayer.this.player.getLength();

                        // Passing force false lets updateTimeLabels stop playback once the time
                        // reaches the length.
                        updateTimeLabels(time,false);

                        long currentTime=PreviewPlayer.this.player.getTime();
                        boolean songHasFinished;
                        // The slider takes a percentage: 30000 of 120000 gives 25.0. A zero length
                        // gives 0 rather than dividing by zero.
                        if ((songHasFinished=(currentTime >= length)) == false)
                           setSearchPercent(length != 0 ? (((double)currentTime*100.0d) / (double)length) : 0);
                        if (songHasFinished)
                           {
                              logger.info("Player "+player.getPlayerID()+": Song finished.");
                           }
                     }
               }
         });
      // Coalescing merges queued ticks when the event thread falls behind, and an initial delay of
      // 0 shows the first time at once on start or restart.
      this.polling.setCoalesce(true);
      this.polling.setInitialDelay(0);

      this.setOpaque(true);
      this.setBackground(new Color(0x48,0x48,0x48));

      // Only b_close is added to this group.
      final ButtonGroup g=new ButtonGroup();
      // The overrides report the observable component type and ID used by
      // ObservableUIComponentsManager, and a fixed player ID of 5.
      this.b_playstop=new UMToggleButton()
         {

            public String getObservableUIComponentType ()
            {
               return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP.getObservableUIComponentType();
            }

            public String getObservableUIComponentID ()
            {
               return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP.getType();
            }

            public int getPlayerID ()
            {
               return 5;
            }
         };
      this.b_playstop.skinItNew("filearchive/previewplayer/button[@id='play_stop']");
      ObservableUIComponentsManager.getInstance().addObservableUIComponent(b_playstop);

      // Each selection change toggles playback of the loaded file, then broadcasts ON or OFF to
      // observable button listeners, matching the new selection state.
      this.b_playstop.addItemListener(new ItemListener()
         {
            public void itemStateChanged (ItemEvent arg0)
               {
                  ProfilerX pfx=new ProfilerX(true);
                  pfx.start("play...");
                  // Before any file has been loaded the button only changes state and broadcasts;
                  // nothing plays.
                  if (PreviewPlayer.this.currentLoadedPlf != null)
                     togglePlayback(PreviewPlayer.this.currentLoadedPlf);
                  pfx.stop(">");

                  pfx.start("send to observable listeners");
                  if (b_playstop.isSelected())
                     b_playstop.notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
                  else b_playstop.notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
                  pfx.stop(">");
               }
         });

      this.l_time1=new UMLabel();
      this.l_time1.setText("00:00:00");
      this.l_time1.setVerticalAlignment(SwingConstants.CENTER);
      this.l_time1.applySkin("filearchive,previewplayer,label","time1");

      this.l_time2=new UMLabel();
      this.l_time2.setText("00:00:00");
      this.l_time2.setVerticalAlignment(SwingConstants.CENTER);
      this.l_time2.applySkin("filearchive,previewplayer,label","time2");

      this.searchSlider=new PreviewPlayerBarSearch(this);
      // Mac OS X uses a 13 pixel preferred height for the slider, other systems 6.
      if (HC_OS.isMacOSX())
         this.searchSlider.setPreferredSize(new Dimension(136,13));
      else this.searchSlider.setPreferredSize(new Dimension(136,6));
      
      b_fb=new UMButton()
         {

            public String getObservableUIComponentID ()
            {
               return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD.getType();
            }

            public String getObservableUIComponentType ()
            {
               return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD.getObservableUIComponentType();
            }
         };
      b_fb.skinItNew("filearchive/previewplayer/jbutton[@id='fb']");
      b_fb.setEnableMultiFire(true);
      b_fb.setMargin(new Insets(0,0,0,0));
      b_fb.addActionListener(new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
               {
                  // A multi-fire command named multifire_right_button seeks back by 5 steps and
                  // any other click by 1; b_ff mirrors this forwards.
                  if (e.getActionCommand().equals("multifire_right_button"))
                     searchSlider.seekBy(-5);
                  else searchSlider.seekBy(-1);
               }
         });
      b_ff=new UMButton()
         {

            public String getObservableUIComponentID ()
            {
               return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD.getType();
            }

            public String getObservableUIComponentType ()
            {
               return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD.getObservableUIComponentType();
            }
         };
      b_ff.skinItNew("filearchive/previewplayer/jbutton[@id='ff']");
      b_ff.setEnableMultiFire(true);
      b_ff.setMargin(new Insets(0,0,0,0));
      b_ff.addActionListener(new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
               {
                  if (e.getActionCommand().equals("multifire_right_button"))
                     searchSlider.seekBy(5);
                  else searchSlider.seekBy(1);
               }
         });
      b_nextTrack=new UMButton()
         {

            public String getObservableUIComponentID ()
            {
               return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD.getType();
            }

            public String getObservableUIComponentType ()
            {
               return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD.getObservableUIComponentType();
            }
         };
      b_nextTrack.skinItNew("filearchive/previewplayer/jbutton[@id='next']");
      b_nextTrack.setEnableMultiFire(true);
      b_nextTrack.setMargin(new Insets(0,0,0,0));
      // Next and previous call skipTrack, which does nothing while a preview sample plays or when
      // the source is not a table.
      b_nextTrack.addActionListener(new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
               {
                  skipTrack(true);
               }
         });
      b_prevTrack=new UMButton()
         {

            public String getObservableUIComponentID ()
            {
               return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD.getType();
            }

            public String getObservableUIComponentType ()
            {
               return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD.getObservableUIComponentType();
            }
         };
      b_prevTrack.skinItNew("filearchive/previewplayer/jbutton[@id='prev']");
      b_prevTrack.setEnableMultiFire(true);
      b_prevTrack.setMargin(new Insets(0,0,0,0));
      b_prevTrack.addActionListener(new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
               {
                  skipTrack(false);
               }
         });
      b_close=new UMJToggleButton()
         {
            public void updateUI ()
               {
                  if (umSkin == null)
                     return;
                  Element e=umSkin.getElementNew("filearchive/previewplayer/button[@id='close']");
                  HC_Skinning.applyButtonSettings(e,this);
               }
         };
      g.add(this.b_close);
      this.b_close.setOpaque(false);
      // Closing hides the dialog, which also stops playback, and clears the source toggle button
      // so it no longer shows as active.
      this.b_close.addActionListener(new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
               {
                  hideExternalFrame();
                  if (userObject instanceof UMJToggleButton)
                     {
                        UMJToggleButton btn=(UMJToggleButton)userObject;
                        btn.setSelected(false);
                     }
               }
         });
      b_menu=new UMJToggleButton()
         {
            public void updateUI ()
               {
                  if (umSkin == null)
                     return;
                  Element e=umSkin.getElementNew("filearchive/previewplayer/button[@id='menu']");
                  HC_Skinning.applyButtonSettings(e,this);
               }
         };
      b_menu.setComponentPopupMenu(new PreviewPlayerMenu(this,b_menu));
      // ItemEvent state 1 is SELECTED: the popup is shown at the button's top-left corner while
      // selected and hidden otherwise.
      b_menu.addItemListener(new ItemListener()
         {
            public void itemStateChanged (ItemEvent e)
               {
                  boolean buttonPressed=(e.getStateChange() == 1);
                  if (buttonPressed)
                     b_menu.getComponentPopupMenu().show(b_menu,0,0);
                  else b_menu.getComponentPopupMenu().setVisible(false);
               }
         });

      this.l_trackTitel=new JXLabel("Track")
         {
            public void updateUI ()
               {
                  // The 10 point font is derived again after every look-and-feel update, which
                  // would otherwise reset it.
                  super.updateUI();
                  this.setFont(this.getFont().deriveFont(10.0f));
               }
         };

      // dragging the title moves the external frame
      this.l_trackTitel.addMouseListener(new TitleDragMouseListener(this));
      // Both drag listeners share startP and frameLocation, so the press handler must run before
      // any drag event is handled.
      this.l_trackTitel.addMouseMotionListener(new TitleDragMotionListener(this));

      this.l_trackTitel.setForeground(Color.white);
      this.l_trackTitel.setHorizontalAlignment(SwingConstants.LEFT);
      this.l_trackTitel.setMaximumSize(new Dimension(305,13));
      this.l_trackTitel.setMinimumSize(new Dimension(305,13));

      this.timesPanel=new JPanel(new MyMigLayout("insets 0 0 0 0","[pref!] [pref!]","push[]push "))
         {
            public void updateUI ()
               {
               }
         };
      this.timesPanel.setOpaque(false);

      // The fader drives the same player and starts hidden; releasing the mouse on it leaves
      // volume mode.
      this.volumeFader=new PreviewPlayerVolumeFader(player);
      this.volumeFader.addMouseListener(new VolumeReleaseMouseListener(this));
      this.volumeFader.setVisible(false);
      this.b_volume=new UMJToggleButton()
         {
            public void updateUI ()
               {
                  if (umSkin == null)
                     return;
                  Element e=umSkin.getElementNew("filearchive/previewplayer/button[@id='b_volume']");
                  HC_Skinning.applyButtonSettings(e,this);
               }
         };
      // Selecting b_volume shows the fader in place of the times panel and track buttons;
      // deselecting restores them.
      this.b_volume.addItemListener(new ItemListener()
         {
            public void itemStateChanged (ItemEvent e)
               {
                  if (e.getStateChange() == ItemEvent.SELECTED)
                     setVolumeMode(true);
                  else
                     setVolumeMode(false);
               }
         });
      // Columns and rows have fixed widths, and the children below are placed with absolute pos
      // constraints whose coordinates differ by a pixel or two on Mac OS X.
      this.setLayout(new MyMigLayout(
            " insets 5 5 5 5,   fill",
            " 0! [15!] 4! [185!]4![35!]4![80!]4![15! , center] ",
            "0! [15!] 4! [15!] 0!"));

      if (HC_OS.isMacOSX())
         {
            this.timesPanel.add(l_time1,"cell 0 0 ,center   ");
            this.timesPanel.add(l_time2,"cell 1 0, center , gapleft 0 ");
         }
      else
         {
            this.timesPanel.add(l_time1,"cell 0 0 ,center   ");
            this.timesPanel.add(l_time2,"cell 1 0, center , gapleft 8 ");
         }
      // Hide-mode handling from MigLayoutComponentHideMode is attached for the times panel, which
      // setVolumeMode hides, and for the title label.
      MigLayoutComponentHideMode compMigLayout = new MigLayoutComponentHideMode();
      compMigLayout.useComponentHideMode((MyMigLayout)(this.getLayout()),this.timesPanel);
      
      MigLayoutComponentHideMode compMigLayout1 = new MigLayoutComponentHideMode();
      compMigLayout1.useComponentHideMode((MyMigLayout)(this.getLayout()),this.l_trackTitel);
            
      if (HC_OS.isMacOSX())
         {
            this.add(b_close,"pos 5 5");
            this.add(l_trackTitel,"pos 28 6");
            this.add(b_menu,"pos 338 8");
            this.add(searchSlider, "pos 28 26 , h 10!, width 119! ");
            this.add(b_fb, "pos 156  24");
            this.add(b_ff, "pos 174  24");
            this.add(b_prevTrack, "pos 194  24");
            this.add(b_nextTrack, "pos 213  24");
            this.add(timesPanel, "pos 233 26");
            this.add(b_playstop, "pos 5 24");
            this.add(b_volume,"pos 338 26");
            // The fader sits where b_prevTrack and b_nextTrack are; setVolumeMode shows either the
            // fader or those buttons, never both.
            this.add(volumeFader,"gap 3 , pos 193 24");
         }
      else
         {
            this.add(b_close,"pos 5 5");
            this.add(l_trackTitel,"pos 28 6");
            this.add(b_menu,"pos 336 6");
            this.add(searchSlider, "pos 28 26 , h 10!, width 119! ");
            this.add(b_fb, "pos 156  24");
            this.add(b_ff, "pos 173  24");
            this.add(b_prevTrack, "pos 194  24");
            this.add(b_nextTrack, "pos 213  24");
            this.add(timesPanel, "pos 234 26");
            this.add(b_playstop, "pos 5 24");
            this.add(b_volume,"pos 336 26");
            this.add(volumeFader,"gap 3 , pos 193 24");
         }

      this.timesPanel.setOpaque(false);

      // The first dialog is owned by the main GUI frame; playerStateChanged replaces it when a
      // preview comes from another window.
      this.createExternalFrame(SolvaTo_GUI.getInstance());
      // updateUI runs again here because the call made during JPanel construction happened before
      // umSkin was set, so no skin was applied then.
      this.updateUI();

      // take old location?
      Point lloc;
      // A saved location is restored only if it falls on a current screen; otherwise the dialog
      // keeps its default position.
      if (externalPreviewPlayerFrame != null && prefs.getLastPreviewPlayerLocation() != null)
         if (isLocationOnScreen((lloc=prefs.getLastPreviewPlayerLocation())))
            externalPreviewPlayerFrame.setLocation(lloc);

      // Restores the fader's stored state; hideExternalFrame saves it again.
      if (this.volumeFader != null)
         {
            ((FaderVolume)this.volumeFader).readState();
         }
   }

   /**
    * Lazy singleton; synchronized so concurrent first calls cannot build two players and dialogs.
    */
   public static synchronized PreviewPlayer getInstance ()
   {
      if (instance == null)
         instance=new PreviewPlayer();
      return instance;
   }
   
   /**
    * Lets callers check for an instance without running the constructor, which claims the
    * auxiliary player and builds the dialog.
    */
   public static boolean isCreated(){
      return instance !=null;
   }

   /**
    * Tests the point against the bounds of each screen device's default configuration. For
    * example, with screens spanning x 0 to 1919 and 1920 to 3839, x 2500 falls on the second
    * screen, while x 5000 falls on none and returns false.
    */
   private static boolean isLocationOnScreen (Point lloc)
   {

      GraphicsEnvironment localGE;
      GraphicsDevice[] devices;
      localGE=GraphicsEnvironment.getLocalGraphicsEnvironment();
      devices=localGE.getScreenDevices();

      Rectangle screenRect=new Rectangle();
      for (int j=0;j < devices.length;j++)
         {
            GraphicsDevice device=devices[j];
            GraphicsConfiguration gc=device.getDefaultConfiguration();
            screenRect.setRect(gc.getBounds());
            screenRect.setRect(screenRect.x,screenRect.y,screenRect.width,screenRect.height);
            if (screenRect.contains(lloc.x,lloc.y))
               return true;
         }

      return false;
   }

   /**
    * Truncates the percentage to an int slider value, e.g. 37.9 becomes 37.
    */
   public final void setSearchPercent (double perc)
   {
      this.searchSlider.setIgnoreRepaint(true);
      this.searchSlider.setValue((int)perc);
   }

   /**
    * Uses a forced update so that showing zero never triggers the end-of-track stop.
    */
   private synchronized void resetPosition ()
   {
      updateTimeLabels(0,true);
      setSearchPercent(0);
   }

   /**
    * Clamps curr to the track length and formats elapsed and remaining time as minutes, seconds
    * and hundredths. For example, curr 125340 ms on a 200000 ms track gives " 02:05:34" and
    * "-01:14:66".
    */
   public final synchronized void updateTimeLabels (long curr,boolean force)
   {
      long length=-1;
      if (player != null)
         length= player.getLength();

      if (curr >= length)
         curr=player.getLength();

      long rest=player.getLength()-curr;

      // Without force, reaching the end while not in mode 0 stops playback; callers that only
      // reset the display pass true to skip this.
      if (!force && (curr >= length))
         if (this.mode != 0)
            {
               stopPlayback();
            }

      String remainingText,elapsedText;

      remainingText=String.format("-%02d:%02d:%02d",rest / 1000 / 60,rest / 1000 % 60,rest / 10 % 100);
      elapsedText=String.format(" %02d:%02d:%02d",curr / 1000 / 60,curr / 1000 % 60,curr / 10 % 100);

      this.l_time2.setText(remainingText);
      this.l_time1.setText(elapsedText);
   }

   /**
    * Moves the source table's selection by one row, wrapping at both ends, and fires a type 24
    * event for that row's file so playerStateChanged loads it. With 5 rows, forwards from row 4
    * goes to row 0 and backwards from row 0 goes to row 4.
    */
   void skipTrack (boolean forwards)
   {
      if (isPreviewSample)
         return;

      if (userObject instanceof UMTable_IF)
         {
            UMTable_IF tab=(UMTable_IF)userObject;
            int nr=tab.getSelectedRow();
            nr+=(forwards ? 1 : -1);
            int cnt=tab.getRowCount();
            // With a single row the skip reselects the same file, so clearing currentLoadedPlf
            // keeps playerStateChanged from treating it as a repeat click that stops and hides.
            if (cnt == 1)
               currentLoadedPlf=null;
            if (nr >= cnt)
               nr=0;
            else if (nr < 0)
               nr=(cnt-1);

            tab.selectRow(nr);
            // The selection index is a view index; convertRowIndexToModel maps it before the file
            // lookup, so sorting or filtering does not pick the wrong file.
            int lsrow=tab.convertRowIndexToModel(nr);
            UMFileArchiveFile plf;
            plf=tab.getFile(lsrow);
            SolvaToEventManager.getInstance().fireEvent(
                  new SolvaToEvent(24,new PreviewPlayerEventObject(
                        plf,tab,lsrow)));
         }
   }

   /**
    * Swaps between the times panel with track buttons and the volume fader.
    */
   void setVolumeMode (boolean show)
   {
      this.timesPanel.setVisible(!show);
      this.b_nextTrack.setVisible(!show);
      this.b_prevTrack.setVisible(!show);
      this.volumeFader.setVisible(show);
      // Syncs the toggle only when it differs, so a call from b_volume's own item listener does
      // not set it again.
      if (show != b_volume.isSelected())
         b_volume.setSelected(show,true);
   }

   /**
    * Saves the pin state; when pinning a visible dialog it also saves the dialog's screen location
    * for later restores.
    */
   public void setPinned (boolean pinned)
   {
      prefs.setPreviewPlayerPinState(pinned);
      if (pinned && externalPreviewPlayerFrame != null && externalPreviewPlayerFrame.isVisible())
         prefs.setLastPreviewPlayerLocation(new Point(externalPreviewPlayerFrame.getLocationOnScreen()));
   }

   /**
    * Disposes any previous dialog, then builds an undecorated dialog owned by f that holds this
    * panel at its preferred size. The dialog is non-focusable, so it never takes keyboard focus
    * from other windows.
    */
   private void createExternalFrame (JFrame f) throws HeadlessException
   {
      if( externalPreviewPlayerFrame !=null)
         externalPreviewPlayerFrame.dispose();
      
      externalPreviewPlayerFrame=new JDialog(f);
      this.externalPreviewPlayerFrame.setName("PreviewPlayerFrame");
      this.externalPreviewPlayerFrame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      this.externalPreviewPlayerFrame.setUndecorated(true);
      this.externalPreviewPlayerFrame.setFocusableWindowState(false);
      this.externalPreviewPlayerFrame.setBackground(UMUIManager.toggleBackground);
      this.externalPreviewPlayerFrame.add(this);
      this.externalPreviewPlayerFrame.setSize(this.getPreferredSize());
   }

   /**
    * Stops and unloads the player, then resets labels, slider, mode, timer, play button and source
    * toggle button and refreshes the table rows. Nothing is done when the player is not playing.
    */
   public final void stopPlayback ()
   {
      if (player==null || !player.isPlaying())
         return;
      
      if (player != null && player.isPlaying())
         {
            try
               {
                  // A failing stop is only printed; unload still runs.
                  player.stop();
               }
            catch (Exception e)
               {
                  e.printStackTrace();
               }
            long x=this.player.unload();

            // The reset happens only when unload returns 1; with any other result, mode stays as
            // it was and the polling timer keeps running.
            if (x == 1)
               {
                  resetPosition();
                  this.mode=0;
                  this.polling.stop();
                  this.updateTimeLabels(0,true);
                  this.l_time1.repaint();
                  this.l_time2.repaint();
                  this.b_playstop.setSelected(false,true);

                  if (userObject instanceof UMToggleButton)
                     ((UMToggleButton)userObject).setSelected(false);
                  notifyTableFileChanged();
               }
         }
   }

   /**
    * Shows the title, rewinds slider and player, starts polling in mode 1 and loads the file
    * through loadAndPlay; a null file is ignored.
    */
   public final void playFile (final UMFileArchiveFile plf)
   {
      logger.info("play "+plf);
      if (plf==null)
         return;
      UMFileArchiveFile old=this.faf;
      if (old == null || !old.equals(plf))
         {
            this.mode=2;
            this.faf=plf;
         }
      this.faf=plf;

      
      
      // The title is the artist, or the file's base name when the artist is empty, followed by "
      // -   " and the track title when one exists; it is set on the event thread through
      // invokeLater.
      Runnable r_setTitel = new Runnable()
      {
         public void run ()
         {
            String trackTitle=faf.getArtist();
            if (trackTitle == null || trackTitle.length() <= 0)
               trackTitle=FilenameUtils.getBaseName(faf.getFile().getAbsolutePath());

            if (faf.getTitle() != null && faf.getTitle().length() > 0)
               trackTitle+="   -   "+faf.getTitle();

            l_trackTitel.setText(trackTitle);         
         }
      };
      UMSwingUtilities.invokeLater(r_setTitel);
      
      
      this.searchSlider.seekTo(0);
      this.polling.start();
      this.mode=1;
      this.player.setPosition(0);
      loadAndPlay(this.faf);
   }

   /**
    * load&play current file (if not === last file -> stopplayback()
    */
   public final void togglePlayback (UMFileArchiveFile plf)
   {
      // Modes 0 and 2 always start plf. Mode 1 stops when plf equals the current file and switches
      // to plf otherwise. Any other mode value does nothing.
      switch (this.mode)
         {
            case 0: // STOP
               playFile(plf);
               break;
            case 1: // PLAY
               if (!plf.equals(faf))
                  playFile(plf);
               else stopPlayback();
               break;
            case 2: // ->
               playFile(plf);
               break;
         }

   }

   /**
    * Only the "pp.soundcard" key matters: both outputs move to the new card and the player is
    * reinitialised, so the change takes effect without a restart.
    */
   public void preferenceChange (PreferenceChangeEvent evt)
   {
      if (evt.getKey().equals("pp.soundcard"))
         {
            int pps=SystemPreferences.getInstance().getPreviewPlayerSoundcard();
            this.player.setMonitorSoundcard(pps);
            this.player.setMainSoundcard(pps);
            this.player.reinitPlayer();
         }

   }

   /**
    * Applies panel settings from the skin; umSkin is still null during the JPanel constructor's
    * own updateUI call, so skinning is skipped there.
    */
   public void updateUI ()
   {
      super.updateUI();
      if (umSkin != null)
         {
            if (umSkin == null)
               {
                  logger.warning("No skin loaded!");
                  return;
               }
            logger.info("Skinning PreviewPlayer...");
            Element bigContainer=umSkin.getElementNew("filearchive/previewplayer");
            HC_Skinning.applyPanelSettings(bigContainer,this);
         }
   }

   /**
    * Handles preview requests (type 24) and hide requests (type 27); a type 24 event without an
    * archive file hides the dialog, which also stops playback.
    */
   public void playerStateChanged (final SolvaToEvent ev)
   {
      if (ev.type == 24)
         {
            if (ev.data == null || ((PreviewPlayerEventObject)ev.data) == null
                  || ((PreviewPlayerEventObject)ev.data).archiveFile == null)
               {
                  this.hideExternalFrame();
                  return;
               }

            // user object is a toggle button - so we have to set it to off,
            // if someone clicks something else
            ProfilerX pfx=new ProfilerX(true);
            pfx.start("PP...");           
            {
                  // isPreviewSample follows whether the previous source was a UMToggleButton. Such
                  // a button is deselected unless the new source is a toggle button with the same
                  // numeric name, so both buttons' names must parse as integers.
                  if (this.userObject != null && this.userObject instanceof UMToggleButton)
                     {
                        if (((PreviewPlayerEventObject)ev.data).sourceComponent instanceof UMToggleButton)
                           {
                              int s1=Integer.valueOf(((UMToggleButton)this.userObject).getName());
                              int s2=Integer.valueOf(((UMToggleButton)((PreviewPlayerEventObject)ev.data).sourceComponent).getName());
                              if (s2 != s1)
                                 ((UMToggleButton)this.userObject).setSelected(false);
                           }
                        else if (((PreviewPlayerEventObject)ev.data).sourceComponent instanceof UMJToggleButton)
                           ((UMJToggleButton)this.userObject).setSelected(false);
                        else
                           ((UMToggleButton)this.userObject).setSelected(false);
                        this.isPreviewSample=true;
                     }
                  else
                     {
                        this.isPreviewSample=false;
                     }
            }
            // The source is stored before the window check, so the owner lookup, table handling
            // and later skips use the new component.
            this.userObject=((PreviewPlayerEventObject)ev.data).sourceComponent;

            // check location of current frame
            {
               // look where the button is..
               if (((PreviewPlayerEventObject)ev.data).archiveFile != null && this.userObject != null)
                  {
                     // Compares the source's window with the dialog's; when they differ, the
                     // dialog is rebuilt with the source window as owner so it stays above that
                     // window.
                     Window w1=SwingUtilities.getWindowAncestor((Component)this.userObject);
                     Window w2=SwingUtilities.getWindowAncestor(this.externalPreviewPlayerFrame);

                     // source component lives in another window
                     if (w1 != null && w2 != null && w1.equals(w2) == false)
                        {
                           if (this.externalPreviewPlayerFrame.getParent() != null)
                              this.externalPreviewPlayerFrame.getParent().remove(
                                    this.externalPreviewPlayerFrame);

                           // inside an edit ID3 dialog the frame gets the dialog as parent
                           if (w1 instanceof EditID3Tag_DL &&  this.userObject instanceof UMJToggleButton)
                              {
                                 // An EditID3Tag_DL source with a UMJToggleButton gets a dialog
                                 // owned by that dialog and built like createExternalFrame; any
                                 // other window must be a JFrame for the cast below.
                                 if (this.externalPreviewPlayerFrame != null)
                                    this.externalPreviewPlayerFrame.dispose();
                                 this.externalPreviewPlayerFrame=new JDialog((JDialog)w1);
                                 this.externalPreviewPlayerFrame.setName("PreviewPlayerFrame");
                                 this.externalPreviewPlayerFrame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                                 this.externalPreviewPlayerFrame.setUndecorated(true);
                                 this.externalPreviewPlayerFrame.setFocusableWindowState(false);
                                 this.externalPreviewPlayerFrame.setBackground(UMUIManager.toggleBackground);
                                 this.externalPreviewPlayerFrame.add(this);
                                 this.externalPreviewPlayerFrame.setSize(this.getPreferredSize());
                              }
                           else
                              this.createExternalFrame((JFrame)w1);
                        }

                     // umTable changes only when the source is a SolvaToListTable_AC; otherwise
                     // the previous table stays, still gets focus and becomes
                     // currentPreviewPlayerTable.
                     if (this.userObject instanceof SolvaToListTable_AC)
                        umTable=(SolvaToListTable_AC)((PreviewPlayerEventObject)ev.data).sourceComponent;

                     if (umTable != null)
                        {
                           int rInTable=((UMJTable)umTable).getSelectedRow();
                           if (umTable != null || rInTable != -1)
                              {
                                 umTable.requestFocus();
                                 // FileArchiveTable rows are not reselected here; other tables
                                 // have their current row selected again.
                                 if (!(umTable instanceof FileArchiveTable))
                                    ((UMJTable)umTable).selectRow(rInTable);
                              }
                           this.currentPreviewPlayerTable=umTable;
                        }

                     // With the dialog already open, the same file again acts as a toggle that
                     // stops playback and hides the dialog. Another file is loaded at once, and
                     // the dialog moves to the event location unless pinned.
                     if (externalPreviewPlayerFrame.isVisible())
                        {
                           // same file again: stop and hide
                           if (currentLoadedPlf != null
                                 && this.currentLoadedPlf.equals(((PreviewPlayerEventObject)ev.data).archiveFile))
                              {
                                 stopPlayback();
                                 hideExternalFrame();
                                 pfx.stop(">");
                                 return;
                              }

                           // just load the new song
                           loadAndPlay(((PreviewPlayerEventObject)ev.data).archiveFile);
                           if (this.prefs.getPreviewPlayerPinState() == false)
                              externalPreviewPlayerFrame.setLocation(((PreviewPlayerEventObject)ev.data).location);
                        }
                     else
                        {
                           // A closed dialog opens at the event location unless it is pinned with
                           // a saved location; an off-screen saved location unpins it and falls
                           // back to the event location.
                           this.togglePlayback(((PreviewPlayerEventObject)ev.data).archiveFile);

                           if (this.prefs.getPreviewPlayerPinState() == false
                                 || this.prefs.getLastPreviewPlayerLocation() == null)
                              externalPreviewPlayerFrame.setLocation(((PreviewPlayerEventObject)ev.data).location);
                           else
                              // we have to check if "old" window location makes sense for the
                              // current
                              // system - different screen resolution...
                              {
                                 if (isLocationOnScreen(this.prefs.getLastPreviewPlayerLocation()))
                                    this.externalPreviewPlayerFrame.setLocation(this.prefs.getLastPreviewPlayerLocation());
                                 else
                                    {
                                       this.prefs.setPreviewPlayerPinState(false);
                                       externalPreviewPlayerFrame.setLocation(((PreviewPlayerEventObject)ev.data).location);
                                    }
                              }

                           externalPreviewPlayerFrame.setVisible(true);
                        }
                  }
            }
            pfx.stop(">");
         }
      else if (ev.type == 27)
         {
            // Type 27 hides the dialog unless it is pinned or the event's boolean data is true;
            // null data counts as false.
            boolean pAll=false;
            if (ev.data != null)
               pAll=(Boolean)ev.data;
            if (!this.prefs.getPreviewPlayerPinState())
               if (pAll == false)
                  this.hideExternalFrame();
         }
   }

   public void playerStateChangedNew (SolvaToEvent_IF ev)
   {
   }

   /**
    * Loads plf into the player and starts it. It also moves currentLoadedPlf into
    * previouslyLoadedPlf, restarts polling, selects the play button and refreshes the source
    * table.
    */
   @SuppressWarnings("deprecation")
   private void loadAndPlay (final UMFileArchiveFile plf)
   {
      float pos;
      this.faf=plf;
      
      Runnable r_setTitel = new Runnable()
      {
         public void run ()
         {
            String trackTitle=faf.getArtist();
            if (trackTitle == null || trackTitle.length() <= 0)
               trackTitle=FilenameUtils.getBaseName(faf.getFile().getAbsolutePath());

            if (faf.getTitle() != null && faf.getTitle().length() > 0)
               trackTitle+="   -   "+faf.getTitle();

            l_trackTitel.setText(trackTitle);         
         }
      };
      UMSwingUtilities.invokeLater(r_setTitel);
      
      // The position is read before loading so the keep-playing preference can carry it over to
      // the new file.
      pos=this.player.getPosition();
      
      this.player.loadFile(plf.getPathFile(true));
      previouslyLoadedPlf=currentLoadedPlf;
      currentLoadedPlf=plf;
      this.polling.restart();

      // With keep-playing on, a carried position at or past the new file's length restarts at 0,
      // e.g. 90000 against a length of 60000. Otherwise, a start time from CuePointAutoLoader is
      // applied to files that are not preview samples, when that time is 0 or more.
      if (this.prefs.getPreviewPlayerKeepPlayingOnChange())
         {
            if (pos >= this.player.getLength())
               pos=0.0f;
            this.player.setPosition(pos);
         }
      else
         {
            long csp;
            if (!this.isPreviewSample)
               if ((csp=com.solvato.util.CuePointAutoLoader.resolveStartPosition(plf,this.player.getPlayerID())) >= 0)
                  this.player.setTime(csp);
         }
      this.player.play();

      this.b_playstop.setSelected(true,true);
      this.notifyTableFileChanged();
   }

   /**
    * Stops playback if playing, hides the dialog and saves the fader state; does nothing without a
    * dialog or player.
    */
   public final void hideExternalFrame ()
   {
      if (this.externalPreviewPlayerFrame == null || this.player == null)
         return;

      if (this.player.isPlaying())
         this.stopPlayback();

      externalPreviewPlayerFrame.setVisible(false);

      if (this.volumeFader != null)
         {
            ((FaderVolume)this.volumeFader).saveState();
         }
   }

   /**
    * Rounds the value with Lang_HC.round to 2 places, stores it on the loaded file, writes it to
    * the archive database and asks the file archive table to refresh that file. Nothing happens
    * when no file is loaded.
    */
   public final void saveBpm (double bpm)
   {
      if (currentLoadedPlf != null)
         {
            currentLoadedPlf.setBPM(com.bley.java.lang.Lang_HC.round(bpm,2));
            FileArchiveDBHSQL.getInstance().updateFile(currentLoadedPlf);
            
            FileArchivePanel.getInstance().getFileArchiveTable().fileHasChanged(currentLoadedPlf);
         }
   }

   public final UMTable_IF getUserTable ()
   {
      if (this.userObject instanceof UMTable_IF)
         return ((UMTable_IF)this.userObject);
      return null;
   }

   
   /**
    * Posts to the event thread. The fields are read when the runnable runs, so a load that happens
    * before then refreshes the newer pair of files.
    */
   private void notifyTableFileChanged(){
      Runnable o =new Runnable()
      {
         public void run ()
            {
               if (userObject instanceof UMTable_IF)
                  {
                     if (currentLoadedPlf != null)
                        ((UMTable_IF)userObject).fileHasChanged(currentLoadedPlf);
                     if(previouslyLoadedPlf != null)
                        ((UMTable_IF)userObject).fileHasChanged(previouslyLoadedPlf);
                  }
            }
      };
      UMSwingUtilities.invokeLater(o);
   }

	  public final boolean isExternalFrameVisible(){
		  if(this.externalPreviewPlayerFrame!=null&&this.externalPreviewPlayerFrame.isVisible())
			  return true;
		  else return false;
	  }
	  
   /**
    * Fires a type 24 event that playerStateChanged handles as a preview request for the file from
    * sourceComponent.
    */
   public static void queuePreviewEvent (UMFileArchiveFile file,
         SolvaToListTable_AC sourceComponent,int location)
   {
      SolvaToEventManager.getInstance().fireEvent(
            new SolvaToEvent(24,new PreviewPlayerEventObject(
                  file,sourceComponent,location)));
   }

	/**
	 * Shows a move cursor over the title and records the drag start points; on release, the
	 * dialog's new location is saved to preferences.
	 */
	static class TitleDragMouseListener extends MouseAdapter
	{
	   private PreviewPlayer owner;

	   TitleDragMouseListener (PreviewPlayer owner)
	      {
	         Objects.requireNonNull(owner);
	         this.owner=owner;
	      }

	   public void mouseEntered (MouseEvent e)
	      {
	         owner.l_trackTitel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	      }

	   public void mouseExited (MouseEvent e)
	      {
	         owner.l_trackTitel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	      }

	   public void mousePressed (MouseEvent e)
	      {
	         owner.frameLocation=owner.externalPreviewPlayerFrame.getLocationOnScreen();
	         owner.startP=MouseInfo.getPointerInfo().getLocation();
	      }

	   public void mouseReleased (MouseEvent e)
	      {
	         int disty,distx;
	         Point curr=MouseInfo.getPointerInfo().getLocation();
	         disty=curr.y-owner.startP.y;
	         distx=curr.x-owner.startP.x;
	         // For example, with the dialog at (100,200), a press at (150,210) and a release at
	         // (170,205), the offset is (20,-5) and the saved location (120,195).
	         Point newloc=new Point((int)owner.frameLocation.getX()+distx,(int)owner.frameLocation.getY()+disty);
	         owner.prefs.setLastPreviewPlayerLocation(newloc);
	      }
	   }

	/**
	 * Moves the dialog during a title drag by the pointer offset from startP; it relies on
	 * mousePressed having set startP and frameLocation.
	 */
	static class TitleDragMotionListener extends MouseMotionAdapter
	   {
	      private PreviewPlayer owner;

	      TitleDragMotionListener (PreviewPlayer owner)
	         {
	            Objects.requireNonNull(owner);
	            this.owner=owner;
	         }

	      public void mouseMoved (MouseEvent e)
	         {
	         }

	      public void mouseDragged (MouseEvent e)
	         {
	            int disty,distx;
	            Point curr=MouseInfo.getPointerInfo().getLocation();
	            disty=curr.y-owner.startP.y;
	            distx=curr.x-owner.startP.x;
	            Point newloc=new Point((int)owner.frameLocation.getX()+distx,(int)owner.frameLocation.getY()
	                  +disty);
	            owner.externalPreviewPlayerFrame.setLocation(newloc);
	         }
	   }

	/**
	 * Leaves volume mode as soon as the mouse is released on the fader, bringing back the times
	 * panel and track buttons.
	 */
	static class VolumeReleaseMouseListener extends MouseAdapter
	{
	   private PreviewPlayer owner;

	   VolumeReleaseMouseListener (PreviewPlayer owner)
	      {
	         Objects.requireNonNull(owner);
	         this.owner=owner;
	      }

	   public void mouseReleased (MouseEvent e)
	   {
	      owner.setVolumeMode(false);
	   }
	}
}
