package com.ti.et.framework;

public interface IPerspectiveManager {

    /**
     * @return the perspective, or null when the program has none of that id
     */
    IPerspective getPerspective(String id);
}
