package com.solvato.model.pn;

/**
 * PlayerNative Exception Class
 *
 */
public class PlayerNativeException extends Exception
{
	private long errorCode = 0;

    /**
     * Constructs a new PlayerNativeException with an error string
     * based on the given error code
     *
     * @param errorCode [IN] specify the error which caused this exception
     */
    public PlayerNativeException(long errorCode)
	{
        // No message reaches Exception, so getMessage() is null. toString gives e.g.
        // "Error-Code:5".
        this.errorCode = errorCode;
    }

	@Override
	public String toString()
	{
		return "Error-Code:" + errorCode;
	}
}
