/*
 * Edits one slot of the visuals widget's sample bank in a dialog. The dialog offers a slot
 * chooser, a read-only file field with a button that loads a preview image, an editable name and a
 * visualization target. The panel sits in a UMJDialog built once in the constructor; showDialog
 * selects a slot, and the slot chooser's listener calls loadSlot to fill the fields. The slot
 * field is the shared edit target: a target change is stored and the bank is saved at once, while
 * the name and file are written only by saveSlot. Escape, window closing and the cancel hook
 * dispose the dialog without calling saveSlot.
 */
package com.solvato.widgets.lightbeam;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.HudWindow;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SampleBankSlotToStringWrapper;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.video.visualization.VisualizationTarget;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

import org.apache.commons.io.FilenameUtils;

@SuppressWarnings("serial")
public class VisualsSlotConfigDialog extends JPanel {

	private SwingFactory_HC sf;
	private SystemPreferences prefs;
	private JDialog frame;
	private Logger logger = Logger.getLogger(getClass().getName());

	SampleBankSlot slot;

	private UMJTextField tf_sampleFile;
	SamplerPlayerWidget_AC samplePlayerCard;
	private String loadedSample;
	private String noSampleStr;
	private UMJTextField tf_sampleName;
	private HudWindow hudWindow;
	UMJComboBox cb_visualizationTargets;
	UMJComboBox cb_slots;

	static{
		String tune = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']/text");
		tune = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']/text");
	}

	public VisualsSlotConfigDialog(SolvaTo_GUI parent, VisualsWidget samplePlayerCard){		
		final boolean macMetal = HC_OS.isMacOSX();
		// UMJDialog's cancel and ok hooks route to closeDialog and saveSlot(true), matching the
		// panel's own Escape and OK handling.
		frame = new UMJDialog(parent){

			@Override
			public void cancel() {
				VisualsSlotConfigDialog.this.closeDialog();
			}
			@Override
			public void ok() {
				saveSlot(true);
			}
		};
		frame.getRootPane().putClientProperty("Window.style", "small");
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

		frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
		frame.setSize(270, 200);

		this.samplePlayerCard = samplePlayerCard;

		this.sf = SwingFactory_HC.getInstance();
		this.prefs = SystemPreferences.getInstance();

		noSampleStr = sf.createMessageNew("middleconsole/sampleplayer/jlabel[@id='no_sample']");

		cb_slots = new UMJComboBox(){
			@Override
			public void updateUI() {
				super.updateUI();
			}
		};
		
		
		cb_slots.addActionListener(new ActionListener() {
			
			private VisualsSlotConfigDialog owner;
			{
				owner = VisualsSlotConfigDialog.this;
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				// Any exception, such as no item being selected, is ignored and the fields keep
				// their previous contents.
				try {
					SampleBankSlotToStringWrapper slot = (SampleBankSlotToStringWrapper)owner.cb_slots.getSelectedItem();
					owner.loadSlot(slot.getSlot());
				} catch (Exception e2) {
				}
			}
		});
		
		cb_visualizationTargets = new UMJComboBox(){
			@Override
			public void updateUI() {
				super.updateUI();
			}
		};
		cb_visualizationTargets.addActionListener(new ActionListener() {
			
			private VisualsSlotConfigDialog owner;
			{
				owner = VisualsSlotConfigDialog.this;
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				// The list position is mapped straight to a target, which relies on fromIndex
				// matching the order of VisualizationTarget.values() that showDialog loads. The
				// change is saved immediately, not on OK.
				owner.slot.setVisualizationTarget(VisualizationTarget.fromIndex(owner.cb_visualizationTargets.getSelectedIndex()));
				owner.samplePlayerCard.saveSampleBank();
			}
		});

		tf_sampleFile = new UMJTextField(){

			@Override
			public void updateUI() {

				final boolean macyosemite = HC_OS.isMacOSX();
				super.updateUI();
			}
		};
		// Read-only: the text shown comes from loadSlot, not from typing.
		tf_sampleFile.setEditable(false);

		MyUMJButton btn_chooseFile = new MyUMJButton() {
			@Override
			public void updateUI() {

				boolean macyosemite = HC_OS.isMacOSX();
				super.updateUI();
			}
		};
		sf.updateJButtonNew(btn_chooseFile, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='load']");
		btn_chooseFile.addActionListener(new ActionListener() {
			private VisualsSlotConfigDialog owner;
			{
				owner = VisualsSlotConfigDialog.this;
			}

			public void actionPerformed(ActionEvent e) {
				final VisualsSlotConfigDialog target = owner;

				// The native chooser runs in doInBackground, off the event thread; done() then
				// runs on the event thread, where the slot and the cache file are updated.
				new SwingWorker(){

					private File selectedFile;

					@Override
					protected Object doInBackground() throws Exception {

						JNativeFileChooser fileChooser = new JNativeFileChooser(SolvaTo_GUI.getInstance(), null, false, false);
						File[] selectedFiles = fileChooser.showOpenDialog();

						// A cancelled chooser gives null or no files, which leaves selectedFile
						// null, so done() does nothing.
						if(selectedFiles!=null){
							if(selectedFiles.length>0){
								selectedFile = selectedFiles[0];
							}
						}
						return Boolean.TRUE;
					}

					@Override
					protected void done() {
						if(selectedFile!=null){
							try {
								BufferedImage imageBuffer;
								imageBuffer = ImageIO.read(selectedFile);
								// ImageIO.read returns null for a file it cannot decode, and in
								// that case the slot is left unchanged.
								if(imageBuffer==null){
									return;
								}
								// The image is set before the cache write, so if writing fails the
								// slot still holds the new image.
								target.slot.setImage(imageBuffer);
								
								String name = FilenameUtils.getName(target.slot.getSampleFile());
								if(name==null){
									return;
								}
								// The cache name comes from the slot's sample file, not from the
								// chosen image. For example, beam-flower.xml gives beam-flower.png
								// in the visualization cache directory.
								name = name.replaceAll(".xml", "");
								File cachedFileName = new File(SystemPreferences.getInstance().getVisualizationCacheDirectory(), name + ".png");
								ImageIO.write(imageBuffer, "png", cachedFileName);
								
								
								target.slot.setImage(imageBuffer);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();
			}
		});
		
		// Line 1
		JPanel pnl_file = new JPanel();
		pnl_file.setOpaque(false);
		pnl_file.setLayout(new MyMigLayout("ins 0", "[fill,grow][fill,grow]","[][]"));

		pnl_file.add(tf_sampleFile, "cell 0 0, span 2 0, grow");
		pnl_file.add(btn_chooseFile, "cell 0 1,grow");

		// Line 2
		// NAME
		UMJLabel label = new UMJLabel("Name"){

			@Override
			public void updateUI() {
				boolean macyosemite = HC_OS.isMacOSX();
				super.updateUI();
			}
		};
		tf_sampleName = new UMJTextField(){

			@Override
			public void updateUI() {

				boolean macyosemite = HC_OS.isMacOSX();
				super.updateUI();
			}
		};
		tf_sampleName.setEditable(true);
		tf_sampleName.setColumns(13);

		// OK-button
		JPanel pnl_ok = new JPanel();
		pnl_ok.setOpaque(false);
		MyUMJButton btn_ok = new MyUMJButton(){

			@Override
			public void updateUI() {

				boolean macyosemite = HC_OS.isMacOSX();
				super.updateUI();
			}
		};
		sf.updateJButtonNew(btn_ok, "general/jbutton[@id='ok']");
		btn_ok.addActionListener(new ActionListener() {
			private VisualsSlotConfigDialog owner;
			{
				owner = VisualsSlotConfigDialog.this;
			}

			public void actionPerformed(ActionEvent e) {
				owner.saveSlot(true);
			}
		});
		btn_ok.setDefaultCapable(true);
		pnl_ok.add(btn_ok);

		setLayout(new MyMigLayout("flowy", "[fill,grow]", "[]"));
		add(cb_slots, "spanx 2, gapbottom 10");
		add(pnl_file, "gapbottom 5,grow");

		add(label, "");
		add(tf_sampleName, "grow");

		add(cb_visualizationTargets, "");
		
		add(pnl_ok, "grow");


		final String ACTION_CANCEL = "cancel";
		// With WHEN_FOCUSED, Escape closes the dialog only while this panel itself holds focus.
		InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);
		// close on escape
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_CANCEL);
		ActionMap actionMap = getActionMap();
		Action action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		};
		actionMap.put(ACTION_CANCEL, action);

		// assemble frame object
		if(macMetal){
			frame.setLayout(new MyMigLayout("ins 0, fill", "[grow,fill]", "[grow,fill]"));
			frame.add(this,"grow");

		}else{
			frame.setLayout(new MyMigLayout("ins 0, fill", "[grow,fill]", "[grow,fill]"));
			frame.add(this, "grow");
		}
	}
	void saveSlot(boolean closeDialog) {

		slot.setName(tf_sampleName.getText());
		// loadedSample is assigned only in loadSlot, from the slot URL's path, so choosing an
		// image never changes it. When it is null or differs from the slot's file, the slot takes
		// it and the widget reloads the slot.
		if(loadedSample==null || !loadedSample.equals(slot.getSampleFile())){
			slot.setSampleFile(loadedSample);
			samplePlayerCard.loadSlot(slot);
		}
		// unloadSlot is called on every save, after any reload.
		samplePlayerCard.unloadSlot(slot);
		closeDialog();
	}
	void closeDialog(){
		// The frame is disposed but kept, and showDialog packs and shows the same frame again.
		frame.dispose();
	}
	public final void showDialog(Point p, boolean visible, SampleBankSlot slot){
		// With a null slot, the dialog reuses the slot it edited last, or slot 0 of the bank on
		// first use; in that case the bank must hold at least one slot.
		if(slot==null){
			if(this.slot==null){
				slot = samplePlayerCard.getSampleBank().getSamples().get(0);
			}else{
				slot = this.slot;
			}
		}
		this.slot = slot;

		cb_slots.setModel(new DefaultComboBoxModel<>(SampleBankSlotToStringWrapper.wrapSlots(samplePlayerCard.getSampleBank().getSamples())));
		// The slot number is used as the combo index. setSelectedIndex fires the slot chooser's
		// listener, which runs loadSlot for this slot.
		cb_slots.setSelectedIndex(slot.getSlotNr());
		
		cb_visualizationTargets.setModel(new DefaultComboBoxModel<VisualizationTarget>(VisualizationTarget.values()));
		// The target's id is used as the list position, so ids must follow the order of values().
		// Selecting it also fires the target listener, which stores the target and saves the bank.
		cb_visualizationTargets.setSelectedIndex(slot.getVisualizationTarget().id);
		
		
		frame.pack();
		frame.toFront();
		
		Point newP = new Point(p.x - getWidth()/2 , p.y - getHeight()/2);
		
		Rectangle bounds = SolvaTo_GUI.getInstance().getBounds();
		if(newP.x < bounds.x) newP.x = bounds.x;
		if(newP.y < bounds.y) newP.y = bounds.y;
		frame.setLocation(p);
		frame.setVisible(visible);
	}
	void loadSlot(SampleBankSlot slot) {
		this.slot = slot;
		final String title = sf.createMessageNew("widgets/widget[@id='sampleplayer']/dialog[@id='slot_configuration']/jlabel[@id='title']");
		// The title shows the slot number one-based: slot 0 gets 1.
		frame.setTitle(title+ " " + (slot.getSlotNr() + 1));

		// Requires the slot to have a URL; its path, not getSampleFile, decides what the fields
		// show.
		String filename = slot.getSampleFileURL().getPath();
		if (filename == null){
			tf_sampleFile.setText(noSampleStr);
			return;
		}else{
			File file = new File(filename);
			// A path that is not on disk, such as an entry inside the resource jar, is still
			// accepted here because the URL is set.
			if(file.exists() || slot.getSampleFileURL()!=null){
				tf_sampleFile.setToolTipText(filename);
				loadedSample = filename;
			}else{

				tf_sampleFile.setText(noSampleStr);
				tf_sampleName.setText(noSampleStr);
				return;
			}
			// Only the last name segment is shown; the full path is in the tooltip.
			tf_sampleFile.setText(file.getName());
		}
		tf_sampleName.setText(slot.getName());
	}

}
