/*
 * Widget with an HTML editor pane above a footer holding an expand button. Its label comes from
 * the special_fx key. showArticle is the only way content gets in: it constructs e with a host
 * name, calls c with the article and an empty int array, and puts element [0][2] of the returned
 * array into the pane. The widget has no config menu and no saved state, and its init does
 * nothing.
 */
package com.solvato.widgets.wikipedia;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.ui.UMButton;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JEditorPane;

import org.util.e;

public class WikipediaWidget extends UMWidget_AC {

	public static final String WIDGET_ID = "wikipedia";

	private Logger logger = Logger.getLogger(this.getClass().getName());

	private JEditorPane textPane;

	private static String name = "Special FX";
	static {
		// Default label, replaced when the class loads by the localized text of the special_fx
		// entry.
		name = SwingFactory_HC.getInstance().createI18NMessageNew("widgets/widget[@id='special_fx']/label").text;
	}

	public WikipediaWidget() {
		initUI();
	}

	public void initUI() {
		setOpaque(false);
		initFooter();

		textPane = new JEditorPane();
		textPane.setContentType("text/html");
		setLayout(new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2", "[fill,grow , center]", "[grow][]"));
		// Unlike ArtistInfoWidget, the pane is not wrapped in a scroll pane and is not made
		// transparent.
		add(textPane, "grow");
		add(footerPanel, "");
	}

	private void initFooter() {
		footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.widgetFooterBackground);

		UMButton b_menu = new WidgetChooserFooterMenuButton() {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU.getObservableUIComponentType();
			}

		};
		b_menu.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

			}
		});

		// b_expandWidget is inherited. It is the only button added to the footer.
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

		footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx", "0![]-1![]-1:push[]2:push", "[]"));
		footerPanel.add(b_expandWidget, "");

	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getWidgetID() {
		return WIDGET_ID;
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
	public void init() {

	}

	@Override
	public void saveState() {
	}

	@Override
	public void setImage(BufferedImage image) {
	}

	@Override
	public void showConfiguration(Point locationOnScreen) {
	}

	@Override
	public void readState() {

	}

	public void showArticle(String article) {
		e wiki = new e("de.wikipedia.org");
		try {
			String[][] results = wiki.c(article, new int[0]);
			// Reads the first row, third column. An IOException is only printed and leaves the
			// pane unchanged. An empty result throws an index exception, which this method does
			// not catch.
			String result = results[0][2];
			textPane.setText(result);

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
