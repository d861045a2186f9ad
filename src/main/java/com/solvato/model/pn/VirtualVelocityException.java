/*
 * Exception for a velocity value. The double constructor stores the value and formats a message
 * with %f, such as "wrong velocity value 2.500000".
 */
package com.solvato.model.pn;

public class VirtualVelocityException extends Exception
{
	private double value = 0.0d;

	public VirtualVelocityException()
	{
		super();
	}
	
	public VirtualVelocityException(String message)
	{
		super(message);
	}
	
	public VirtualVelocityException(double value)
	{
		super(String.format("wrong velocity value %f", value));
		this.value = value;
	}
	
	public VirtualVelocityException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public VirtualVelocityException(Throwable cause)
	{
		super(cause);
	}
}
