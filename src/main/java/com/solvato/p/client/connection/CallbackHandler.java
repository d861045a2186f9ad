/*
 * Default ClientCallback that DirmiClientConnection registers after each reconnect. It stores text
 * messages, prints pings, hands received XML to RightsManager as user data, and refreshes the file
 * archive panel. Commands get a null reply, and archive updates are ignored.
 */
package com.solvato.p.client.connection;

import com.solvato.rights.RightsManager;
import com.solvato.rights.UserData;
import com.solvato.widgets.filearchive.FileArchivePanel;

public class CallbackHandler implements ClientCallback
{

    private String lastMessage = "";

    public CallbackHandler()
    {}

    public String getLastMessage()
    {
        return lastMessage;
    }

    public void setLastMessage( String log )
    {
        this.lastMessage = log;
    }

    @Override
    public void onText( String text )
    {
        // Overwrites rather than appends, so only the latest message, prefixed "callback: ", is
        // kept.
        setLastMessage( "callback: " + text );
    }

    @Override
    public void onPing()
    {
        System.out.println( "ping on callback: " + System.currentTimeMillis() );
    }

    @Override
    public String handleCommand( String command )
    {
        return null;
    }

    @Override
    public void onXml( String xml )
    {
        RightsManager.getInstance()
                .setUserData( UserData.fromXml( xml ) );
    }

    @Override
    public void onRefresh()
    {
        FileArchivePanel.getInstance()
                .refresh();
    }

    @Override
    public void onFileArchiveUpdate( String fileArchiveFileID )
    {}

}
