// Stand-in for a collaborator interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.internal.object;

import java.util.LinkedList;

public interface SelectedObjectProvider {
    LinkedList getSelectedObjects(boolean cloneObject);
}
