/*
 * Builds the audio tab of the setup dialog from two cards, each built only once. One card picks
 * soundcards for the sound system, the ASIO driver, four players, the sampler and the preview
 * player; the other holds the latency sliders and the engine quality combos. readState copies the
 * current preferences into the saved* fields and the per-player maps, fills the combo models and
 * selects the stored values. applySettings writes the widgets back to SystemPreferences and
 * compares them with that snapshot; any difference sets settingsChanged, which opens the restart
 * dialog. setupUI must build the cards before readState runs, and readState must run before
 * applySettings, because the saved quality objects start as null and are called with equals.
 */
package com.solvato.options;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.UMLinkButton;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.ApplicationModel;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.ScratchingQuality;
import com.solvato.model.playback.SoundSystem;
import com.solvato.model.playback.TimeStretchingQuality;
import com.solvato.options.audio.InputsOptions;
import com.solvato.options.audio.MicOptions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;

/**
 * Tab for the Audio setup options.
 *
 */
public class AudioOptions extends AbstractOptions { 

    /**
     * The audio engine button's selection is written to preferences as the inverse of the
     * show-engine-params flag; the soundcards button only opens its card.
     */
    private SubnaviButton soundcardsButton;
    private SubnaviButton audioEngineButton;

    // stores whether settings were changed since the tab was shown
    private boolean settingsChanged=false;

    // the setup dialog containing this tab
    private SetupDialog setupDialog;

    // card panels containing the according
    // options
    private CardPanel audioEngineCard;
    private CardPanel soundcardsCard;

    /**
     * Snapshot taken by readState; applySettings compares the current widget values with these to
     * decide what changed, and -1 or null marks a value that has not been read yet.
     */
    private int savedOutputLatency = -1;
    private MixerQuality savedMixerQuality = null;
    private TimeStretchingQuality savedTimeStretching = null;

    private ScratchingQuality savedScratchingQuality = null;
    private SoundSystem savedSoundSystem=null;
    private int savedSamplerSoundcard=-1;
	private int savedPreviewSoundcard=-1;
    private int savedInputLatency;

    /**
     * Static, so the message is resolved once for the class; it is appended to every player panel
     * title when hidePlayerAll is true.
     */
    private static String proBasicOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");

    private UMJComboBox mixerQualityCombo;
    private UMJComboBox timeStretchingCombo;
    private UMJComboBox scratchingCombo;
    private UMJComboBox samplerCombo;
    private UMJComboBox soundSystemCombo;
    private JPanel outputLatencyPanel;
    private JPanel inputLatencyPanel;
    private JSliderXInt outputLatencySlider;
    private JSliderXInt inputLatencySlider;
    private UMSwingFactory_HC uiFactory;
    private JComboBox asioDeviceCombo; 
    private JComboBox previewPlayerCombo;
    private SubnaviButton unusedSubnaviA;
    private SubnaviButton unusedSubnaviB;
    private int savedAsioDriver=-1;
    /**
     * Soundcard index per player number 1..PLAYER_COUNT as loaded from preferences; these are the
     * baseline that applyPlayerSoundcards compares against.
     */
    private HashMap<Integer,Integer> mainSoundcards=new HashMap<Integer,Integer>();
    private HashMap<Integer,Integer> monitorSoundcards=new HashMap<Integer,Integer>();
    private UMSoundcardComboBox playerAllCombo;
    private JXPanel playerAllPanel;
    private ItemListener asioItemListener;
    /**
     * Per-player labels, combos and panels keyed by player number 1..PLAYER_COUNT;
     * createPlayerPanel fills them, and later code looks them up by the same keys.
     */
    private HashMap<Integer,UMJLabel> outputLabels=new HashMap<Integer,UMJLabel>();
    private HashMap<Integer,UMJLabel> monitorLabels=new HashMap<Integer,UMJLabel>();
    private HashMap<Integer,UMJComboBox> outputCombos=new HashMap<Integer,UMJComboBox>();
    private HashMap<Integer,UMJComboBox> monitorCombos=new HashMap<Integer,UMJComboBox>();
    private HashMap<Integer,JPanel> playerPanels=new HashMap<Integer,JPanel>();
    private JXPanel samplerPanel;

    public final static String GENERAL_KEY="general";
	public final static String AUDIOENGINE_KEY="audioengine";
	public final static String TOV_KEY="tov";
	public final static String INPUTS_KEY="inputs";
	private SystemPreferences systemPrefs;
    /**
     * Player numbers run 1..PLAYER_COUNT inclusive in every loop, and the soundcards layout adds
     * panels 1 to 4 by key, so changing this also means changing that layout.
     */
    private final static int PLAYER_COUNT=4;

    // whether the per-player soundcards are locked to the common selection
    private boolean hidePlayerAll=NativeAudioPlayer.isHome()|| NativeAudioPlayer.isHomeDemo();
	private int unusedIntA;
	private int unusedIntB;

	/**
     * Creates a new options panel with audio setup options.
     * @param setupDialog setup dialog containing this options panel
     */
    public AudioOptions(SetupDialog setupDialog) {
        this.setupDialog=setupDialog;
        uiFactory=UMSwingFactory_HC.getUMInstance();
        systemPrefs=SystemPreferences.getInstance();
        // Placeholders of -1 keep the maps filled for every player, so unboxing a lookup never
        // hits null before readState loads the real indices.
        for (int id=1;id<=PLAYER_COUNT;id++)
			mainSoundcards.put(id,-1);
        for (int id=1;id<=PLAYER_COUNT;id++)
			monitorSoundcards.put(id,-1);
    }
    
    @Override
    public void showIt(){

    }
    
    @Override
    public boolean applyChanges(){
        // settingsChanged may already be true from the ASIO listener or an earlier apply;
        // applySettings can only set it, never clear it.
        applySettings();
        return settingsChanged;
    }
    
    /**
     * Writes every widget value to SystemPreferences and takes a new snapshot if soundcards
     * changed. It asks the dialog for a restart when settingsChanged ends up true.
     */
    public void applySettings(){
    	boolean audioSettingsChanged=false;
    	// The engine values are written first and then read back for the comparison below, so the
    	// check sees whatever value the preferences actually kept.
    	systemPrefs.audio_setOutputLatency(outputLatencySlider.getValue());
    	systemPrefs.audio_setInputLatency(inputLatencySlider.getValue());
    	systemPrefs.audio_setMixerQuality((MixerQuality)mixerQualityCombo.getSelectedItem());
    	systemPrefs.audio_setTimeStretchingQuality((TimeStretchingQuality)timeStretchingCombo.getSelectedItem());
    	systemPrefs.audio_setPreferredASIODriver(asioDeviceCombo.getSelectedIndex());
    	SoundSystem ss=(SoundSystem)soundSystemCombo.getSelectedItem();
    	systemPrefs.audio_setSoundSystem(ss);
    	
        // changed engine settings require a restart
    	if (
                (savedOutputLatency!=systemPrefs.audio_getOutputLatency()) ||
                (savedInputLatency!=systemPrefs.audio_getInputLatency()) ||
                (!savedMixerQuality.equals(systemPrefs.audio_getMixerQuality())) ||
    			(!savedTimeStretching.equals(systemPrefs.audio_getTimeStretchingQuality())) ||
    			(!savedSoundSystem.equals(systemPrefs.audio_getSoundSystem())) ||
    			(savedAsioDriver!=systemPrefs.audio_getPreferredASIODriver()) 
    	)
    		settingsChanged=true;
    	
    	// The preference gets the inverse of the button's selection, so a selected audio engine
    	// button stores false.
    	systemPrefs.setShowAudioEngineParams(!audioEngineButton.isSelected());
    	
        // Scratching quality is written only when it differs from the snapshot; unlike the engine
        // values above, it counts as a soundcard-level change that triggers the refresh and
        // re-read below.
        if (!savedScratchingQuality.equals(scratchingCombo.getSelectedItem())){
    		systemPrefs.audio_setScratchingQuality((ScratchingQuality)scratchingCombo.getSelectedItem());
        	audioSettingsChanged=true;
        }
    	// ----------------------
    	// Apply sound card changes to player
    	
    	// check for ASIO driver change
        if (asioDeviceCombo.getSelectedIndex()!=savedAsioDriver){
    		// The combo is re-synced from the stored value so it shows the driver index the
    		// preferences actually kept; audioSettingsChanged then forces the refresh below.
    		systemPrefs.audio_setPreferredASIODriver(asioDeviceCombo.getSelectedIndex());
    		asioDeviceCombo.setSelectedIndex(systemPrefs.audio_getPreferredASIODriver());
        	audioSettingsChanged=true;
    	}

        // The |= operator does not short-circuit, so every player is applied even after an earlier
        // player has already reported a change.
        for (int id=1;id<=PLAYER_COUNT;id++)
    		audioSettingsChanged|=applyPlayerSoundcards(id);
    	
        // check for sampler change
        if (samplerCombo.getSelectedIndex()!=savedSamplerSoundcard){
    		systemPrefs.setSamplePlayerSoundcard(samplerCombo.getSelectedIndex());
    		audioSettingsChanged=true;
    	}


        // check for preview player change
        if (previewPlayerCombo.getSelectedIndex()!=savedPreviewSoundcard){
    		systemPrefs.setPreviewPlayerSoundcard(previewPlayerCombo.getSelectedIndex());
            // Re-selecting from the stored value keeps the combo in line with what the preferences
            // kept.
            previewPlayerCombo.setSelectedIndex(systemPrefs.getPreviewPlayerSoundcard());
    		audioSettingsChanged=true;
    	}
    	
    	// After a soundcard change the model is refreshed and the sampler is set up again.
    	// readState then rebuilds the combos and takes a new snapshot, so the next apply compares
    	// against the values just saved.
    	if (audioSettingsChanged){
    		settingsChanged=true;
            ApplicationModel.instance().refresh();
        	// apply sampler setting
        	NativeAudioPlayer.setupSampler(systemPrefs.getSamplePlayerSoundcard());
            readState();
    	}
        // save the sub options, if they were created
    	if (micOptions!=null)
    		micOptions.saveSettings();
    	// The sub-options exist only after their init methods have run, so they are saved only
    	// when they were created.
    	if (inputsOptions!=null)
    		inputsOptions.saveSettings();
    	
    	// if there were changes a restart is needed
    	if (settingsChanged)
            setupDialog.showRestartDialog();
    }

	/**
	 * Writes both indices for one player when either the output or the monitor selection differs
	 * from the snapshot. For example, with a snapshot of main 2 and monitor 2, choosing monitor 3
	 * writes (id, 2, 3) and returns true; if nothing changed it writes nothing and returns false.
	 */
	private boolean applyPlayerSoundcards(int id) {
		// apply only, if there were changes
        if ((outputCombos.get(id).getSelectedIndex()==mainSoundcards.get(id))&&(monitorCombos.get(id).getSelectedIndex()==monitorSoundcards.get(id)))
			return false;
		systemPrefs.setPlayerSoundcards(id, outputCombos.get(id).getSelectedIndex(), 
    			monitorCombos.get(id).getSelectedIndex());
    	
		return true;
	}

    @Override
    public void cancelChanges(){
        // currently nothing to do here
    }

    @Override
    protected UMSubNavi createSubnavi(){

    	
        // Each button builds its card on first use and then shows it; the create methods return
        // early when the card already exists, so repeated clicks reuse the same widgets.
        soundcardsButton=new SubnaviButton(GENERAL_KEY,
        		uiFactory.createMessageNew("setup/audio/jlabel[@id='soundcards']/label"));
        soundcardsButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                createSoundcardsCard();
                setCardPanel(soundcardsCard);
            }
        });

        audioEngineButton=new SubnaviButton(AUDIOENGINE_KEY,
        		uiFactory.createMessageNew("setup/audio/jlabel[@id='audioengine']/label"));       
        audioEngineButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                createAudioEngineCard();
                setCardPanel(audioEngineCard);
            }
        });
        
        // The base class supplies the sub-navigation, and these two buttons are appended to it in
        // this order.
        UMSubNavi subNavi = super.createSubnavi();
        subNavi.addButton(soundcardsButton);
        subNavi.addButton(audioEngineButton);
        return subNavi;
    }

	private MicOptions micOptions;
	private InputsOptions inputsOptions;
    
    /**
     * Creates and loads the mic options only once; later calls return early, so loaded settings
     * are not reloaded over user edits.
     */
    private void initMicOptions(){
    	if (micOptions!=null)
    		return;
    	micOptions=new MicOptions();
    	micOptions.loadSettings();
    }
    
    /**
     * Same create-once pattern as initMicOptions, for the input options.
     */
    private void initInputsOptions(){
    	if (inputsOptions!=null)
    		return;
    	inputsOptions=new InputsOptions();
    	inputsOptions.loadSettings();
    }
    

    /**
     * Order matters here: snapshot first, then fresh combo models, then selections. Selecting by
     * index needs the new model in place, and the per-player selections must come after the common
     * combo because of its listener.
     */
    @Override
    public void readState(){

    	// restore settings
        savedSoundSystem=systemPrefs.audio_getSoundSystem();
        savedAsioDriver= systemPrefs.audio_getPreferredASIODriver();
        for (int id=1;id<=PLAYER_COUNT;id++)
            loadPlayerSoundcards(id);
        savedSamplerSoundcard=systemPrefs.getSamplePlayerSoundcard();
        savedPreviewSoundcard=systemPrefs.getPreviewPlayerSoundcard();
        savedOutputLatency=systemPrefs.audio_getOutputLatency();
        savedInputLatency=systemPrefs.audio_getInputLatency();
        savedMixerQuality=systemPrefs.audio_getMixerQuality();
        savedTimeStretching=systemPrefs.audio_getTimeStretchingQuality();
        savedScratchingQuality=systemPrefs.audio_getScratchingQuality();
    	
        // The device lists are fetched again on each call, so every rebuilt model reflects the
        // soundcards and ASIO drivers present now.
        String[] soundcards=NativeAudioPlayer.getSoundcards();
        String[] asioDevices=NativeAudioPlayer.getAsioDrivers();

        // Each combo gets its own model instance built from the same array, so selecting in one
        // combo does not move the others.
        playerAllCombo.setModel(new SoundcardsComboBoxModel(soundcards)  );

    	for (int id=1;id<=PLAYER_COUNT;id++){	
    		outputCombos.get(id).setModel(new SoundcardsComboBoxModel(soundcards)  );
    		monitorCombos.get(id).setModel(new SoundcardsComboBoxModel(soundcards)  );
    	}

        samplerCombo.setModel(new SoundcardsComboBoxModel(soundcards)  );
        previewPlayerCombo.setModel(new SoundcardsComboBoxModel(soundcards)  );

        asioDeviceCombo.setModel(new SoundcardsComboBoxModel(asioDevices)  );
    	
    	soundSystemCombo.setSelectedItem(savedSoundSystem);
        asioDeviceCombo.setSelectedIndex(savedAsioDriver);
        // Selecting the common combo fires its listener, which copies the index into every
        // player's output and monitor and into the sampler. Per-player and sampler selections are
        // therefore restored after this line so the stored values win.
        playerAllCombo.setSelectedIndex(mainSoundcards.get(1));
        
    	for (int id=1;id<=PLAYER_COUNT;id++)
    		restorePlayerSoundcards(id);
   	
        samplerCombo.setSelectedIndex(savedSamplerSoundcard);
        previewPlayerCombo.setSelectedIndex(savedPreviewSoundcard);

        outputLatencySlider.setValue(savedOutputLatency);
        inputLatencySlider.setValue(savedInputLatency);
        mixerQualityCombo.setSelectedItem(savedMixerQuality);
        timeStretchingCombo.setSelectedItem(savedTimeStretching);
        scratchingCombo.setSelectedItem(savedScratchingQuality);

        // The listener is added only after the first selections, so loading does not count as a
        // user change, and the null check keeps repeated readState calls from stacking listeners.
        // Any later ASIO selection, including programmatic ones, sets settingsChanged.
        if (asioItemListener==null){
            asioItemListener=new ItemListener(){
                public void itemStateChanged(ItemEvent e){

                    if(e.getStateChange()==ItemEvent.SELECTED){
                        settingsChanged=true;
                    }
                }
            };
            asioDeviceCombo.addItemListener(asioItemListener);            
        }    	
    }

    /**
     * Selects the snapshot indices for one player's output and monitor combos; the combos must
     * already have their models.
     */
    private void restorePlayerSoundcards(int id) {
        outputCombos.get(id).setSelectedIndex(mainSoundcards.get(id));
        monitorCombos.get(id).setSelectedIndex(monitorSoundcards.get(id));
	}

	/**
	 * Copies one player's main and monitor soundcard indices from preferences into the snapshot
	 * maps.
	 */
	private void loadPlayerSoundcards(int id){
    	mainSoundcards.put(id, systemPrefs.getPlayerMainSoundcard(id));
    	monitorSoundcards.put(id, systemPrefs.getPlayerMonitorSoundcard(id));    	
	}


    @Override    
    public void setVisible(boolean aFlag){
        // The flag is cleared whenever the tab is shown or hidden, so the restart check only
        // covers changes made since then.
        settingsChanged=false;
        super.setVisible(aFlag);
       
    }

    @Override
    protected void setupUI(){
        // Both cards are built right away, so every widget that readState and applySettings touch
        // exists even if the user never opens a card.
        super.setupUI();
        createSoundcardsCard();
        createAudioEngineCard();
    }

    private void createSoundcardsCard(){
        // The guard makes this a create-once method, since both setupUI and the subnavi button
        // call it.
        if (soundcardsCard!=null)
            return;

        soundcardsCard=new CardPanel(this);
        UMJLabel l_soundsystem=new UMJLabel();
        uiFactory.updateJLabelNew(l_soundsystem,"setup/audio/jlabel[@id='sound_system']");
        SoundSystem[] soundSystems=SoundSystem.getAll();
        soundSystemCombo=new UMJComboBox(soundSystems);

        UMLinkButton l_showASIOConsolePanel=new UMLinkButton();
        l_showASIOConsolePanel.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
        l_showASIOConsolePanel.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                // The native control panel opens on its own thread, so the Swing event thread
                // keeps running while the call is in progress.
                Thread thread=new Thread(new Runnable(){
                    public void run(){
                        NativeAudioPlayer.openAsioControlPanel();
                    }
                });
                thread.start();
            }
        });
        l_showASIOConsolePanel.setText(uiFactory.createMessageNew("setup/audio/jbutton[@id='show_asiocontrolpanel']/text"));
        // The link is shown only when at least one ASIO driver is reported and the feature check
        // passes.
        l_showASIOConsolePanel.setVisible(NativeAudioPlayer.getAsioDrivers().length>0 && NativeAudioPlayer.isFeatureAvailable(18));

        UMJLabel l_prefASIODriver=new UMJLabel();
        uiFactory.updateJLabelNew(l_prefASIODriver,"setup/audio/jlabel[@id='pref_asio_device']");
        l_prefASIODriver.setVisible(NativeAudioPlayer.isAsioSupported());

        asioDeviceCombo=new UMJComboBox();
        asioDeviceCombo.setEnabled(NativeAudioPlayer.isFeatureAvailable(18));
        asioDeviceCombo.setVisible(NativeAudioPlayer.isAsioSupported());

        // With hidemode 2, the ASIO label and combo take no space when they are hidden.
        JXPanel pSoundSystem=new JXPanel(new MyMigLayout("hidemode 2, ins 0", "[right, 100::]10![fill,grow]", "[]"));
        pSoundSystem.setOpaque(false);
        pSoundSystem.setBorder(UMBorderFactory.createTitledBorder(uiFactory.createMessageNew("setup/audio/jlabel[@id='sound_system']/text"), pSoundSystem));
        pSoundSystem.add(l_soundsystem, "");
        pSoundSystem.add(soundSystemCombo,"grow");
        pSoundSystem.add(l_prefASIODriver,"newline");
        pSoundSystem.add(asioDeviceCombo,"grow");
        pSoundSystem.add(l_showASIOConsolePanel,"newline,cell 1 2, grow");

        UMJLabel l_player_all=new UMJLabel();
        uiFactory.updateJLabelNew(l_player_all,"setup/audio/jlabel[@id='output_all']");
        playerAllCombo=new UMSoundcardComboBox();
        // Choosing a card in the common combo copies its index to every player's output and
        // monitor and to the sampler; the preview player is left alone.
        playerAllCombo.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e){
            	if(e.getStateChange()==ItemEvent.SELECTED){   
                	for (int id=1;id<=PLAYER_COUNT;id++)
                	{
                		outputCombos.get(id).setSelectedIndex(playerAllCombo.getSelectedIndex());
                		monitorCombos.get(id).setSelectedIndex(playerAllCombo.getSelectedIndex());
                	}
                    samplerCombo.setSelectedIndex(playerAllCombo.getSelectedIndex());

            	}
            }
        });
        
        playerAllPanel=new JXPanel(new MyMigLayout("ins 0", "[right, 100::]10![fill,grow]", "[]"));
        playerAllPanel.setOpaque(false);
        playerAllPanel.setBorder(UMBorderFactory.createTitledBorder(uiFactory.createMessageNew("setup/audio/jlabel[@id='player']/text"), playerAllPanel));
        playerAllPanel.add(l_player_all, "");
        playerAllPanel.add(playerAllCombo,"grow");

   
    	for (int id=1;id<=PLAYER_COUNT;id++)
    		createPlayerPanel(id);

        UMJLabel l_sampler=new UMJLabel();
        uiFactory.updateJLabelNew(l_sampler,"setup/audio/jlabel[@id='sampler']");
        samplerCombo=new UMSoundcardComboBox();
        UMJLabel l_previewPlayer=new UMJLabel();
        uiFactory.updateJLabelNew(l_previewPlayer,"setup/audio/jlabel[@id='previewplayer']");
        previewPlayerCombo=new UMSoundcardComboBox();

        // The preview combo is disabled when feature 6 is reported as available.
        if (NativeAudioPlayer.isFeatureAvailable(6))
            previewPlayerCombo.setEnabled(false);
        samplerPanel=new JXPanel(new MyMigLayout("ins 0", "[right, 100::]10![fill,grow]", "[]"));
        samplerPanel.setOpaque(false);
        samplerPanel.setBorder(UMBorderFactory.createTitledBorder(" ", samplerPanel));
        samplerPanel.add(l_sampler, "");
        samplerPanel.add(samplerCombo,"grow");
        samplerPanel.add(l_previewPlayer,"newline");
        samplerPanel.add(previewPlayerCombo,"grow");
        JPanel jp=new JPanel();
        jp.setLayout(new MyMigLayout("insets 0, hidemode 2",  			"[fill,grow]",
				"[]" 	));
        soundcardsCard.setLayout(new MyMigLayout("insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]"));
    	// The sound system panel, which holds the ASIO controls, is left out on macOS.
    	if (!HC_OS.isMacOSX())
    		jp.add(pSoundSystem,"grow");
    	// When hidePlayerAll is true, the common combo panel is added and shown, and the
    	// per-player and sampler controls below are disabled, so the common selection drives them.
    	if (hidePlayerAll)
    		jp.add(playerAllPanel,"newline , grow");
        // Panels are fetched by the keys 1 to 4 that createPlayerPanel stored.
        jp.add(playerPanels.get(1),"newline,grow");
        jp.add(playerPanels.get(2),"newline,grow");
        jp.add(playerPanels.get(3),"newline,grow");
        jp.add(playerPanels.get(4),"newline,grow");
        jp.add(samplerPanel,"newline,grow");
        soundcardsCard.add(new JScrollPane(jp,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));
        playerAllPanel.setVisible(hidePlayerAll);
    	for (int id=1;id<=PLAYER_COUNT;id++)
    	{
            outputLabels.get(id).setEnabled(!hidePlayerAll);
            monitorLabels.get(id).setEnabled(!hidePlayerAll);
            outputCombos.get(id).setEnabled(!hidePlayerAll);
            monitorCombos.get(id).setEnabled(!hidePlayerAll);
    	}
        l_sampler.setEnabled(!hidePlayerAll);
        samplerCombo.setEnabled(!hidePlayerAll);
    }

	/**
	 * Builds one player's panel and registers its labels, combos and panel under the player
	 * number. Callers reach the widgets through the maps rather than through the returned panel.
	 */
	private JXPanel createPlayerPanel(int id) {
		UMJLabel l_player=new UMJLabel();
        outputLabels.put(id,l_player);
        uiFactory.updateJLabelNew(l_player,"setup/audio/jlabel[@id='output']");
        // The number is appended to the localised text, e.g. player 3 gets the output label text
        // followed by " 3".
        l_player.setText(l_player.getText()+" "+id);
        UMJComboBox cb_player=new UMSoundcardComboBox();
        outputCombos.put(id,cb_player);
        UMJLabel l_monitor=new UMJLabel();
        uiFactory.updateJLabelNew(l_monitor,"setup/audio/jlabel[@id='monitor']");
        l_monitor.setText(l_monitor.getText()+" "+id);
        monitorLabels.put(id,l_monitor);
        UMSoundcardComboBox cb_monitor=new UMSoundcardComboBox();
        monitorCombos.put(id,cb_monitor);
        JXPanel pPlayer=new JXPanel(new MyMigLayout("ins 0", "[right, 100::]10![fill,grow]", "[]"));
        playerPanels.put(id, pPlayer);
        pPlayer.setOpaque(false);
       	// The title is the player text plus " 2 " for player 2, followed by the basic-only message
       	// when hidePlayerAll is true.
       	Border player2Border = UMBorderFactory.createTitledBorder(uiFactory
				.createMessageNew("setup/audio/jlabel[@id='player']/text")
				+ String.format(" %s ", id)+(hidePlayerAll?proBasicOnlyMessage:""),
				pPlayer);
        pPlayer.setBorder(player2Border);
        pPlayer.add(l_player, "");
        pPlayer.add(cb_player,"grow");
        pPlayer.add(l_monitor,"newline");
        pPlayer.add(cb_monitor,"grow");
        return pPlayer;
	}

    private void createAudioEngineCard(){
        // Create-once guard, as in createSoundcardsCard.
        if (audioEngineCard!=null)
            return;

      int vGap = 22;
      int hGap = 32;


    // ---- slide output latency ------------

      audioEngineCard=new CardPanel(this);

      // define slider
      outputLatencySlider = new JSliderXInt (JSlider.HORIZONTAL); 
      outputLatencySlider.setOpaque(false);
      // Output latency runs from 1 to 100 ms and snaps to ticks, with minor ticks every 2 and
      // major ticks every 8.
      outputLatencySlider.setMinimum(1);
      outputLatencySlider.setMaximum(100);
      outputLatencySlider.setSnapToTicks(true);
      outputLatencySlider.setPaintTicks(true);
      outputLatencySlider.setPaintTrack(true);
      outputLatencySlider.setPaintLabels(true);
      outputLatencySlider.setMinorTickSpacing(2);
      outputLatencySlider.setMajorTickSpacing(8);
      // A positive wheel rotation (scrolling down) raises the value by one minor tick, and any
      // other rotation lowers it.
      outputLatencySlider.addMouseWheelListener(new MouseWheelListener(){
        public void mouseWheelMoved(MouseWheelEvent e){
            if (e.getWheelRotation()>0)
                outputLatencySlider.increaseValueByMinorTickSpacing();
            else
                outputLatencySlider.decreaseValueByMinorTickSpacing();
        }
      });
      outputLatencySlider.addMouseListener(new MouseAdapter(){
          public void mouseClicked(MouseEvent e){
              // A right click resets the slider to the default latency from preferences, which in
              // turn fires the change listener that updates the title.
              if (SwingUtilities.isRightMouseButton(e))
                outputLatencySlider.setValue(systemPrefs.audio_getLatencyDefault());
          }
      });
      outputLatencySlider.addChangeListener(new ChangeListener(){
          public void stateChanged(ChangeEvent e){
              updateOutputLatencyTitle();
          }
      });
      // end of definition

      inputLatencySlider = new JSliderXInt (JSlider.HORIZONTAL); 
      inputLatencySlider.setOpaque(false);
      // Input latency runs from 2 to 200 ms, with minor ticks every 5 and major ticks every 20;
      // the wheel and right-click handling match the output slider.
      inputLatencySlider.setMinimum(2);
      inputLatencySlider.setMaximum(200);
      inputLatencySlider.setSnapToTicks(true);
      inputLatencySlider.setPaintTicks(true);
      inputLatencySlider.setPaintTrack(true);
      inputLatencySlider.setPaintLabels(true);
      inputLatencySlider.setMinorTickSpacing(5);
      inputLatencySlider.setMajorTickSpacing(20);
      inputLatencySlider.addMouseWheelListener(new MouseWheelListener(){
        public void mouseWheelMoved(MouseWheelEvent e){
            if (e.getWheelRotation()>0)
                inputLatencySlider.increaseValueByMinorTickSpacing();
            else
                inputLatencySlider.decreaseValueByMinorTickSpacing();
        }
      });
      inputLatencySlider.addMouseListener(new MouseAdapter(){
          public void mouseClicked(MouseEvent e){
              if (SwingUtilities.isRightMouseButton(e))
                  inputLatencySlider.setValue(systemPrefs.audio_getInputLatencyDefault());
          }
      });
      inputLatencySlider.addChangeListener(new ChangeListener(){
          public void stateChanged(ChangeEvent e){
              updateInputLatencyTitle();
          }
      });
      // end of definition

      outputLatencyPanel=createTitledPanel(uiFactory.createMessageNew("setup/audio/jlabel[@id='latency_out']/text"),outputLatencySlider);
      // The title can only be updated once the panel exists, because updateOutputLatencyTitle
      // writes to outputLatencyPanel's border.
      updateOutputLatencyTitle();
      inputLatencyPanel=createTitledPanel(uiFactory.createMessageNew("setup/audio/jlabel[@id='latency_in']/text"),inputLatencySlider);
      updateInputLatencyTitle();

      // The combos list every value of each quality enum, so readState's setSelectedItem can
      // select the stored value.
      mixerQualityCombo=new UMJComboBox(MixerQuality.values());
      JPanel panelMixerQuality = createTitledPanel(uiFactory.createMessageNew("setup/audio/message[@id='mixer_quality']"), mixerQualityCombo);
      
      timeStretchingCombo = new  UMJComboBox(TimeStretchingQuality.values());
      JPanel panelTimeStretchingQuality = createTitledPanel(uiFactory.createMessageNew("setup/audio/message[@id='timestretching_quality']"), timeStretchingCombo);
      
      scratchingCombo = new UMJComboBox(ScratchingQuality.values());
      JPanel panelScratchingQuality = createTitledPanel(uiFactory.createMessageNew("setup/audio/message[@id='scratching_quality']"), scratchingCombo);

      JPanel jp=new JPanel();

      audioEngineCard.setLayout(new MyMigLayout("insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]"));
      jp.setLayout(new MyMigLayout("insets 0, flowx", "[fill,grow][fill,grow]",
				"[]"  	));
      jp.add(outputLatencyPanel, "grow");
      jp.add(inputLatencyPanel, "grow");

      // The quality panels each sit on their own row and span both columns, under the two latency
      // panels that share the first row.
      jp.add(panelMixerQuality,"newline, spanx 2");
      jp.add(panelTimeStretchingQuality,"newline, spanx 2");
      jp.add(panelScratchingQuality,"newline,spanx 2 ");

      int scv = 22;
      int sch1 = 32;
      // 22 and 32 are the Swing scroll-pane policies for an always-shown vertical bar and an
      // always-shown horizontal bar, the same policies the soundcards card uses by name.
      audioEngineCard.add(new JScrollPane(jp, scv,
				sch1));
	}
    
    
    private void updateOutputLatencyTitle() {
		// Produces the title text for the current slider value and the default; with a value of 12
		// and a default of 10 it reads "<label>: 12 ms (default 10 ms)".
		String s=String.format(uiFactory.createMessageNew("setup/audio/jlabel[@id='latency_out']/text")+": %d ms (default %d ms)",outputLatencySlider.getValue(),systemPrefs.audio_getLatencyDefault());
		UMBorderFactory.updateTitledBorder(outputLatencyPanel,s );
	}
    
    private void updateInputLatencyTitle() {
    		// Same format as the output title, using the input slider and the input latency
    		// default.
    		String s=String.format(uiFactory.createMessageNew("setup/audio/jlabel[@id='latency_in']/text")+": %d ms (default %d ms)",inputLatencySlider.getValue(),systemPrefs.audio_getInputLatencyDefault());
    		UMBorderFactory.updateTitledBorder(inputLatencyPanel,s );
    }    
	
/**
 * Wraps one component in a transparent panel that fills the width and has a titled border; the
 * latency title methods later rewrite that border.
 */
private JPanel createTitledPanel(String s, JComponent c){
		JPanel panel=new JPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
		panel.setOpaque(false);
		panel.setBorder(UMBorderFactory.createTitledBorder(s,panel));
		panel.add(c);
		return panel;
	}
}
