/*
 * Hosts one UMIClock in a transparent Swing panel and styles it as one of four clock styles, two
 * analog and two digital. loadClockSkin resets each style's colors, font sizes and border widths
 * to UMUIManager defaults, overrides them from the skin's XML element, then reapplies the current
 * style. setClockStyle dispatches to an apply...Layout method that pushes the matching settings
 * into the clock. A mouse release advances to the next style and stores it in SystemPreferences,
 * and updateUI reruns the skin load. The clock must exist before any skin load or style change,
 * since both call into it.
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

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.xpath.XPath;

public class UMClockPanel extends JPanel {

    /**
     * The single clock drawn by this panel; created once in createClock and restyled in place by
     * every apply...Layout method.
     */
    UMIClock clock;
    
    /**
     * The id must equal the constant's position in values(), because the mouse handler picks the
     * next style by indexing values() with id + 1.
     */
    public enum ClockStyles {
        CLOCK_STYLE_ANALOG_1("Analog 1",0),
        CLOCK_STYLE_ANALOG_2("Analog 2",1),
        CLOCK_STYLE_DIGITAL_1("Digital 1",2),
        CLOCK_STYLE_DIGITAL_2("Digital 2",3);

        /**
         * Display text for the style, returned by toString.
         */
        public String label;
        public int id;
        ClockStyles(String label, int id) { this.label = label; this.id = id; }
        @Override
        public String toString() { return label; }
    }
    
    /**
     * Current style: the fallback for null input, and the style that loadClockSkin reapplies after
     * reading a skin.
     */
    private ClockStyles clockStyle = ClockStyles.CLOCK_STYLE_ANALOG_1;

    private UMSkin skin;

    private Logger logger;


    /**
     * Tag passed to the last loadClockSkin call, kept so updateUI can reload the same skin
     * element.
     */
    private String skinTag;


    /**
     * Analog 1 settings; these initial values must match resetAnalog1Settings, which restores them
     * before each skin read.
     */
    private float analog1FontSize = 10;
    private int analog1BorderWidth = 10;
    private Color 
        analog1BorderColor = 			UMUIManager.highlightColor,
        analog1DialColor = 				UMUIManager.dialColor,
        analog1HourHandColor = 			UMUIManager.foregroundColor,
        analog1MinuteHandColor = 		UMUIManager.tickColor,
        analog1SecondHandColor = 		UMUIManager.highlightColor,
        analog1TickColor = 				UMUIManager.tickColor,
        analog1NumeralColor = 			UMUIManager.highlightColor,
        analog1BackgroundColor = 		UMUIManager.backgroundColor;


    /**
     * Analog 2 settings; the initial values match resetAnalog2Settings.
     */
    private float analog2FontSize = 10;
    private int analog2BorderWidth = 10;
    private Color 
    analog2BorderColor = 			UMUIManager.borderColor,
    analog2DialColor = 				UMUIManager.panelColor,
    analog2HourHandColor = 			UMUIManager.foregroundColor,
    analog2MinuteHandColor = 		UMUIManager.tickColor,
    analog2SecondHandColor = 		UMUIManager.dialColor,
    analog2TickColor = 				UMUIManager.labelColor,
    analog2NumeralColor = 			UMUIManager.labelColor,
    analog2BackgroundColor = 		UMUIManager.backgroundColor;

    
    /**
     * Digital settings shared by both digital styles and filled from the skin's single "digital"
     * clocktype; digitalBackgroundColor goes to setBackground, digitalDigitalBackgroundColor to
     * setDigitalBackgroundColor.
     */
    private float digitalFontSize = 20;
    private Color 
    digitalBackgroundColor = 		UMUIManager.backgroundColor,
    digitalDigitalBackgroundColor = UMUIManager.backgroundColor,
    digitalForegroundColor = 		UMUIManager.foregroundColor;
    
    
    public UMClockPanel() {
    	logger = Logger.getLogger(this.getClass().getName());

    	// Must be set before loadClockSkin runs, which otherwise logs a warning and returns
    	// without styling the clock.
    	skin = UMSkin.getInstance();

        setBackground(Color.yellow);
        setOpaque(false);

        // The clock has to exist before it is added, skinned and styled below.
        createClock();

        final MouseListener ml = new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
        		if(clockStyle != null) {
        			// Cycles by id, e.g. DIGITAL_2 (id 3) gives (3 + 1) % 4 = 0, so the style
        			// wraps round to ANALOG_1.
        			clockStyle = ClockStyles.values()[(clockStyle.id+1) % ClockStyles.values().length];
        		} else {
        			clockStyle = ClockStyles.CLOCK_STYLE_ANALOG_1;
        		}
                // Applies the style at once and saves it to SystemPreferences, the same source the
                // constructor reads its starting style from.
                setClockStyle(clockStyle);
        		SystemPreferences.getInstance().setGeneralClocktype(clockStyle);
            }
        };
    	
        setLayout(new MyMigLayout("insets 0 0 0 0",
        		"center, fill, grow",
        		"center, fill, grow"));
        
        clock.setOpaque(false);
        add(clock);
        
        // Loading the skin ends by applying the default ANALOG_1 style; the next line then
        // replaces it with the saved style.
        loadClockSkin("widgets/widget[@id='clock']");
        setClockStyle(SystemPreferences.getInstance().getGeneralClocktype());

        // The listener goes on both the clock and the panel, so a release over the clock or over
        // the panel around it switches style.
        clock.addMouseListener(ml);
        addMouseListener(ml);
    }

    private void createClock() {
    	clock = new UMIClock();
    }

	/**
	 * Returns early without restyling when no skin exists; hides the panel when the skin has no
	 * element at tags and shows it otherwise.
	 */
	protected void loadClockSkin(String tags) {
		skinTag = tags;

		if(skin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		logger.info("Creating Clock Skin...");

		/* Read Skin */
		try {
			Element elemMiddleConsoleClock;
			elemMiddleConsoleClock = skin.getElementNew(skinTag);
			if(elemMiddleConsoleClock == null) { setVisible(false); return; } else { setVisible(true); }
            Element elClockSettings = elemMiddleConsoleClock.getChild("settings");
			// A missing top-level settings element is only logged; the per-style settings below
			// are still read from each clocktype child.
			if(elClockSettings == null) {
				logger.warning("Skin-Error: Missing <settings> for clock");
			}
            
            
            /* analog1 clock */
			resetAnalog1Settings();
            // The style's values were just reset, so attributes the skin leaves out fall back to
            // defaults rather than keeping values from an earlier load; only the first matching
            // clocktype child is read.
            Element elAnalog1 = (Element)XPath.selectSingleNode(elemMiddleConsoleClock,"clocktype[@type='analog1']");
            if(elAnalog1 != null)
            {
                /* get settings */
                elAnalog1 = elAnalog1.getChild("settings");
                if(elAnalog1 != null) {
                    
                    // Each attribute is optional; a missing one keeps the default, and a present
                    // one is parsed by HC_AWT.decodeColor.
                    String a1_bgc = elAnalog1.getAttributeValue("bgColor");
                    if(a1_bgc != null)
                        analog1BackgroundColor = HC_AWT.decodeColor(a1_bgc);
    
                    String a1_bc = elAnalog1.getAttributeValue("borderColor");
                    if(a1_bc != null)
                        analog1BorderColor = HC_AWT.decodeColor(a1_bc);
    
                    String a1_dc = elAnalog1.getAttributeValue("dialColor");
                    if(a1_dc != null)
                        analog1DialColor = HC_AWT.decodeColor(a1_dc);
    
                    String a1_hhc = elAnalog1.getAttributeValue("hourHandColor");
                    if(a1_hhc != null)
                        analog1HourHandColor = HC_AWT.decodeColor(a1_hhc);
    
                    String a1_mhc = elAnalog1.getAttributeValue("minuteHandColor");
                    if(a1_mhc != null)
                        analog1MinuteHandColor = HC_AWT.decodeColor(a1_mhc);
    
                    String a1_shc = elAnalog1.getAttributeValue("secondHandColor");
                    if(a1_shc != null)
                        analog1SecondHandColor = HC_AWT.decodeColor(a1_shc);
    
                    String a1_tc = elAnalog1.getAttributeValue("tickColor");
                    if(a1_tc != null)
                        analog1TickColor = HC_AWT.decodeColor(a1_tc);
    
                    String a1_nc = elAnalog1.getAttributeValue("numeralColor");
                    if(a1_nc != null)
                        analog1NumeralColor = HC_AWT.decodeColor(a1_nc);
    
                    
    
                    // JDOM's getFloatValue and getIntValue throw on non-numeric text, which ends
                    // up in the catch below.
                    Attribute a1_fs = elAnalog1.getAttribute("fontSize");
                    if(a1_fs != null) { analog1FontSize = a1_fs.getFloatValue(); }
                    Attribute a1_bw = elAnalog1.getAttribute("borderWidth");
                    if(a1_bw != null) { analog1BorderWidth = a1_bw.getIntValue(); }
                }
            }
            
            
            
            /* analog2 clock */
			resetAnalog2Settings();
            // Same steps as for analog1, against the Analog 2 fields and defaults.
            Element elAnalog2 = (Element)XPath.selectSingleNode(elemMiddleConsoleClock,"clocktype[@type='analog2']");
            if(elAnalog2 != null) {
                /* get settings */
                elAnalog2 = elAnalog2.getChild("settings");
                if(elAnalog2 != null) {
                    
                    String a1_bgc = elAnalog2.getAttributeValue("bgColor");
                    if(a1_bgc != null)
                        analog2BackgroundColor = HC_AWT.decodeColor(a1_bgc);
    
                    String a1_bc = elAnalog2.getAttributeValue("borderColor");
                    if(a1_bc != null)
                        analog2BorderColor = HC_AWT.decodeColor(a1_bc);
    
                    String a1_dc = elAnalog2.getAttributeValue("dialColor");
                    if(a1_dc != null)
                        analog2DialColor = HC_AWT.decodeColor(a1_dc);
    
                    String a1_hhc = elAnalog2.getAttributeValue("hourHandColor");
                    if(a1_hhc != null)
                        analog2HourHandColor = HC_AWT.decodeColor(a1_hhc);
    
                    String a1_mhc = elAnalog2.getAttributeValue("minuteHandColor");
                    if(a1_mhc != null)
                        analog2MinuteHandColor = HC_AWT.decodeColor(a1_mhc);
    
                    String a1_shc = elAnalog2.getAttributeValue("secondHandColor");
                    if(a1_shc != null)
                        analog2SecondHandColor = HC_AWT.decodeColor(a1_shc);
    
                    String a1_tc = elAnalog2.getAttributeValue("tickColor");
                    if(a1_tc != null)
                        analog2TickColor = HC_AWT.decodeColor(a1_tc);
    
                    String a1_nc = elAnalog2.getAttributeValue("numeralColor");
                    if(a1_nc != null)
                        analog2NumeralColor = HC_AWT.decodeColor(a1_nc);
    
                    
    
                    Attribute a1_fs = elAnalog2.getAttribute("fontSize");
                    if(a1_fs != null) { analog2FontSize = a1_fs.getFloatValue(); }
                    Attribute a1_bw = elAnalog2.getAttribute("borderWidth");
                    if(a1_bw != null) { analog2BorderWidth = a1_bw.getIntValue(); }
                }
            }
            
            
            
            /* digital clock */
			resetDigitalSettings();
            // Both digital styles read this one element; they differ only in 12-hour mode, not in
            // colors or font size.
            Element elDigital = (Element)XPath.selectSingleNode(elemMiddleConsoleClock,"clocktype[@type='digital']");
            if(elDigital != null)
            {
                /* get settings */
                elDigital = elDigital.getChild("settings");
                if(elDigital != null) {
                    
                    String d1_bgc = elDigital.getAttributeValue("bgColor");
                    if(d1_bgc != null)
                        digitalBackgroundColor = HC_AWT.decodeColor(d1_bgc);
    
                    String d1_fgc = elDigital.getAttributeValue("fgColor");
                    if(d1_fgc != null)
                        digitalForegroundColor = HC_AWT.decodeColor(d1_fgc);
    
                    String d1_dbgc = elDigital.getAttributeValue("digitalBGColor");
                    if(d1_dbgc != null)
                        digitalDigitalBackgroundColor = HC_AWT.decodeColor(d1_dbgc);
    
                    Attribute d1_fs = elDigital.getAttribute("fontSize");
                    if(d1_fs != null) { digitalFontSize = d1_fs.getFloatValue(); }
                }
            }
			
		} catch(Exception e) {
			// A failure stops reading at that point: sections already passed keep their read
			// values, the current section keeps its defaults plus any attributes read before the
			// failure, and later sections keep their earlier values.
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't read clock settings.", e);
		}
		
		// Pushes the newly read settings into the clock for the style already showing.
		setClockStyle(clockStyle);
	}

	
	
	/**
	 * Restores the same UMUIManager defaults used by the field initializers.
	 */
	private void resetAnalog1Settings() {
		analog1FontSize = 10;
		analog1BorderWidth = 10;
        analog1BorderColor = 			UMUIManager.highlightColor;
        analog1DialColor = 				UMUIManager.dialColor;
        analog1HourHandColor = 			UMUIManager.foregroundColor;
        analog1MinuteHandColor = 		UMUIManager.tickColor;
        analog1SecondHandColor = 		UMUIManager.highlightColor;
        analog1TickColor = 				UMUIManager.tickColor;
        analog1NumeralColor = 			UMUIManager.highlightColor;
        analog1BackgroundColor = 		UMUIManager.backgroundColor;
	}

	private void resetAnalog2Settings() {
		analog2FontSize = 10;
		analog2BorderWidth = 10;
		analog2BorderColor = 			UMUIManager.borderColor;
		analog2DialColor = 				UMUIManager.panelColor;
		analog2HourHandColor = 			UMUIManager.foregroundColor;
		analog2MinuteHandColor = 		UMUIManager.tickColor;
		analog2SecondHandColor = 		UMUIManager.dialColor;
		analog2TickColor = 				UMUIManager.labelColor;
		analog2NumeralColor = 			UMUIManager.labelColor;
		analog2BackgroundColor = 		UMUIManager.backgroundColor;
	}

	private void resetDigitalSettings() {
		digitalFontSize = 20;
		digitalBackgroundColor = 		UMUIManager.backgroundColor;
		digitalDigitalBackgroundColor = UMUIManager.backgroundColor;
		digitalForegroundColor = 		UMUIManager.foregroundColor;
		
	}

    /**
     * Null falls back to ANALOG_1. Each apply method sets only the properties its style uses, so
     * other properties keep whatever an earlier style set on the clock.
     */
    public void setClockStyle(ClockStyles clocktype) {
    	clockStyle = (clocktype != null) ? clocktype : ClockStyles.CLOCK_STYLE_ANALOG_1;

    	switch(clockStyle) {
    	case CLOCK_STYLE_ANALOG_2:
    		applyAnalog2Layout();
    		break;
    	case CLOCK_STYLE_DIGITAL_1:
    		applyDigital1Layout();
    		break;
    	case CLOCK_STYLE_DIGITAL_2:
    		applyDigital2Layout();
    		break;
    	case CLOCK_STYLE_ANALOG_1:
		default:
			applyAnalog1Layout();
			break;
    	}


    	// revalidate lets the layout react to the changed sizes; refreshTime is the same call
    	// UMClockRefresher makes on each timer tick, made here directly after restyling.
    	clock.revalidate();
        clock.refreshTime();
    }
    
    /**
     * Unlike applyAnalog1Layout it sets no minimum size, and the numeral font is analogClockFont
     * scaled to analog2FontSize.
     */
    public void applyAnalog2Layout() {
        clock.setMaximumSize(new Dimension(100,100));
        // 4 = analog clock type
        clock.setClockType(4);
        clock.setBorderWidth(analog2BorderWidth);
        clock.setBorderColor(analog2BorderColor);
        clock.setDialColor(analog2DialColor);
        clock.setHourHandColor(analog2HourHandColor);
        clock.setMinuteHandColor(analog2MinuteHandColor);
        clock.setSecondHandColor(analog2SecondHandColor);
        clock.setTickColor(analog2TickColor);
        clock.setHandStyle(1);
        clock.setTickStyle(1);
        clock.setNumeralFont(UMUIManager.getInstance().analogClockFont.deriveFont(analog2FontSize));
        clock.setNumeralColor(analog2NumeralColor);
        clock.setBackground(analog2BackgroundColor);
    }

    

    /**
     * Capped at 150×150 with a zero minimum size; 12-hour mode and AM/PM display follow HC_Locale.
     */
    public void applyDigital1Layout() {
        clock.setMaximumSize(new Dimension(150,150));
        clock.setMinimumSize(new Dimension(0,0));
        // 5 = digital clock type
        clock.setClockType(5);
        clock.setDigitalFont(UMUIManager.getInstance().digitalClockFont.deriveFont(digitalFontSize));
        clock.setDigitalStyle(1);
        clock.setDigitalForegroundColor(digitalForegroundColor);
        clock.setBackground(digitalBackgroundColor);
        clock.setDigitalBackgroundColor(digitalDigitalBackgroundColor);
        clock.setOpaque(false);
		// Set the default HC_Locale time settings
		if (HC_Locale.isShowTimeIn12HoursMode()) {
		    clock.setTwelveHourMode(true);
		    clock.setShowAmPm(true);
            } else {
                clock.setTwelveHourMode(false);
                clock.setShowAmPm(false);
            }

        
    }

    /**
     * Digital 1 with the locale's hour mode inverted: if HC_Locale asks for 12-hour time, Digital
     * 2 shows 24-hour time without AM/PM, and the other way round.
     */
    public void applyDigital2Layout() {
    	applyDigital1Layout();
		if (HC_Locale.isShowTimeIn12HoursMode()) {
		    clock.setTwelveHourMode(false);
		    clock.setShowAmPm(false);
            } else {
                clock.setTwelveHourMode(true);
                clock.setShowAmPm(true);
            }
        
    }

    public void applyAnalog1Layout() {
        clock.setMaximumSize(new Dimension(100,100));
        // Minimum equals maximum, so the Analog 1 clock is held at 100×100.
        clock.setMinimumSize(clock.getMaximumSize());
        // 4 = analog clock type
        clock.setClockType(4);
        clock.setBorderWidth(analog1BorderWidth);
        clock.setBorderColor(analog1BorderColor);
        clock.setDialColor(analog1DialColor);
        clock.setHourHandColor(analog1HourHandColor);
        clock.setMinuteHandColor(analog1MinuteHandColor);
        clock.setSecondHandColor(analog1SecondHandColor);
        clock.setTickColor(analog1TickColor);
        clock.setHandStyle(1);
        clock.setTickStyle(1);
        clock.setNumeralFont(UMUIManager.getInstance().analogClockFont.deriveFont(analog1FontSize));
        clock.setNumeralColor(analog1NumeralColor);
        clock.setBackground(analog1BackgroundColor);
    }
    
    public ClockStyles getClockStyle() {
    	return clockStyle;
    }

    /**
     * JPanel's constructor calls updateUI before this class's fields are assigned, so skin is
     * still null then and the guard skips the reload; later calls reload the stored skinTag.
     */
    @Override
    public void updateUI() { 
        super.updateUI();
        if(skin != null) { loadClockSkin(skinTag); }
    }

    /**
     * Standalone test showing the panel in a black 336×200 window; UMUIManager is created first
     * because the panel's layouts read fonts from its instance.
     */
    public static void main(String[] args) {
    	UMUIManager.getInstance();
        JFrame frame = new JFrame("Clock Test");
        frame.setBounds( 100, 100, 336, 200 );
        frame.setBackground( Color.black );
        frame.getContentPane().setBackground( Color.black );
        UMClockPanel panel = new UMClockPanel();
        panel.setOpaque( false );
        frame.getContentPane().add( panel );
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.setVisible( true );
    }

}
