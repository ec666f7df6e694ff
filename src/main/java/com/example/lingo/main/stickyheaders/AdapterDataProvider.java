package com.example.lingo.main.stickyheaders;

import java.util.List;

/**
 * An adapter that exposes the list it shows.
 */
public interface AdapterDataProvider {
    /**
     * Returns the rows the adapter shows, in the order shown.
     */
    List<?> getAdapterData();
}
