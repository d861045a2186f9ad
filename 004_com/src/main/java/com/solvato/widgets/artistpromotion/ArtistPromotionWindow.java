package com.solvato.widgets.artistpromotion;

import com.solvato.mixlr.UrlUtil;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * Browser component abstraction.
 *
 */
public class ArtistPromotionWindow {

    /**
     * The single %s takes the whole query string, so callers join and encode their parameters
     * before formatting.
     */
    private static final String PROMO_URL_FORMAT = "http://www.mixdeck.example/app/MixDeck/artistpromo/artistpromotion.php?%s";

    /**
     * Opens promo window on mac or windows machine.
     *
     * @param aPromoURL Promotion URL.
     */
    private static void openPromoWindow(String aPromoURL) {

        // On any other platform no window is created and the call returns without effect.
        if (HC_OS.isWindows()) {

            new ArtistPromotionWindow_Windows(aPromoURL);
        } else if (HC_OS.isMacOSX()) {

            new ArtistPromotionWindow_Mac(aPromoURL);
        }
    }

    /**
     * Shows the artist promotion website for a promotion ID.
     *
     * @param anID PromoID.
     */
    public static void showPromotionById(String anID) {

        // Promo ID
        String promoID = String.format("promoID=%s", anID);

        // For ID "17" this yields ".../artistpromotion.php?promoID=17"; the ID is inserted as
        // given.
        String promoURL = String.format(PROMO_URL_FORMAT, promoID);

        openPromoWindow(promoURL);
    }

    /**
     * Shows artist promotion website by artist, track or de album where the current
     * file come from.
     *
     * @param aFAF FileArchiveFile if any.
     */
    public static void showPromotionForFile(UMFileArchiveFile aFAF) {

        // Promo URL
        String promoURL = String.format(PROMO_URL_FORMAT, String.format("artist=%s&title=%s&album=%s",
                UrlUtil.urlEncode(aFAF.getArtist()), UrlUtil.urlEncode(aFAF.getTitle()), UrlUtil.urlEncode(aFAF.getAlbum())));

        openPromoWindow(promoURL);
    }
} /* End of class. */
