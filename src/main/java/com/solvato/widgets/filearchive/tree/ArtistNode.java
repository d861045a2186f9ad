/*
 * Lists one artist's albums lazily. The node starts unexplored and always reports itself as a
 * non-leaf. On its first call, explore asks the archive database for album groups whose artist
 * matches this name, adds one AlbumNode per group and then marks itself explored.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;
import java.util.List;

public class ArtistNode extends FAStructureNode {

    private String name;

    public ArtistNode(String name) {
        super(new ArtistGroup(name));
        this.name = name;
        explored = false;
    }

    @Override
    public final boolean isExplored() {
        return explored;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public final void explore() {

        // Later calls return here, so the albums are never added twice.
        if (explored) return;

        String match = " \"com.solvato.widgets.filearchive.DBMatchCaseSensitive.matches\"(%s,'%s') ";
        // replace "'" -> "''"
        String sql = String.format(match, "artist", name.replace("'", "''"));
        List<String> sqlstatements = new ArrayList<String>();
        sqlstatements.add(sql);
        for(FAStructureGroup_AC group: FileArchive.getInstance().database.queryStructureGroups("album", sqlstatements)) {
            AlbumNode node = new AlbumNode(group.getDisplayName());
            // The queried group replaces the AlbumGroup built by the constructor, so the label
            // shows that group's name and count.
            node.setUserObject(group);
            add(node);
        }

        explored = true;
    }

}
