package com.solvato.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Detects images that are not used in a project's source. Moves unused image resources to a new directory.
 */
public class ResourcesUsageChecker {

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
     * The source dir to search resource usage within.
     */
    private File srcDir;

    /**
     * The resources dir containing all the resources.
     */
    private File resourcesDir;

    /**
     * Regular expressions of resource paths that are never copied or checked.
     */
    private String[] ignoredResources;

    /**
     * The directory to copy the resources to that are found to be unused.
     */
    private File unusedResourcesDir = null;

    /**
     * The extensions of files assumed to be used as image resources in the path.
     */
    private String[] imageExtensions = new String[] { "png", "gif", "bmp", "jpg", "jpeg", "tiff", "ico" };

    /**
     * Steps in order: copy candidate images to a fresh dir, delete the copies that are referenced,
     * delete the originals of the rest, then prune empty folders. The unused dir ends up holding
     * backups of the removed files.
     */
    public void removeUnusedPics() {
        // create unused resources dir
        unusedResourcesDir.mkdirs();

        // clean that directory
        try {
        	// Empties the dir in case it already exists. A failure here is logged and the run
        	// continues.
        	FileUtils.cleanDirectory( unusedResourcesDir );
        } catch (IOException e) {
        	logger.log(Level.WARNING, "", e);
        }

        // recursively copy all resource files to the new directory
        copyResourcesFiles();

        // values for reporting
        int noOfUnusedFiles = 0;
        long unusedFilesLength = 0;

        // retrieve a list of all source files in the source directory (including subdirectories)
        Collection<File> srcFiles = FileUtils.listFiles( srcDir, new String[] { "java", "jappo" }, true );

        // retrieve a list of image resources (only those that actually can be real image resources, not just because
        // they have one of the extensions)
        Collection<File> resFiles = FileUtils.listFiles( unusedResourcesDir, new String[] { "png", "jpg", "gif" }, true );

        for( File resFile : resFiles ) {
            resFile = resFile.getAbsoluteFile();
            // Matching is by bare file name as a substring of source text. "a.png" therefore
            // counts as used if "icon_a.png" appears.
            String searchTerm = resFile.getName();
            boolean resourcesUsed = false;

            for( File srcFile : srcFiles ) {
                try {
                    String content = FileUtils.readFileToString( srcFile );
                    // Names with "@2x" count as used once any source file is readable. With no
                    // readable source file, every resource counts as unused.
                    if( searchTerm.contains( "@2x" ) || content.contains( searchTerm ) ) {
                        resourcesUsed = true;
                    } else {
                        continue;
                    }
                } catch (IOException e) {
                	logger.log(Level.WARNING, "", e);
                    // An unreadable source file is skipped and does not count as a use.
                    continue;
                }
                // image is used => keep the file
                break;
            }

            // file is not used, keep the copy and delete it from the resources dir
            if( !resourcesUsed ) {
                noOfUnusedFiles++;
                System.out.println( String.format("[INFO] Moving unused resource to unused resource directory: %s", resFile) );
                unusedFilesLength += FileUtils.sizeOf( resFile );

                // Maps the copy back to its original, e.g. ".../res_unused_<millis>/pics/a.png" to
                // ".../res/pics/a.png". The unused dir lies in the working directory, so the
                // original is found only if resourcesDir lies there too.
                File unusedFileInResDir = new File( resFile.getAbsolutePath().replace(
                		unusedResourcesDir.getName(), resourcesDir.getName() ) );

                if( !unusedFileInResDir.delete() ) {
                    System.out.println( String.format("[ERROR] Couldn't delete unused resource: %s", unusedFileInResDir) );
                }
            }
            // file is used, remove the copy from the unused resources dir
            else {
                try {
                    // Removing the copy of a used resource leaves only backups of deleted files.
                    FileUtils.forceDelete(resFile);
                } catch (IOException e) {
                	logger.log(Level.WARNING, "", e);
                }
            }
        }

        // remove folders that are empty
        Collection<File> dirs = FileUtils.listFilesAndDirs(
        		unusedResourcesDir, DirectoryFileFilter.DIRECTORY, DirectoryFileFilter.DIRECTORY );
        // The listing includes the root, so a run where everything is used can remove the unused
        // dir itself.
        for( File dir : dirs ) {
            // Subfolders of a directory already deleted no longer exist.
            if( !dir.exists() )
                continue;

            // Size counts bytes, so a folder holding only empty files is removed too.
            long size = FileUtils.sizeOfDirectory(dir);
            if( size <= 0 ) {
                try {
                    FileUtils.deleteDirectory(dir);
                } catch (IOException e) {
                	logger.log(Level.WARNING, "", e);
                }
            }
        }

        System.out.println( String.format( "Unused resources: %d files, %s", noOfUnusedFiles, FileUtils.byteCountToDisplaySize(unusedFilesLength) ) );
    }

    /**
     * Copies image resource files that are not ignored from the resources dir to the new dir
     * for unused resources.
     */
    private void copyResourcesFiles() {
        try {
            // Directories are always accepted so the copy recurses. Files need a listed extension,
            // compared case-insensitively, and must match no ignore pattern.
            FileFilter resourceFilter = new FileFilter() {
                @Override
				public boolean accept(File file) {
                    if( file.isDirectory() ) {
                        return true;
                    }
                    String ext = FilenameUtils.getExtension( file.getName() );
                    if( ext == null ) {
                        return false;
                    }
                    ext = ext.toLowerCase();
                    if( ArrayUtils.contains( imageExtensions, ext ) ) {
                        for( String ignoredResource : ignoredResources ) {
                            // The pattern must match the whole absolute path, hence the leading
                            // and trailing ".*" in main's pattern.
                            if( file.getAbsolutePath().matches( ignoredResource ) )
                                return false;
                        }
                        return true;
                    }
                    return false;
                }
            };

            // copy files with extensions that only image resources have
            FileUtils.copyDirectory(resourcesDir, unusedResourcesDir, resourceFilter);
        } catch (IOException e) {
        	logger.log( Level.WARNING, "", e );
        }
    }

    /**
     * @param srcDir The source dir to search resource usage within.
     * @param resourcesDir The resources dir containing all the resources.
     * @param ignoredResources Regular expression of resources to ignore
     */
    public ResourcesUsageChecker(File srcDir, File resourcesDir, String[] ignoredResources) {
        this.srcDir = srcDir;
        this.resourcesDir = resourcesDir;
        this.ignoredResources = ignoredResources;
        // For "res" this gives "res_unused_<millis>" in the working directory. The timestamp keeps
        // each run's backups separate.
        unusedResourcesDir = new File( String.format( "%s_unused_%d", resourcesDir.getName(), System.currentTimeMillis() ) );
    }

    /**
     * Checks the "src" dir against the "res" dir of the working directory.
     *
     * @param args not used
     */
    public static void main(String args[]) {
		// Keeps app icon files under pics/icon out of the check and the deletion.
		String ignoredResources[] = new String[] {
                ".*pics\\/icon/app_icon_.*"
        };
        ResourcesUsageChecker skinUsageChecker =
        	new ResourcesUsageChecker(new File("src"), new File("res"), ignoredResources);
        skinUsageChecker.removeUnusedPics();
    }
}
