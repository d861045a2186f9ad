/*
 * Builds the artist promotion page address, either from a promotion ID or from a file's
 * URL-encoded artist, title and album tags, and opens a window chosen by platform.
 */
package com.solvato.widgets.artistpromotion;

import com.solvato.mixlr.UrlUtil;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

public class ArtistPromotionWindow {

	/**
	 * Only the Windows window receives the address and loads it into an embedded browser; macOS
	 * gets a frame without it, and any other system opens nothing.
	 */
	private static void openPromoWindow(String promoURL) {
		if (HC_OS.isWindows()) {
			new ArtistPromotionWindow_Windows(promoURL);
		} else if (HC_OS.isMacOSX()) {
			new ArtistPromotionWindow_Mac();
		}
	}

	public static void showPromoByID(String promoID) {
		String args = String.format("promoID=%s", promoID);

		String promoURL = String.format("http://www.mixstudio.example/app/MixStudio/artistpromo/artistpromotion.php?%s", args);

		openPromoWindow(promoURL);
	}

	public static void showPromoForFile(final UMFileArchiveFile faf) {
		// Without a file no address is built and no window opens.
		if (faf == null) return;

		String args = String.format(
				"artist=%s&title=%s&album=%s"
				,UrlUtil.urlEncode(faf.getArtist())
				,UrlUtil.urlEncode(faf.getTitle())
				,UrlUtil.urlEncode(faf.getAlbum())
				);

		String promoURL = String.format("http://www.mixstudio.example/app/MixStudio/artistpromo/artistpromotion.php?%s", args);

		openPromoWindow(promoURL);
	}
}
