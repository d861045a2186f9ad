/*
 * Shows one user picture inside a busy-overlay wrapper, with a footer panel below it. A press on
 * the label opens a native image chooser when no picture is loaded, and the user panel menu
 * otherwise. A chosen or stored file goes through loadImage. It decodes the file on a SwingWorker
 * thread, then on the event thread either paints the picture and saves its absolute path in the
 * system preferences, or clears that preference and shows the load-image text. init calls
 * readState, which replays the stored path through loadImage.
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
import com.solvato.util.UrlConverter;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.divxdede.swing.busy.BusyModel;
import org.divxdede.swing.busy.JBusyComponent;
import org.divxdede.swing.busy.ui.BasicBusyLayerUI;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public class UserPicWidget extends UMWidget_AC {

	ImagePainter imagePainter;

	private JBusyComponent<JXLabel> busy;
	SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
	SystemPreferences prefs = SystemPreferences.getInstance();
	Logger logger = Logger.getLogger(this.getClass().getName());
	private UMSkin umSkin;
	private String skinElementTags;
	/**
	 * Decoded picture, or null when none is loaded or a load is in progress. mousePressed uses it
	 * to choose between the chooser and the menu, and the loader's worker thread writes it.
	 */
	BufferedImage userImage = null;
	JXLabel imgLabel;
	private String widgetName;
	private String buttonSkinElementPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_user']";

	public UserPicWidget() {

		widgetName = UMSwingFactory_HC.getInstance()
				.createMessageNew("widgetchooser/dialogs/message[@id='user']");
		umSkin = UMSkin.getInstance();

		this.setOpaque(false);

		imgLabel = new JXLabel();

		// The busy component wraps the label so its indeterminate, non-cancellable overlay covers
		// the picture while loadImage runs.
		busy = new JBusyComponent<JXLabel>(imgLabel);
		BusyModel busyM = busy.getBusyModel();
		busyM.setCancellable(false);
		busyM.setDeterminate(false);

		BasicBusyLayerUI blui = new BasicBusyLayerUI(400, 0.85f, UMUIManager.waitlistHeader);
		busy.setBusyLayerUI(blui);

		imgLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imgLabel.setVerticalAlignment(SwingConstants.CENTER);
		imgLabel.setForeground(UMUIManager.pureWhite);
		imgLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		imgLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				if(userImage==null){
					chooseImage();
				}else{
					UserPanelMenu.getInstance(UserPicWidget.this).show(e.getComponent(), e.getX(), e.getY());
				}
				
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				imgLabel.setForeground(UMUIManager.labelFocusColor);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				imgLabel.setForeground(UMUIManager.labelForeground);
			}
		});

		imagePainter = new ImagePainter();
		imagePainter.setFillHorizontal(true);
		imagePainter.setFillVertical(false); // keep aspect ratio
		imagePainter.setScaleToFit(true); // scale image to fit area while
		// keeping aspect ratio
		imagePainter.setAntialiasing(true);
		imagePainter.setInterpolation(AbstractPainter.Interpolation.Bicubic);
		imgLabel.setBackgroundPainter(imagePainter);

		footerPanel = createDefaultFooterPanel();

		// One column: the picture row grows and fills, and the footer row follows with a zero gap.
		this.setLayout(new MyMigLayout("insets 0,  fill , hidemode 2", "[grow,fill]",
				"[grow, fill]0![]"));

		this.add(busy,"grow , wrap");
		this.add(footerPanel, "growx");

	}

	public final void chooseImage() {
		// The chooser is built and shown inside doInBackground, so it runs off the event thread;
		// done then runs on the event thread.
		SwingWorker sw = new SwingWorker() {

			private File selected;

			@Override
			protected Object doInBackground() throws Exception {
				JNativeFileChooser fc = new JNativeFileChooser(
						SolvaTo_GUI.instance,
						SystemPreferences.getInstance().getLastDirectory(), false, false);
				fc.setDialogTitle(swingFactory
						.createMessageNew("middleconsole/userpanel/jlabel[@id='load_image']/text"));
				fc.setFileFilter(FilenameExtensionFilterEnum.Images.filter);
				fc.showOpenDialog();
				selected = fc.getSelectedFile();
				return Boolean.TRUE;
			}

			@Override
			protected void done() {
				// A dismissed dialog leaves selected null, so nothing is loaded and the current
				// picture stays.
				if (selected != null) {
					loadImage(selected);
				}
			}

		};
		sw.execute();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// Reapplied after super.updateUI, which runs again on each look-and-feel change, so the
		// widget stays out of focus traversal.
		this.setFocusable(false);
		this.setFocusCycleRoot(false);
	}

	@Override
	public String getWidgetID() {
		return "userpic";
	}

	@Override
	public String getButtonSkin() {
		return buttonSkinElementPath;
	}

	@Override
	public String getName() {
		return widgetName;
	}

	@Override
	public void setImage(BufferedImage img) {
		// NA
	}

	@Override
	public void showConfiguration(Point p) {
		// NA
	}

	@Override
	public boolean hasConfigMenu() {
		return false;
	}

	@Override
	public void init() {
		readState();
	}

	/**
	 * Order matters: setBusy(true) shows the overlay and clears userImage before the worker
	 * starts, so done only sees a picture that this load produced.
	 */
	public final void loadImage(final File file) {

		final SwingWorker sw = new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {
				// A null file is how readState asks for the empty state.
				if (file == null) {
					userImage = null;
				} else {
					try {
						URL url = UrlConverter.fileToURL(file);
						userImage = ImageLoader.loadBufferedImage(url);
					} catch (Exception e) {
						logger.log(Level.WARNING, "", e);
						userImage = null;
					}
				}
				return null;
			}

			@Override
			protected void done() {
				// userImage can only be non-null if file was non-null, so getAbsolutePath is
				// reached only with a real file. Any decoding exception ends in the else branch,
				// which forgets the stored path.
				if (userImage != null) {
					prefs.setUserImage(file.getAbsolutePath());
					imgLabel.setText("");
					imagePainter.setImage(userImage);
				} else {
					prefs.setUserImage(null);
					imagePainter.setImage(null);
					swingFactory.updateJLabelNew(imgLabel,
							"middleconsole/userpanel/jlabel[@id='load_image']");
				}
				setBusy(false);
			}
		};

		setBusy(true);
		sw.execute();
	}

	@Override
	public void saveState() {
		// NA
	}

	@Override
	public void readState() {
		// Reads the stored path and reloads it; with no stored path, loadImage(null) shows the
		// load-image text instead of a picture.
		String filename;
		if ((filename = prefs.getUserImage()) == null) {
			loadImage(null);
		} else {
			final File imgFile = new File(filename);
			loadImage(imgFile);
		}
	}
	
	public final void setBusy(boolean isBusy){
		if(isBusy){
			userImage = null;			
			busy.setBusy(true);
		}else{	
			busy.setBusy(false);
		}
		busy.repaint();
		this.repaint();
	}
}
