package com.ti.education.utils.files;

/**
 * The progress of a copy, from 0 to 100. It is written by the copying thread and read by others.
 */
public class CopyProgress {

    private volatile int progress = 0;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
