// Stand-in for the stroke object of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.common;

public class SObjectStroke extends SObject {
}
