/*
 * Holds the file-chooser filters for the file types the application handles. Each constant pairs a
 * display label with its accepted extensions. Callers hand the public filter to a Swing file
 * chooser and use getFirstExtension to get a constant's main suffix as a string.
 */
package com.solvato.main;

import javax.swing.filechooser.FileNameExtensionFilter;

public enum FilenameExtensionFilterEnum
{
	UMKEY(new FileNameExtensionFilter("*.um6key (SolvaTo 6 licence key)", "um6key")),
	UKM(new FileNameExtensionFilter("*.ukm (SolvaTo key map)", "ukm")),
	TXT(new FileNameExtensionFilter("*.txt (Text-Files)", "txt")),
	USB(new FileNameExtensionFilter("*.usb (SolvaTo Sample Bank)", "usb")),	
	ISB(new FileNameExtensionFilter("*.isb (SolvaTo ImageSample Bank)", "isb")),
	ASB(new FileNameExtensionFilter("*.asb (SolvaTo AudioSample Bank)", "asb")),
	VSB(new FileNameExtensionFilter("*.vsb (SolvaTo VideoSample Bank)", "vsb")),	
	USBZ(new FileNameExtensionFilter("*.usbz (SolvaTo Sample Bank)", "usbz")),	
	ISBZ(new FileNameExtensionFilter("*.isbz (SolvaTo ImageSample Bank)", "isbz")),
	VSBZ(new FileNameExtensionFilter("*.vsbz (SolvaTo VideoSample Bank)", "vsbz")),
	ASBZ(new FileNameExtensionFilter("*.asbz (SolvaTo AudioSample Bank)", "asbz")),	
	UFA(new FileNameExtensionFilter("*.ufa (SolvaTo FileArchive)", "ufa")),
	UPS(new FileNameExtensionFilter(" *.ups (SolvaTo Preset)", "ups")),
	M3U(new FileNameExtensionFilter("*.m3u (Winamp Playlist)", "m3u")),
	LST(new FileNameExtensionFilter("*.lst (BPM-Studio Playlist)", "lst")),
	/**
	 * Images is the only constant with several extensions, so getFirstExtension returns just "jpg"
	 * for it.
	 */
	Images(new FileNameExtensionFilter("Images", "jpg", "jpeg", "gif", "png")),
	UMAGC(new FileNameExtensionFilter("*.umAGC (SolvaTo AGC Settings)", "umAGC")),
	SKINS(new FileNameExtensionFilter("Skins", "jar")),
	XML(new FileNameExtensionFilter("*.xml (XML-File)", "xml")),
	/**
	 * XML, MIDIMAP, BLURB, VISUAL and USERMANAGEMENT all accept "xml" and differ only in their
	 * label, so these files cannot be told apart by extension alone.
	 */
	MIDIMAP(new FileNameExtensionFilter("*.xml (SolvaTo Midi Map", "xml")),
	BLURB(new FileNameExtensionFilter("*.xml (SolvaTo Blurb", "xml")),
	VISUAL(new FileNameExtensionFilter("*.xml (SolvaTo Visual", "xml")),
	SOLVATO_MUSICLIBRARY(new FileNameExtensionFilter("*.umx (SolvaTo Music Library", "umx")),
	USERMANAGEMENT(new FileNameExtensionFilter("*.xml (SolvaTo User Management", "xml")),
	KARAOKE_STYLE(new FileNameExtensionFilter("*.umKST (SolvaTo Karaoke Style", "umKST"));	
	/**
	 * Public and not final, so any code can swap the filter of a constant for the whole
	 * application; getFirstExtension copes with it becoming null.
	 */
	public FileNameExtensionFilter filter;
	
	FilenameExtensionFilterEnum(FileNameExtensionFilter filter){
		this.filter = filter;
	}

	/**
	 * Returns the first declared extension with its case kept, for example "umAGC", or null when
	 * there is no filter or it lists no extensions.
	 */
	public final String getFirstExtension(){
		if(filter == null || filter.getExtensions() == null || filter.getExtensions().length <= 0)
			return null;
		return filter.getExtensions()[0];
	}
}
