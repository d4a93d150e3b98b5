/*
 * An immutable pair of resource ids fixed at construction; FrameAdapter shows thumbId, and nothing
 * here checks that either id names a real resource.
 */
package com.di.navratriphotoframe.model;

/**
 * One frame of the picker: the thumbnail shown in the row and the frame drawn over the photo.
 */
public class FrameModel {
    private int thumbId;
    private int frmId;

    public FrameModel(int thumbResource, int frameResource) {
        this.thumbId = thumbResource;
        this.frmId = frameResource;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getFrmId() {
        return frmId;
    }
}
