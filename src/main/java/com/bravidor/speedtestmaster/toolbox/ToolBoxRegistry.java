/*
 * Each call returns a new unmodifiable list over ToolType.values(), so callers cannot change it
 * and the order is the enum's declaration order.
 */
package com.bravidor.speedtestmaster.toolbox;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The tools the toolbox offers, in the order of {@link ToolType}.
 */
public class ToolBoxRegistry {
    public static final ToolBoxRegistry instance = new ToolBoxRegistry();

    public List<ToolType> getToolTypes() {
        return Collections.unmodifiableList(Arrays.asList(ToolType.values()));
    }
}
