/*
 * Opens a small window that exits the program on close and shows the shared fading display
 * component.
 */
package com.solvato.widgets.mixer.elements;

import javax.swing.JFrame;

public class TestFadingDisplay extends JFrame {

    public TestFadingDisplay() {
        super("TEST LEVEL");
        setSize(200, 200);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        setVisible(true);
    }

    public static void main(String[] args) {
        TestFadingDisplay frame = new TestFadingDisplay();
        FadingDisplayComponent display = FadingDisplayComponent.getInstance();
        frame.getContentPane().add(display);
        // The frame is already visible when the component is added, so validate is needed to lay
        // the component out.
        frame.validate();
    }

}
