/*
 * One entry for UMState.setState: an integer flag key and the boolean value to store for it.
 */
package com.solvato.main.view;

public class UMStateFlag
{
    public int flagName;
    public boolean flagState;

    public UMStateFlag(int flagName, boolean flagState)
    {
        this.flagName = flagName;
        this.flagState = flagState;
    }
}
