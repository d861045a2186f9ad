/*
 * Holds the settings of one sampler slot: its file path and URL, playback flags, volume, speed,
 * length, display name, blend effect and output target. XStream serializes it under the alias
 * "slot", while the preview image sits in a transient JavaFX property, so it is never written to
 * XML and is recreated empty on first access.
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
	 * Starts at 100; the setters enforce no range.
	 */
	private int volume = 100;
	private boolean fadeOutOnStop = false;
	private boolean playOver = false;
	
	/**
	 * Holds -1 until setLength stores a real value.
	 */
	private long length = -1;
	private String name;
	
	private int slotSpeed;
    /**
     * Transient, so XStream skips it and a loaded slot has null here until imageProperty creates
     * the property.
     */
    private transient SimpleObjectProperty<BufferedImage> image = null;
    private PhotoshopShader.BlendMode slotEffect = PhotoshopShader.BlendMode.BlendNormal; // VideoEffect
    private VisualizationTarget visualizationTarget = VisualizationTarget.TargetMainScreen; // Visualization
    private URL sampleFileURL;
    
	private int curwidth = 0;

	public SampleBankSlot() {	}

    @Override
    public String toString() {
        // Slot 3 with file /a/kick.wav prints as "3: /a/kick.wav".
        return this.slotNr + ": " + this.sampleFile;
    }
        
    /**
     * Creates the property lazily, so getImage and setImage work on slots built by either
     * constructor or read back by XStream.
     */
    public SimpleObjectProperty<BufferedImage> imageProperty() {
        if (image == null) {
            image =new SimpleObjectProperty<BufferedImage>();
        }
        return image;
    }

	public SampleBankSlot(int slotNr) {
		super();
		this.slotNr = slotNr;
	}
	
	
	public String getSampleFile() {
		return sampleFile;
	}
	
	
	public void setSampleFile(String sampleFile) {
		this.sampleFile = sampleFile;
	}
	
	
	public void setSampleFile(File sampleFile) {
		// Stores the absolute path, so a relative File is resolved against the current working
		// directory.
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
	
	
	public void setRePlay(boolean rePlay) {
		this.rePlay = rePlay;
	}
	
	
	public int getVolume() {
		return volume;
	}
	
	
	public void setVolume(int volume) {
		this.volume = volume;
	}
			
	
	public int getSlotSpeed() {
        return slotSpeed;
    }

	
    /**
     * Sets the value that getSlotSpeed returns.
     */
    public void setSpeed(int slotSpeed) {
        this.slotSpeed = slotSpeed;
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

    
    public static void setXStreamAlias(XStream xstream) {
        xstream.alias("slot", SampleBankSlot.class);
    }

    
    public void setName(String name) {
        this.name = name;
    }
    
    
    public String getName() {
        // Falls back to the file name when no name is set: /a/b/kick.wav gives kick.wav. With
        // neither a name nor a file, the result is null.
        if ((name == null) && (this.getSampleFile() != null)) {
            return (new File(this.getSampleFile())).getName();
        }
        else
            return name;
    }
    
	
    public BufferedImage getImage() {
        return this.imageProperty().get();
    }

    
    public void setImage(BufferedImage image) {
        this.imageProperty().set(image);
    }

    
    public PhotoshopShader.BlendMode getSlotEffect() {
    	// Any null, however it got there, is replaced by BlendNormal on first read and stays
    	// stored.
    	if(slotEffect==null){slotEffect=PhotoshopShader.BlendMode.BlendNormal;}
        return slotEffect;
    }

    
    public void setSlotEffect(PhotoshopShader.BlendMode slotEffect) {
        this.slotEffect = slotEffect;
    }

    
    public VisualizationTarget getVisualizationTarget() {
    	// Any null is replaced by TargetMainScreen on first read and stays stored.
    	if(visualizationTarget==null){visualizationTarget=VisualizationTarget.TargetMainScreen;}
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
    
    
    public void setcurwidth(int curwidth) {
        this.curwidth = curwidth;
    }

    
    public int getCurwidth() {
        return curwidth;
    }
}
