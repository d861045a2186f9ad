/*
 * Exposes the music archive over REST: browsing archive groups, fetching track details, searching,
 * reading and extending the wish list, and staging a track for playback. Group paths such as
 * /Rock/80s are resolved by walking child groups from the archive root. Tracks inside a group are
 * matched by title against the files that FileArchiveDBHSQL stores for it. The track endpoint
 * copies an archive file into the app data's apps/musicplayer directory and remembers its path in
 * a static field, which the picture endpoint reads, so a picture request only works after a track
 * request.
 */
package com.melvanor.solvato.remoteapirest.control;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melvanor.solvato.remoteapirest.elements.AllTracks;
import com.melvanor.solvato.remoteapirest.elements.AudioSrc;
import com.melvanor.solvato.remoteapirest.elements.Duration;
import com.melvanor.solvato.remoteapirest.elements.DurationException;
import com.melvanor.solvato.remoteapirest.elements.Element;
import com.melvanor.solvato.remoteapirest.elements.Track;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.id3.GroupNode;
import com.solvato.id3.SoundFile;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FilearchiveSearchQueryEnum;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.UMSearchSoundFile;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@Path("solvato")
public class UMRemoteControlServiceREST {

    /**
     * Path of the last requested track, shared by all requests. It stays empty until
     * loadTrackResponse runs, and loadPictureResponse reads its cover from it.
     */
    private static String umFilePath = "";

    /**
     * Empties the staging directory, creating it first if absent, then copies the requested file
     * into it only when the file belongs to the archive. Either way the reply names the file by
     * its last path segment.
     */
    @GET
    @Path("/music-player-app/track")
    @Produces({MediaType.APPLICATION_JSON})
    public AudioSrc loadTrackResponse(@QueryParam("path") String track ) {        
        
        String serverResourcePath = getServerResourcePath();        
        File f = new File( serverResourcePath );
        if (!f.exists()) {
            System.out.println("Fehler Verzeichnis gibt es nicht");
            System.out.println("Er muss erstellt werden");
            
            try {
                FileUtils.forceMkdir(f);
            } catch (IOException ex) {                
                ex.printStackTrace();
            }
        }
        try {
            // Every call empties the directory, so only the most recently requested track remains
            // staged.
            FileUtils.cleanDirectory(f);
        } catch (IOException ex) {            
            ex.printStackTrace();
        }
               
        try{
            // The value is URL-decoded here, and it becomes the shared umFilePath even when the
            // file is not in the archive.
            track = URLDecoder.decode(track, "UTF-8");
            umFilePath = track;
        }catch(UnsupportedEncodingException ex){
            ex.printStackTrace();
        }
        // For /music/a/b.mp3 the last slash is at index 8, giving b.mp3; with no slash lastIndexOf
        // returns -1 and the whole string is kept.
        int lastSlashInPath = track.lastIndexOf("/");
        String trackName = track.substring(lastSlashInPath+1);
        System.out.println("GET /music-player-app/track?path="+track );        
        // Files outside the archive tree are not copied, but the reply still carries their name.
        if (!isArchiveFile(track)) {
            return new AudioSrc(trackName);
        }
        InputStream is = null;
        OutputStream os = null;            
        try {            
            is = new FileInputStream(track);
            System.out.println("com.melvanor.solvato.remoteapirest.elements.Track Name: "+trackName);
            // The resource path already ends in a separator, so the name is appended directly.
            os = new FileOutputStream(serverResourcePath+trackName);

            byte[] buffer = new byte[1024];
            int length;           
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (FileNotFoundException ex) {            
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally{            
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ex) {                
                ex.printStackTrace();
            }            
        }
        
        return new AudioSrc(trackName);
    }
    
    /**
     * Compares canonical forms, so different spellings of the same file, such as paths with ..
     * segments, still match. A resolution error counts as not in the archive.
     */
    private boolean isArchiveFile(String track) {
        try {
            return containsFile(FileArchive.getInstance().getRootGroup(), new File(track).getCanonicalFile());
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Depth-first search: checks the stored files of this group when it is a FileArchiveGroup,
     * then recurses into each child that is itself a group. It stops at the first match.
     */
    private boolean containsFile(GroupNode group, File file) throws IOException {
        Object g = group;
        if (g instanceof FileArchiveGroup) {
            for (UMFileArchiveFile f : FileArchiveDBHSQL.getInstance().getFiles((FileArchiveGroup) g)) {
                if (f.getFile() != null && file.equals(f.getFile().getCanonicalFile())) {
                    return true;
                }
            }
        }
        for (int i = 0; i < group.size(); i++) {
            Object child = group.getChildAt(i);
            if (child instanceof GroupNode && containsFile((GroupNode) child, file)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the app data directory followed by apps/musicplayer and a trailing separator, so a
     * file name can be appended directly.
     */
    private String getServerResourcePath(){                
        String separator = File.separator;
        String mobileplayerdir = separator + "apps" + separator + "musicplayer" + File.separator;
        return SystemPreferences.getInstance().getAppDataDirectory().getAbsoluteFile() + mobileplayerdir;
    }

    /**
     * Reads the cover image of the track last staged by loadTrackResponse and returns it
     * JPEG-encoded; the path parameter is only logged. Replies with a server error when no track
     * was staged yet or the file has no picture.
     */
    @GET
    @Path("/music-player-app/picture")
    @Produces({"image/jpeg"})
    public Response loadPictureResponse(@QueryParam("path") String path ) {
        System.out.println("GET /music-player-app/picture?path="+ path );

        if(umFilePath.isEmpty()){
            return Response.serverError().build();
        }

        UMFileArchiveFile faf = new UMFileArchiveFile(umFilePath);

        if(faf.getPicture() != null){
            BufferedImage image = (BufferedImage) faf.getPicture();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", baos);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            byte[] imagedata = baos.toByteArray();
            return Response.ok(imagedata).build();
        }

        return Response.serverError().build();
    }    

    /**
     * Lists a group's entries as JSON, with child groups flagged true and tracks, by title,
     * flagged false. The root path lists only the root's child groups, not its files.
     */
    @GET
    @Path("/getElements")
    @Produces({MediaType.APPLICATION_JSON})
    public String getElementsResponse(@QueryParam("path") String path ) {
        System.out.println("GET /getElements?path="+ path );
        ArrayList<Element> elements = new ArrayList<>();

        FileArchive archive = FileArchive.getInstance();
        GroupNode currentGroup = archive.getRootGroup();

        if(path.equals("/")){
            for (int i = 0; i < currentGroup.size(); i++) {
                System.out.println("Added element: " + currentGroup.getChildAt(i).getName());
                elements.add(new Element(currentGroup.getChildAt(i).getName(), true));
            }
        }else{
            // A path like /Rock/80s splits into an empty first element, Rock and 80s, so the walk
            // starts at index 1 and descends into Rock, then 80s.
            String[] pathSplitter = path.split("/");

            for (int i = 1; i < pathSplitter.length; i++) {
                currentGroup = (GroupNode) currentGroup.getChild(pathSplitter[i]);
            }

            for (int i = 0; i < currentGroup.size(); i++) {
                System.out.println("Added element: " + currentGroup.getChildAt(i).getName());
                elements.add(new Element(currentGroup.getChildAt(i).getName(), true));
            }

            // The resolved group is treated as a FileArchiveGroup to fetch its stored tracks.
            ArrayList<UMFileArchiveFile> tracks = FileArchiveDBHSQL.getInstance().getFiles((FileArchiveGroup) (Object) currentGroup);

            for (int i = 0; i < tracks.size(); i++) {
                elements.add(new Element(tracks.get(i).getTitle(), false));
            }
        }

        // If serialization fails, null is returned instead of JSON.
        ObjectMapper Obj = new ObjectMapper();
        String jsonStr = null;
        try {
            jsonStr = Obj.writeValueAsString(elements);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * Expects a JSON body with path and trackName and resolves the group the same way getElements
     * does. Returns the first track whose title matches case-insensitively, including its absolute
     * file path. An unmatched name or malformed JSON yields an empty Track.
     */
    @POST
    @Path("/getTrack")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Track getTrackFileResponse(String trackPath ) {
        System.out.println("POST /getTrack | "+ trackPath );

        try {
            JSONObject result = new JSONObject(trackPath);

            FileArchive archive = FileArchive.getInstance();
            GroupNode currentGroup = archive.getRootGroup();

            String path = result.getString("path");
            String[] pathSplitter = path.split("/");

            for (int i = 1; i < pathSplitter.length; i++) {
                currentGroup = (GroupNode) currentGroup.getChild(pathSplitter[i]);
            }

            Track t = null;
            ArrayList<UMFileArchiveFile> tracks = FileArchiveDBHSQL.getInstance().getFiles((FileArchiveGroup) (Object) currentGroup);

            for (UMFileArchiveFile f : tracks) {
                if(f.getTitle().equalsIgnoreCase(result.getString("trackName"))){
                    t = new Track(f.getAlbum(),
                            f.getArtist(),
                            f.getTitle(),
                            f.getLengthString(),
                            f.getFile().getAbsolutePath());
                    break;
                }
            }

            if(t == null){
                t = new Track();
            }
            return t;
        } catch (JSONException e) {
            e.printStackTrace();
            return new Track();
        }
    }

    /**
     * Runs the archive search built from the term and returns every hit with a total playing time
     * summed from each track's length. Lengths that Duration rejects are printed and left out of
     * the total.
     */
    @GET
    @Path("/searchFiles")
    @Produces({MediaType.APPLICATION_JSON})
    public AllTracks searchFilesResponse(@QueryParam("term") String term ) {

        UMSearchSoundFile s = FilearchiveSearchQueryEnum.createSearch(term);
        ArrayList<? extends SoundFile> searchResult = FileArchiveDBHSQL.getInstance().search2(s,false);

        Duration d = new Duration();
        ArrayList<Track> trackList = new ArrayList<>();
        for (SoundFile f : searchResult) {
            Track t = new Track(f.getAlbum(),
                    f.getArtist(),
                    f.getTitle(),
                    f.getLengthString());
            trackList.add(t);
            try {
                d.addDuration(t.getLength());
            } catch (DurationException e) {
                e.printStackTrace();
            }
        }

        // The count is the number of hits, including those whose length did not parse.
        return new AllTracks(searchResult.size(), d.toString(), trackList);
    }

    /**
     * Builds the same summary as searchFiles from the wish list model of the running player
     * widget.
     */
    @GET
    @Path("/getWishList")
    @Produces({MediaType.APPLICATION_JSON})
    public AllTracks getWishListResponse() {

        ArrayList<PlayListFile> searchResult = WidgetManager.getInstance().getDualSoundPlayer().getWishListPanel().getWishListModel().getAllFiles();

        Duration d = new Duration();
        ArrayList<Track> trackList = new ArrayList<>();
        for (PlayListFile f : searchResult) {
            Track t = new Track(f.getAlbum(),
                    f.getArtist(),
                    f.getTitle(),
                    f.getLengthString());
            trackList.add(t);
            try {
                d.addDuration(t.getLength());
            } catch (DurationException e) {
                e.printStackTrace();
            }
        }

        return new AllTracks(searchResult.size(), d.toString(), trackList);
    }

    /**
     * Takes the same JSON body as getTrack and adds the first case-insensitive title match to the
     * wish list table. No match or bad JSON leaves the list unchanged.
     */
    @PUT
    @Path("/addWishListItem")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public void addWishListItemResponse(String track) {
        try {
            JSONObject result = new JSONObject(track);

            FileArchive archive = FileArchive.getInstance();
            GroupNode currentGroup = archive.getRootGroup();

            String path = result.getString("path");
            String[] pathSplitter = path.split("/");

            for (int i = 1; i < pathSplitter.length; i++) {
                currentGroup = (GroupNode) currentGroup.getChild(pathSplitter[i]);
            }

            ArrayList<UMFileArchiveFile> tracks = FileArchiveDBHSQL.getInstance().getFiles((FileArchiveGroup) (Object) currentGroup);

            for (UMFileArchiveFile f : tracks) {
                if(f.getTitle().equalsIgnoreCase(result.getString("trackName"))){
                    ((PlayListTable_AC)WidgetManager.getInstance().getDualSoundPlayer().getWishListPanel().getWishListTable()).addFile(f);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
