package com.xiaomi.mishare.file.adapter;

import java.util.HashSet;

/**
 * Interface for select file items which controlled by a adapter.
 */
public interface SelectionController {
    public abstract void startSelection();

    /**
     * Positions are list indexes; FileListAdapter treats a null argument as an empty set.
     */
    public abstract void setSelectedPositions(HashSet positions);

    public abstract void setSelectable(boolean selectable);

    public abstract void endSelection();

    public abstract int getCheckableCount();

    public abstract HashSet getCheckablePositions();
}
