/*
 * XML description stored with each container. strict=false lets reading skip unknown elements, and
 * new headers carry formatVersion 1 and songLength -1.
 */
package com.solvato.files.crypt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false, name="umcfileformat")
public class FileHeader 
{
	@Element(name="formatVersion")
	private int formatVersion = 1;
	
	@Element(name="fileName")
	public String fileName;
	
	@Element(name="fileLength")
	public long fileLength;
	
	@Element(name="songLength")
	private long songLength = -1;
}
