package com.example.lingo.language;

/**
 * One catalogue language. appKey picks the speech service (see Tingwu.isTingWu); sortLetters is
 * its letter group, or the "in common use" tag for entries of the recently used list.
 */
public class Language {
    /**
     * Gson stores picked languages by field name, so renaming a field loses the saved pairs.
     */
    public String name;
    public String englishName;
    private String code;
    private String appKey;
    private String sortLetters;

    /**
     * appKey defaults to the code when the speech service uses the same key.
     */
    public Language(String name, String englishName, String code, String sortLetters) {
        this(name, englishName, code, code, sortLetters);
    }

    public Language(String name, String englishName, String code, String appKey, String sortLetters) {
        this.name = name;
        this.englishName = englishName;
        this.code = code;
        this.appKey = appKey;
        this.sortLetters = sortLetters;
    }

    public String getCode() {
        return code;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
