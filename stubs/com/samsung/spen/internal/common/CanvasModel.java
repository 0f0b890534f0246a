// Stand-in for a collaborator interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.internal.common;

public interface CanvasModel {

}
