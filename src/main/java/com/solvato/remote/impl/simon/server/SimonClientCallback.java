/*
 * Client-side Simon remote object. It forwards data-changed and refresh calls to a ClientCallback
 * and sets up raw channels for incoming file data. The stream for each opened channel is kept in
 * streams under its channel id, where SimonClient reads and removes it.
 */
package com.solvato.remote.impl.simon.server;

import com.solvato.remote.NetworkConfig;
import com.solvato.remote.client.ClientCallback;

import de.root1.simon.RawChannelInputStream;
import de.root1.simon.Simon;
import de.root1.simon.SimonUnreferenced;
import de.root1.simon.annotation.SimonRemote;

import java.io.IOException;
import java.util.HashMap;

@SimonRemote(value = {SimonCallbackRemote.class})

public final class SimonClientCallback implements SimonCallbackRemote, SimonUnreferenced {

    HashMap<Integer, RawStreamEntry> streams;
    // the client callback
    private ClientCallback callback;

    public SimonClientCallback(ClientCallback clientCallback) throws IOException {
        streams = new HashMap<>();
        this.callback = clientCallback;
    }


    public final void unreferenced() {
        System.out.println("ClientCallbackSIMONImpl unreferenced: " + this);
    }

    @Override
    public final void onDataChanged(String xml) {
        callback.onXmlReceived(xml);
    }
    
    @Override
    public final void onRefresh() {
    	callback.onRefresh();
    }

    @Override
    public final int openRawChannel(long approximatedFileLength) {
        RawChannelInputStream rawChannelInputStream = null;
        try {
            // If the stream cannot be created, the error is printed and no channel is prepared, so
            // -1 is returned and nothing is added to streams.
            rawChannelInputStream = new RawChannelInputStream(NetworkConfig.getInstance().bufferSize);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rawChannelID = -1;

        if (rawChannelInputStream != null) {
            // Simon routes data arriving on the new channel to this stream's listener. The id it
            // returns becomes the map key for the entry.
            rawChannelID = Simon.prepareRawChannel(rawChannelInputStream.getRawChannelDataListener(), this);
            streams.put(rawChannelID, new RawStreamEntry(rawChannelInputStream, approximatedFileLength));
        }

        return rawChannelID;
    }
}
