/*
 * Holds one sample player slot: the sample's path and URL, play mode flags, volume, speed, length,
 * display name, blend effect, visualization target and a display width. XStream writes it under
 * the alias "slot" and leaves out curwidth. The image is a transient, lazily created JavaFX
 * property, so it is never written to XML and is rebuilt empty on first use. Getters for the
 * effect and target put back defaults when the field is null.
 */
package com.solvato.widgets.sampleplayer;

import com.thoughtworks.xstream.XStream;
import com.solvato.widgets.video.chroma.PhotoshopShader;
import com.solvato.widgets.video.visualization.VisualizationTarget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javafx.beans.property.SimpleObjectProperty;

public class SampleBankSlot {
	private String sampleFile;
	private boolean loop = false;
	private int slotNr;
	private boolean directPlay = false;
	private boolean rePlay = false;
	/**
	 * Volume starts at 100 for a new slot.
	 */
	private int volume = 100;
	private boolean fadeOutOnStop = false;
	private boolean playOver = false;
	/**
	 * Length stays -1 until setLength is called.
	 */
	private long length = -1l;
	private String name;
	private int slotSpeed;
	/**
	 * Transient, so it is never stored in the bank XML, and it is created only when first needed.
	 */
	private transient SimpleObjectProperty<BufferedImage> image =null;
	private PhotoshopShader.BlendMode slotEffect = PhotoshopShader.BlendMode.BlendNormal;
	private VisualizationTarget visualizationTarget = VisualizationTarget.TargetMainScreen;
	private URL sampleFileURL;
	private int curwidth = 0;




    @Override
	public String toString() {
		// For example, slot 3 with "/s/kick.wav" gives "3: /s/kick.wav".
		return slotNr + ": " + sampleFile;
	}

	public SampleBankSlot() {
	}




    /**
     * Creating the property on first access means a slot built any way, including one read from
     * XML, gets one when asked.
     */
    public SimpleObjectProperty<BufferedImage> imageProperty() {
        if(image == null) {
            image = new SimpleObjectProperty<>();
        }
        return image;
    }

	public SampleBankSlot(int slotNr) {
		this.slotNr = slotNr;
	}

	public String getSampleFile() {
		return sampleFile;
	}

	public void setSampleFile(String sampleFile) {
		this.sampleFile = sampleFile;

	}

	public void setSampleFile(File sampleFile) {
		// Stores the absolute path, so a relative File is resolved against the working directory.
		this.sampleFile = sampleFile.getAbsolutePath();
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public int getSlotNr() {
		return slotNr;
	}

	public void setSlotNr(int slotNr) {
		this.slotNr = slotNr;
	}

	public boolean isDirectPlay() {
		return directPlay;
	}

	public void setDirectPlay(boolean directPlay) {
		this.directPlay = directPlay;
	}

	public boolean isRePlay() {
		return rePlay;
	}

	/**
	 * True only when none of replay, direct play and loop is set.
	 */
	public boolean isPlayOnOff() {
		if (rePlay == false && directPlay == false && !isLoop())
			return true;
		else
			return false;
	}

	public void setRePlay(boolean rePlay) {
		this.rePlay = rePlay;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * @return the speed
	 */
	public int getSlotSpeed() {
		return slotSpeed;
	}

	/**
	 * @param speed
	 *            the speed to set
	 */
	public void setSpeed(int speed) {
		this.slotSpeed = speed;
	}

	public void setFadeOutOnStop(boolean fadeOutOnStop) {
		this.fadeOutOnStop = fadeOutOnStop;
	}

	public boolean isFadeOutOnStop() {
		return fadeOutOnStop;
	}

	public boolean isPlayOver() {
		return playOver;
	}

	public void setPlayOver(boolean playOver) {
		this.playOver = playOver;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	/**
	 * Must run before slots are read or written, so the XML uses "slot" elements and has no
	 * curwidth field.
	 */
	public static void setXStreamAlias(XStream xstream) {
		xstream.alias("slot", SampleBankSlot.class);

		xstream.omitField(SampleBankSlot.class, "curwidth");

	}



    public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// With no name set, the sample's file name is shown. Null is returned only when both are
		// null.
		if (name == null && getSampleFile() != null) {
			return new File(getSampleFile()).getName();
		} else {
			return name;
		}
	}

    /**
     * Reading goes through imageProperty, so this creates the property if needed and returns null
     * until an image is set.
     */
    public BufferedImage getImage() {
        return imageProperty().get();
    }

    public void setImage(final BufferedImage image) {
        imageProperty().set(image);
    }

	public PhotoshopShader.BlendMode getSlotEffect() {
		// A null effect is replaced by BlendNormal and stored, so callers never get null.
		if (slotEffect== null){
			slotEffect= PhotoshopShader.BlendMode.BlendNormal;
		}
		return slotEffect;
	}

	public void setSlotEffect(PhotoshopShader.BlendMode slotEffect) {
		this.slotEffect = slotEffect;
	}

	public VisualizationTarget getVisualizationTarget() {
		// A null target is replaced by TargetMainScreen and stored.
		if (visualizationTarget== null){
			visualizationTarget= VisualizationTarget.TargetMainScreen;
		}
		return visualizationTarget;
	}

	public void setVisualizationTarget(VisualizationTarget visualizationTarget) {
		this.visualizationTarget = visualizationTarget;
	}

	public URL getSampleFileURL() {
		return sampleFileURL;
	}

	public void setSampleFileURL(URL sampleFileURL) {
		this.sampleFileURL = sampleFileURL;
	}

	public void setcurwidth(int curwidth){
		this.curwidth = curwidth;

	}

	public int getCurwidth() {
		return curwidth;
	}
}
