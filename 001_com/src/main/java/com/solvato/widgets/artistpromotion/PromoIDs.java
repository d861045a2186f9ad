/*
 * Known promotions, each pairing the promo ID used in the promotion query with an artist name and
 * an audio file name.
 */
package com.solvato.widgets.artistpromotion;

public enum PromoIDs
{
	PROMO_SHAUN_BAKER( "UMAP-2013-SB", "Shaun Baker", "Shaun_Baker_feat._Carlprit_-_Love_Music_(SolvaTo_Promo_Edit).mp3" );
	
	public String promoId;
	public String artistName;
	public String fileName;
	
	private PromoIDs( String promoId, String artistName, String fileName )
	{
		this.promoId = promoId;
		this.artistName = artistName;
		this.fileName = fileName;
	}
}
