/*
 * Builds the sample player's settings panel, which holds one horizontal slider for the play-over
 * volume in percent, from 0 to 100. The slider only exists after createPanel has run, so
 * loadValues, storeValues, readState2 and saveState2 need that call first. loadValues and
 * storeValues convert between the slider and the stored preference, which holds the percentage
 * times 100. A change listener copies the current value into the panel's titled border.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMTitledBorder;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.WidgetConfigDialog;
import com.solvato.widgets.ui.UMSliderInt;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SamplePlayerConfigDialog extends WidgetConfigDialog
{

    public static SamplePlayerConfigDialog instance;

    private SamplerPlayerWidget_AC widget;

    private UMSliderInt volumeSlider;
    private JSliderXInt legacySlider;


    //========================================================================
    // init
    //========================================================================

    public SamplePlayerConfigDialog( JFrame parent, SamplerPlayerWidget_AC samplePlayerCard )
    {
        // Only the widget is kept; the slider is built later in createPanel.
        widget = samplePlayerCard;
    }


    
    /**
     * Delegates to the slider, whose saveState and readState are overridden as empty in
     * createPanel.
     */
    @Override public void saveState2()
    {
        volumeSlider.saveState();
    }

    @Override public void readState2()
    {
        volumeSlider.readState();
    }

    @Override protected void loadValues()
    {
        // Integer division: a stored 7550 shows as 75, and storing then writes back 7500.
        int v = SystemPreferences.getInstance().getSamplePlayerPlayOverVolume() / 100;

        volumeSlider.setValue( v );
    }

    @Override protected void storeValues()
    {
        SystemPreferences.getInstance().setSamplePlayerPlayOverVolume( volumeSlider.getValue() * 100 );
    }

    
    @Override public JPanel createPanel()
    {
        final JPanel p_playover = new JPanel();
        p_playover.setOpaque( false );
        p_playover.setLayout( new MyMigLayout( "insets 0 0 0 0","[fill,grow]", "[]" ) );

        {
            final UMJLabel l_playOver = new UMJLabel( messages.createMessageNew( "middleconsole/sampleplayer/dialog[@id='slot_configuration']/slider[@id='playover_volume']/label" ) );
            l_playOver.setToolTipText( messages.createMessageNew( "middleconsole/sampleplayer/dialog[@id='slot_configuration']/slider[@id='playover_volume']/tt" ) );

            if( HC_OS.isMacOSX() )
            {
                // not implemented
            }

            p_playover.setBorder(  UMBorderFactory.createTitledBorder( l_playOver.getText(),p_playover ) );

            // Anonymous UMSliderInt from 0 to 100 whose tooltip and value string both show the
            // value with a percent sign, e.g. 40%.
            volumeSlider = new UMSliderInt( null, 0, 100 )
            {

                @Override public void readState()
                {
                }

                @Override public void saveState()
                {
                }

                @Override public String getToolTipText()
                {
                    return getValueString();
                }

                @Override public String getValueString()
                {
                    return String.valueOf( getValue() ) + '%';
                }

                @Override public void updateUI()
                {
                    if( HC_OS.isMacOSX() )
                    {
                        // not implemented
                    }
                    super.updateUI();
                }

                // Identifies the slider to observers as the play-over volume fader.
                @Override
                public String getObservableUIComponentID()
                {
                    return UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME_PLAYOVER.getType();
                }

                @Override
                public String getComponentState()
                {
                    return null;
                }

                @Override
                public String getObservableUIComponentType()
                {
                    return UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME_PLAYOVER.getObservableUIComponentType();
                }

                @Override
                public void simulateButtonDown() {
                    logger.info("not yet implemented");
                }

                @Override
                public void simulateButtonUp() {
                    logger.info("not yet implemented");
                }
            };

            volumeSlider.setOrientation( JSlider.HORIZONTAL );
            volumeSlider.addChangeListener( new ChangeListener(){
                // Rewrites the title only when the border set above is a UMTitledBorder, e.g.
                // label: 65% for a value of 65, then repaints so the new title shows at once.
                @Override
                public void stateChanged( ChangeEvent e )
                {
                    // Show the current value in the titled border
                    Border border = p_playover.getBorder();
                    if( border instanceof UMTitledBorder )
                    {
                        ((UMTitledBorder) border).setTitle(messages.createMessageNew( "middleconsole/sampleplayer/dialog[@id='slot_configuration']/slider[@id='playover_volume']/label" ) +
                                ": " + volumeSlider.getValueString() );

                        p_playover.repaint();
                    }
                }
            });
            // Set after the listener is added, so this start value of 100 goes through
            // stateChanged whenever it changes the value.
            volumeSlider.setValue( volumeSlider.getMaximum() );
            volumeSlider.setOpaque( false );

            volumeSlider.setFocusable(false);
            volumeSlider.setShortcutTooltip(false);
            volumeSlider.setPaintLabels(false); // Paint the numbers on the slider
            volumeSlider.setPaintTicks(false);   // Tick marks on the slider
            volumeSlider.setPaintTrack( true );

            volumeSlider.setMinorTickSpacing(1);
            volumeSlider.setMajorTickSpacing(5);

            volumeSlider.readState();
            p_playover.add( volumeSlider, "" );
        }

        return p_playover;

    }


    /**
     * Opens the dialog on its own with a null widget and the native look and feel.
     */
    public static void main( String[] args )
    {
        UMUIManager.getInstance().installNativeLookAndFeel();
        HC_OS.setFakeOS( 0 );
        SamplePlayerConfigDialog config = new SamplePlayerConfigDialog( new JFrame(), null );

        config.setVisible( true );
    }

}
