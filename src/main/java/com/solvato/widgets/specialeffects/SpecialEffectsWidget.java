/*
 * Builds a widget that shows a SpecialFXPanel for two player ids above a footer holding an expand
 * button. The constructor first derives a per-instance id from both ids and a localized label,
 * then builds the layout. The state, image and configuration hooks have empty bodies.
 */
package com.solvato.widgets.specialeffects;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.ui.UMButton;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.WindowConstants;

public class SpecialEffectsWidget extends UMWidget_AC {

	public static String widgetID = "special_effects";

	private int playerIdA, playerIdB;

	private String instanceWidgetID;

	private String label = "Special FX";
	public SpecialFXPanel specialEffectsPanel;

	private final UMSkin skin;
	private Logger logger = Logger.getLogger(getClass().getName());

	public SpecialEffectsWidget(String widgetNameAddon, int playerId_A,
			int playerId_B) {
		super();
		skin = UMSkin.getInstance();
		this.playerIdA = playerId_A;
		this.playerIdB = playerId_B;
		// Appends both player ids to the shared base id for this instance; for ids 1 and 2 this
		// gives "special_effects12".
		instanceWidgetID = widgetID + String.valueOf(playerId_A) + String.valueOf(playerId_B);
		// The localized label replaces the default "Special FX" and is then extended with a space
		// and widgetNameAddon; getName returns the result.
		label = SwingFactory_HC.getInstance()
				.createI18NMessageNew("widgets/widget[@id='special_fx']/label").text;
		label += " " + widgetNameAddon;
		buildLayout();
	}

	/**
	 * The panel is created and the footer built before either is added. Both go into a single
	 * flowy column, where the panel takes the spare height and the footer sits below it.
	 */
	public void buildLayout() {
		setOpaque(false);
		specialEffectsPanel = new SpecialFXPanel(playerIdA, playerIdB);

		buildFooter();
		setLayout(new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2", "[fill,grow , center]",
				"[grow][]"));
		add(specialEffectsPanel, "grow");
		add(footerPanel, "");

	}

	/**
	 * Assigns the inherited footerPanel and b_expandWidget fields. Each button reports its own
	 * component id and type from UMComponentTypeEnum.
	 */
	private void buildFooter() {
		footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.toggleBackground);
		UMButton b_menu = new WidgetChooserFooterMenuButton() {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_MENU_SPECIAL_FX.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_MENU_SPECIAL_FX
						.getObservableUIComponentType();
			}
		};
		b_menu.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

			}
		});
		b_expandWidget = new ExpandWidgetButton(this) {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SPECIAL_FX.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SPECIAL_FX.getObservableUIComponentType();
			}
		};
		footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx",
				"0![]-1![]-1:push[]2:push", "[]"));

		footerPanel.add(b_expandWidget, "");
	}

	@Override
	public String getName() {
		return label;
	}

	/**
	 * Returns the per-instance id rather than the shared static widgetID, so widgets for different
	 * player pairs get different ids.
	 */
	@Override
	public String getWidgetID() {
		return instanceWidgetID;
	}

	@Override
	public void readState() {

	}

	@Override
	public void init() {

	}

	@Override
	public void saveState() {

	}

	@Override
	public void setImage(BufferedImage image) {

	}

	/**
	 * Gives access to the panel created in buildLayout; it is null until that method has run.
	 */
	public SpecialFXPanel getSpecialFXPanel() {
		return specialEffectsPanel;
	}

	@Override
	public String getButtonSkin() {
		return null;
	}

	@Override
	public boolean hasConfigMenu() {
		return false;
	}

	@Override
	public void showConfiguration(Point locationOnScreen) {

	}

	/**
	 * Opens a window holding a widget for players 1 and 2; closing the window exits the program.
	 */
	public static void main(String[] args) {
		UMJFrame frame = new UMJFrame("Test");
		frame.setSize(200, 300);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		SpecialEffectsWidget w = new SpecialEffectsWidget("1+2", 1, 2);
		w.readState();
		frame.add(w);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}


}
