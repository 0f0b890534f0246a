// Stand-in for the text object of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.common;

public class SObjectText extends SObject {
}
