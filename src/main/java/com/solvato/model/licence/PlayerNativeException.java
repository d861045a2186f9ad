/*
 * Checked exception that carries a numeric error code; toString gives "Error-Code:" followed by
 * the code, and getMessage stays null because no message is passed.
 */
package com.solvato.model.licence;

public class PlayerNativeException extends Exception
{
    private long errorCode = 0;

    /**
     * Create a new Exception
     * 
     * @param errorCode
     */
    public PlayerNativeException(long errorCode)
    {
        super();
        this.errorCode = errorCode;
    }

    @Override
    public String toString()
    {
        return "Error-Code:" + errorCode;
    }
}
