/*
 * Keeps perspectives by id in insertion order; adding one whose id is already present replaces the
 * earlier one, and an unknown id yields null.
 */
package com.ti.et.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class PerspectiveManager implements IPerspectiveManager {

    private final Map<String, IPerspective> perspectives = new LinkedHashMap<String, IPerspective>();

    public void addPerspective(IPerspective perspective) {
        perspectives.put(perspective.getId(), perspective);
    }

    @Override
    public IPerspective getPerspective(String id) {
        return perspectives.get(id);
    }
}
