/*
 * A toggle button in a WidgetChooser header that stands for one header position (its index) and
 * holds the widget chosen for it. Showing a widget is driven by selection. A newly selected button
 * reaches itemStateChanged, and a button that is re-selected while already selected goes through
 * the setSelected override. Both call the chooser's replaceWidget. setWidget checks that the
 * widget belongs to the chooser and otherwise falls back to the stored preference or a free
 * widget, then labels the button. A popup trigger opens a palette built for this button, and
 * WidgetChooserDropTarget handles drops on it.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.middleconsole.WidgetChooserButtonPalette;
import com.solvato.widgets.waitlist.WidgetChooserDropTarget;
import com.solvato.widgets.widgetchooser.MyMenuItem;
import com.solvato.widgets.widgetchooser.WidgetChooserButtonUI;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class WidgetChooserButton extends UMJToggleButton implements ItemListener
{
    
    private int index;

    private WidgetChooser chooser;

    private UMWidget_AC widget;

    private WidgetChooserButtonPalette palette;
    
    public WidgetChooserButton(int headerPosID, WidgetChooser widgetChooser) 
    {
        // The position index; it is the key that preferences use for this button's stored widget.
        this.index = headerPosID;
        chooser = widgetChooser;
        
        initAppearance();
        initListeners();
        setDropTarget(new WidgetChooserDropTarget(this));
    }

    @Override
    public void updateUI()
    {
        // Uninstalls the previous delegate before installing a new WidgetChooserButtonUI; there is
        // none on the first install.
        if(getUI() != null)
            getUI().uninstallUI(this);
        
        setUI(new WidgetChooserButtonUI());
        
        // The font is bold, 10 pt on macOS and 11 pt elsewhere.
        if(HC_OS.isMacOSX())
            setFont(getFont().deriveFont(Font.BOLD, 10f));
        else 
            setFont(getFont().deriveFont(Font.BOLD, 11f));
    }
    
    public int getIndex()
    {
        return index;
    }
    
    public WidgetChooser getChooser()
    {
        return chooser;
    }
    
    /**
     * A new palette is built on every call and shown directly below the button. When multi-player
     * mode is off, the "Mixer 3+4" and "Special FX 3+4" entries are hidden.
     */
    public void showPalette()
    {
        palette = new WidgetChooserButtonPalette(this);
        palette.show(this, 0, getHeight());
        if(!SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled())
        {
            for(Component comp : palette.getComponents())
            {
                if(comp instanceof MyMenuItem) 
                {
                    MyMenuItem mym = (MyMenuItem) comp;
                    if(
                            mym.getWidget().getName().equals("Mixer 3+4") 
                            || mym.getWidget().getName().equals("Special FX 3+4")
                    )                    
                        mym.setVisible(false);
                }
            }
        }
    }

    private void initListeners() 
    {
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e) 
            {
                // The popup trigger is tested on both press and release because platforms differ
                // on which mouse event carries it.
                if(e.isPopupTrigger())
                {
                    showPalette();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) 
            {
                if(e.isPopupTrigger())
                {
                    showPalette();
                }
            }
        });

        addItemListener(this);
    }

    @Override
    public void setText(String l)
    {
        super.setText(l);
    }
 
    private void initAppearance()
    {
        setContentAreaFilled(false);
        setBorderPainted(false);
        setOpaque(false);
        setMargin(new Insets(1, 1, 1, 1));
    }

    /**
     * With no usable widget, the stored widget is used if it has no parent, and otherwise the
     * chooser's first free widget. If the stored id resolves to nothing, the original argument,
     * possibly null, is kept. Example: a widget from another chooser's list is replaced by the
     * stored one, or, if that one is already shown, by findFreeWidget's result.
     */
    public void setWidget(UMWidget_AC widget)
    {
        // fall back to the stored widget, or a free one if that is already shown elsewhere
        if (widget == null || !WidgetManager.getInstance().getWidgetsForId(chooser.getId()).contains(widget))
        {
            String widgetID =
                    SystemPreferences
                    .getInstance()
                    .getSelectedWidget(
                            chooser.getId(), 
                            getIndex(), 
                            SystemPreferences.getInstance().isWaitlistMode(), 
                            SystemPreferences
                            .getInstance()
                            .gui_getMainMode().name);
            
            UMWidget_AC defaultWidget = WidgetManager.getInstance().getWidgetByID(widgetID);
            
            if (defaultWidget != null && defaultWidget.getParent() == null) 
            {
                widget = defaultWidget;
            }            
            else if (defaultWidget != null) 
            {
                widget = chooser.findFreeWidget();
            } 
        }

        this.widget = widget;
        // The label falls back from name to widget id to class name, so a blank name still gives
        // visible text. A null widget gives a null label.
        String widgetName = null;
        if (widget != null) 
        {
            widgetName = widget.getName();

            if (widgetName == null || widgetName.length() <= 0) 
            {
                widgetName = widget.getWidgetID();
            }

            if (widgetName == null || widgetName.length() <= 0) 
            {
                widgetName = widget.getClass().getName();
            }
        }
        setText(widgetName);
    }
    
    @Override
    public void setSelected(boolean select)
    {                
        // Re-selecting an already-selected button fires no ItemEvent, so the chooser is told
        // directly, and the widget is shown again after being taken elsewhere.
        if(isSelected() && select) 
        { 
            notifyChooser();
        }
        super.setSelected(select);
    }
    
    public WidgetChooserButtonPalette getPalette() 
    {
        return palette;
    }

    public UMWidget_AC getWidget()
    {
        return widget;
    }

    @Override
    public void itemStateChanged(ItemEvent e) 
    {
        if(e.getStateChange() == ItemEvent.SELECTED)
        {
            // The widget is checked again through setWidget before being displayed, so a stale or
            // foreign widget is swapped for a valid one first.
            setWidget(getWidget());
            notifyChooser();
        }
    }
    
    private void notifyChooser()
    {
        // Uses false for startup, so replaceWidget fires event 26 for the other choosers.
        chooser.replaceWidget(getWidget(), false);
    }
}
