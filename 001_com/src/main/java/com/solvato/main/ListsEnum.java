/*
 * Enumerates the destination choices for an item: none, a group only, two playlists, a wait list
 * and a wish list. Each choice pairs a numeric id from 0 to 5 with a localized label that is
 * fetched by message key when the enum is initialized. toString returns that label, so a Swing
 * list or combo box that shows these constants displays the translated text.
 */
package com.solvato.main;

import com.bley.javax.swing.SwingFactory_HC;

public enum ListsEnum
{
    LIST_NONE(0, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='reject_upload']")), LIST_ONLY_TO_IPOD_GROUP(1, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='add_only_to_fa_group']")), LIST_PLAYLIST1(2, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='add_playlist1']")), LIST_PLAYLIST2(3, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='add_playlist2']")), LIST_WAITLIST(4, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='add_waitlist']")), LIST_WISHLIST(5, SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/message[@id='add_wishlist']"));

    private int id;
    private String name;

    private ListsEnum(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
