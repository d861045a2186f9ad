/*
 * Writes small .umx zip archives by hand, each with a content file and a meta info entry written
 * by toXML. The exporter's getExchangeMetaInfo reads them back, and the importer extracts them.
 * The tests check that the read meta info matches what was written, that folder entries become
 * folders, and that an archive without meta info is refused with a message naming the entry.
 */
package com.solvato.musiclibraryexchange;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The meta info of a .umx library exchange file, written as the exporter writes it and read as the next export reads it. */
class UmxMetaInfoTest {

    @TempDir
    Path dir;

    private File umx(SolvaToMusicLibraryExchangeMetaInfo metaInfo) throws Exception {
        // The file name is fixed within a test; @TempDir gives each test its own directory.
        File f = dir.resolve("club-1-major-.umx").toFile();
        try (ZipArchiveOutputStream zout = new ZipArchiveOutputStream(new FileOutputStream(f))) {
            // A three-byte content entry is written first, before the meta info entry.
            zout.putArchiveEntry(new ZipArchiveEntry("content/a.mp3"));
            zout.write(new byte[] {1, 2, 3});
            zout.closeArchiveEntry();
            // Null leaves out the meta info entry, which is what the refusal test needs.
            if (metaInfo != null) {
                zout.putArchiveEntry(new ZipArchiveEntry(SolvaToMusicLibraryExchangeMetaInfo.NAME));
                metaInfo.toXML(zout);
                zout.closeArchiveEntry();
            }
        }
        return f;
    }

    @Test
    void metaInfoIsReadBackFromTheExchangeFile() throws Exception {
        SolvaToMusicLibraryExchangeMetaInfo metaInfo = new SolvaToMusicLibraryExchangeMetaInfo();
        metaInfo.setExportMusicDirectory("/music/club");
        metaInfo.setSolvatoVersion("6.0");
        metaInfo.setFileArchiveVersion("6.2.0");
        metaInfo.setUncompressedFileSize(3L);
        // A mutable list in non-sorted order; the list read back must keep this order.
        metaInfo.setFileArchiveFileIDs(new ArrayList<>(List.of("id-2", "id-1")));

        Task_SolvaToMusicLibraryUMXExporter exporter =
                new Task_SolvaToMusicLibraryUMXExporter(dir.toFile(), "club", dir.toFile(), true);
        // The exporter is built only to reach getExchangeMetaInfo on the archive written above.
        SolvaToMusicLibraryExchangeMetaInfo read = exporter.getExchangeMetaInfo(umx(metaInfo));

        assertEquals("/music/club", read.getExportMusicDirectory());
        assertEquals(3L, read.getUncompressedFileSize());
        assertEquals(List.of("id-2", "id-1"), read.getFileArchiveFileIDs());
        // The export date is never set here, so it must come back as the meta info object made it.
        assertEquals(metaInfo.getExportDate(), read.getExportDate());
    }

    @Test
    void folderEntriesOfTheExchangeFileAreImportedAsFolders() throws Exception {
        File f = dir.resolve("club-2-major-.umx").toFile();
        SolvaToMusicLibraryExchangeMetaInfo metaInfo = new SolvaToMusicLibraryExchangeMetaInfo();
        metaInfo.setExportMusicDirectory("/music/club");
        metaInfo.setSolvatoVersion("6.0");
        metaInfo.setFileArchiveVersion("6.2.0");
        metaInfo.setUncompressedFileSize(3L);
        metaInfo.setFileArchiveFileIDs(new ArrayList<>(List.of("id-1")));
        try (ZipArchiveOutputStream zout = new ZipArchiveOutputStream(new FileOutputStream(f))) {
            // A directory entry, marked by its trailing slash, comes before the file inside it.
            zout.putArchiveEntry(new ZipArchiveEntry("content/Rock/"));
            zout.closeArchiveEntry();
            zout.putArchiveEntry(new ZipArchiveEntry("content/Rock/a.mp3"));
            zout.write(new byte[] {1, 2, 3});
            zout.closeArchiveEntry();
            zout.putArchiveEntry(new ZipArchiveEntry(SolvaToMusicLibraryExchangeMetaInfo.NAME));
            metaInfo.toXML(zout);
            zout.closeArchiveEntry();
        }
        File root = dir.resolve("imported").toFile();
        Task_SolvaToMusicLibraryImporter importer = new Task_SolvaToMusicLibraryImporter(f, root, false);
        // importUMXFile is private, so it is reached by reflection and made accessible.
        Method extract = Task_SolvaToMusicLibraryImporter.class.getDeclaredMethod("importUMXFile");
        extract.setAccessible(true);

        // The import must report true and leave the three-byte file under Rock in the import root,
        // with the "content/" prefix dropped.
        assertEquals(true, extract.invoke(importer));
        assertEquals(3L, new File(root, "Rock/a.mp3").length());
    }

    @Test
    void exchangeFileWithoutMetaInfoIsRefused() throws Exception {
        Task_SolvaToMusicLibraryUMXExporter exporter =
                new Task_SolvaToMusicLibraryUMXExporter(dir.toFile(), "club", dir.toFile(), true);
        // Any exception counts, but its message must name the meta info entry.
        Exception e = assertThrows(Exception.class, () -> exporter.getExchangeMetaInfo(umx(null)));
        assertTrue(e.getMessage().contains("umx-metainfo.xml"), e.getMessage());
    }
}
