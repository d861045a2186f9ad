/*
 * A Sheet that lays out three input strips in a MigLayout over a tiled background image. Input 1
 * uses the shared recorder player, and inputs 2 and 3 get players from createPlayer(7) and
 * createPlayer(8). Loading state, saving state and soundcard reconfiguration are each passed to
 * all three strips in order 1 to 3.
 */
package com.solvato.widgets.master.inputs;

import com.solvato.gui.sheet.Sheet;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.PlayerManager;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Element;

/**
 * This panel contains all shown input panels.
 */
public class InputsMainPanel extends Sheet {

	
	private InputPanel inputPanel1;
	private InputPanel inputPanel2;
	private InputPanel inputPanel3;
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * InputPanel compares against input1Id to pick which setup page its config button opens.
	 */
	public static int input1Id = 1, input2Id = 2,input3Id=3;

	public InputsMainPanel() {
		initComponents();
	}

	/**
	 * After normal layout the sheet resizes itself whenever its size differs from its preferred
	 * size. It therefore follows its strips instead of keeping a size imposed by its parent.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		if (!getPreferredSize().equals(getSize())) {
			setSize(getPreferredSize());
		}
	}

	private void initBackground() {
		// set Background-image
		ImagePainter ip = new ImagePainter();
		ip.setVerticalRepeat(true);
		ip.setHorizontalRepeat(true);

		try {
			// The built-in image is the default, and a skin background element's img attribute
			// replaces it. If the resulting URL is null, a solid dark grey fill is used instead.
			URL url = getClass().getResource("/res/pics/main/um_bg2.png");
			// get skin bg if exists
			Element elBg = UMSkin.getInstance().getElementNew("ultramixerpanel/background");
			if (elBg != null) {
				url = UMSkin.getInstance().getResource(elBg.getAttributeValue("img"));
			}
			if (url != null) {
				ip.setImage(ImageIO.read(url));
				setBackgroundPainter(ip);
			} else {
				setBackground(new Color(0x333333));
			}
		} catch (IOException ex) {
			logger.log(Level.WARNING, "", ex);
		}

	}

	private void initComponents() {

		initBackground();

		
		// Input 1 is bound to the recorder, fetched or created on demand.
		inputPanel1 = new InputPanel(input1Id,PlayerManager.getInstance().getOrCreateRecorder());
		inputPanel2 = new InputPanel(input2Id,PlayerManager.getInstance().createPlayer(7));
		inputPanel3 = new InputPanel(input3Id,PlayerManager.getInstance().createPlayer(8));

		setLayout(new MyMigLayout("", "", ""));
		setOpaque(false);
		add(inputPanel1);
		add(inputPanel2);
		add(inputPanel3);

		// Sized once here; doLayout keeps it at its preferred size afterwards.
		setSize(getPreferredSize());

	}

	
	
	
	public void readAllStates() {
		inputPanel1.readState();
		inputPanel2.readState();
		inputPanel3.readState();
	}
	public void saveAllStates() {
		inputPanel1.saveState();
		inputPanel2.saveState();
		inputPanel3.saveState();
	}
	
	/**
	 * Reconfigures the soundcards of all three line-in players in order 1 to 3.
	 */
	public void applyLineInVolumes(){
		inputPanel1.getLineInPlayer().configureSoundcards();
		inputPanel2.getLineInPlayer().configureSoundcards();
		inputPanel3.getLineInPlayer().configureSoundcards();
	}
	
	public InputPanel getInputPanel1(){
		return inputPanel1;
	}
	
	

}
