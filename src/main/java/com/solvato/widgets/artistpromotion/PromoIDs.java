/*
 * Promotion entries, each holding an ID string, a display name and an audio file name; the leading
 * int argument is not stored.
 */
package com.solvato.widgets.artistpromotion;

public enum PromoIDs {
	PROMO_SHAUN_BAKER( 0 ,"UMAP-2013-SB", "Shaun Baker","Shaun_Baker_feat._Carlprit_-_Love_Music_SolvaTo_Promo_Edit.mp3");
	
	public String id;
	public String name;
	public String file;

	PromoIDs(int i, String id,String name, String file) {
		this.id = id;
		this.name = name;
		this.file = file;
	}
}
