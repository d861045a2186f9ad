package com.solvato.main.view.swingcomponents;

import com.bley.profiling.ProfilerX;
import com.solvato.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.TextPainter;

/**
 * Panel shown over a JXLayer view. It displays a snapshot of the view under a black matte that
 * fades between 0 and 0.8 alpha, plus optional white text.
 */
@SuppressWarnings({"serial","unchecked"})
public class OverlayLayer extends JXPanel
{
	private ImagePainter imgPainter;

	private MattePainter mattePainter;

	private TextPainter txtPainter;

	private JXLayer layer;

	JXPanel mattePanel;

	@SuppressWarnings("unchecked")
	public OverlayLayer(JXLayer layer)
	{
		super();

		this.layer = layer;

		this.mattePanel = new JXPanel();
		

		// image painter
		imgPainter = new ImagePainter();
		imgPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
		imgPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.TOP);

		// matte painter
		mattePainter = new MattePainter(Color.black);

		// initially the matte panel is almost fully transparent
		mattePanel.setAlpha(1e-6f);
		
		// text painter
		txtPainter = new TextPainter("");
		// Needs a "Label.font" entry in UIManager, since the bold 16 pt font is derived from it.
		txtPainter.setFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD, 16f));
		txtPainter.setFillPaint(Color.white);

		// compound painter
		mattePanel.setBackgroundPainter(new CompoundPainter(mattePainter, txtPainter));

		// The snapshot is anchored top-left so it lines up with the captured view.
		setBackgroundPainter(imgPainter);

		setLayout(new BorderLayout());
		add(mattePanel, BorderLayout.CENTER);
		// Stays hidden until a fade begins.
		setVisible(false);
	}

	
	/**
	 * Fades out the overlay over the default duration.
	 * @param tasks An array of Runnables that are executed when the fading is finished.
	 * Useful to remove the component from its container or perform other cleanup tasks here.
	 */
	public void fadeOut(Runnable... tasks)
	{
		fadeOut(300, tasks);
	}
	
	/**
	 * Fades in the overlay over the default duration.
	 * @param tasks An array of runnables that are executed when the fading is finished.
	 * This can be used to add the overlay to a container for example.
	 */
	public void fadeIn(Runnable... tasks)
	{
		fadeIn(300, null, tasks);
	}
	
	/**
	 * Fades in the overlay over the default duration, and with a message.
	 * @param message The message appearing in the overlay.
	 * @param tasks An array of runnables that are executed when the fading is finished.
	 * This can be used to add the overlay to a container for example.
	 */
	public void fadeIn(String message, Runnable... tasks)
	{
		fadeIn(300, message, tasks);
	}
	
	/**
	 * Fades in the overlay over the given duration.
	 * 
	 * @param duration the duration of the fading
	 * @param message An additional message that is displayed in the overlay, optional
	 * @param tasks runnables that are executed when the fading is finished
	 */
	public void fadeIn(int duration, String message, Runnable... tasks) 
	{
		TimingTarget action = new TimingTarget() 
		{
			public void timingEvent(float fraction) 
			{
				// Maps fraction 0..1 to alpha 0..0.8; halfway through, alpha is 0.4. The matte
				// never covers the view completely.
				float alpha = fraction * 0.8f;
				mattePanel.setAlpha(alpha);
			}
		
			public void begin() 
			{
				// Resets the matte before showing the panel, so it does not appear with the alpha
				// left over from an earlier fade.
				mattePanel.setAlpha(1e-8f);
				OverlayLayer.this.setVisible(true);
			}
			
			
			public void end()
			{
				// Tasks run in order once the fade ends. With no tasks, nothing runs.
				for(Runnable r: tasks)
				{
					r.run();
				}

			}

			public void repeat() 
			{ 
			}
		};
			
		Animator animator = new Animator(duration, action);
		animator.setStartFraction(0);
		
		ProfilerX prof = new ProfilerX();
		
		prof.start("capturing...");
		
		// capture the view as image
		BufferedImage img = ImageLoader.paintComponentToImage(layer.getView(), false);
		// The snapshot is taken before the animation starts, so the overlay shows the view as it
		// looks now.
		imgPainter.setImage(img);
		
		prof.stop("captured");
		
		// set message
		if (message == null)
		{
			// A null message is shown as empty text.
			message = "";
		}
		
		txtPainter.setText(message);
		
		// start animation
		animator.start();
	}
	
	public void fadeOut(int duration, Runnable... tasks) 
	{
		TimingTarget action = new TimingTarget() 
		{
			public void timingEvent(float fraction) 
			{
				// Reverse of fadeIn: alpha goes from 0.8 down to 0.
				float alpha = (1 - fraction) * 0.8f;
				mattePanel.setAlpha(alpha);
			}
		
			public void begin() 
			{
				OverlayLayer.this.setVisible(true);
			}
			public void end()
			{
				// The panel is hidden before the tasks run, so a task can remove it from its
				// container.
				OverlayLayer.this.setVisible(false);
				for(Runnable r: tasks)
				{
					r.run();
				}
			}
			public void repeat() 
			{ 
			}
		};
			
		Animator animator = new Animator(duration, action);
		animator.setStartFraction(0);
		
		ProfilerX prof = new ProfilerX();
		prof.start("capturing...");
		
		// capture the view as image
		BufferedImage img = ImageLoader.paintComponentToImage(layer.getView(), false);
		imgPainter.setImage(img);
		
		prof.stop("captured");
		// start animation
		animator.start();
	}
	
}
