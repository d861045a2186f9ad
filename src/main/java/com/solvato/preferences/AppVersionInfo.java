/*
 * Holds the application's name, version, build and commit details as one shared object. Built-in
 * defaults come first; the classpath resource appmeta.properties, when present, then overwrites
 * the version, build, commit and test fields. getInstance creates the object on its first call, so
 * the resource is read once and every later caller sees the same values. getDisplayVersion joins
 * versionString, buildId and, for test builds, buildType into one display string.
 */
package com.solvato.preferences;

import com.solvato.app.AppMetaData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Representiert Versionsinformationen der Anwendung
 */
public final class AppVersionInfo  implements AppMetaData
{
    /**
     * Set only from the built-in default, so it stays 6 whatever Version the properties resource
     * gives.
     */
    private int appMajorVersion;
    public String appName;

    public String appVersion;

    public String versionString;
    private String appCodename;

    public String buildId;

    public String buildType;

    public String branch;

    public String commitId;

    public String commitDate;

    private String commitAuthor;

    public boolean testVersion;

    private static AppVersionInfo instance;

    public static AppVersionInfo getInstance()
    {
        if (instance == null)
        {
            instance = new AppVersionInfo();
        }

        return instance;
    }

    private AppVersionInfo()
    {
        this.appMajorVersion = 6;
        this.appName = "SolvaTo";
        this.appVersion = "6.2.9";
        this.versionString = appVersion;
        this.appCodename = "";

        this.buildId = "";

        this.buildType = "";

        this.branch = "";

        this.commitId = "";

        this.commitDate = "";
        this.commitAuthor = "";

        this.testVersion = false;

            // The resource is looked up through the class loader, so it must sit at the classpath
            // root. Try-with-resources closes the stream on every path, including the early return
            // below.
            try (InputStream is = getClass().getClassLoader().getResourceAsStream("appmeta.properties"))
            {
                if (is == null)
                {
                    // With no resource the defaults set above remain, so appVersion stays "6.2.9"
                    // and every build and commit field stays empty.
                    return;
                }

                Properties props = new Properties();
                props.load(is);

                final String VERSIONKEY = "Version";
                // A resource without a Version key sets appVersion to "" rather than keeping the
                // default. versionString is copied right after, so the two always match.
                this.appVersion = props.getProperty(VERSIONKEY) != null
                                  ? props.getProperty(VERSIONKEY) : "";
                this.versionString = this.appVersion;

                final String BUILDKEY = "Build-Id";
                this.buildId = props.getProperty(BUILDKEY) != null ? props.getProperty(BUILDKEY) : "";

                final String BUILDTYPEKEY = "Build-Type";
                this.buildType = props.getProperty(BUILDTYPEKEY) != null ? props.getProperty(BUILDTYPEKEY) : "";

                final String BRANCHKEY = "Branch";
                this.branch = props.getProperty(BRANCHKEY) != null ? props.getProperty(BRANCHKEY) : "";

                final String COMMITKEYAUTHOR = "Commit-Author";
                this.commitAuthor = props.getProperty(COMMITKEYAUTHOR) != null ? props.getProperty(COMMITKEYAUTHOR) : "";

                final String COMMITKEYDATE = "Commit-Date";
                this.commitDate = props.getProperty(COMMITKEYDATE) != null ? props.getProperty(COMMITKEYDATE) : "";

                final String COMMITID = "Commit-Id";
                this.commitId = props.getProperty(COMMITID) != null ? props.getProperty(COMMITID) : "";

                final String TESTVERSIONKEY = "Is-Testversion";

                if (props.getProperty(TESTVERSIONKEY) != null)
                {
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so
                    // values such as "yes" or "1" read as false.
                    this.testVersion = Boolean.parseBoolean(props.getProperty(TESTVERSIONKEY));
                }
                else
                {
                    this.testVersion = false;
                }
            }
            catch (IOException e)
            {
                // If load throws, every field keeps its default, because all assignments come
                // after a successful load.
                e.printStackTrace();
            }
    }

    @Override
    public final String getAppName()
    {
        return appName;
    }

    @Override
    public final String getAppVersion()
    {
        return appVersion;
    }

    @Override
    public final String getAppWebsite()
    {
        return "http://www.vendor.example";
    }

    @Override
    public final int getAppMajorVersion()
    {
        return appMajorVersion;
    }

    /**
     * Example: versionString "6.2.9", buildId "123" and buildType "beta" give "6.2.9-(123)-beta"
     * for a test build and "6.2.9-(123)" otherwise. With no resource, testVersion is false and
     * buildId is empty, giving "6.2.9-()".
     */
    public final String getDisplayVersion()
    {
        if (testVersion)
        {
            return String.format("%s-(%s)-%s", versionString, buildId, buildType);
        }
        else
        {
            return String.format("%s-(%s)", versionString, buildId);
        }
    }
}
