/*
 * Shows the remote-control connection data in a panel: localized IP and port labels under a titled
 * border, and a QR code image built from a list of RemoteConnectionJson entries. Setting the list
 * serializes it to JSON with Jackson and renders that text as the QR code on imageLabel, so each
 * call to setConnectionJsonList replaces the code shown. The IP and port labels are filled
 * separately through setIP and setPort.
 */
package com.solvato.options;

import com.bley.javax.swing.SwingFactory_HC;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ConnectionPanelController extends SwiXMLInitializable {
	UMJLabel portLabel;
	UMJLabel ipLabel;
	JPanel component;
	private UMJLabel imageLabel;
	private List<RemoteConnectionJson> connectionJsonList = new ArrayList<RemoteConnectionJson>();

	/**
	 * Base edge length in pixels of the QR image before it is scaled by content length.
	 */
	private final int qrWidth = 150, qrHeight = 150;
	Logger logger = Logger.getLogger(this.getClass().toString());
	
	@Override
	public void initialize(URL url) {
        SwingFactory_HC.getInstance().updateJLabelNew(ipLabel, "setup/control/remote_control/jlabel[@id='ip']");
		SwingFactory_HC.getInstance().updateJLabelNew(portLabel, "setup/control/remote_control/jlabel[@id='port']");
		component.setBorder(UMBorderFactory.createTitledBorder(SwingFactory_HC.getInstance().createMessageNew("setup/control/remote_control/message[@id='connection_data']"), component));
	}
	
	private void updateBarcode() {
		String content = getConnectionJsonList();
		// Scales the image with the JSON length: 500 characters gives round(2.5)=3 and a 450x450
		// image, while anything under 100 characters rounds to 0 and is clamped to 1, giving
		// 150x150.
		int scalefactor = Math.max((int) Math.round(content.length() / 200.0), 1);
		int width = qrWidth
				* scalefactor, height = qrHeight * scalefactor;
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix bitMatrix = null;
        try {
				bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
                e.printStackTrace();
        }
        BufferedImage bufferedImage = MatrixToImageWriter.toBufferedImage(bitMatrix);
        imageLabel.setIcon(new ImageIcon(bufferedImage));
	}

	public void clearFields() {
		setIP("");
		setPort("");
		clearBarCode();
	}

	public void clearBarCode() {
		// Replaces the icon with an empty ImageIcon and leaves the label in its container.
		imageLabel.setIcon(new ImageIcon());
	}

	public void removeBarCode() {
		// Detaches the label from its container, so the label must still have a parent when this
		// is called.
		imageLabel.getParent().remove(imageLabel);
	}

	public void setUsername(String string) {
	}
	
	public void setPassword(String string) {
	}

	public void setPort(String string) {
		portLabel.setText("PORT : " + string);
	}

	public void setIP(String string) {
		ipLabel.setText("IP : " + string);
	}

	public void setConnectionJsonList(List<RemoteConnectionJson> connectionJsonList) {
		// The list is kept by reference, and the QR code is rebuilt from it straight away.
		this.connectionJsonList = connectionJsonList;
		updateBarcode();
	}
	
	public String getConnectionJsonList() {
		String resultJson = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			
			//Converting the Object to JSONString
		    resultJson = mapper.writeValueAsString(connectionJsonList);
		} catch (Exception ex) {
		    System.out.println("Error while converting Student object to Json");
		    ex.printStackTrace();
		}
		return resultJson;
	}
	
}
