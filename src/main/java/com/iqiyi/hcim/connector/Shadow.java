package com.iqiyi.hcim.connector;

/**
 * Marks the entities that the connector converts to and from its frames.
 */
public interface Shadow {
}
