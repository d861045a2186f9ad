/*
 * Fills the remote-control connection panel. initialize sets localized labels and a titled border,
 * the setters fill the IP and port text, and a QR code shows the connection list as JSON. Setting
 * a new list serializes it with Jackson and redraws the code into imageLabel. The label and panel
 * fields are never assigned here, so they must be set before initialize or any setter runs.
 */
package com.solvato.options;

import com.bley.javax.swing.SwingFactory_HC;
import com.fasterxml.jackson.core.JsonProcessingException;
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

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ConnectionPanelController extends SwiXMLInitializable {

	UMJLabel portLabel;
	UMJLabel ipLabel;
	JPanel component;
	private UMJLabel imageLabel;
	/**
	 * getConnectionJsonList serializes this list, and setConnectionJsonList replaces it wholesale.
	 */
	private transient List<RemoteConnectionJson> connectionJsonList = new ArrayList<RemoteConnectionJson>();
	/**
	 * Base edge length of the QR image in pixels; updateBarcode multiplies it by the size factor.
	 */
	private final int qrWidth = 150;
	private final int qrHeight = 150;
	
	@Override
	public void initialize(URL pd) {
		SwingFactory_HC.getInstance().updateJLabelNew ( ipLabel, "setup/control/remote_control/jlabel[@id='ip']" );
		SwingFactory_HC.getInstance().updateJLabelNew ( portLabel, "setup/control/remote_control/jlabel[@id='port']" );
		component.setBorder ( UMBorderFactory.createTitledBorder (
				SwingFactory_HC.getInstance().createMessageNew ( "setup/control/remote_control/message[@id='connection_data']" ), component ) );
	}

	private void updateBarcode() {
		String content = getConnectionJsonList();
		// one size step per 200 characters of content, at least one
		double factor = content.length()/200.0;
		// Rounds to the nearest step. 450 characters give 2.25, rounded to 2, so the image is 300
		// by 300. 90 characters give 0.45, rounded to 0 and raised to 1 by the next line, so the
		// image is 150 by 150.
		factor = Math.round ( factor );
		factor = Math.max ( (int)factor, 1 );
		int qrWidthSized = (int)factor * qrWidth;
		int qrHeightSized = (int)factor * qrHeight;
		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		BitMatrix bitMatrix = null;
		try {
			bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, qrWidthSized, qrHeightSized);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// If encoding fails, the previous icon stays in place.
		if ( bitMatrix != null ) {
			BufferedImage barcode = MatrixToImageWriter.toBufferedImage(bitMatrix);
			imageLabel.setIcon ( new ImageIcon ( barcode ) );
		}
	}

	public void clearFields(){
		// The port label keeps its prefix and shows PORT : with nothing after it.
		setIP("");
		setPort("");
		clearBarCode();
	}

	public void clearBarCode(){
		// Only drops the icon and keeps the label in the layout, unlike removeBarCode, which
		// detaches the label from its parent.
		imageLabel.setIcon ( null );
	}
	
	public void removeBarCode(){
		imageLabel.getParent ().remove ( imageLabel );
	}
	
	public void setUsername(final String username){
	}
	
	public void setPassword(final String password){
	}

	public void setPort(final String port){
		portLabel.setText( "PORT : " + port );
	}
	
	public void setIP(final String ip){
		// The html wrapper makes Swing render the IP text as HTML.
		String ipText = String.format("<html>%s</html>", ip);
		ipLabel.setText( ipText );
	}

	public void setConnectionJsonList(List<RemoteConnectionJson> connectionJsonList) {
		this.connectionJsonList = connectionJsonList;
		// Each new list regenerates the QR image at once.
		updateBarcode();
	}

	public String getConnectionJsonList() {
		// If Jackson cannot serialize the list, the empty string is returned.
		String resultJson = "";
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			resultJson = objectMapper.writeValueAsString( connectionJsonList );
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return resultJson;
	}
	
}
