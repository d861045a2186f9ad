/*
 * Shows one user on the login screen as a button with the user's picture, wrapped in
 * CircularImageIcon, above the name. An arrow button stays hidden until setArrowVisible is called.
 * Text and icon calls are redirected to inner labels instead of the button's own painting, and
 * hovering recolors the name.
 */
package com.solvato.rights;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.ui.ImageUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXButton;

public class UserLoginIcon extends JXButton {

	private final UMJButton arrowButton;
	private final LoginScreen umLoginScreen;
	private Image image;
	private UMJLabel nameLabel;
	private JLabel imageLabel;
	private User user;

	/**
	 * Relies on updateUI having already run from the JButton constructor, which creates nameLabel
	 * and imageLabel; setText would fail otherwise.
	 */
	public UserLoginIcon(User user, final LoginScreen loginScreen) {
		this.user = user;
		this.umLoginScreen = loginScreen;
		setContentAreaFilled(false);
		setBorderPainted(false);

		arrowButton = new UMJButton();
		arrowButton.setIcon(ImageUtils.loadHiDPIIcon("/res/pics/usermanagement/arrow-left-icon.png", true));
		arrowButton.setRolloverIcon(ImageUtils.loadHiDPIIcon("/res/pics/usermanagement/arrow-left-icon-on.png", true));
		arrowButton.setSelectedIcon(arrowButton.getRolloverIcon());
		arrowButton.setIsSkinnedButton();
		arrowButton.setForeground(Color.white);

		arrowButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clicking the arrow calls populateUsers on the login screen.
				loginScreen.populateUsers();
			}
		});

		this.image = user.getImageOrDefault();
		this.setText(user.getName());

		setLayout(new MyMigLayout("flowx, hidemode 2", "push[center]push", "20![][]"));
		// After updateUI, the only children are imageLabel and nameLabel, so index 0 is the
		// picture and index 1 is the name; they are re-added with the arrow beside the name on a
		// second row.
		Component iconComponent = getComponent(0);
		JLabel textLabel = (JLabel) getComponent(1);
		this.removeAll();

		add(iconComponent, "");
		add(arrowButton, "newline, w min!,cell 0 1");
		add(textLabel, "w min!, cell 0 1");
		arrowButton.setVisible(false);

		this.setIcon(new CircularImageIcon(this.image));

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				setForeground(UMUIManager.paleOchre);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setForeground(Color.white);
			}
		});
	}

	public void setArrowVisible(boolean visible) {
		arrowButton.setVisible(visible);
	}

	@Override
    public void setForeground(Color fg) {
	    super.setForeground(fg);
	    if (nameLabel != null) {
	    	nameLabel.setForeground(fg);
	    }
	}

	@Override
	public void updateUI() {
		super.updateUI();

		if (nameLabel == null) {
			nameLabel = new UMJLabel("");
			nameLabel.setFont(nameLabel.getFont().deriveFont(14.0f));
		}
		if (imageLabel == null) {
			imageLabel = new UMJLabel();
		}

		setForeground(Color.white);

		removeAll();
		this.setLayout(new MyMigLayout("flowy, ins 0", "[fill,grow]", "push[]10![]push"));
		add(imageLabel, "center,w pref!");
		add(nameLabel, "center, w pref!");
	}

	@Override
	public void setText(String text) {
		nameLabel.setText(text);
	}

	@Override
	public void setIcon(Icon icon) {
		if (icon != null) {
			imageLabel.setIcon(icon);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
}
