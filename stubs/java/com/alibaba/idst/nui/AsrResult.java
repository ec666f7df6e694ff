// Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui), not the real SDK: only the members Lingo uses.
package com.alibaba.idst.nui;

public class AsrResult {
    /** The event's JSON: {"header":{...},"payload":{...}}. */
    public String asrResult;

    public AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}
