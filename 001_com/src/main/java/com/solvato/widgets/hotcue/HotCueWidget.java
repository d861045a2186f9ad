/*
 * Wraps a HotCuePanel in a widget whose body grows above a footer strip holding only an expand
 * button. The display name is looked up once, when the class loads, from the localized hotcue
 * widget label, and getName returns it. buildUI runs in a fixed order: it creates the panel, then
 * the footer, then adds both to a vertical layout. The state, configuration and image hooks are
 * empty, so the widget keeps no settings of its own.
 */
package com.solvato.widgets.hotcue;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMComponentTypeEnum;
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

import javax.swing.JDialog;

public class HotCueWidget extends UMWidget_AC
{
	public static final String WIDGET_ID = "hot_cue";
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private HotCuePanel panel;
	/**
	 * The literal is replaced by the static block below as soon as the class initializes, because
	 * static initializers run in textual order.
	 */
	private static String widgetName = "Hot Cue";
	
	static 
	{
		widgetName = SwingFactory_HC.getInstance().createI18NMessageNew("widgets/widget[@id='hotcue']/label").text;
	}

	
	public HotCueWidget()
	{
		super();
		buildUI();
	}
	
	public void buildUI()
	{
		setOpaque(false);
		
		// Building HotCuePanel reads the player panels from the manager, so those must exist
		// before this widget is created.
		panel = new HotCuePanel();
		
		buildFooter();
        setLayout(new MyMigLayout(
                "flowy, insets 0 0 0 0, hidemode 2",
                "[fill,grow , center]",
                "[grow][]"));
        		
        add(panel,"grow");

        // footerPanel is an inherited field assigned in buildFooter, which is why buildFooter runs
        // before the layout is filled.
        add(footerPanel, "");
	}

	private void buildFooter()
	{
		footerPanel = createBlankFooterPanel();
        footerPanel.setBackground(UMUIManager.WIDGET_FOOTER_BACKGROUND);
        		
		UMButton b_menu = new WidgetChooserFooterMenuButton()
		{
			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_HOTCUE.getType();//b_menu
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_HOTCUE.getObservableUIComponentType();//b_menu
			}
		};

        b_menu.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e)
			{
			    
			}
        	
        });
		
        // b_expandWidget is an inherited field; the two overrides identify this button through the
        // hot-cue expand entry of UMComponentTypeEnum.
        b_expandWidget = new ExpandWidgetButton(this)
		{
			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_HOTCUE.getType();//b_expand
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_HOTCUE.getObservableUIComponentType();//b_expand
			}
		};

        footerPanel.setLayout(new MyMigLayout(
                "insets 0 0 0 0, flowx",
                "0![]-1![]-1:push[]2:push",
                "[]"));
		footerPanel.add(b_expandWidget, "");
		
	}

	@Override
	public String getName()
	{
		return widgetName;
	}

	@Override
	public String getWidgetID()
	{
		return WIDGET_ID;
	}

	@Override
	public String getButtonSkin()
	{
		return null;
	}

	@Override
	public boolean hasConfigMenu()
	{
		return false;
	}

	@Override
	public void init()
	{

	}

	@Override
	public void readState()
	{

	}

	@Override
	public void saveState()
	{

	}

	@Override
	public void setImage(BufferedImage image)
	{

	}

	@Override
	public void showConfiguration(Point locationOnScreen)
	{

	}
	

	public static void showTestFrame(String[] args)
	{
	    // Builds a standalone frame around a new widget for manual viewing; closing the frame
	    // exits the JVM.
	    UMJFrame frame = new UMJFrame("Test");
	    frame.setSize(200,300);
	    frame.setDefaultCloseOperation(JDialog.EXIT_ON_CLOSE);
	    HotCueWidget w = new HotCueWidget();
	    w.readState();
	    frame.add(w);
	    frame.setLocationRelativeTo(null);
	    frame.setVisible(true);
	}	
}
