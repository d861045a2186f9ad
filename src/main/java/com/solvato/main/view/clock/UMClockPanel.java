/*
 * Hosts one UMIClock in a transparent Swing panel and lets the user step through four clock styles
 * by releasing the mouse over it; each choice is saved through SystemPreferences. Each style's
 * look lives in its own set of fields: these start from UMUIManager colors, loadSkinClock
 * overwrites them from the skin's clock element, and setClockStyle pushes the chosen set into the
 * clock through one apply method per style. The constructor's order matters: it creates and adds
 * the clock, reads the skin (which applies the current style), then applies the stored style, and
 * only then attaches the click listener. updateUI reads the skin again, so a skin change reaches
 * the clock.
 */
package com.solvato.main.view.clock;

import com.bley.java.awt.HC_AWT;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Locale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.xpath.XPath;

public class UMClockPanel extends JPanel {

    //<editor-fold defaultstate="collapsed" desc="clock styles">
    public enum ClockStyles {

        /**
         * Each styleID equals the constant's position in declaration order (0 to 3). The click
         * listener relies on this when it indexes values() with styleID + 1, so new styles must
         * keep the IDs consecutive and in order.
         */
        CLOCK_STYLE_ANALOG_1("Analog 1", 0), CLOCK_STYLE_ANALOG_2("Analog 2", 1),
        CLOCK_STYLE_DIGITAL_1("Digital 1", 2), CLOCK_STYLE_DIGITAL_2("Digital 2", 3);

        /**
         * Returns the display name, for example "Analog 1" for CLOCK_STYLE_ANALOG_1, instead of
         * the constant name.
         */
        @Override
        public final String toString() {
            return this.styleName;
        }
        public String styleName;
        public int styleID;

        ClockStyles(String styleName, int styleID) {
            this.styleName = styleName;
            this.styleID = styleID;
        }
    };
    //</editor-fold> 
    UMIClock iclock;
    /**
     * This is the style in effect before any preference is read. loadSkinClock reapplies whatever
     * style is held here once it has read a skin.
     */
    ClockStyles clocktype = ClockStyles.CLOCK_STYLE_ANALOG_1;
    private UMSkin umSkin;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Holds the XPath of the clock element so that updateUI can reload the same element after a
     * skin change.
     */
    private String skinElementTags;

    ///////////// settings init //////////////
    //<editor-fold defaultstate="collapsed" desc="analog1">
    private float analog1_fontSize = 10;
    /**
     * These defaults are the same values resetAnalog1 restores. A skin that leaves out an
     * attribute therefore falls back to them.
     */
    private int analog1_borderWidth = 10;
    private Color analog1_borderColor = UMUIManager.highlightColor;
    private Color analog1_dialColor = UMUIManager.lightColor;
    private Color analog1_hourHandColor = UMUIManager.foregroundColor;
    private Color analog1_minuteHandColor = UMUIManager.secondaryForegroundColor;
    private Color analog1_secondHandColor = UMUIManager.highlightColor;
    private Color analog1_tickColor = UMUIManager.secondaryForegroundColor;
    private Color analog1_numeralColor = UMUIManager.highlightColor;
    private Color analog1_bgColor = UMUIManager.backgroundColor;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="analog2">
    private float analog2_fontSize = 10;
    private int analog2_borderWidth = 10;
    private Color analog2_borderColor = UMUIManager.frameColor;
    private Color analog2_dialColor = UMUIManager.panelColor;
    private Color analog2_hourHandColor = UMUIManager.foregroundColor;
    private Color analog2_minuteHandColor = UMUIManager.secondaryForegroundColor;
    private Color analog2_secondHandColor = UMUIManager.lightColor;
    private Color analog2_tickColor = UMUIManager.textColor;
    private Color analog2_numeralColor = UMUIManager.textColor;
    private Color analog2_bgColor = UMUIManager.backgroundColor;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="digital">
    private float digital_fontSize = 20.0f;
    private Color digital_bgColor = UMUIManager.backgroundColor;
    private Color digital_digitalBgColor = UMUIManager.backgroundColor;
    private Color digital_fgColor = UMUIManager.foregroundColor;
    //</editor-fold>
    //////////// end settings init ////////////

    public UMClockPanel() {
        this.umSkin = UMSkin.getInstance();
        // The yellow background never shows, because the next call makes the panel non-opaque and
        // Swing then skips filling it.
        setBackground(Color.yellow);
        setOpaque(false);

        // Keeps a reference to this panel for the anonymous listener below, which reads and writes
        // its clocktype field.
        final UMClockPanel panel = this;
        iclock = new UMIClock();

        // cycles through the clock styles on click and stores the choice
        MouseListener clockMouseListener = new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // If no style is set yet, the first click selects ANALOG_1 rather than stepping
                // forward.
                if (panel.clocktype != null) {
                    // Moves to the next style and wraps at the end of the list. For example,
                    // DIGITAL_2 has styleID 3, and (3 + 1) % 4 = 0 gives ANALOG_1.
                    panel.clocktype = ClockStyles.values()[(panel.clocktype.styleID + 1) % ClockStyles.values().length];
                } else {
                    panel.clocktype = ClockStyles.CLOCK_STYLE_ANALOG_1;
                }

                setClockStyle(panel.clocktype);

                // Saves the new choice, which the constructor reads back through
                // getGeneralClocktype the next time a panel is built.
                SystemPreferences.getInstance().setGeneralClocktype(panel.clocktype);
            }
        };

        // init layout
        setLayout(new MyMigLayout("insets 0 0 0 0", "center, fill, grow", "center, fill, grow"));

        // add iclock
        iclock.setOpaque(false);
        // Added after the layout is set, so MigLayout centers the clock and lets it fill and grow
        // within its size limits.
        add(iclock);


        //////////// load settings
        loadSkinClock("widgets/widget[@id='clock']");
        ////////// end load settings

        // set stored clock type
        setClockStyle(SystemPreferences.getInstance().getGeneralClocktype());

        // switch type listener
        iclock.addMouseListener(clockMouseListener);
        // Registered on both the clock and the panel, so a release over the clock itself or over
        // the panel area around it changes the style.
        this.addMouseListener(clockMouseListener);
    }

    ////////////////////////////////////////////////////////
    ////////////// settings methods ////////////////////////
    ////////////////////////////////////////////////////////

    /**
     * reads the skin for the clock
     *
     */
    private void loadSkinClock(String tags) {
        // The path is stored before the skin check, so the same path is kept for later reloads
        // even when no skin is available.
        this.skinElementTags = tags;

        // With no skin, this returns before setClockStyle. The constructor applies the stored
        // style right after the call anyway.
        if (umSkin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Creating Clock Skin...");

        try {
            Element elemMiddleConsoleClock;
            // If the skin has no clock element, the whole panel is hidden and the method returns
            // without applying a style.
            if ((elemMiddleConsoleClock = umSkin.getElementNew(skinElementTags)) == null) {
                setVisible(false);
                return;
            }
            this.setVisible(true);

            // clock settings
            Element child;
            // A missing settings child only logs a warning; reading of the per-style clocktype
            // elements goes on.
            if ((child = elemMiddleConsoleClock.getChild("settings")) == null) {
                logger.warning("Skin-Error: Missing <settings> for clock");
            }

            // ANALOG 1
            resetAnalog1();
            // find analog1
            Element elAnalog1;
            // check if exists 
            if ((elAnalog1 = (Element) XPath.selectSingleNode(elemMiddleConsoleClock,
                    "clocktype[@type='analog1']")) != null) {

                // set values
                if ((elAnalog1 = elAnalog1.getChild("settings")) != null) {
                    // The reset just before this block returns every analog1 field to its default.
                    // Attributes a new skin leaves out therefore do not keep values from an
                    // earlier skin. Each attribute that is present overrides its own field.
                    String bgColor;
                    if ((bgColor = elAnalog1.getAttributeValue("bgColor")) != null) {
                        this.analog1_bgColor = HC_AWT.decodeColor(bgColor);
                    }
                    String borderColor;
                    if ((borderColor = elAnalog1.getAttributeValue("borderColor")) != null) {
                        this.analog1_borderColor = HC_AWT.decodeColor(borderColor);
                    }
                    String dialColor;
                    if ((dialColor = elAnalog1.getAttributeValue("dialColor")) != null) {
                        this.analog1_dialColor = HC_AWT.decodeColor(dialColor);
                    }
                    String hourHandColor;
                    if ((hourHandColor = elAnalog1.getAttributeValue("hourHandColor")) != null) {
                        this.analog1_hourHandColor = HC_AWT.decodeColor(hourHandColor);
                    }
                    String minuteHandColor;
                    if ((minuteHandColor = elAnalog1.getAttributeValue("minuteHandColor")) != null) {
                        this.analog1_minuteHandColor = HC_AWT.decodeColor(minuteHandColor);
                    }
                    String secondHandColor;
                    if ((secondHandColor = elAnalog1.getAttributeValue("secondHandColor")) != null) {
                        this.analog1_secondHandColor = HC_AWT.decodeColor(secondHandColor);
                    }
                    String tickColor;
                    if ((tickColor = elAnalog1.getAttributeValue("tickColor")) != null) {
                        this.analog1_tickColor = HC_AWT.decodeColor(tickColor);
                    }
                    String numeralColor;
                    if ((numeralColor = elAnalog1.getAttributeValue("numeralColor")) != null) {
                        this.analog1_numeralColor = HC_AWT.decodeColor(numeralColor);
                    }
                    Attribute attribute;
                    // getFloatValue and getIntValue throw on non-numeric text. The catch below
                    // then stops the whole read, and the style blocks after this point are neither
                    // reset nor read.
                    if ((attribute = elAnalog1.getAttribute("fontSize")) != null) {
                        this.analog1_fontSize = attribute.getFloatValue();
                    }
                    if ((attribute = elAnalog1.getAttribute("borderWidth")) != null) {
                        this.analog1_borderWidth = attribute.getIntValue();
                    }
                }
            }


            // ANALOG 2
            resetAnalog2();
            // find analog2
            Element elAnalog2;
            // check if exists 
            if ((elAnalog2 = (Element) XPath.selectSingleNode(elemMiddleConsoleClock, "clocktype[@type='analog2']")) != null) {

                // set values
                if ((elAnalog2 = elAnalog2.getChild("settings")) != null) {
                    // These are the same attribute names as for analog1, read from the analog2
                    // clocktype element after resetAnalog2 has restored its defaults.
                    String bgColor;
                    if ((bgColor = elAnalog2.getAttributeValue("bgColor")) != null) {
                        this.analog2_bgColor = HC_AWT.decodeColor(bgColor);
                    }
                    String borderColor;
                    if ((borderColor = elAnalog2.getAttributeValue("borderColor")) != null) {
                        this.analog2_borderColor = HC_AWT.decodeColor(borderColor);
                    }
                    String dialColor;
                    if ((dialColor = elAnalog2.getAttributeValue("dialColor")) != null) {
                        this.analog2_dialColor = HC_AWT.decodeColor(dialColor);
                    }
                    String hourHandColor;
                    if ((hourHandColor = elAnalog2.getAttributeValue("hourHandColor")) != null) {
                        this.analog2_hourHandColor = HC_AWT.decodeColor(hourHandColor);
                    }
                    String minuteHandColor;
                    if ((minuteHandColor = elAnalog2.getAttributeValue("minuteHandColor")) != null) {
                        this.analog2_minuteHandColor = HC_AWT.decodeColor(minuteHandColor);
                    }
                    String secondHandColor;
                    if ((secondHandColor = elAnalog2.getAttributeValue("secondHandColor")) != null) {
                        this.analog2_secondHandColor = HC_AWT.decodeColor(secondHandColor);
                    }
                    String tickColor;
                    if ((tickColor = elAnalog2.getAttributeValue("tickColor")) != null) {
                        this.analog2_tickColor = HC_AWT.decodeColor(tickColor);
                    }
                    String numeralColor;
                    if ((numeralColor = elAnalog2.getAttributeValue("numeralColor")) != null) {
                        this.analog2_numeralColor = HC_AWT.decodeColor(numeralColor);
                    }
                    Attribute attribute;
                    if ((attribute = elAnalog2.getAttribute("fontSize")) != null) {
                        this.analog2_fontSize = attribute.getFloatValue();
                    }
                    if ((attribute = elAnalog2.getAttribute("borderWidth")) != null) {
                        this.analog2_borderWidth = attribute.getIntValue();
                    }
                }
            }

            // DIGITAL
            resetDigital();
            // find digital
            Element elDigital;
            // check if exists 
            if ((elDigital = (Element) XPath.selectSingleNode(elemMiddleConsoleClock, "clocktype[@type='digital']")) != null) {

                // set values
                if ((elDigital = elDigital.getChild("settings")) != null) {
                    // A single digital element supplies the values for both digital styles. Note
                    // that the attribute is spelled "digitalBGColor", with a different case from
                    // its field.
                    String bgColor;
                    if ((bgColor = elDigital.getAttributeValue("bgColor")) != null) {
                        this.digital_bgColor = HC_AWT.decodeColor(bgColor);
                    }
                    String fgColor;
                    if ((fgColor = elDigital.getAttributeValue("fgColor")) != null) {
                        this.digital_fgColor = HC_AWT.decodeColor(fgColor);
                    }
                    String digitalBGColor;
                    if ((digitalBGColor = elDigital.getAttributeValue("digitalBGColor")) != null) {
                        this.digital_digitalBgColor = HC_AWT.decodeColor(digitalBGColor);
                    }
                    Attribute attribute;
                    if ((attribute = elDigital.getAttribute("fontSize")) != null) {
                        this.digital_fontSize = attribute.getFloatValue();
                    }
                }
            }




        } catch (Exception e) {
            // Any parse or XPath failure is logged here. Fields already set keep their new values,
            // and fields not yet reached keep their old ones.
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't read clock settings.", e);
        }

        // Reapplies the current style so that values just read take effect at once, including when
        // updateUI triggered the reload.
        setClockStyle(clocktype);
    }
    
    /**
     * Restores the same defaults as the analog1 field initializers, using the UMUIManager colors
     * as they are at the time of the call.
     */
    private void resetAnalog1(){
            this.analog1_fontSize = 10;
            this.analog1_borderWidth = 10;
            this.analog1_borderColor = UMUIManager.highlightColor;
            this.analog1_dialColor = UMUIManager.lightColor;
            this.analog1_hourHandColor = UMUIManager.foregroundColor;
            this.analog1_minuteHandColor = UMUIManager.secondaryForegroundColor;
            this.analog1_secondHandColor = UMUIManager.highlightColor;
            this.analog1_tickColor = UMUIManager.secondaryForegroundColor;
            this.analog1_numeralColor = UMUIManager.highlightColor;
            this.analog1_bgColor = UMUIManager.backgroundColor;
    }
    
    /**
     * Restores the analog2 defaults, which match the analog2 field initializers.
     */
    private void resetAnalog2(){
            this.analog2_fontSize = 10;
            this.analog2_borderWidth = 10;
            this.analog2_borderColor = UMUIManager.frameColor;
            this.analog2_dialColor = UMUIManager.panelColor;
            this.analog2_hourHandColor = UMUIManager.foregroundColor;
            this.analog2_minuteHandColor = UMUIManager.secondaryForegroundColor;
            this.analog2_secondHandColor = UMUIManager.lightColor;
            this.analog2_tickColor = UMUIManager.textColor;
            this.analog2_numeralColor = UMUIManager.textColor;
            this.analog2_bgColor = UMUIManager.backgroundColor;
    }
    
    /**
     * Restores the defaults shared by both digital styles. Its font size of 20 is twice the analog
     * default.
     */
    private void resetDigital(){
            this.digital_fontSize = 20.0f;
            this.digital_bgColor = UMUIManager.backgroundColor;
            this.digital_digitalBgColor = UMUIManager.backgroundColor;
            this.digital_fgColor = UMUIManager.foregroundColor;
    }

    public final void setClockStyle(ClockStyles clocktype) {
        // A null style, for example from an empty preference, falls back to ANALOG_1. The stored
        // field is therefore never null after this call.
        this.clocktype = (clocktype != null) ? clocktype : ClockStyles.CLOCK_STYLE_ANALOG_1;
        switch (this.clocktype) {
            case CLOCK_STYLE_ANALOG_2:
                applyAnalog2();
                break;
            case CLOCK_STYLE_DIGITAL_1:
                applyDigital1();
                break;
            case CLOCK_STYLE_DIGITAL_2:
                applyDigital2();
                break;
            default: // CLOCK_STYLE_ANALOG_1
                applyAnalog1();
        }
        // Revalidates first so the layout picks up the new size limits, then redraws the clock in
        // the new mode.
        iclock.revalidate();
        iclock.refreshDisplay();
    }

    private void applyAnalog2() {
        // Only the maximum size is set here, so the minimum size from the previous style stays.
        // Arriving from ANALOG_1 in the click cycle, that minimum is still 100x100.
        iclock.setMaximumSize(new Dimension(100, 100));

        // design
        iclock.setDisplayMode(4);
        // The border width from the skin is passed as the stroke of the analog face.
        iclock.setAnalogStroke(analog2_borderWidth);
        iclock.setBorderColor(analog2_borderColor);
        iclock.setAnalogFace(analog2_dialColor);
        iclock.setAnalogHourHand(analog2_hourHandColor);
        iclock.setAnalogMinuteHand(analog2_minuteHandColor);
        iclock.setAnalogSecondHand(analog2_secondHandColor);
        iclock.setAnalogTick(analog2_tickColor);
        iclock.setTickType(1);
        iclock.setNumeralType(1);

        // set font and color for numeral and bg
        iclock.setAnalogFont(UMUIManager.getInstance().boldSmallFont.deriveFont(analog2_fontSize));
        // The numerals use the bold small font resized to the skin's fontSize, with the default
        // being 10.
        iclock.setAnalogNumber(analog2_numeralColor);

        iclock.setBackground(analog2_bgColor);
    }

    private void applyDigital1() {
        // A 0x0 minimum lets the layout shrink the digital display below its 150x150 maximum. It
        // also clears the 100x100 minimum that ANALOG_1 sets.
        iclock.setMaximumSize(new Dimension(150, 150));
        iclock.setMinimumSize(new Dimension(0, 0));

        // design
        iclock.setDisplayMode(5);

        // set font and colors for the digits and bg
        iclock.setDigitalFont(UMUIManager.getInstance().boldFont11.deriveFont(digital_fontSize));
        iclock.setDigitalDisplayStyle(1);
        iclock.setDigitalColor(digital_fgColor);
        iclock.setBackground(digital_bgColor);
        iclock.setDigitalBackground(digital_digitalBgColor);
        // Repeats the constructor's setting, so the clock stays non-opaque after the backgrounds
        // are set.
        iclock.setOpaque(false);

        // Both the AM/PM marker and 12-hour counting follow the locale setting.
        if (HC_Locale.isShowTimeIn12HoursMode()) {
            iclock.setDigitalShowAmPm(true);
            iclock.setTwelveHourMode(true);
        } else {
            iclock.setDigitalShowAmPm(false);
            iclock.setTwelveHourMode(false);
        }
    }
    
    private void applyDigital2() {
        // Runs every DIGITAL_1 step first, so the two digital styles differ only in the hour-mode
        // settings that follow.
        applyDigital1();

        // inverts the hour mode of the first digital style
        if (HC_Locale.isShowTimeIn12HoursMode()) {
            iclock.setDigitalShowAmPm(false);
            iclock.setTwelveHourMode(false);
        } else {
            iclock.setDigitalShowAmPm(true);
            iclock.setTwelveHourMode(true);
        }
    }

    private void applyAnalog1() {
        iclock.setMaximumSize(new Dimension(100, 100));
        // Setting the minimum equal to the maximum asks the layout for a fixed 100x100 clock.
        iclock.setMinimumSize(iclock.getMaximumSize());

        // design
        iclock.setDisplayMode(4);
        // Uses the same sequence of setters as applyAnalog2, but reads from the analog1 fields.
        iclock.setAnalogStroke(analog1_borderWidth);
        iclock.setBorderColor(analog1_borderColor);
        iclock.setAnalogFace(analog1_dialColor);
        iclock.setAnalogHourHand(analog1_hourHandColor);
        iclock.setAnalogMinuteHand(analog1_minuteHandColor);
        iclock.setAnalogSecondHand(analog1_secondHandColor);
        iclock.setAnalogTick(analog1_tickColor);
        iclock.setTickType(1);
        iclock.setNumeralType(1);

        // set font and color for numeral and bg
        iclock.setAnalogFont(UMUIManager.getInstance().boldSmallFont.deriveFont(analog1_fontSize));
        iclock.setAnalogNumber(analog1_numeralColor);

        // This sets the clock component's background, while the panel behind it stays non-opaque.
        iclock.setBackground(analog1_bgColor);
    }

    @Override
    public void updateUI() {
        // JPanel's constructor calls updateUI before this class's fields are assigned. The null
        // check below therefore keeps the skin from being read during that early call.
        super.updateUI();

        // check new skin
        if (umSkin != null) {
            // Rereads the stored path from the current skin. loadSkinClock then reapplies the
            // current style with the new values.
            loadSkinClock(this.skinElementTags);
        }
    }
}
