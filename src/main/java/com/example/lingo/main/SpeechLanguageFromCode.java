package com.example.lingo.main;

import java.util.HashMap;

/**
 * Maps a language code from the app's own code set to the code used for speech; "auto" and null
 * fall back to "zh", and every other input is looked up in a fixed table.
 */
public class SpeechLanguageFromCode {
    public static String from(String s) {

        if(s == null)
            return "zh";

        if(s.equals("auto"))
            return "zh";

        // Returns null for any code not in the table, so callers must handle null as well as the
        // empty string.
        return allData().get(s);
    }

    /**
     * Builds a new map on every call, so each lookup pays for roughly two hundred puts; the table
     * is never cached or shared.
     */
    private static HashMap<String, String> allData() {
        HashMap<String, String> allData = new HashMap<>();

         // An empty value marks a code that is known but has no speech mapping. It differs from a
         // missing key, which yields null from from().
         allData.put("ara", "ar");
         allData.put("afr", "af");
         allData.put("alb", "sq");
         allData.put("aka", "ak");
         allData.put("amh", "am");
         allData.put("arq", "ar");
         // Keep empty entries rather than deleting them, or known-but-unsupported codes will start
         // returning null instead of "".
         allData.put("arg", "");
         allData.put("asm", "as");
         allData.put("ast", "");
         allData.put("aym", "");
         allData.put("aze", "az");
         allData.put("oss", "");
         allData.put("est", "et");
         allData.put("oji", "");
         allData.put("ori", "or");
         allData.put("orm", "");
         // Some keys are two-letter codes that map to themselves, such as "pl", "de", "ru" and
         // "en", so the key set mixes two- and three-letter codes.
         allData.put("pl", "pl");
         allData.put("per", "fa");
         allData.put("bre", "br");
         allData.put("bak", "ba");
         allData.put("baq", "eu");
         allData.put("pot", "pt");
         allData.put("bel", "be");
         allData.put("ber", "");
         allData.put("pam", "");
         allData.put("bul", "bg");
         allData.put("sme", "se");
         // Values are not limited to two letters; a few are three-letter codes, as here and for
         // "fil", "quz", "kok", "dsb", "syr" and "yue".
         allData.put("ped", "nso");
         allData.put("bem", "");
         allData.put("bli", "");
         allData.put("bis", "");
         allData.put("bal", "");
         allData.put("ice", "is");
         allData.put("bos", "bs");
         allData.put("bho", "");
         allData.put("chv", "");
         allData.put("tso", "");
         allData.put("dan", "da");
         allData.put("de", "de");
         allData.put("tat", "tt");
         allData.put("sha", "");
         allData.put("tet", "");
         allData.put("div", "dv");
         allData.put("log", "");
         allData.put("ru", "ru");
         allData.put("fra", "fr");
         allData.put("fil", "fil");
         allData.put("fin", "fi");
         allData.put("san", "sa");
         allData.put("fri", "");
         allData.put("ful", "");
         allData.put("fao", "fo");
         allData.put("gla", "");
         allData.put("kon", "");
         allData.put("ups", "");
         allData.put("hkm", "km");
         allData.put("kal", "kl");
         allData.put("geo", "ka");
         allData.put("guj", "gu");
         allData.put("gra", "");
         allData.put("eno", "");
         allData.put("gle", "");
         allData.put("grn", "");
         allData.put("kor", "ko");
         allData.put("nl", "nl");
         allData.put("hup", "");
         allData.put("hak", "");
         allData.put("ht", "");
         allData.put("hau", "ha");
         allData.put("mot", "");
         allData.put("kir", "ky");
         allData.put("glg", "gl");
         allData.put("frn", "fr");
         allData.put("cat", "ca");
         allData.put("cs", "cs");
         allData.put("kab", "");
         allData.put("kan", "");
         allData.put("kau", "");
         allData.put("kah", "");
         allData.put("cor", "");
         allData.put("xho", "");
         allData.put("cos", "co");
         allData.put("cre", "");
         allData.put("cri", "");
         allData.put("kli", "");
         allData.put("hrv", "hr");
         allData.put("que", "quz");
         allData.put("kas", "");
         allData.put("kok", "kok");
         allData.put("kur", "");
         allData.put("lat", "");
         allData.put("lao", "lo");
         allData.put("rom", "ro");
         allData.put("lag", "");
         allData.put("lav", "lv");
         allData.put("lim", "");
         allData.put("lin", "");
         allData.put("lug", "");
         allData.put("ltz", "lb");
         allData.put("ruy", "");
         allData.put("kin", "rw");
         allData.put("lit", "lt");
         allData.put("roh", "rm");
         allData.put("ro", "");
         allData.put("loj", "");
         allData.put("may", "ms");
         allData.put("bur", "");
         allData.put("mar", "mr");
         allData.put("mg", "");
         allData.put("mal", "ml");
         allData.put("mac", "");
         allData.put("mah", "");
         allData.put("mai", "");
         allData.put("glv", "");
         allData.put("mau", "");
         allData.put("mao", "mi");
         allData.put("ben", "bn");
         allData.put("mlt", "mt");
         allData.put("hmn", "");
         allData.put("nor", "no");
         allData.put("nea", "");
         allData.put("nbl", "");
         allData.put("oci", "");
         allData.put("sot", "");
         allData.put("nep", "ne");
         allData.put("pt", "pt");
         allData.put("pan", "pa");
         allData.put("pap", "");
         allData.put("pus", "ps");
         allData.put("nya", "");
         allData.put("twi", "");
         allData.put("chr", "");
         allData.put("jp", "ja");
         allData.put("swe", "sv");
         allData.put("srd", "");
         allData.put("sm", "");
         // Several keys share one value, as "sec" and "hrv" both give "hr" and "src" and "srp"
         // both give "sr", so the table cannot be inverted without losing keys.
         allData.put("sec", "hr");
         allData.put("srp", "sr");
         allData.put("sol", "");
         allData.put("sin", "si");
         allData.put("epo", "");
         allData.put("nob", "");
         allData.put("sk", "sk");
         allData.put("slo", "sl");
         allData.put("swa", "sw");
         allData.put("som", "");
         allData.put("src", "sr");
         allData.put("th", "th");
         allData.put("tr", "tr");
         allData.put("tgk", "tg");
         allData.put("tam", "ta");
         allData.put("tgl", "");
         allData.put("tir", "");
         allData.put("tel", "");
         allData.put("tua", "");
         allData.put("tuk", "tk");
         allData.put("ukr", "uk");
         allData.put("wln", "");
         allData.put("wel", "cy");
         allData.put("ven", "");
         allData.put("wol", "wo");
         allData.put("urd", "ur");
         allData.put("spa", "es");
         allData.put("heb", "he");
         allData.put("el", "el");
         allData.put("hu", "hu");
         allData.put("fry", "");
         allData.put("sil", "");
         allData.put("hil", "");
         allData.put("los", "dsb");
         allData.put("haw", "");
         allData.put("nno", "");
         allData.put("nqo", "");
         allData.put("snd", "");
         allData.put("sna", "");
         allData.put("ceb", "");
         allData.put("syr", "syr");
         allData.put("sun", "");
         allData.put("en", "en");
         allData.put("hi", "hi");
         allData.put("id", "id");
         allData.put("it", "it");
         allData.put("vie", "vi");
         allData.put("yid", "");
         allData.put("ina", "it");
         allData.put("ach", "");
         allData.put("ing", "");
         allData.put("ibo", "ig");
         allData.put("ido", "");
         allData.put("yor", "yo");
         allData.put("arm", "hy");
         allData.put("iku", "");
         // "zh", "cht" and "wyw" all resolve to "zh", which matches the default returned for null
         // and "auto".
         allData.put("zh", "zh");
         allData.put("cht", "zh");
         allData.put("wyw", "zh");
         allData.put("yue", "yue");
         allData.put("zaz", "");
         allData.put("frm", "");
         // HashMap.put replaces an earlier value on a repeated key, so a duplicate key added later
         // in this list would silently override the first entry.
         allData.put("zul", "zu");
         allData.put("jav", "");

        return allData;
    }
}
