/*
 * Shows a modal dialog with two localized image buttons, one to start the demo and one to continue
 * with the free basic version, and records the pick for callers to read through getUserChoice. One
 * shared instance builds its JDialog in the constructor and adds itself as the content. setupUI
 * splits the panel into a 163-pixel image column and a CardLayout area that holds a single card.
 * That card comes from the SwingWorker returned by createCard1; on task_done the card is shown and
 * the dialog height is fitted to the card's background image. Either button sets userChoice and
 * disposes the dialog, while closing the window leaves userChoice unchanged.
 */
package com.solvato.main.view;

import info.clearthought.layout.TableLayout;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.mixer.UMPanelUI;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMButtonUI;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class DemoBasicFreeDialog extends UMLoadingPanel {

	/**
	 * Codes stored in userChoice; CHOICE_NOTHING stays if no button is pressed.
	 */
	public static final int CHOICE_NOTHING = 0;
	public static final int CHOICE_START_DEMO = 1;
	public static final int CHOICE_START_BASIC_HOME_FREE = 2;
	private static final String CARD_1 = "card1";
	/**
	 * Created lazily by getInstance and never cleared in this class, so later calls get the same
	 * object and its last recorded choice.
	 */
	public static DemoBasicFreeDialog instance;
	private static Logger logger = Logger.getLogger(DemoBasicFreeDialog.class.getName());

	private JPanel leftPanel;
	private JPanel contentPanel;
	private UMSwingFactory_HC sf;
	private UMLoadingPanel card1;
	private CardLayout cl;
	private JDialog frame;
	private int userChoice = CHOICE_NOTHING;
	private StartSolvato startSolvato;
	private String locale;

	private DemoBasicFreeDialog(final StartSolvato startSolvato) {
		this.startSolvato = startSolvato;
		sf = UMSwingFactory_HC.getUMInstance();

		locale = SystemPreferences.getInstance().getLocale().getLanguage();
		// Any language other than German falls back to "en"; the value becomes a resource name
		// suffix, e.g. demo_bafree_bg_de.png.
		if (!locale.equals("de")) {
			locale = "en";
		}

		// With a StartSolvato the dialog is owned by its frame; otherwise it has no owner.
		if (startSolvato != null) {
			frame = new JDialog(startSolvato.getFrame());
		} else {
			frame = new JDialog();
		}

		frame.setTitle(sf.createMessageNew("general/dialogs/jdialog[@id='demo']/title"));
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// setBounds places the dialog at 50,50, but its 670x310 size is replaced by 670x440 on the
		// next line; showCard1 later refits the height.
		frame.setBounds(50, 50, 670, 310);
		frame.setSize(670, 440);

		frame.setResizable(true);
		// Being modal, showDialog(true) blocks until a button or close disposes the dialog, so
		// getUserChoice read afterwards sees the result.
		frame.setModal(true);

		frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());

        initGUI();
		frame.getContentPane().add(this);

		// Closing by the window control only disposes, so userChoice keeps its current value.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeSetupDialog();

			}
		});
	}

	/**
	 * The startSolvato argument is used only by the first call; later arguments are ignored.
	 */
	public static synchronized DemoBasicFreeDialog getInstance(StartSolvato startSolvato) {
		if (instance == null) {
			instance = new DemoBasicFreeDialog(startSolvato);
		}
		return instance;
	}

	public int getUserChoice() {
		return userChoice;
	}

	private void closeSetupDialog() {
		frame.dispose();
	}

	protected void setupUI() {

		// Columns: 163 pixels for the platform image, the rest for cards; one row fills the
		// height.
		double[][] size = {
		{163.0, TableLayout.FILL},
		{TableLayout.FILL}
		};

		setLayout(new TableLayout(size));

		leftPanel = createLeftPanel();
		add(leftPanel, "0,0");

		contentPanel = createContentPanel();
		add(contentPanel, "1,0");

		showCard1();

	}

	/**
	 * Needs a non-null startSolvato, since it re-centers on that frame.
	 */
	public void setDialogSize(int w, int h){
		frame.setSize(w,h);
		frame.validate();
		frame.setLocationRelativeTo(startSolvato.getFrame());
	}

	private JPanel createLeftPanel() {

		String imgPath = "/res/pics/main/activation_windows.png";
		// Windows image by default; Linux and macOS replace it, any other system keeps the Windows
		// image.
		if(!HC_OS.isWindows()){
			if(HC_OS.isLinux()){
				imgPath = "/res/pics/main/activation_linux.png";
			}else{
				if(HC_OS.isMacOSX()){
					imgPath = "/res/pics/main/activation_mac.png";
				}
			}
		}
		System.out.println("getClass().getResource(imgPath) = " + getClass().getResource(imgPath));
		final Image img = Toolkit.getDefaultToolkit().createImage(getClass().getResource(imgPath));

		JPanel leftPanel = new JPanel() {
			public void paintComponent(Graphics g) {
				// Fills with the background color, then draws the image at the top-left corner
				// unscaled.
				if (img != null) {
					g.setColor(UMUIManager.BACKGROUND_COLOR);
					g.fillRect(0, 0, this.getWidth(), this.getHeight());
					g.drawImage(img, 0, 0, null);
				}
			}
		};

		// One 80-pixel row and eight 30-pixel rows; no children are added here.
		double buttonHeight = 30;
		double[][] size = {
		{TableLayout.FILL},
		{80, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight}
		};

		TableLayout layout = new TableLayout(size);
		leftPanel.setLayout(layout);

		return leftPanel;
	}

	private JPanel createContentPanel() {

		JPanel contentPanel = new JPanel();

		cl = new CardLayout();
		cl.setHgap(10);
		cl.setVgap(10);
		contentPanel.setLayout(cl);

		return contentPanel;

	}

	public void showCard1() {

		// Only the first call builds the card; later calls just show it.
		if (card1 == null) {

			final SwingWorker sw = createCard1();
			sw.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equals("task_done")) {

						cl.show(contentPanel, CARD_1);
						// fit the dialog height to the background image of the card
						try{
							// Example: an icon 393 pixels high gives a dialog height of 393 + 47 =
							// 440, width unchanged. Any failure, such as a missing icon, is
							// ignored and the size stays as it was.
							int h = ((UMPanelUI) card1.getUI()).getBackgroundIcon().getIconHeight();
							setDialogSize(frame.getWidth(), h + 47);
						}catch(Exception e){
						}
					}
				}
			});

			contentPanel.add(CARD_1, card1);
			cl.addLayoutComponent(card1, CARD_1);
		}

		cl.show(contentPanel, CARD_1);

	}

	public SwingWorker createCard1() {

		// card1 is assigned before initGUI runs, so setupUI can refer to the field.
		card1 = new UMLoadingPanel() {

			protected void setupUI() {
					UMPanelUI ui = new UMPanelUI();
					ui.setBackgroundImage(getClass().getResource("/res/pics/main/demo_bafree_bg_" + locale + ".png"));
					card1.setUI(ui);
					// Null layout: the buttons keep the positions given by setLocation.
					card1.setLayout(null);


					UMButton b_startDemo = createStartDemoButton();
					card1.add(b_startDemo);

					UMButton b_continueWithBasicFreeButton = createContinueWithBasicFreeButton();
					card1.add(b_continueWithBasicFreeButton);
					System.out.println("card1.getHeight() xx= " + card1.getSize());
			}

		};

		// showCard1 attaches its task_done listener to the worker returned here.
		return card1.initGUI();
	}

	public void showDialog(boolean show) {
		frame.setVisible(show);
	}

	private UMButton createContinueWithBasicFreeButton(){

		UMButton continueButton = new UMButton(){
			public String getObservableUIComponentType() {
				return null;
			}
		    public String getObservableUIComponentID() {
		        return "button.start_basic_demo";
		    }

		};
		continueButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		continueButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				continueWithBasicFree();
			}
		});

		UMButtonUI buttonUI = new UMButtonUI();
		// The same image for normal and rollover, so hovering shows no change.
		buttonUI.setNormalImage(getClass().getResource("/res/pics/main/b_demo_bafree_" + locale + ".png"));
		buttonUI.setRolloverImage(getClass().getResource("/res/pics/main/b_demo_bafree_" + locale + ".png"));
		continueButton.setUI(buttonUI);
		// Sits to the right of the demo button at 31,99, on the same row.
		continueButton.setLocation(250,99);
		return continueButton;
	}

	private void continueWithBasicFree() {
		// Set before dispose so the value is in place when the modal showDialog call returns.
		userChoice = CHOICE_START_BASIC_HOME_FREE;
		frame.dispose();
	}

	private UMButton createStartDemoButton() {

		UMButton startDemoButton = new UMButton(){
			public String getObservableUIComponentType() {
				return null;
			}
		    public String getObservableUIComponentID() {

		        return "button.start_demo";
		    }

		};
		startDemoButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		startDemoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startDemoVersion();
			}
		});

		UMButtonUI buttonUI = new UMButtonUI();
		buttonUI.setNormalImage(getClass().getResource("/res/pics/main/b_demo_start_"+locale+".png"));
		buttonUI.setRolloverImage(getClass().getResource("/res/pics/main/b_demo_start_"+locale+".png"));
		startDemoButton.setUI(buttonUI);
		startDemoButton.setLocation(31,99);
		return startDemoButton;
	}

	private void startDemoVersion() {
		userChoice = CHOICE_START_DEMO;
		frame.dispose();
	}

}
