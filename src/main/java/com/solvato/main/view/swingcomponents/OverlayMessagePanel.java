package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.SolvaTo_GUI;

import java.awt.Color;

import javax.swing.JFrame;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Displays a small message like a tooltip in the center of a parent panel.
 */
public class OverlayMessagePanel extends JXPanel
{
    private JXPanel   messagePanel;
    private UMJLabel  messageLabel;

    public OverlayMessagePanel(String s)
    {
        super();
        // Dark rounded box with 10 px corners, painted behind the label.
        RectanglePainter rp = new RectanglePainter(new Color(0x333333), new Color(0x222222));
        rp.setRounded(true);
        rp.setRoundWidth(10);
        rp.setRoundHeight(10);
        rp.setAntialiasing(true);

        messagePanel = new JXPanel();

        messagePanel.setOpaque(false);
        messagePanel.setBackgroundPainter(rp);

        messageLabel = new UMJLabel();
        messageLabel.setForeground(Color.WHITE);
        messageLabel.setText(s);

        // The 10 px inset pads the label inside the rounded box.
        messagePanel.setLayout(new MyMigLayout("ins 10", "[]", "[]"));
        messagePanel.add(messageLabel, "");

        // The push gaps on both sides center the message box horizontally and vertically; with ins
        // 0 the whole panel area is used.
        setLayout(new MyMigLayout("ins 0", "push[]push", "push[]push"));
        add(messagePanel, "");

        setOpaque(false);
        setAlpha(0.8f); // background panel also transparent
    }

    /**
     * Only for test.
     * @param args
     */
    public static void main(String[] args)
    {
        // Test window of 800 x 600, placed relative to the SolvaTo_GUI instance.
        JFrame frame = new JFrame("Test");
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frame.add(new OverlayMessagePanel("This function is only available in MixStation Professional"));
        frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
        frame.setVisible(true);
    }
    
    /**
     * Sets a new message text.<br><br>
     * 
     * Note that you must make sure that the panel is layouted with optimal size when you want
     * to change a message!
     * 
     * @param message
     */
    public void setMessage(String message)
    {
    	messageLabel.setText(message);
    }
    
}
