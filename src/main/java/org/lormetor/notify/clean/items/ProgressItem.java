/*
 * Row model reporting TYPE_PROGRESS, holding a long progress value that starts at 0 and changes
 * only through setProgress.
 */
package org.lormetor.notify.clean.items;

public class ProgressItem implements CleanItem {

    private long progress = 0L;

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    @Override
    public int getType() {
        return TYPE_PROGRESS;
    }
}
