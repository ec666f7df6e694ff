// Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui), not the real SDK: only the members Lingo uses.
package com.alibaba.idst.nui;

/** Keyword spotting result; the stand-in spots no keywords and passes null where this type goes. */
public class KwsResult {
}
