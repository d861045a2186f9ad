package com.solvato.main.view.swingcomponents;

/**
 * Identifies one of the four player cells by its id.
 */
public enum PLAYERCELL
{
    /**
     * Ids 0 to 3 follow the declaration order and match ordinal().
     */
    PLAYER1(0), PLAYER2(1), PLAYER3(2), PLAYER4(3);

    private int	id;

    PLAYERCELL(int	id)
    {
    	this.id = id;
    }
    
    public final int getId()
    {
    	return id;
    }
}
