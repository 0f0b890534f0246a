// Stand-in for an app listener interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spensdk.applistener;

import com.samsung.samm.common.SObject;

public interface SObjectDepthChangeListener {
    void onSObjectDepthChanged(SObject bottomObject, SObject topObject);
}
