/*
 * Draws a small 20-pixel square button with a softened-corner grey background and its text centred
 * in the foreground colour. installDefaults stores the button and sets its look, and paint later
 * reads that stored button, so each button needs its own MiniButtonUI instance. main opens a demo
 * frame in which typing in a text field relabels the button.
 */
package com.solvato.waveformcontrol.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicButtonUI;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXButton;

public class MiniButtonUI extends BasicButtonUI {
    private static final int BUTTON_SIZE = 20;


    private AbstractButton button;

    @Override
    public void installDefaults( AbstractButton b ) {
        button = b;
        super.installDefaults( b );
        b.setForeground( Color.black );
        b.setBackground( new Color( 0x999999 ) );
        b.setContentAreaFilled( false );
        b.setBorder( null );
        b.setBorderPainted( false );
        b.setPreferredSize( new Dimension( BUTTON_SIZE, BUTTON_SIZE ) );
        b.setMinimumSize( new Dimension( 0, 0 ) );
        // Capping the maximum at the preferred 20×20 while the minimum is 0 lets layouts shrink
        // the button but not grow it beyond its constraints.
        b.setMaximumSize( b.getPreferredSize() );
        b.setOpaque( false );
        b.setFont( b.getFont().deriveFont( Font.PLAIN, 9 ) );
        b.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    }

    private FontMetrics fontMetrics;

    @Override
    public void paint( Graphics g, JComponent c ) {
        final Graphics2D g2 = (Graphics2D)g;
        // Keeps the background's RGB and forces alpha to 0x7f. These two rectangles leave only the
        // four corner pixels empty. The opaque fills below leave the pixels beside each corner at
        // half alpha, which softens the corners.
        g2.setColor( new Color( c.getBackground().getRGB() & 0x00ffffff | 0x7f000000, true ) );
        g2.fillRect( 1, 0, c.getWidth() - 2, c.getHeight() );
        g2.fillRect( 0, 1, c.getWidth(), c.getHeight() - 2 );
        g2.setColor( c.getBackground() );
        g2.fillRect( 2, 0, c.getWidth() - 4, c.getHeight() );
        g2.fillRect( 0, 2, c.getWidth(), c.getHeight() - 4 );
        g2.fillRect( 1, 1, c.getWidth() - 2, c.getHeight() - 2 );
        g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g2.setFont( button.getFont() );
        // Metrics are taken once, from the first paint's font, and reused on every later paint.
        if ( fontMetrics == null ) {
            fontMetrics = g2.getFontMetrics();
        }
        // Example: button width 20 and text width 6 give x = round(14 / 2) = 7.
        final int textX = Math.round( ( button.getWidth() - fontMetrics.stringWidth( button.getText() ) ) / 2f );
        // The baseline is placed so the text's ascent-minus-descent band is centred vertically.
        // Height 20, ascent 9 and descent 2 give y = 27 / 2 = 13.
        final int textY = ( button.getHeight() + fontMetrics.getAscent() - fontMetrics.getDescent() ) / 2;
        g2.setColor( button.getForeground() );
        g2.drawString( button.getText(), textX, textY );
    }

    public static void main( String[] args ) {
        final AbstractButton plusButton = new JXButton( "+" ) {
            @Override
            public void updateUI() {
                // Every look-and-feel refresh, including the one during construction, installs a
                // fresh MiniButtonUI here.
                setUI( new MiniButtonUI() );
            }
        };
        final JTextField textField = new JTextField();
        textField.addKeyListener( new KeyAdapter() {
            @Override
            public void keyReleased( KeyEvent e ) {
                ( (JXButton) plusButton ).setText( textField.getText() );
            }
        } );
        JFrame frame = new JFrame();
        frame.setLayout( new MigLayout( "", "[400!, fill, grow][fill, grow]", "[fill, grow]" ) );
        frame.add( textField );
        // Width and height may range from 0 to 200 pixels, so the demo shows how the text is
        // centred as the cell resizes.
        frame.add( plusButton, "h 0::200, w 0::200" );
        frame.setSize( 600, 200 );
        frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
        frame.setVisible( true );
    }
}
