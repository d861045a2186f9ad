/*
 * Lists the destinations a file can be added to, each with a numeric code and a localized label
 * read once, when the enum class is initialized.
 */
package com.solvato.main;

import com.bley.javax.swing.SwingFactory_HC;

public enum ListsEnum {
	LIST_NONE(0, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='reject_upload']")),
	LIST_ONLY_TO_IPOD_GROUP(1, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='add_only_to_fa_group']")),
	LIST_PLAYLIST1	(2, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='add_playlist1']")),
	LIST_PLAYLIST2	(3, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='add_playlist2']")),
	LIST_WAITLIST	(4, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='add_waitlist']")),
	LIST_WISHLIST	(5, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='add_wishlist']"));
	
	/**
	 * Code of the choice, running 0 to 5 in declaration order.
	 */
	private int id;
	private String name;
	
	ListsEnum(int id, String name){
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Returning the localized text makes Swing lists and combo boxes show the message rather than
	 * the constant name.
	 */
	@Override
	public final String toString(){
		return name;
	}
}
