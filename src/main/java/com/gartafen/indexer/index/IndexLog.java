/*
 * Holds the shared SLF4J logger for this package, named ContainerIndexer/Index.
 */
package com.gartafen.indexer.index;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class IndexLog {
    static final Logger LOGGER = LoggerFactory.getLogger("ContainerIndexer/Index");

    private IndexLog() {
    }
}
