/*
 * Master equalizer panel with 31 band faders and one gain fader, laid out and drawn according to
 * the loaded skin. Each band fader change goes to PlayerFmod4.setMasterEQBand, tagged with the
 * on/off button's state. The gain fader moves all bands together by its change since the previous
 * gain value. clampLoss remembers any part of that shift a band could not take at its range limit,
 * so the band can follow gain back later. Presets are stored as XML through HC_XStream. Band
 * positions persist through SystemPreferences, and paintComponent draws a line joining the thumb
 * centers.
 */
package com.solvato.effects;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_XStream;
import com.solvato.widgets.master.MEQMenuButton;
import com.solvato.widgets.master.MEQOnOffButton;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.UMEqualizerPreset;
import com.solvato.widgets.mixer.UMPanelUI;
import com.solvato.widgets.sampleplayer.MasterEQMenu;
import com.solvato.widgets.ui.UMSliderInt;
import com.solvato.widgets.ui.UMSliderUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class UMEqualizer extends JPanel  {

    private final UMSkin umSkin;

    /**
     * One fader per band. The list index is the band number, 0 to 30, that is passed to
     * PlayerFmod4.
     */
    final ArrayList<MasterEQFader> freqSliders = new ArrayList<MasterEQFader>(31);    
    UMSliderInt gainSlider;
    private Dimension dim = new Dimension(950, 170);

    private final Logger logger = Logger.getLogger(getClass().getName());

    private MEQOnOffButton meqOnOffButton;

    /**
     * Gain value at the last gain change, starting at 0. The next change shifts every band by the
     * new value minus this one.
     */
    int oldGain;
    // part of the gain offset each band could not take at its limits; set while gain moves bands
    private final int[] clampLoss = new int[31];
    /**
     * True only while the gain listener is moving bands. It tells the band listeners that the move
     * came from gain and not from the user.
     */
    private boolean shiftingBands;
    private MEQMenuButton b_menu;
	private final BasicStroke bsEqLine=new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
	private MasterEffectsPanel masterEffectsPanel;
    
    
    public UMEqualizer(MasterEffectsPanel masterEffectsPanel) {
    	this.masterEffectsPanel=masterEffectsPanel;
        umSkin = UMSkin.getInstance();
        setSize(dim);
        setBackground(Color.white);
        setPreferredSize(dim);
        setMinimumSize(dim);
        setMaximumSize(dim);
        doLayout();
        repaint();
        // setupUI must run before updateUI, because skinIt positions the faders and the gain
        // slider that setupUI creates. JPanel's own constructor calls updateUI before umSkin is
        // assigned, so the null check there skips skinning on that first call.
        setupUI();
        updateUI();
    }

    protected void setupUI() {
        setLayout(null);

        
        // The on/off button is created before any fader, because every band change reads its state
        // in setParamEQ.
        meqOnOffButton = new MEQOnOffButton(this);
        add(meqOnOffButton);

        for (int i = 0; i < 31; i++) {
            _addFreqSlider(i);
        }
        
        _addGainSlider();


        add(gainSlider);
        b_menu = new MEQMenuButton(this);
        add(b_menu);
        
    }

    private JSlider _addFreqSlider(int band) {
    	
        final MasterEQFader s = new MasterEQFader(null,band);
        s.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                // A band moved directly by the user forgets its stored clamp loss, so the next
                // gain shift starts from where the user left it.
                if (!shiftingBands)
                    clampLoss[band] = 0;
                setParamEQ(band, s.getValue());
            	repaint();
            }
        });
        
        s.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                	
                	
                	s.setValue(5000);
                }
            }
        });
        
        
        s.addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent e) {
                // A negative rotation (wheel turned away from the user) raises the value by one
                // major tick per notch. For example, with a spacing of 100 and a rotation of -2
                // the value goes up by 200; a spacing of 0 makes the wheel do nothing.
                s.setValue(s.getValue() + (-(s.getMajorTickSpacing() * e.getWheelRotation())));
            }
        });
        freqSliders.add(s);
        add(s);
        return s;
    }

	/**
	 * The double value is truncated to int. The current on/off button state is sent with it, so a
	 * band change never turns the equalizer on or off.
	 */
	public void setParamEQ(int band, double value) {
		PlayerFmod4.setMasterEQBand(band, (int)value, meqOnOffButton.isSelected());
	}


    private void _addGainSlider() {

        gainSlider = new MasterEQGainFader(null);
        
        gainSlider.addChangeListener(new ChangeListener() {

            // Every band moves by the gain change plus any loss it kept from earlier clamping. For
            // example, if a fader's maximum is 100, a band at 90 with delta +20 targets 110, is
            // held at 100, and keeps 10. When gain later drops by 20, its target is 100 - 20 + 10
            // = 90, which puts it back where it was.
            public void stateChanged(ChangeEvent e) {
                int newValue = gainSlider.getValue();
                final int delta = newValue - oldGain;
                shiftingBands = true;
                for (int i = 0; i < freqSliders.size(); i++) {
                    JSlider s = freqSliders.get(i);
                    int target = s.getValue() + delta + clampLoss[i];
                    // This setValue fires the band's listener right away, so that band's change is
                    // sent to PlayerFmod4 one band at a time during the loop.
                    s.setValue(target);
                    clampLoss[i] = target - s.getValue();
                }
                shiftingBands = false;
                oldGain = newValue;
            }
        });

        gainSlider.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                if (SwingUtilities.isRightMouseButton(e)) {
                    // A right click returns gain to center. That fires this listener, which shifts
                    // every band back by the same amount.
                    gainSlider.setValueCenter();
                }
            }
        });
        
        gainSlider.addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent e) {
                gainSlider.setValue(gainSlider.getValue() + (-(gainSlider.getMajorTickSpacing() * e.getWheelRotation())));
            }
        });
    }

    protected void skinIt() {
        
        
        // Both umSkin and a missing equalizer element end skinning early. A missing element also
        // hides the whole panel.
        if (umSkin == null) {
            logger.warning("No skin loaded!");
            return;
        }
		UMPanelUI ui = new UMPanelUI();


        try {
            Element elemEqualizer = umSkin.getElementNew("master_effects/equalizer");
            if (elemEqualizer==null) {
                setVisible(false);
                return;
            }
            setVisible(true);
            
            Element elemBackground = elemEqualizer.getChild("background");
            URL resource = umSkin.getResource(elemBackground.getAttributeValue("img"));
            ui.bgPath = resource;
            
            Element settings = elemEqualizer.getChild("settings");
            // If the settings element or its x or y attribute is missing, the outer catch logs the
            // error and the skin UI is never installed.
            setLocation(settings.getAttribute("x").getIntValue(), settings.getAttribute("y").getIntValue());
            
            Element elemSliders = elemEqualizer.getChild("eqsliders");
            if (elemSliders!=null) {
            	Attribute elemX = elemSliders.getAttribute("x");
            	Attribute elemY = elemSliders.getAttribute("y");
            	Attribute elemSpace = elemSliders.getAttribute("space");
            	// When x, y and space are all given, the faders are placed left to right in band
            	// order. For example, x=10 and space=25 put band 0 at 10, band 1 at 35 and band 30
            	// at 760, all on the same y.
            	if (elemX!=null && elemY!=null && elemSpace!=null) {
					int x=elemX.getIntValue();
					int y=elemY.getIntValue();
					int space=elemSpace.getIntValue();
					for (MasterEQFader eqFader : freqSliders) {
						eqFader.setLocation(x, y);
						x+=space;
					}
            	} else {
            		List<Element> sliders = elemSliders.getChildren("slider");
            		if(sliders != null) {
            			for(Element slider : sliders) {
            				if (slider!=null) {
            					Element sliderElem=slider;
            					try {
            						int sliderId=Integer.parseInt(sliderElem.getAttributeValue("id"));
            						// Skin ids count from 1, and id 1 is band 0. An id that is
            						// missing, not a number or out of range throws, and the catch
            						// skips only that slider.
            						sliderId--;
            						MasterEQFader eqSlider = freqSliders.get(sliderId);
            						if (eqSlider!=null) {
            							int x = Integer.parseInt(sliderElem.getAttributeValue("x"));
            							int y = Integer.parseInt(sliderElem.getAttributeValue("y"));
            							eqSlider.setLocation(x, y);
            						}
            					} catch (Exception e) {
            						logger.log(Level.WARNING, "", e);
            					}
            				}
            			}
            		}
            	}
            }
            
            
            Element elemEQGainSliderSettings = umSkin.getElementNew("master_effects/equalizer/slider[@id='mastereq_gain']/settings");
            if (elemEQGainSliderSettings!=null) {
            	try {
            		// Integer.parseInt on a missing attribute (null) also throws
            		// NumberFormatException, so the gain slider then keeps its current place.
            		int x = Integer.parseInt(elemEQGainSliderSettings.getAttributeValue("x"));
            		int y = Integer.parseInt(elemEQGainSliderSettings.getAttributeValue("y"));
            		gainSlider.setLocation(x,y);
				} catch (NumberFormatException e) {
            		logger.log(Level.WARNING, "", e);
				}
            }
      
            
            if (getUI()!=null) {
            	getUI().uninstallUI(this);
            }
            setUI(ui);
            // The panel is sized exactly to the background icon of the UI just installed, and that
            // size is fixed as its preferred, minimum and maximum size.
            setSize(ui.backgroundIcon.getIconWidth(), ui.backgroundIcon.getIconHeight());
            setPreferredSize(getSize());
            setMinimumSize(getSize());
            setMaximumSize(getSize());

            
        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);

        }
    }
    
    
    private void applySliderSettings() {

        for (JSlider slider : freqSliders) {
            double sValue = slider.getValue();
            double v = sValue * 2 / slider.getMaximum();
        }
        double gValue = gainSlider.getValue();
        double v = gValue * 2 / gainSlider.getMaximum();
    }
    
    public void cleanUp() {

    }

    public void disableEqualizer() {
        setMasterEffectsEqualizerEnabled(false);  
    }
    
    
    /**
     * Resends every band's current value with the given flag. This is how the whole equalizer is
     * switched on or off without moving any fader.
     */
    public void setMasterEffectsEqualizerEnabled(boolean masterEffectsEqualizerEnabled) {
		for(int i=0;i<freqSliders.size();i++) {
			PlayerFmod4.setMasterEQBand(i, freqSliders.get(i).getValue(), masterEffectsEqualizerEnabled);
		}
    }
    
	public void enableEqualizer() {
        setMasterEffectsEqualizerEnabled(true);  
    }

    public void loadPresetsByFC() {
    	JNativeFileChooser fc = FileChooserManager.getInstance().getLoadEQSettingsFileChooser();
        fc.showOpenDialog();
        File file = fc.getSelectedFile();
        if (file != null) {
            boolean presetLoaded = loadPreset(file);
            if (!presetLoaded) {
                logger.info("Laden des Equalizer-Presets wurde abgebrochen oder schlug fehl.");
            }
        }
    }

    public boolean loadPreset(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // The aliases map the stored class name and the ArrayOf-int element to UMEqualizerPreset
        // and its bandValues field.
        HC_XStream xStream = new HC_XStream() {

			@Override
			protected void createAliases() {
				alias("com.solvato.widgets.master.UMEqualizerPreset", UMEqualizerPreset.class);
				aliasField("ArrayOf-int",UMEqualizerPreset.class,"bandValues");
			}
		};     
        // This converter handles every int[] for this load only, since savePreset builds its own
        // instance without it.
        xStream.registerConverter(new Converter() {

            public boolean canConvert(Class type) {
                if (type == int[].class) {
                    return true;
                }
                return false;
            }

            public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
                int[] values = (int[]) source;
                for (int val : values) {
                    writer.startNode("int");
                    writer.setValue(String.valueOf(val));
                    writer.endNode();
                }
            }

            public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            	String lengthAttr=reader.getAttribute("length");
            	// Attribute form: length gives the size and attributes a0, a1, … hold the entries,
            	// with any missing entry read as 0. For example, length="3" a0="5" a2="7" gives
            	// [5, 0, 7].
            	if(lengthAttr!=null) {
            		int length=Integer.parseInt(lengthAttr);
	            	int[] data = new int[length];
	
	                for (int i = 0; i < length; i++) {
	                	String val=reader.getAttribute("a"+i);
	                	data[i] = val!=null ? Integer.parseInt(val) : 0;
	                }
	                return data;            		
            	}
	            // Without a length attribute, each child element holds one integer. A child that
	            // is not a number throws, and loadPreset turns that into false.
	            List<Integer> list = new ArrayList<>();
	
	            while (reader.hasMoreChildren()) {
	                reader.moveDown();
	                list.add(Integer.parseInt(reader.getValue()));
	                reader.moveUp();
	            }
	
	            return list.stream().mapToInt(Integer::intValue).toArray();
            }
        });
        try {
        	
            Object loaded = xStream.loadFromXML(file);
            if (!(loaded instanceof UMEqualizerPreset)) {
                return false;
            }
            UMEqualizerPreset preset = (UMEqualizerPreset) loaded;
            int[] bandValues = preset.getBandValues();
            // A preset is applied only if it has exactly one value per fader, currently 31.
            // Otherwise no fader changes.
            if (bandValues == null || bandValues.length != freqSliders.size()) {
                return false;
            }
            for (int i = 0; i < bandValues.length; i++) {
                // Each setValue goes through the band listener, so loading a preset also sends
                // every band to the player and clears its clamp loss.
                freqSliders.get(i).setValue(bandValues[i]);
            }
            return true;
        } catch (Exception e) {
            logger.log(Level.WARNING, "Fehler beim Laden des Presets: " + file.getName(), e);
            return false;
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
    	Graphics2D g2d=(Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);
        paintSliderLines(g2d);
    }
    
    /**
     * Joins the thumb centers of neighboring faders in band order. Each thumb point is moved to
     * the center of the thumb image and then converted from fader to panel coordinates. A fader
     * with no UI is skipped, and the line then joins the faders on either side of it.
     */
    private void paintSliderLines(Graphics2D g2d) {
    	g2d.setColor(UMUIManager.accentColor);
    	g2d.setStroke(bsEqLine);
    	Point lastPoint=null;
    	for (MasterEQFader eqFader : freqSliders) {
    		UMSliderUI ui=(UMSliderUI)eqFader.getUI();
    		if (ui!=null) {
        		Point p=ui.getThumbLocation();
        		Image thumbImage = ui.getThumb();
        		p.translate(thumbImage.getWidth(null)/2, thumbImage.getHeight(null)/2);
        		p=SwingUtilities.convertPoint(eqFader, p, this);
        		if (lastPoint!=null) {
        			g2d.drawLine(lastPoint.x, lastPoint.y, p.x, p.y);	
        		}
        		lastPoint=p;
    		}
		}
    	
    	
    }

    public void readState() {
       // Only stored values that have a matching fader are applied. A shorter array leaves the
       // remaining bands unchanged, extra entries are ignored, and null changes no fader. The
       // on/off button still restores its own state.
       int[] values= SystemPreferences.getInstance().master_getMasterEQFaderValues();
       if (values!=null) {
    	   for(int i=0;i<freqSliders.size();i++) {
    		   if(i<values.length) {
    			   freqSliders.get(i).setValue(values[i]);
    		   }
    	   }
       }
        meqOnOffButton.readState();
    }

    public void reinit() {
    }

    public void resetEqualizer() {
        // Gain is reset first, which shifts every band by minus the old gain. Centering each band
        // afterwards overrides that shift and, through the band listener, clears its clamp loss.
        gainSlider.setValue(0);
        for( MasterEQFader s : freqSliders) {
           s.setValueCenter();
        }
    }

    public void savePresetsByFC() {
    	JNativeFileChooser fcSave = FileChooserManager.getInstance().getSaveEQSettingsFileChooser();
        fcSave.showSaveDialog();
        File file = fcSave.getSelectedFileWithExtension();
        if (file != null) {
            boolean presetSaved = savePreset(file);
            if (!presetSaved) {
                logger.warning("Equalizer-Preset konnte nicht gespeichert werden: " + file.getAbsolutePath());
            }
        }
    }

    public boolean savePreset(File file) {

        UMEqualizerPreset preset = new UMEqualizerPreset(freqSliders.size());
        for (int i = 0; i < freqSliders.size(); i++) {
            preset.getBandValues()[i] = freqSliders.get(i).getValue();
        }
        HC_XStream xStream = new HC_XStream() {

			@Override
			protected void createAliases() {
	   			alias("com.solvato.widgets.master.UMEqualizerPreset", UMEqualizerPreset.class);
			}
        };
        
        // This instance has no custom int[] converter, so the library's default writes one child
        // element per band, which loadPreset reads through its child-node branch.
        return xStream.saveToXML(preset, file);

    }

    public void saveState() {
        // Only band positions are saved, not the gain slider, and the on/off button saves its own
        // state.
        int[] values=new int[freqSliders.size()];
        for(int i=0;i<freqSliders.size();i++) {
     	   values[i]=freqSliders.get(i).getValue();
        }
        SystemPreferences.getInstance().master_setMasterEQFaderValues(values);
        meqOnOffButton.saveState();
        
    }

    public void showMenu(Point locationOnScreen) {
        MasterEQMenu.getInstance(this).show(b_menu, locationOnScreen.x, locationOnScreen.y);
    }
  
    @Override
    public void updateUI() {
        // JPanel's constructor calls this method before umSkin is set. The null check keeps skinIt
        // from running until the explicit call at the end of the constructor.
        super.updateUI();
        if (umSkin != null) {
            skinIt();
        }
    }

    public MEQOnOffButton getMeqOnOffButton() {
        return meqOnOffButton;
    }
}
