/*
 * Receives the server's calls on the client side and forwards the messages to a ClientCallback,
 * while also keeping a table of open transfers keyed by token. openTransfer creates a raw-channel
 * input stream and registers its listener with SIMON to obtain a token, then stores the stream
 * with the announced length. The data then arrives into that stream. The local connection reads it
 * through getTransferStream and finally calls closeTransfer, which closes the stream and drops the
 * entry.
 */
package com.solvato.player.core;

import com.solvato.p.client.ClientSettings;
import com.solvato.p.client.connection.ClientCallback;

import de.root1.simon.RawChannelInputStream;
import de.root1.simon.Simon;
import de.root1.simon.SimonUnreferenced;
import de.root1.simon.annotation.SimonRemote;

import java.io.IOException;
import java.util.HashMap;

@SimonRemote(value = {RemoteClientCallback.class})
public class RemoteClientCallbackImpl implements RemoteClientCallback, SimonUnreferenced {

	private static final long serialVersionUID = 1L;
	private ClientCallback clientCallback;
	// Maps each token from Simon.prepareRawChannel to its stream and announced length; an entry
	// lives from openTransfer until closeTransfer.
	private HashMap<Integer, StreamTransfer> transfers = new HashMap<Integer, StreamTransfer>();
	
	public RemoteClientCallbackImpl(ClientCallback clientCallback) throws IOException {
		this.clientCallback = clientCallback;
	}

	@Override
	public void sendText(String text) {
		clientCallback.onText(text);
	}

    @Override
    public void ping() {
        clientCallback.onPing();
    }

	// SIMON invokes this once the remote side drops its reference to this object; here it only
	// logs.
	public void unreferenced() {
		System.out.println("ClientCallbackSIMONImpl unreferenced: " + this);
	}

    @Override
    public void sendXml(String xml) {
        clientCallback.onXml(xml);
    }

    @Override
    public void refresh() {
    	clientCallback.onRefresh();
	}

    @Override
    public int openTransfer(long approximatedFileLength) {
        RawChannelInputStream rawChannelInputStream = null;
        try {
            rawChannelInputStream = new RawChannelInputStream(ClientSettings.getInstance().getBufferSize());
        } catch (IOException e) {
            e.printStackTrace();           
        }

        // Stays -1 when the stream could not be created, so the caller receives -1 and no entry is
        // stored.
        int token = -1;
        if(rawChannelInputStream != null) {
            token = Simon.prepareRawChannel(rawChannelInputStream.getRawChannelDataListener(), this);
            transfers.put(new Integer(token), new StreamTransfer(rawChannelInputStream, approximatedFileLength));
        }

        return token;
    }

    @Override
    public long getTransferLength(int transferToken) {
        if(transfers.containsKey(transferToken))
            return transfers.get(transferToken).getLength();

        // Unknown or already closed tokens report a length of 0.
        return 0;
    }

    @Override
    public void closeTransfer(int transferToken) {
        if(transfers.containsKey(transferToken)) {
        	try {
        		transfers.get(transferToken).getStream().close();
			} catch (IOException e) {
				// Ignore
			}
            transfers.remove(transferToken);
        }
    }

    public RawChannelInputStream getTransferStream(int token) {
        return transfers.get(new Integer(token)).getStream();
    }

	@Override
	public void notifyFileArchive(String fileArchiveFileID) {
		clientCallback.onFileArchiveUpdate(fileArchiveFileID);
	}
}
