// Stand-in for a collaborator interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.lib;

public interface SAMMContext {
    int getWidth();
    int getHeight();
    String getContentPath();
}
