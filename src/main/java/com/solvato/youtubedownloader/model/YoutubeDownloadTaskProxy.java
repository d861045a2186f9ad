package com.solvato.youtubedownloader.model;

/**
 * One download of the YouTube downloader, as its listeners receive it.
 */
public interface YoutubeDownloadTaskProxy {
}
