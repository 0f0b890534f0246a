// Stand-in for the resource path holder of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.internal.common;

public class SdkResources {
    private static String resourcePath;

    public static void setResourcePath(String path) {
        resourcePath = path;
    }

    public static String getResourcePath() {
        return resourcePath;
    }
}
