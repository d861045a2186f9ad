/*
 * Lists the two private cloud setup modes; each carries a display label, which toString returns.
 */
package com.solvato.options.filearchive;

/**
 * possible modes of the private cloud setup
 */
public enum PrivateCloudModes
{

	CLIENT("Client"),
	SERVER("Server");

	public String label;

	private PrivateCloudModes(String label)
	{
		this.label = label;
	}

	/**
	 * returns the mode as string
	 */
	@Override
	public String toString()
	{
		return label;
	}

}
