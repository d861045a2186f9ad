/*
 * Builds a dockable widget showing one mixed video preview above a footer with a preferences
 * button, an expand button, a crossfader slider, and lock and full-screen toggle buttons. The
 * constructor fills a black panel with a placeholder and, when the controller supplies one, a GL
 * canvas. Mouse presses and wheel moves on that canvas come to this widget and are passed on to
 * the canvas, except a left double-click, which centers and shows the separate video frame. The
 * lock and undock buttons are backed by static models created on first use, so every button built
 * by the two factory methods, in this widget or another, shows the same selection. The crossfader
 * is one static slider that reports its position to the controller as a fraction from 0 to 1.
 */
package com.solvato.widgets.video;

import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.HC_GraphicsDevice;
import com.solvato.util.HC_OS;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterPreferencesButton;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.ui.UMSliderInt;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.rights.RightsManager;
import com.solvato.rights.Right;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.DefaultButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

public class VideoMixPreviewWidget extends UMWidget_AC implements MouseListener, MouseWheelListener
{
	public final static String WIDGET_ID = "videoMixPreview";
	
	private VideoMixCanvas canvas;
	/**
	 * Created once when the class loads and shared by every instance; because a Swing component
	 * has only one parent, each new footer that adds it takes it from the previous one.
	 */
	public static final VideoMixCrossfader crossfader = new VideoMixCrossfader();
	
	/**
	 * Shared by every lock and undock button and never replaced once created, so toggling any one
	 * button updates all of them.
	 */
	protected static DefaultButtonModel lockModel;
	protected static DefaultButtonModel undockModel;
	
	private JComponent placeholderLabel;
	private JPanel canvasPanel;
	private boolean locked;
	
	public VideoMixCanvas getCanvas()
	{
		return canvas;
	}
	
	public VideoMixPreviewWidget()
	{
		initLayout();
	}
	
	/**
	 * Returns a new button on each call, but all of them use the one shared model. On the first
	 * call the model starts selected if the controller reports blackout, and every later selection
	 * change asks the controller to refresh the lock.
	 */
	public static UMToggleButton createLockButton()
	{
		if(lockModel == null)
		{
			lockModel = new JToggleButton.ToggleButtonModel();
			lockModel.setEnabled(true);
			lockModel.setSelected(VideoMixController.getInstance().isBlackout());
			lockModel.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					VideoMixController.getInstance().refreshLock();
				}
			});
		}

		final UMToggleButton lockButton = new UMToggleButton()
		{
			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_LOCK_VIDEO.getType();
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_LOCK_VIDEO.getObservableUIComponentType();
			}
			
			// Visibility follows the enabled state, so disabling the button also hides it; the
			// check avoids setting an unchanged value.
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				if(isVisible() != enabled)
				{
					setVisible(enabled);
				}
			}

			@Override
			public int getPlayerID()
			{
				if(player != null)
				{
					return player.getPlayerID();
				}
				return -1; //Notice : this button is special cause it's not attached to a decks.
			}
			
		};
		
		// Uses the skin's lock button style when the skin defines one, otherwise plain text.
		Element element = UMSkin.getInstance().getElementNew("general/jbutton[@id='lock']");
		if (element != null)
		{
			HC_Skinning.applyButtonStyle(element, lockButton);
		}
		else
		{
			lockButton.setText("Off");
		}
		lockButton.setToolTipText(UMSwingFactory_HC.getInstance().createMessageNew("filearchive/tree/jcheckbox[@id='lock']/tt"));
		// A right press and a right release each call doClick, so holding the right button acts as
		// a momentary switch: starting unselected, the press selects the lock and the release
		// deselects it.
		lockButton.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (SwingUtilities.isRightMouseButton(e))
				{
					lockButton.doClick();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (SwingUtilities.isRightMouseButton(e))
				{
					lockButton.doClick();
				}
			}
		});
		
		// Visibility is read from the shared model's enabled flag, consistent with the setEnabled
		// override above.
		lockButton.setVisible(lockModel.isEnabled());
		lockButton.setModel(lockModel);
		
		return lockButton;
	}
	
	/**
	 * Same sharing scheme as the lock button; on the single shared model, each click runs
	 * toggleFullScreen once.
	 */
	public static UMToggleButton createUndockButton()
	{
		if (undockModel == null)
		{
			undockModel = new JToggleButton.ToggleButtonModel();
			undockModel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					toggleFullScreen();
				}
			});
		}

		UMToggleButton undockButton = new UMToggleButton()
		{
			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getType();
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getObservableUIComponentType();
			}
			
			// Styling happens in updateUI, so it is applied again whenever the button's UI is
			// refreshed; without a skin entry the label is plain text.
			public void updateUI()
			{
				Element element = UMSkin.getInstance().getElementNew("widgets/widget[@id='video_preview']/jbutton[@id='undock']");
				if (element != null)
				{
					HC_Skinning.applyButtonStyle(element, this);
				}
				else
				{
					setText("Full screen");
				}
			}

			@Override
			public int getPlayerID()
			{
				if(player != null)
				{
					return player.getPlayerID();
				}
				return -1; //Notice : this button is special cause it's not attached to a decks.
			}
		};

		// A right press hides the video frame directly and clears the shared selection, so every
		// undock button shows the frame as closed.
		undockButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (SwingUtilities.isRightMouseButton(e))
				{
					VideoMixFrame.getInstance().setWindowVisible(false);
					undockModel.setSelected(false);
				}
			}
		});
		
		undockButton.setModel(undockModel);
		
		return undockButton;
	}
	
	/**
	 * Flips the separate video frame between shown and hidden. When opening with a second graphics
	 * device, the frame moves to that screen's top-left corner in full-screen mode. With no second
	 * device it opens windowed, unless native Mac full screen is in use, in which case the
	 * full-screen flag is left as it was. Closing leaves full screen first, then hides. Both
	 * branches set the shared model to match the frame.
	 */
	private static void toggleFullScreen()
	{
		VideoMixFrame frame = VideoMixFrame.getInstance();
		if (!frame.isWindowVisible())
		{
			GraphicsDevice gd = HC_GraphicsDevice.getSecondGraphicsDevice();
			if (gd != null)
			{
				Rectangle bounds = gd.getDefaultConfiguration().getBounds();
				frame.setWindowLocation(bounds.x, bounds.y);
				frame.setFullScreen(true);
			}
			else if (!FullScreenUMJFrame.isUseNativeMacFullscreen())
			{
				frame.setFullScreen(false);
			}

			frame.setWindowVisible(true);
			undockModel.setSelected(true);

		} 
		else
		{
			if (frame.isFullScreen()) 
			{
				frame.setFullScreen(false);
			}
			
			frame.setWindowVisible(false);
			undockModel.setSelected(false);
		}
	}
	
	public static VideoMixCrossfader getCrossfader()
	{
		return crossfader;
	}

	/*
	 * 	Init the layout.
	 */
	private void initLayout()
	{
		// The black panel gets its placeholder before the canvas is created. The widget then uses
		// a single-column layout: the canvas panel grows, and the footer row below it, with no
		// gap, keeps its height.
		canvasPanel = new JPanel(new BorderLayout());
		canvasPanel.setOpaque(true);
		canvasPanel.setBackground(Color.BLACK);
		canvasPanel.setMinimumSize(new Dimension(0, 0));
		canvasPanel.setPreferredSize(getMinimumSize());
		canvasPanel.setSize(getPreferredSize());
		placeholderLabel = VideoMixController.getInstance().createPlaceholderLabel();
		canvasPanel.add(placeholderLabel);

		initCanvas();

		setLayout(new MyMigLayout("gap 0, insets 0 0 0 0, wrap 1", "[fill,grow]", "[fill,grow]0![fill, grow 0]"));
		setOpaque(false);
		// A zero preferred size leaves the widget's size entirely to its container.
		setPreferredSize(new Dimension(0, 0));
		add(canvasPanel, "grow");
		if (canvas != null)
		{
			canvasPanel.add(canvas.getCanvas());
		}
		footerPanel = createFooterPanel();
		add(footerPanel, "");


	}
	
	/**
	 * The controller may return null, in which case the widget keeps only the placeholder. A
	 * returned canvas sends its mouse and wheel events to this widget.
	 */
	private void initCanvas()
	{
		canvas = VideoMixController.getInstance().createVideoCanvas(2, VideoMixGLCanvas.class);
		if(canvas != null)
		{
			canvas.getCanvas().addMouseListener(this);
			canvas.getCanvas().addMouseWheelListener(this);
			canvasPanel.add(canvas.getCanvas());
			add(canvas.getCanvas());
			
			if(HC_OS.isMacOSX())
			{
				//IMPORTANT : JOGL needs to resize its view same as the window size.
				//Let's remove/add the canvas when the panels get bigger/smaller...
				canvas.getCanvas().addComponentListener(new ComponentAdapter()
				{
					public Dimension previousSize;
					public Point previousLocation;
					
					@Override
					public void componentResized(ComponentEvent e)
					{
						// Resizes are handled only while the canvas panel sits two levels below a
						// WidgetChooser; otherwise they are ignored.
						if(canvasPanel.getParent().getParent() instanceof WidgetChooser)
						{
							WidgetChooser widget_ac = (WidgetChooser) canvasPanel.getParent().getParent();// Umj window.
							
							final Dimension currentDimension = e.getComponent().getSize();
							// The first resize only records the size. Later resizes to a new size
							// remove and re-add the canvas; for example 400x300 is recorded,
							// 500x300 triggers a re-add, and another 500x300 does nothing.
							if(previousSize != null) //prevent remove an add all this time.
							{
								if(!currentDimension.equals(previousSize))
								{
									try
									{
										canvasPanel.remove(canvas.getCanvas());
										canvasPanel.add(canvas.getCanvas());
									}
									catch (Exception e2)
									{
										// On failure previousSize keeps its old value, so the next
										// resize to a different size tries again.
										return;
									}
								}
							}
							previousSize = currentDimension;
						}
					}
				});
			}
		}
	}
	
	/**
	 * Starts from the inherited blank footer. The five columns are preferences, expand, the
	 * crossfader centered between two push gaps, then lock and undock, with neighbouring buttons
	 * overlapping by one pixel. With hidemode 2 a hidden crossfader or lock button takes zero
	 * size.
	 */
	private JXPanel createFooterPanel()
	{
		JXPanel bottomPanel = createBlankFooterPanel();
		
		WidgetChooserFooterPreferencesButton b_prefs = new WidgetChooserFooterPreferencesButton()
		{
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_VIDEO.getType();
			}

			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_VIDEO.getObservableUIComponentType();
			}
		};
		b_prefs.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showConfiguration(null);
			}
		});
		
		// Stored in the inherited b_expandWidget field rather than a local variable.
		b_expandWidget = new ExpandWidgetButton(this)
		{
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_VIDEO.getType();
			}

			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_VIDEO.getObservableUIComponentType();
			}
		};
		
		bottomPanel.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0, hidemode 2", "0![]-1![]push[]push[]-1![]0!", "[]"));
		bottomPanel.add(b_prefs);
		bottomPanel.add(b_expandWidget);
		bottomPanel.add(crossfader);
		bottomPanel.add(createLockButton());
		bottomPanel.add(createUndockButton());

		return bottomPanel;
	}
	
	@Override
	public String getWidgetID()
	{
		return WIDGET_ID;
	}
	
	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// A left press with a click count above 1 centers and shows the video frame and consumes
		// the event. Any other press, including the first click of a double-click, is passed to
		// the canvas.
		if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1)
		{
			VideoMixFrame.getInstance().centerWindow();
			VideoMixFrame.getInstance().setWindowVisible(true);
			e.consume();
		}
		else if(canvas != null)
		{
			canvas.handleMouseEvent(e);
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		if(canvas != null)
		{
			canvas.handleMouseEvent(e);
		}
	}

	@Override
	public String getButtonSkin()
	{
		return null;
	}

	@Override
	public void init()
	{
	}

	@Override
	public boolean hasConfigMenu()
	{
		return true;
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
		// The setup dialog opens near the widget only when the current user holds the
		// edit-preferences right; otherwise nothing happens.
		if(RightsManager.getInstance().isPermitted(Right.EDIT_PREFERENCES))
		{
			SetupDialog.getInstance().positionNear(this);
		}
	}

	@Override
	public void readState()
	{
	}
	
	@Override
	public String getName()
	{
		// A localized name from the message table; a null or empty message falls back to the fixed
		// English name.
		String name = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/message[@id='video_mix']");
		if(name != null && name.length() > 0)
		{
			return name;
		}
		return "Video mix";
	}
	
	/**
	 * Just a slider for now.
	 *
	 */
	public static class VideoMixCrossfader extends UMSliderInt implements ChangeListener
	{
		/**
		 * The range is 0 to 200, so major ticks fall every 20 steps and minor ticks every 2. The
		 * slider starts hidden when system preferences lock the crossfader, and it listens to its
		 * own changes.
		 */
		public VideoMixCrossfader()
		{
			super(null);
			
			setMinimum(0);
			setMaximum(200);
			setValue(0);

			setMajorTickSpacing(getMaximum() / 10);
			setMinorTickSpacing(getMaximum() / 100);
			setOpaque(false);
			setPaintTrack(false);

			setVisible(!SystemPreferences.getInstance().isCrossfaderLocked());

			applySkin(new SkinSettings("video/videomixpanel/slider[@id='crossfader']").optionHashTable);

			setToolTipText("Video-Crossfader");

			com.solvato.gui.components.ComponentRegistry.instance().register(this);
			
			addChangeListener(this);
		}

		public float getNormalizedValue()
		{
			// Maps a step to a fraction of the maximum, for example 50 / 200 = 0.25.
			return (float) super.getValue() / (float) getMaximum();
		}

		public void setNormalizedValue(float value)
		{
			// Rounds to the nearest step: 0.333 * 200 + 0.5 = 67.1, which truncates to 67.
			super.setValue((int) (value * getMaximum() + 0.5f));
		}
		
		@Override
		public void stateChanged(ChangeEvent e)
		{
			// Changes reach the controller only while the slider is visible, so a hidden
			// crossfader does not move the mix.
			if (isVisible()) 
			{
				VideoMixController.getInstance().setCrossfaderValue(getNormalizedValue());
			}
		}

		@Override
		public String getValueString()
		{
			// Shows the raw step from 0 to 200, not the normalized fraction.
			return String.valueOf(getValue());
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
		public String getObservableUIComponentID()
		{
			return UMComponentTypeEnum.WIDGET_FADER_CROSSFADER_VIDEO.getType();
		}

		@Override
		public void simulateButtonDown()
		{
			logger.info("not yet implemented");
		}

		@Override
		public void simulateButtonUp()
		{
			logger.info("not yet implemented");
		}

		@Override
		public String getComponentState()
		{
			//Not used, just an observable slider.
			return null;
		}

		@Override
		public String getObservableUIComponentType()
		{
			return UMComponentTypeEnum.WIDGET_FADER_CROSSFADER_VIDEO.getObservableUIComponentType();
		}
	}
}
