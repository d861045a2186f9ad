/*
 * Shows a user picture inside a busy-indicator layer with a footer panel, and lets the user pick,
 * replace or clear it. Pressing the label opens a native file chooser when no image is loaded, or
 * the user panel menu otherwise. Loading runs on a SwingWorker: setBusy(true) clears the current
 * image and shows the busy layer, the worker reads the file, and done() paints the image and saves
 * its absolute path in system preferences, or clears both and shows the load-image text. init()
 * restores the saved path through readState(), and applySkin() places and sizes the panel from
 * skin XML.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.mixer.UMPanelUI;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.divxdede.swing.busy.b_2;
import org.divxdede.swing.busy.f;
import org.divxdede.swing.busy.ui.BasicBusyLayerUI;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Element;

public class UserPicWidget  extends UMWidget_AC
{

	/**
	 * Paints userImage as the label background; its image is swapped in loadImage's done().
	 */
	private ImagePainter imagePainter;
	private f busyLayer;
	private SwingFactory_HC swingFactory;
	private SystemPreferences preferences;
	private Logger logger = Logger.getLogger(getClass().getName());
	private UMSkin skin;
	private String skinTags;
	/**
	 * Null means no picture, which makes a mouse press open the chooser instead of the menu;
	 * setBusy(true) also nulls it until the worker assigns a new image.
	 */
	private BufferedImage userImage = null;
	private JXLabel label;
	private String widgetName;
	
	public static final String widgetId = "userpic";
	/**
	 * Skin path of this widget's toggle button, returned by getButtonSkin.
	 */
	private String buttonSkinPath="dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_user']";

	
	
	
	/**
	 * Resolves the shared singletons and the localized widget name before setupComponents builds
	 * the UI.
	 */
	public UserPicWidget()
	{
		swingFactory=SwingFactory_HC.getInstance();
		preferences= SystemPreferences.getInstance();
		widgetName=UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='user']");
		skin = UMSkin.getInstance();
		setupComponents();
	};

	
	public void setupComponents()
	{
		this.setOpaque(false);


		// add label to hold the UI
		label = new JXLabel();
		// The label is wrapped, not added directly, so a busy layer can cover it during loads; the
		// wrapper is what goes into the layout.
		busyLayer = new f(label);
		b_2 model = busyLayer.c();
		model.c(false);
		model.b(false);
		
		// Setup the busy layer
		BasicBusyLayerUI ui = new BasicBusyLayerUI(400, .85f,UMUIManager.aG);
		busyLayer.a(ui);		

		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setForeground(UMUIManager.I);
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		label.addMouseListener(new MouseAdapter()
		{
			// choose an image or open the menu
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (userImage == null)
				{
					chooseUserImage();
				} else
				{
					// getSelf returns the outer widget, so the menu is given this instance and can
					// act on it, for example to clear the image.
					UserPanelMenu.getInstance((UserPicWidget)UserPicWidget.this.getSelf()).show(e.getComponent(), e.getX(), e.getY());
				}
			}


			// Change TextColor
			@Override
			public void mouseEntered(MouseEvent e)
			{
				// Hover colour; mouseExited restores a different colour from the one set in
				// setupComponents.
				label.setForeground(UMUIManager.ac);
			}

			// Change TextColor
			@Override
			public void mouseExited(MouseEvent e)
			{
				label.setForeground(UMUIManager.aa);
			}
		});

		// Scales the picture to fill the label width but not its height, keeping it within the
		// label, with bicubic smoothing.
		imagePainter = new ImagePainter();
		imagePainter.setFillHorizontal(true);
		imagePainter.setFillVertical(false);
		imagePainter.setScaleToFit(true);
		imagePainter.setAntialiasing(true);
		imagePainter.setInterpolation(AbstractPainter.Interpolation.Bicubic);

		label.setBackgroundPainter(imagePainter);

		
		footerPanel = createDefaultFooterPanel();
		
		// One column, two rows: the busy layer takes the growing first row and the footer sits
		// directly below it with a fixed zero gap ("0!").
		setLayout(new MyMigLayout("insets 0,  fill , hidemode 2",// layout
				"[grow,fill]", "[grow, fill]0![]")); // columns, rows
		add(busyLayer, "grow , wrap");
		add(footerPanel, "growx");
	}

	
	public void chooseUserImage()
	{
		SwingWorker fs = new SwingWorker()
		{
			private File selectedFile;

			protected Object doInBackground() throws Exception
			{

				// The dialog is opened inside doInBackground, off the event thread, starting in
				// the last used directory and listing only images.
				JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.instance,
						SystemPreferences.getInstance().getLastDirectory(),
						false,false);
				
				fc.setDialogTitle(swingFactory.createMessageNew("middleconsole/userpanel/jlabel[@id='load_image']/text"));
				fc.setFileFilter(FilenameExtensionFilterEnum.Images.filter);

				fc.showOpenDialog();
				// Null when the dialog is cancelled; done() then does nothing.
				selectedFile = fc.getSelectedFile();
				return true;

			}

			protected void done()
			{
				if (selectedFile != null)
				{
					loadImage(selectedFile);
				}

			}
		};
		fs.execute();

	}
	@Override
	public void updateUI()
	{
		super.updateUI();
		// Repeated after super.updateUI() so a look-and-feel change does not make the widget
		// focusable again.
		setFocusable(false);
		setFocusCycleRoot(false);
	}

	@Override
	public String getWidgetID()
	{
		return widgetId;
	}

	@Override
	public String getButtonSkin()
	{
		return buttonSkinPath;
	}

	public  UserPicWidget getSelf()
	{
		return this;
	}


	@Override
	public String getName()
	{
		return widgetName;
	}


	@Override
	public boolean hasConfigMenu()
	{
		return false;
	}


	@Override
	public void saveState()
	{
		
	}
	
	@Override
	public void setImage(BufferedImage bufferedImage)
	{
		
	}
	
	@Override
	public void showConfiguration(Point windowLocationOnScreen)
	{

	}

	
//	======================================================================================
//	=== NON ABSTRACT METHODS --> SPECIFIC FOR READING AND LOADING
//	======================================================================================
	
	
	public void clearUserImage() 
	{		
		// Passing null runs the clear path of loadImage: preference and painter are cleared and
		// the load-image prompt is shown.
		loadImage((File)null);
	}
	
	
	public void loadImage(final File file)
	{
		
		SwingWorker sw = new SwingWorker()
		{
			protected Object doInBackground() throws Exception
			{
				if (file == null)
				{
					userImage = null;
				}
				else
				{
					try
					{
						// Any load failure is logged and treated as no image, so a bad stored path
						// ends with the preference cleared.
						userImage = ImageLoader.load(file.toURL());
					} catch (Exception e)
					{
						logger.log(Level.WARNING,"",e);
						userImage = null;
					}
				}
				return null;
			}

			@Override
			protected void done()
			{
				if (userImage != null)
				{
					// file is non-null here, because userImage can only become non-null from a
					// file.
					preferences.setUserImage(file.getAbsolutePath());
					label.setText("");
					imagePainter.setImage(userImage);
				}
				else
				{
					//clear user image in prefs
					preferences.setUserImage(null);
					imagePainter.setImage(null);
					swingFactory.updateJLabelNew(label,"middleconsole/userpanel/jlabel[@id='load_image']");
				}
				setBusy(false);
			}
		};
		// Set before execute so the busy layer and the cleared userImage are in place before the
		// worker starts.
		setBusy(true);
		sw.execute();
	}
	
	
	public void setBusy(boolean busy)
	{
		if (busy)
		{
			userImage = null;
			busyLayer.a(true);
		}
		else
		{
			busyLayer.a(false);
		}
		busyLayer.repaint();
		repaint();
	}

	@Override
	public void init()
	{
		readState();
	}
	
	@Override
	public void readState()
	{		
		// Path saved by an earlier successful loadImage; null when none was saved or it was
		// cleared.
		String url = preferences.getUserImage();
		if (url == null)
		{
			loadImage((File)null);
		}
		else
		{
			loadImage(new File(url));
		}
	}

	
	
	//	======================================================================================
//	===  SKINNING STUFF
//	======================================================================================
	
	public void applySkin(String tags)
	{
		// Tags are stored even when no skin is loaded.
		this.skinTags = tags;
		if (skin == null)
		{
			logger.warning("No skin loaded!");
			return;
		}
		logger.info("Skinning UserPanel...");
		UMPanelUI ui = new UMPanelUI();
		try
		{

			// Read all the settings from the skin
			Element elemSoundPlayer = skin.getElementNew(tags);

			// Background is optional: the panel UI is replaced only when both the element and its
			// img attribute exist.
			Element elemBG = elemSoundPlayer.getChild("background");
			if (elemBG != null)
			{
				String bgImgPath = elemBG.getAttributeValue("img");
				if (bgImgPath != null)
				{
					ui.setBackgroundUrl(skin.getResource(bgImgPath));
					setUI(ui);

				}
			}

			// A missing settings element or attribute, or a non-integer value, throws and is
			// logged below; location and size then stay as they were, while a background set above
			// stays applied.
			Element elemSettings = elemSoundPlayer.getChild("settings");
			int newx = elemSettings.getAttribute("x").getIntValue();
			int newy = elemSettings.getAttribute("y").getIntValue();
			int panelwidth = elemSettings.getAttribute("width").getIntValue();
			int panelheight = elemSettings.getAttribute("height").getIntValue();
			setLocation(newx, newy);
			setSize(panelwidth, panelheight);
		} catch (Exception e)
		{
			
			logger.log(Level.WARNING,"Skin is corrupt! Couldn't load panel settings.",e);
		}
	}
	
	
//	======================================================================================
//	============================ M A I N  (for testing)===============================
//	======================================================================================
	
	@SuppressWarnings("serial")
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.setTitle("");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setBounds(50, 50, 400, 400);
		final UserPicWidget userPanel = new UserPicWidget();

		// init runs once the window opens, so the stored picture is read after the frame is shown.
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				userPanel.init();
			};
		});
		frame.getContentPane().add(userPanel);
		frame.setVisible(true);
	}

}
