// Stand-in for the group object of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.common;

import java.util.LinkedList;

public class SObjectGroup extends SObject {
    private LinkedList groupObjectList = new LinkedList();

    public LinkedList getGroupObjectList() {
        return groupObjectList;
    }

    public void setGroupObjectList(LinkedList groupObjectList) {
        this.groupObjectList = groupObjectList;
    }

    @Override
    protected void takeContent(SObject other) {
        LinkedList source = ((SObjectGroup) other).groupObjectList;
        groupObjectList = null;
        if (source != null) {
            groupObjectList = new LinkedList();
            for (Object member : source) {
                groupObjectList.add(((SObject) member).copyObject());
            }
        }
    }

    @Override
    public String getObjectInfo() {
        return super.getObjectInfo() + ", " + (groupObjectList == null ? 0 : groupObjectList.size()) + " members";
    }
}
