package com.solvato.main.view.swingcomponents;

/**
 * Four player slots, each with a zero-based id equal to its ordinal, from 0 to 3.
 */
public enum PLAYERCELL {
	PLAYER1(0),
	PLAYER2(1),
    PLAYER3(2),
    PLAYER4(3);

    PLAYERCELL(int id) {
        this.id = id;
    }

    private int id;

    public int getId() {
        return id;
    }
}
