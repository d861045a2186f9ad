/*
 * Names the player groups A and B with their player indexes, plus an unset marker whose index is
 * -1.
 */
package com.solvato.model.pn;

public enum PlayerGroups {

    PLAYER_GROUP_UNSET("?", -1),
    PLAYER_GROUP_A("A", 0),
    PLAYER_GROUP_B("B", 1),
	;
    
    public final String groupID;
    public int playerIndex;
    
    PlayerGroups(String groupID, int playerIndex)
    {
    	this.groupID = groupID;
    	this.playerIndex = playerIndex;
    }
}
