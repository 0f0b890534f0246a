// Stand-in for the content file naming of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.lib.util;

public class ContentFilePath {
    public static String getImagePath(String contentPath, int id) {
        return contentPath + "/image_" + id + ".png";
    }

    public static String getFillImagePath(String contentPath, int id) {
        return contentPath + "/fill_" + id + ".png";
    }

    public static String getVideoThumbnailPath(String contentPath, int id) {
        return contentPath + "/video_thumbnail_" + id + ".png";
    }
}
