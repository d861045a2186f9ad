/*
 * Horizontal fader that forwards its value to the panel's player control as a bar search value
 * while it is being moved. Programmatic shifts, the mouse wheel and a right-click reset all wrap
 * setValue in setValueIsAdjusting(true/false). That way adjustmentValueChanged sees an adjusting
 * event and forwards it on a SwingWorker thread. Its images, location and size come from the skin,
 * with the location chosen by the panel's mode.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.JScrollBarDouble;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.ui.UMScrollBarUI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 *
 * Quick jump bar
 *
 */
public class BarSearch extends JScrollBarDouble implements AdjustmentListener, MouseListener, MouseWheelListener
{
    private SoundPlayerPanel panel;

    protected Logger logger = Logger.getLogger(this.getClass().getName());
    protected UMSkin skin;
    protected String tags;
    protected String id;

    /**
     * Taken from the panel once. It selects the tooltip modifier prefix and the x/y skin
     * attributes; for example, mode 2 reads "x2" and "y2".
     */
    private int mode;

    public BarSearch(SoundPlayerPanel soundPlayerPanel)
    {
        super(0, 1, 20, 1, 120);

        this.panel = soundPlayerPanel;
        this.mode = soundPlayerPanel.getMode();

        UMSwingFactory_HC.getInstance().updateJScrollBar(this, "soundplayer,b_search_fader");

        // Prefixes the skin-supplied tooltip with a modifier name; other mode values leave it
        // unchanged.
        if(mode == 1) {
            this.setToolTipText("Ctrl+" + this.getToolTipText());
        } else if(mode == 2) {
            this.setToolTipText("Shift+" + this.getToolTipText());
        }

        this.setUnitIncrement(2);
        this.setFocusable(false); // Don't allow keyboard focus
        this.addAdjustmentListener(this);
        this.addMouseWheelListener(this);
        this.addMouseListener(this);
        this.setOrientation(HORIZONTAL);

        this.setOpaque(false);
        skin = UMSkin.getInstance();
        applySkin("dualsoundplayer,soundplayer,button", "barsearch");
    }

    public void shiftValue(float offset) {
        // The adjusting flag must be on during setValue. Otherwise adjustmentValueChanged ignores
        // the resulting event and nothing reaches the player.
        this.setValueIsAdjusting(true);

        this.setValue(getValueDouble() + offset);

        this.setValueIsAdjusting(false);
    }


    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        // Events without the adjusting flag, such as those from clearing it again, are not
        // forwarded.
        if (e.getValueIsAdjusting())
        {
            // The player control is called off the event dispatch thread, and each forwarded event
            // starts its own worker.
            SwingWorker sw = new SwingWorker()
            {
                @Override
                protected Object doInBackground() throws Exception
                {
                    panel.getPlayerControl().setBarSearchValue((float) getValueDouble());

                    return null;
                }
            };
            sw.execute();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Resets to 0 through setPosition, which forwards the new value like a drag.
        if (SwingUtilities.isRightMouseButton(e))
            this.setPosition(0.0);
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
        this.setValueIsAdjusting(true);
        // Each wheel notch moves by the unit increment of 2, so a rotation of -3 shifts the value
        // by -6.
        this.setValue(getValueDouble()+ (this.getUnitIncrement()*e.getWheelRotation()));

        this.setValueIsAdjusting(false);
    }

    public void setPosition(double value) {
        this.setValueIsAdjusting(true);
        this.setValue(value);
        this.setValueIsAdjusting(false);
    }

    /**
     * Stores tags and id for reapplySkin. Without a skin, the current UI stays in place. A
     * non-integer setting is logged after the new UI has already been set, leaving the previous
     * location and size.
     */
    protected void applySkin(String tags, String id)
    {
        this.tags = tags;
        this.id = id;

        UMScrollBarUI scrollBarUI = new UMScrollBarUI();

        if (skin == null)
        {
            logger.warning("No skin loaded!");
            return;
        }

        try
        {
            // Load images

            Element elemButton = skin.getElement(tags, id);
            Element images = elemButton.getChild("images");
            scrollBarUI.setThumbURL(skin.getResource(images.getAttributeValue("thumb")));
            scrollBarUI.setThumbOnURL(skin.getResource(images.getAttributeValue("thumb_on")));
            scrollBarUI.setTrackBackgroundURL(skin.getResource(images.getAttributeValue("track")));

            this.setUI(scrollBarUI);

            // Load settings

            Element elemSettings = elemButton.getChild("settings");
            this.setLocation(elemSettings.getAttribute("x" + mode).getIntValue(), elemSettings.getAttribute("y" + mode).getIntValue());
            this.setSize(elemSettings.getAttribute("width").getIntValue(), elemSettings.getAttribute("height").getIntValue());

        }
        catch (DataConversionException e)
        {
            logger.log(Level.WARNING, "Skin is corrupt!", e);
        }
    }

    public void reapplySkin()
    {
        applySkin(tags, id);
    }

    /**
     * Later look-and-feel updates re-read the skin using the tags and id stored by the
     * constructor's applySkin call.
     */
    @Override
    public void updateUI()
    {
        // Method updateUI is called before the
        // constructor of this class is finished,
        // so the skin may not be set yet.

        if (skin != null)
            reapplySkin();
    }
}
