/*
 * Builds a wider preview widget with a left and a right GL video canvas side by side, above a
 * footer that spans both columns. The controller supplies each canvas; if one is null, that cell
 * is left out. The footer uses the lock and undock factory methods of VideoMixPreviewWidget, so
 * its buttons share those static models and stay in step with the mix widget's buttons. Mouse
 * presses and wheel moves on either canvas come to this widget and are passed only to the left
 * canvas, except a left double-click, which shows the video frame. On macOS the canvas panel's
 * contents are rebuilt whenever its size changes.
 */
package com.solvato.widgets.video;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.SetupDialog;
import com.solvato.util.HC_OS;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterPreferencesButton;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.rights.RightsManager;
import com.solvato.rights.Right;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;

/**
 * Bigger video preview (more like a monitoring screen)
 * 
 * Simply adds two VideoCanvases, to
 * use them in a wider layout.
 *
 */
public class VideosPreviewWidget extends UMWidget_AC implements MouseListener, MouseWheelListener
{
	public final static String WIDGET_ID = "videospreview";
	
	private VideoMixCanvas leftCanvas;
	private VideoMixCanvas rightCanvas;
	
	private JPanel canvasPanel;
	private JComponent leftPlaceholder;
	private JComponent rightPlaceholder;
	
	
	private boolean initialized = false;
	
	public VideosPreviewWidget()
	{
		initLayout();
	}
	
	/**
	 * The canvases are created before the panel so they can be added to it further down. The outer
	 * layout is one growing cell that holds the whole panel.
	 */
	private void initLayout()
	{
		leftPlaceholder = VideoMixController.getInstance().createPlaceholderLabel();
		rightPlaceholder = VideoMixController.getInstance().createPlaceholderLabel();
		
		initCanvases();
		
		setLayout(new MyMigLayout("gap 0, insets 0 0 0 0", "[fill,grow]", "[fill,grow]"));
		setOpaque(false);
		setPreferredSize(new Dimension(0, 0));
		
		canvasPanel = new JPanel();
		
		//2 columns.
		//Leave some place for the panel footer.
		canvasPanel.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0, wrap 2", "[fill, grow][fill, grow]", "[fill, grow]0![fill, grow 0]"));
		canvasPanel.setBackground(Color.BLACK);
		canvasPanel.setOpaque(true);
		canvasPanel.setMinimumSize(new Dimension(0, 0));
		canvasPanel.setPreferredSize(getMinimumSize());
		canvasPanel.setSize(getPreferredSize());
		
		if(HC_OS.isMacOSX())
		{
			//IMPORTANT : JOGL needs to resize its view same as the window size.
			//Let's remove/add the canvas when the panels get bigger/smaller...
			canvasPanel.addComponentListener(new ComponentAdapter()
			{
				public Dimension previousSize;
				
				@Override
				public void componentResized(ComponentEvent e)
				{
					// The rebuild runs only while the canvas panel sits two levels below a
					// WidgetChooser; other resizes are ignored.
					if(VideosPreviewWidget.this.canvasPanel.getParent().getParent() instanceof WidgetChooser)
					{
						WidgetChooser widget_ac = (WidgetChooser) VideosPreviewWidget.this.canvasPanel.getParent().getParent();// Umj window.
						
						Dimension currentDimension = e.getComponent().getSize();
						// The first resize only records the size. A later resize to a different
						// size rebuilds the panel, while a repeat of the same size does not.
						if(previousSize != null) //prevent remove an add all this time.
						{
							if(!currentDimension.equals(previousSize))
							{
								try
								{
									// Clears every child and adds back the non-null canvases and a
									// newly built footer. Each rebuild therefore creates new
									// footer buttons, but the lock and undock buttons keep their
									// state through the shared static models.
									VideosPreviewWidget.this.canvasPanel.removeAll();
									if(leftCanvas != null && leftCanvas.getCanvas() != null)
									{
										VideosPreviewWidget.this.canvasPanel.add(leftCanvas.getCanvas(), "wmin 0,hmin 0");
									}
									if(rightCanvas != null && rightCanvas.getCanvas() != null)
									{
										VideosPreviewWidget.this.canvasPanel.add(rightCanvas.getCanvas(), "wmin 0,hmin 0");
									}
									VideosPreviewWidget.this.canvasPanel.add(createFooterPanel(), "span 2");
									
								}
								catch (Exception e2)
								{
									// Any exception while rebuilding ends the handler before
									// previousSize is updated, so
									// the next differing size retries.
									return;
								}
							}
						}
						previousSize = currentDimension;
					}
				}
			});
		}
		
		// "wmin 0,hmin 0" lets each canvas shrink below its own minimum size, so both columns can
		// narrow together when the widget gets smaller.
		if(leftCanvas != null && leftCanvas.getCanvas() != null)
		{
			canvasPanel.add(leftCanvas.getCanvas(), "wmin 0,hmin 0");
		}
		if(rightCanvas != null && rightCanvas.getCanvas() != null)
		{
			canvasPanel.add(rightCanvas.getCanvas(), "wmin 0,hmin 0");
		}
		
		footerPanel = createFooterPanel();
		// "span 2" lays the footer across both columns in the second row, which does not grow.
		canvasPanel.add(footerPanel, "span 2");

		add(canvasPanel);
	}
	
	/**
	 * Requests one left-type and one right-type canvas. Each non-null canvas sends its mouse and
	 * wheel events to this widget.
	 */
	private void initCanvases()
	{
		leftCanvas = VideoMixController.getInstance().createVideoCanvas(VideoMixCanvas.Type.LEFT, 1, VideoMixGLCanvas.class);
		rightCanvas = VideoMixController.getInstance().createVideoCanvas(VideoMixCanvas.Type.RIGHT, 1, VideoMixGLCanvas.class);

		if(leftCanvas != null)
		{
			leftCanvas.getCanvas().addMouseListener(this);
			leftCanvas.getCanvas().addMouseWheelListener(this);
		}

		if(rightCanvas != null)
		{
			rightCanvas.getCanvas().addMouseListener(this);
			rightCanvas.getCanvas().addMouseWheelListener(this);
		}
	}
	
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
		
		// Four columns: preferences, expand, then a push gap before lock and undock. There is no
		// crossfader and no hidemode, so a hidden lock button keeps its space.
		bottomPanel.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0", "0![]-1![]push[]-1![]0!", "[]"));
		bottomPanel.add(b_prefs);
		bottomPanel.add(b_expandWidget);
		bottomPanel.add(VideoMixPreviewWidget.createLockButton());
		bottomPanel.add(VideoMixPreviewWidget.createUndockButton());

		return bottomPanel;
	}
	
	@Override
	public String getWidgetID()
	{
		return WIDGET_ID;
	}
	

	@Override
	public String getName()
	{
		String name = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/message[@id='video_preview']");
		if(name != null && name.length() > 0)
		{
			return name;
		}
		return "Video previews";
	}

	@Override
	public String getButtonSkin()
	{
		return null;
	}

	@Override
	public boolean hasConfigMenu()
	{
		// Reports no config menu, though the footer's preferences button still calls
		// showConfiguration directly.
		return false;
	}

	@Override
	public void init()
	{
	}

	@Override
	public void saveState()
	{
	}

	@Override
	public void readState()
	{
	}

	@Override
	public void setImage(BufferedImage image)
	{
	}

	@Override
	public void showConfiguration(Point locationOnScreen)
	{
		if(RightsManager.getInstance().isPermitted(Right.EDIT_PREFERENCES))
		{
			SetupDialog.getInstance().positionNear(this);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// A left press with a click count above 1 shows the video frame without centering it and
		// consumes the event. Other presses go only to the left canvas.
		if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1)
		{
			VideoMixFrame.getInstance().setWindowVisible(true);

			e.consume();
		}
		else if(leftCanvas != null)
		{
			leftCanvas.handleMouseEvent(e);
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
		// Wheel events from either canvas are passed only to the left canvas.
		if(leftCanvas != null)
		{
			leftCanvas.handleMouseEvent(e);
		}
	}
}
