/*
 * Test panel that builds its own 400x400 frame, which exits the program on close, and shows itself
 * there. It places a slider and three small buttons at fixed pixel positions; no listeners are
 * attached. main only constructs it.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;

@SuppressWarnings("serial")
public class CrossfaderPanel extends JPanel{

	public CrossfaderPanel(){
		JFrame jf = new JFrame();
		jf.setTitle("");
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jf.setBounds(50, 50, 400, 400);
		initComponents();
		jf.getContentPane().add(this);
		jf.setVisible(true);
	}


	private void initComponents(){
		setBackground(Color.red);
		setOpaque(false);
		setSize(163, 200);

		// Null layout, so the explicit locations and sizes below decide placement. The buttons sit
		// at x 4, 69 and 127 under the slider.
		setLayout(null);

		JSlider slider = new JSlider();
		slider.setLocation(4, 160);
		slider.setSize(142, 23);
		add(slider);

		JButton leftButton = new JButton("<");
		leftButton.setLocation(4, 188);
		leftButton.setSize(18, 14);
		add(leftButton);

		JButton middleButton = new JButton("°");
		middleButton.setLocation(69, 188);
		middleButton.setSize(18, 14);
		add(middleButton);

		JButton rightButton = new JButton(">");
		rightButton.setLocation(127, 188);
		rightButton.setSize(18, 14);
		add(rightButton);


	}

	public static void main(String[] args) {
		new CrossfaderPanel();
	}

}
