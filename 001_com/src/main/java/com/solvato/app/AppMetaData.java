/*
 * Read-only description of an application: name, version, major version and website.
 */
package com.solvato.app;

public interface AppMetaData
{
    String getAppVersion();
    String getAppName();
    int getAppMajorVersion();
    String getAppWebsite();

}
