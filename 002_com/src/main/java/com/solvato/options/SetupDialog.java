/*
 * Shows the options window as a dialog owned by the main frame. A column of toggle buttons on the
 * left chooses which settings page a card panel on the right displays, with an OK/Cancel strip
 * below the pages. Each page is built the first time its button fires, so only visited pages
 * exist, and onOk saves or applies each page that is not null and then closes. The constructor
 * clicks the user-interface button, so that page is always built and shown first. Closing by
 * Cancel, by the close box or after OK clears the static instance, so the next getInstance builds
 * a fresh dialog.
 */
package com.solvato.options;

import com.solvato.main.view.MainFrame;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.main.view.swingcomponents.ToggleButton;

import info.clearthought.layout.TableLayout;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Listens to its own navigation buttons; actionPerformed routes each click to the matching show
 * method.
 */
public final class SetupDialog extends JDialog implements ActionListener{
	/**
	 * Created by getInstance when null. close resets it, so a later getInstance builds a new
	 * window with new page objects.
	 */
	private static SetupDialog instance;
	/**
	 * Registered as the root pane's default button in createBottomPanel, so Enter in the dialog
	 * triggers onOk.
	 */
	private JButton okButton;
	private JPanel bottomPanel;

	
	//OptionPanels
	private SkinSelectionPanel skinningPanel;
	/**
	 * Page fields stay null until the matching show method first runs; onOk skips the null ones,
	 * so unvisited pages are neither applied nor saved.
	 */
	private AudioOptionsPanel audioPanel;
	private GeneralOptionsPanel guiPanel;
	private KeymapOptionsPanel keymapPanel;
	private MidiOptionsPanel midiPanel;
	private TalkOverOptionsPanel talkOverPanel;
	/**
	 * Declared as OptionsPanel but holds the MixingOptionsPanel created in showMixingOptions; onOk
	 * only needs its save.
	 */
	private OptionsPanel mixingPanel;
	
	/**
	 * All seven navigation buttons join one ButtonGroup in createLeftPanel, so selecting one
	 * deselects the previous one.
	 */
	private ToggleButton userInterfaceButton;
	private ToggleButton skinningButton;
	private ToggleButton audioButton;
	private ToggleButton mixingButton;
	private ToggleButton talkOverButton;
	private ToggleButton keymapButton;
	private ToggleButton midiButton;
	
	
	/**
	 * Source of localized texts and of the OK and Cancel buttons, looked up by keys such as
	 * setup/frame/title.
	 */
	private ComponentFactory messages = ComponentFactory.getInstance();

    private JPanel leftPanel;
    /**
     * Uses a CardLayout; each page is added under a name that its show method passes back to
     * CardLayout.show.
     */
    private JPanel cardPanel;

	/**
	 * Creates the dialog on the first call and returns the same window until close clears the
	 * field; it does not make the window visible.
	 */
	public static SetupDialog getInstance()
	{
		if(instance == null)
		{
			instance = new SetupDialog();
		}
		return instance;
	}

	
	/**
	 * Constructs a new setup dialog.
	 */
	private SetupDialog() throws HeadlessException{
		// The main frame owns the dialog, and the dialog is later centred on that frame.
		super(MainFrame.getInstance());
		this.setTitle(messages.createMessageNew("setup/frame/title"));
		this.setSize(550, 550);


		// Must run before doClick, because it creates userInterfaceButton and the card panel that
		// showGuiOptions adds to.
		this.buildLayout();

		this.setLocationRelativeTo(MainFrame.getInstance());	
		// doClick fires actionPerformed, which builds the general options page and shows it as the
		// first card.
		userInterfaceButton.doClick();
		
		// The close box and Cancel both go through close, so the static instance is cleared and
		// the window is disposed rather than only hidden.
		this.addWindowListener(new WindowAdapter()
		{	
			@Override
			public final void windowClosing(WindowEvent e)
			{
				close();
			};
		});
	}
	
	private void buildLayout() {
		// Two columns: a fixed 133-pixel navigation column and a filling page column. The page
		// column is split into the filling card area on top and the button strip below.
		double[][] size = { { 133, TableLayout.FILL }, { TableLayout.FILL, -3}};
		this.getContentPane().setLayout(new TableLayout(size)); 
		
		this.leftPanel = createLeftPanel();
		// Spans both rows of column 0, so the navigation background runs down beside the button
		// strip.
		this.getContentPane().add(leftPanel, "0,0,0,1");
		
		this.cardPanel = createCardPanel();
		this.getContentPane().add(cardPanel, "1,0");
		
		this.bottomPanel = createBottomPanel();
		this.getContentPane().add(bottomPanel, "1,1");
	
	}
	
	private JPanel createLeftPanel() {
		
		Image backgroundImage = Toolkit.getDefaultToolkit()
				.createImage(getClass().getResource("/res/pics/setup/bg_leftPanel.png"));
		JPanel leftPanel = new JPanel() {
			@Override
			public final void paintComponent(Graphics g) {
				// With a background image, fills the whole panel with the theme colour and then
				// draws the image at the top-left; the colour shows wherever the image does not
				// reach.
				if (backgroundImage != null) {
					g.setColor(ThemeManager.orangeColor);
					g.fillRect(0, 0, getWidth(), getHeight());
					g.drawImage(backgroundImage, 0, 0, null);
				}
			}
		};


		// Row 0 (80 px) stays empty above the buttons; rows 1 to 7 hold the seven navigation
		// buttons at 30 px each, 290 px in all.
		double[][] size = { {  TableLayout.FILL },
				{ 80, 30, 30 ,30, 30, 30, 30, 30 } };
		leftPanel.setLayout(new TableLayout(size));

		
		// wait until the background image has been loaded
		MediaTracker mediaTracker = new MediaTracker(leftPanel);
		// Blocks until the image is loaded so the first paint can draw it. An interruption only
		// prints the trace and continues, possibly with an incomplete image.
		mediaTracker.addImage(backgroundImage, 0);
		try {
			mediaTracker.waitForID(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		// The width matches the 133-pixel first column of the dialog layout.
		leftPanel.setPreferredSize(new Dimension(133, 457));
		
		ButtonGroup buttonGroup = new ButtonGroup();
		
		this.userInterfaceButton = new ToggleButton(messages.createMessageNew("setup/navigation/userinterface"));
		this.userInterfaceButton.addActionListener(this);
		leftPanel.add(userInterfaceButton, "0, 1");
		buttonGroup.add(userInterfaceButton);
		
		this.audioButton = new ToggleButton(messages.createMessageNew("setup/navigation/audio"));
		this.audioButton.addActionListener(this);
		leftPanel.add(audioButton, "0, 2");
		buttonGroup.add(audioButton);
		
		this.mixingButton = new ToggleButton(messages.createMessageNew("setup/navigation/button[@id='mixing']/label"));
		this.mixingButton.addActionListener(this);
		leftPanel.add(mixingButton, "0, 3");
		buttonGroup.add(mixingButton);
		
		this.skinningButton = new ToggleButton(messages.createMessageNew("setup/navigation/skinning"));
		this.skinningButton.addActionListener(this);
		leftPanel.add(skinningButton, "0, 4");
		buttonGroup.add(skinningButton);
		
		this.talkOverButton = new ToggleButton(messages.createMessageNew("setup/navigation/talkover"));
		this.talkOverButton.addActionListener(this);
		leftPanel.add(talkOverButton, "0, 5");
		buttonGroup.add(talkOverButton);

		
		this.keymapButton = new ToggleButton(messages.createMessageNew("setup/navigation/keymap"));
		this.keymapButton.addActionListener(this);
		leftPanel.add(keymapButton, "0, 6");
		buttonGroup.add(keymapButton);

		this.midiButton = new ToggleButton(messages.createMessageNew("setup/navigation/midicontroller"));
		this.midiButton.addActionListener(this);
		leftPanel.add(midiButton, "0, 7");
		buttonGroup.add(midiButton);
		
		return leftPanel;
	}
	
	private JPanel createCardPanel() {
		
		JPanel mainCardPanel = new JPanel();
		CardLayout cl = new CardLayout();
		// The 10-pixel gaps leave a margin around whichever page is shown.
		cl.setHgap(10);
		cl.setVgap(10);
		
		
		mainCardPanel.setLayout(cl);		
		
		return mainCardPanel;
	}

	private JPanel createBottomPanel() {
		JPanel bottomPanel = new SeparatorPanel();
	
		// Routes through onOk, which saves every page that has been built.
		this.okButton = messages.createButton("general,b_ok");
		this.okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent arg0) {
				onOk();
			}
		});
		bottomPanel.add(this.okButton);
		this.getRootPane().setDefaultButton(okButton);
		// Cancel closes without saving, so edits on every page are dropped together with the
		// dialog.
		ShortcutButton btnCancel = messages.createButton("general,b_cancel");
		btnCancel.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent arg0) {
				close();
			}
		});
		bottomPanel.add(btnCancel);
		
		return bottomPanel;
	}
	
	
	/**
	 * This method is invoked by pressing the ok button (or
	 * the enter key). It applies the changes of all opened
	 * option panels and closes the window.
	 */
	private void onOk()
	{
        // The audio page is applied, not saved: apply writes latency and soundcards and can pause
        // the players when soundcards change.
        if (this.audioPanel != null)
        {
            this.audioPanel.apply();
        }
        // Always non-null after construction, because the constructor's doClick builds the general
        // page.
        if (this.guiPanel != null)
        {
            this.guiPanel.save();
        }
        if (this.mixingPanel != null)
        {
        	this.mixingPanel.save();
        }
        if (this.keymapPanel != null)
        {
            this.keymapPanel.save();
        }
        if (this.midiPanel != null)
        {
            this.midiPanel.save();
        }
        if (this.talkOverPanel != null)
        {
            this.talkOverPanel.save();
        }
	    if (this.skinningPanel != null)
	    {
	        this.skinningPanel.save();
	    }			
			
		// Reached only if every save and apply returns normally; if one throws, the dialog stays
		// open.
		this.close();
		
	}

	public final void actionPerformed(ActionEvent e)
	{
	    // Compares the event source with each navigation button in turn; a source that matches
	    // none of them does nothing.
	    Object source = e.getSource();
	    if (this.skinningButton.equals(source))
	    {
	        this.showSkinningOptions();
	    }
	    else if (this.audioButton.equals(source))
	    {
	        this.showAudioOptions();
	    }
	    else if(this.mixingButton.equals(source)) {
	    	this.showMixingOptions();
	    }
	    else if (this.talkOverButton.equals(source))
	    {
	        this.showTalkOverOptions();
	    }
	    else if (this.userInterfaceButton.equals(source))
	    {
	        this.showGuiOptions();
	    }
	    else if (this.keymapButton.equals(source))
	    {
	        this.showKeymapOptions();
	    }
	    else if (this.midiButton.equals(source))
	    {
	        this.showMidiOptions();
	    }
	}

	/**
	 * Closes the window.
	 *
	 */
	private void close()
	{
		// Clears the singleton only if it still refers to this window, so disposing an older
		// dialog never drops a newer one.
		if (instance == this)
		{
			instance = null;
		}
		this.dispose();
	}
	
	/**
	 * creates the audioOptionsPanel and adds it to cardPanel
	 */
	private void showAudioOptions() {
		// Built and added only once; later clicks only switch the card, so unsaved edits on the
		// page are kept while navigating.
		if (this.audioPanel == null)
		{
			this.audioPanel = new AudioOptionsPanel();
			this.cardPanel.add(audioPanel, "audioOptions");
		}
		
		CardLayout cl = (CardLayout)this.cardPanel.getLayout();
	    // The card name must match the one used in add; CardLayout.show does nothing for an
	    // unknown name.
	    cl.show(this.cardPanel, "audioOptions");
	    
	}

	/**
	 * creates the guiOptionsPanel and adds it to cardPanel
	 */
	private void showGuiOptions() {
		if (this.guiPanel == null)
		{
			this.guiPanel = new GeneralOptionsPanel();
			this.cardPanel.add(this.guiPanel, "guiOptions");
		}
		
		CardLayout cl = (CardLayout)this.cardPanel.getLayout();
  	  	cl.show(this.cardPanel, "guiOptions");
	}
	
	private void showMixingOptions() {
		if(this.mixingPanel == null) {
			this.mixingPanel = new MixingOptionsPanel();
			this.cardPanel.add(this.mixingPanel, "mixingOptions");
		}
		
		CardLayout cl = (CardLayout)this.cardPanel.getLayout();
  	  	cl.show(this.cardPanel, "mixingOptions");
	}
	
	/**
	 * creates the keymapOptionsPanel and adds it to cardPanel
	 */
	private void showKeymapOptions() {
		if (this.keymapPanel == null)
		{
			this.keymapPanel = new KeymapOptionsPanel();
			this.cardPanel.add(this.keymapPanel, "keymapOptions");
		}
		
		CardLayout cl = (CardLayout)this.cardPanel.getLayout();
	    cl.show(this.cardPanel, "keymapOptions");
	}
	
	/**
	 * creates the midiOptionPanel and adds it to cardPanel
	 */
	private void showMidiOptions()
	{
		if (this.midiPanel == null)
		{
			this.midiPanel = new MidiOptionsPanel();
			this.cardPanel.add(this.midiPanel, "midiOptions");
		}
		
		CardLayout cl = (CardLayout)this.cardPanel.getLayout();
	    cl.show(this.cardPanel, "midiOptions");
	}
	
	/**
     * creates the skinningOptionsPanel and adds it to cardPanel
     */
    private void showSkinningOptions()
    {
        if (this.skinningPanel == null)
        {
            this.skinningPanel = new SkinSelectionPanel();
            this.cardPanel.add(this.skinningPanel, "skinningOptions");
        }
        
        CardLayout cl = (CardLayout)this.cardPanel.getLayout();
        cl.show(this.cardPanel, "skinningOptions");
        
        // Runs on every display of the page, not only when it is first created.
        this.skinningPanel.setupDefaultButton();
    }
    
    /**
     * creates the TOV preferences panel and adds it to cardPanel
     */
    private void showTalkOverOptions()
    {
        if (this.talkOverPanel == null)
        {
            this.talkOverPanel = new TalkOverOptionsPanel();
            this.cardPanel.add(this.talkOverPanel, "talkOverOptions");
        }
        
        CardLayout cl = (CardLayout)this.cardPanel.getLayout();
        cl.show(this.cardPanel, "talkOverOptions");
    }

	
}
