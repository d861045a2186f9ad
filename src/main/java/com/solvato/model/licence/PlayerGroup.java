/*
 * Player groups A and B map to player indexes 0 and 1, while UNSET uses -1 and the symbol "?".
 */
package com.solvato.model.licence;

public enum PlayerGroup
{
    PLAYER_GROUP_UNSET("?", -1),
    PLAYER_GROUP_A("A", 0),
    PLAYER_GROUP_B("B", 1);

    public final String symbol;
    public int playerIndex;

    PlayerGroup(String symbol, int playerIndex)
    {
        this.symbol = symbol;
        this.playerIndex = playerIndex;
    }
}
