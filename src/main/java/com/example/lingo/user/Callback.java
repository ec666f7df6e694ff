package com.example.lingo.user;

import com.tapsdk.lc.LCException;

/**
 * Result of a login or registration: null on success.
 */
public interface Callback {
    /**
     * e is null on success. Any other failure arrives wrapped as an LCException.
     */
    void onResult(LCException e);
}
