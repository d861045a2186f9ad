/*
 * Draws the sound player backdrop and places a file label, a play button and a stop button at
 * fixed pixel positions. A click inside the panel gives focus to the component under the pointer,
 * which makes the label and stop button show their red focus frame.
 */
package com.solvato.options;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class holds (or behaves the same way like) the panel where the
 * example-audiosignalplayer is shown in the MIDI-options_panel
 */

public class MidiSetupSoundPlayerPanel extends JPanel implements MouseListener{

    private Image background;
    private String basePath = "res/pics/com.solvato.widgets/soundPlayerPanel/";

    private MidiSetupButtonPlay playButton;
    private MidiSetupButtonStop stopButton;
    private MidiSetupLabelFile fileLabel;


    public MidiSetupSoundPlayerPanel(){
        setLayout(null);

        Toolkit tk = Toolkit.getDefaultToolkit();
        // The path is relative to the working directory, and getImage loads lazily, hence the
        // tracker below.
        background = tk.getImage(basePath + "soundplayer_texture3.gif");

        MediaTracker tracker = new MediaTracker(this);
        try{
            tracker.addImage(background, 0);
            // Blocks until the image has loaded so the first paint can draw it; any exception here
            // is swallowed.
            tracker.waitForAll();
        }catch(Exception exc){

        }

        createControls();

        setSize(387,287);

        addMouseListener(this);
    }
    /**
     * With the null layout each child keeps the size set in its own constructor, e.g. the label
     * spans 225 by 45 from (75, 181).
     */
    private void createControls(){
        fileLabel = new MidiSetupLabelFile();
        fileLabel.setLocation(75, 181);
        add(fileLabel);

        playButton = new MidiSetupButtonPlay();
        playButton.setLocation(272, 96);
        add(playButton);

        stopButton = new MidiSetupButtonStop();
        stopButton.setLocation(224, 96);
        add(stopButton);
    }
    public void mouseClicked(MouseEvent e){
        JComponent source = ((JComponent)e.getComponent());
        // findComponentAt returns the deepest component at the point, or the panel itself where no
        // child lies.
        JComponent target = (JComponent)source.findComponentAt(e.getPoint());
        target.grabFocus();
    }
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}

    public void paintComponent(Graphics g){
        super.paintComponent(g);

        // Drawn after the default fill; Swing paints the children afterwards, so they sit on top
        // of the image.
        if(background!=null)
            g.drawImage(background, 0, 0, null);
    }
}
