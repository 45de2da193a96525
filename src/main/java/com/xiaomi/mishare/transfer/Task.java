/*
 * Base state of a tracked transfer. Id and name are fixed at construction, while progress, speed
 * and end time are written only by subclasses. Subclasses also define state, finishing and
 * cancelling. Total size reads -1 until a subclass sets it.
 */
package com.xiaomi.mishare.transfer;

public abstract class Task implements Cloneable {

    private String name;
    private long id = 0;
    private long totalSize = -1;
    private long processedSize = 0;
    private long endTime = 0;
    private int speed = 0;

    public final String getName() {
        return name;
    }

    public final long getId() {
        return id;
    }

    public abstract int getState();

    public final int getSpeed() {
        return speed;
    }

    public final long getProcessedSize() {
        return processedSize;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final long getEndTime() {
        return endTime;
    }

    public abstract boolean isFinished();

    public abstract boolean isCancellable();

    /**
     * Protected, so only subclasses update speed, sizes and end time.
     */
    protected final void setSpeed(int speed) {
        this.speed = speed;
    }

    protected final void setProcessedSize(long processedSize) {
        this.processedSize = processedSize;
    }

    protected final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    protected final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Task(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Task implements Cloneable, so Object.clone does not throw here and the catch cannot run. The
     * copy is shallow and shares the name string.
     */
    @Override
    public Object clone() {
        Task task = null;
        try {
            task = (Task) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return task;
    }

}
