/*
 * Keeps one shared catalogue of languages and a short list of recently used ones that persists
 * between runs. On first use the enum builds the fixed catalogue array. It then restores the
 * recent list from a JSON string that StorageHelper holds under one key. Each call to
 * normalLanguageUsed looks a language up by its name or englishName and copies it from the
 * catalogue to the front of the recent list. It then caps that list at six entries and writes the
 * whole list back as JSON. The catalogue does not change after construction, while the recent list
 * is read from and written to the same key.
 */
package com.example.lingo.language;

import com.example.lingo.GettingStartedApp;
import com.example.lingo.R;
import com.example.lingo.utils.StorageHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * With a single constant, the JVM creates INSTANCE and runs the constructor once, when the enum
 * class is first initialized; every caller then shares the same catalogue and restored list.
 */
public enum LanguageToMgr {

    INSTANCE;
    /**
     * The recent list is saved and read as JSON under this key, so changing it leaves earlier
     * saved lists unreachable. Because it is a compile-time constant, the enum constructor may
     * read this static field, which Java otherwise forbids inside enum constructors.
     */
    private static final String KEY_TO_NORMAL_LANGUAGE = "key_to_normal_language2";

    /**
     * Holds recently used languages, newest at index 0, kept to at most six by normalLanguageUsed;
     * the constructor replaces this initial empty list with whatever was restored from storage.
     */
    public ArrayList<Language> normalLanguages = new ArrayList<>();
    /**
     * The full catalogue in declared order, filled once by the constructor; normalLanguageUsed
     * searches it front to back, so the first entry whose name matches is the one used.
     */
    public final Language[] allLanguages;

    LanguageToMgr() {
        allLanguages = loadAllLanguages();
        // Restored entries are built by Gson from JSON, so they are separate objects from those in
        // allLanguages; normalLanguageUsed therefore matches by name, never by identity.
        normalLanguages = loadLocalDataForKey(KEY_TO_NORMAL_LANGUAGE);
    }

    /**
     * Turns the JSON string stored under key into a list of Language objects through Gson. It uses
     * an anonymous TypeToken subclass so the generic element type survives erasure and Gson builds
     * Language instances rather than generic maps.
     */
    private ArrayList<Language> loadLocalDataForKey(String key) {
        Gson gson = new Gson();
        String localJsonData = StorageHelper.getStorageString(key);
        // An empty stored string gives a fresh, mutable empty list without calling Gson.
        if (localJsonData.isEmpty()) {
            return new ArrayList<>();
        } else {
            return gson.fromJson(localJsonData, new TypeToken<ArrayList<Language>>() {
            }.getType());
        }
    }

    /**
     * Serializes the whole list into one JSON array string and stores it under key, replacing what
     * was there; reading it back with loadLocalDataForKey keeps the same order.
     */
    private void saveToLocal(ArrayList<Language> array, String key) {
        Gson gson = new Gson();
        String saveJsonStr = gson.toJson(array);
        StorageHelper.saveStorageString(key,saveJsonStr);
    }

    /**
     * Each entry takes, by position, a name, an English name, a code and a one-letter group, with
     * groups declared alphabetically from A to Z but not every letter present. Some entries carry
     * a thumbs-up emoji inside both names, so a lookup by name must include it: usedKey
     * "English👍🏻" matches, while "English" matches nothing.
     */
    private Language[] loadAllLanguages() {
        return new Language[]{
                // A
                new Language("阿拉伯语", "Arabic", "ara", "A"),
                new Language("爱尔兰语", "Irish", "gle", "A"),
                new Language("奥克语", "Occitanie", "oci", "A"),
                new Language("阿尔巴尼亚语", "Albanian", "alb", "A"),
                new Language("阿尔及利亚阿拉伯语", "Algerian Arabic", "arq", "A"),
                new Language("阿肯语", "Aken", "aka", "A"),
                new Language("阿拉贡语", "Aragon", "arg", "A"),
                new Language("阿姆哈拉语", "Amharic", "amh", "A"),
                new Language("阿萨姆语", "Assamese", "asm", "A"),
                new Language("艾马拉语", "Aymara", "aym", "A"),
                new Language("阿塞拜疆语", "Azerbaijani", "aze", "A"),
                new Language("阿斯图里亚斯语", "Asturias", "ast", "A"),
                new Language("奥塞梯语", "Ossetian", "oss", "A"),
                new Language("爱沙尼亚语", "Estonian", "est", "A"),
                new Language("奥杰布瓦语", "Ojibwa", "oji", "A"),
                new Language("奥里亚语", "Oria", "ori", "A"),
                new Language("奥罗莫语", "Oromo", "orm", "A"),

                // B
                new Language("波兰语", "Polish", "pl", "B"),
                new Language("波斯语", "Persian", "per", "B"),
                new Language("布列塔尼语", "Breton", "bre", "B"),
                new Language("巴什基尔语", "Bashkir", "bak", "B"),
                new Language("巴斯克语", "Basque", "baq", "B"),
                new Language("巴西葡萄牙语", "Brazilian Portuguese", "pot", "B"),
                new Language("白俄罗斯语", "Belarusian", "bel", "B"),
                new Language("柏柏尔语", "Berber", "ber", "B"),
                new Language("邦板牙语", "Pampanga", "pam", "B"),
                new Language("保加利亚语", "Bulgarian", "bul", "B"),
                new Language("北方萨米语", "Northern Sami", "sme", "B"),
                new Language("北索托语", "Northern Sotho", "ped", "B"),
                new Language("本巴语", "Bem", "bem", "B"),
                new Language("比林语", "Bilin", "bli", "B"),
                new Language("比斯拉马语", "Bislama", "bis", "B"),
                new Language("俾路支语", "Baloch", "bal", "B"),
                new Language("冰岛语", "Icelandic", "ice", "B"),
                new Language("波斯尼亚语", "Bosnian", "bos", "B"),
                new Language("博杰普尔语", "Bojiepu", "bho", "B"),
                // C
                new Language("楚瓦什语", "Chuvash", "chv", "C"),
                new Language("聪加语", "Tsonga", "tso", "C"),
                // Danish
                new Language("丹麦语", "Danish", "dan", "D"),
                // German
                new Language("德语", "German", "de", "D"),
                new Language("鞑靼语", "Tatar", "tat", "D"),
                new Language("掸语", "Shan", "sha", "D"),
                new Language("德顿语", "Tetun", "tet", "D"),
                new Language("迪维希语", "Dhivehi", "div", "D"),
                new Language("低地德语", "Plattdeutsch", "log", "D"),
                // E
                new Language("俄语", "Russian", "ru", "E"),
                // F
                new Language("法语", "French", "fra", "F"),
                new Language("菲律宾语", "Filipino", "fil", "F"),
                new Language("芬兰语", "Finnish", "fin", "F"),
                new Language("梵语", "Sanskrit", "san", "F"),
                new Language("弗留利语", "Friuli", "fri", "F"),
                new Language("富拉尼语", "Fulani", "ful", "F"),
                new Language("法罗语", "Faroese", "fao", "F"),
                // G
                new Language("盖尔语", "Gaelic", "gla", "G"),
                new Language("刚果语", "Congolese", "kon", "G"),
                new Language("高地索布语", "Upper Sorbian", "ups", "G"),
                new Language("高棉语", "Khmer", "hkm", "G"),
                new Language("格陵兰语", "Greenlandic", "kal", "G"),
                new Language("格鲁吉亚语", "Georgian", "geo", "G"),
                new Language("古吉拉特语", "Gujarati", "guj", "G"),
                new Language("古希腊语", "Ancient Greek", "gra", "G"),
                new Language("古英语", "Old English", "eno", "G"),
                new Language("瓜拉尼语", "Guarani", "grn", "G"),
                // H
                new Language("韩语👍🏻", "Korean👍🏻", "kor", "H"),
                new Language("荷兰语", "Dutch", "nl", "H"),
                new Language("胡帕语", "Hupa", "hup", "H"),
                new Language("哈卡钦语", "Hakachin", "hak", "H"),
                new Language("海地语", "Haitian", "ht", "H"),
                new Language("豪萨语", "Hausa", "hau", "H"),
                new Language("黑山语", "Montenegrin", "mot", "H"),
                // J
                new Language("吉尔吉斯语", "Kyrgyz", "kir", "J"),
                new Language("加利西亚语", "Galician", "glg", "J"),
                new Language("加拿大法语", "Canadian French", "frn", "J"),
                new Language("加泰罗尼亚语", "Catalan", "cat", "J"),
                new Language("捷克语", "Czech", "cs", "J"),
                // K
                new Language("卡拜尔语", "Kabyle", "kab", "K"),
                new Language("坎纳达语", "Kanada", "kan", "K"),
                new Language("卡努里语", "Kanuri", "kau", "K"),
                new Language("卡舒比语", "Kashubian", "kah", "K"),
                new Language("康瓦尔语", "Kanwali", "cor", "K"),
                new Language("科萨语", "Xhosa", "xho", "K"),
                new Language("科西嘉语", "Corsican", "cos", "K"),
                new Language("克里克语", "Krik", "cre", "K"),
                new Language("克里米亚鞑靼语", "Crimean", "cri", "K"),
                new Language("克林贡语", "Klingon", "kli", "K"),
                new Language("克罗地亚语", "Croatian", "hrv", "K"),
                new Language("克丘亚语", "Quechua", "que", "K"),
                new Language("克什米尔语", "Kashmiri", "kas", "K"),
                new Language("孔卡尼语", "Kongkani", "kok", "K"),
                new Language("库尔德语", "Kurdish", "kur", "K"),
                // L
                new Language("拉丁语", "Latin", "lat", "L"),
                new Language("老挝语", "Lao", "lao", "L"),
                new Language("罗马尼亚语", "Romanian", "rom", "L"),
                new Language("拉特加莱语", "Latgale", "lag", "L"),
                new Language("拉脱维亚语", "Latvian", "lav", "L"),
                new Language("林堡语", "Limburg", "lim", "L"),
                new Language("林加拉语", "Lingala", "lin", "L"),
                new Language("卢干达语", "Luganda", "lug", "L"),
                new Language("卢森堡语", "Luxembourgish", "ltz", "L"),
                new Language("卢森尼亚语", "Lusignan", "ruy", "L"),
                new Language("卢旺达语", "Rwandan", "kin", "L"),
                new Language("立陶宛语", "Lithuanian", "lit", "L"),
                new Language("罗曼什语", "Romance", "roh", "L"),
                new Language("罗姆语", "Romani", "ro", "L"),
                new Language("逻辑语", "Logic", "loj", "L"),
                // M
                new Language("马来语", "Malay", "may", "M"),
                new Language("缅甸语", "Burmese", "bur", "M"),
                new Language("马拉地语", "Marathi", "mar", "M"),
                new Language("马拉加斯语", "Malagasy", "mg", "M"),
                new Language("马拉雅拉姆语", "Malayalam", "mal", "M"),
                new Language("马其顿语", "Macedonian", "mac", "M"),
                new Language("马绍尔语", "Marshallese", "mah", "M"),
                new Language("迈蒂利语", "Maitili", "mai", "M"),
                new Language("曼克斯语", "Manx", "glv", "M"),
                new Language("毛里求斯克里奥尔语", "Mauritian Creole", "mau", "M"),
                new Language("毛利语", "Maori", "mao", "M"),
                new Language("孟加拉语", "Bengali", "ben", "M"),
                new Language("马耳他语", "Maltese", "mlt", "M"),
                new Language("苗语", "Miao", "hmn", "M"),
                // N
                new Language("挪威语", "Norwegian", "nor", "N"),
                new Language("那不勒斯语", "Neapolitan", "nea", "N"),
                new Language("南恩德贝莱语", "South Ndebele", "nbl", "N"),
                new Language("南非荷兰语", "Afrikaans", "afr", "N"),
                new Language("南索托语", "South Soto", "sot", "N"),
                new Language("尼泊尔语", "Nepali", "nep", "N"),
                // P
                new Language("葡萄牙语", "Portuguese", "pt", "P"),
                new Language("旁遮普语", "Punjabi", "pan", "P"),
                new Language("帕皮阿门托语", "Papiamento", "pap", "P"),
                new Language("普什图语", "Pashto", "pus", "P"),
                new Language("齐切瓦语", "Chichewa", "nya", "P"),
                new Language("契维语", "Khitan", "twi", "P"),
                new Language("切罗基语", "Cherokee", "chr", "P"),
                // R
                new Language("日语👍🏻", "Japanese👍🏻", "jp", "R"),
                new Language("瑞典语", "Swedish", "swe", "R"),
                // S
                new Language("萨丁尼亚语", "Sardinian", "srd", "S"),
                new Language("萨摩亚语", "Samoan", "sm", "S"),
                new Language("塞尔维亚-克罗地亚语", "Serbian Croatian", "sec", "S"),
                new Language("塞尔维亚语", "Serbian", "srp", "S"),
                new Language("桑海语", "Sanghai", "sol", "S"),
                new Language("僧伽罗语", "Sinhalese", "sin", "S"),
                new Language("世界语", "Esperanto", "epo", "S"),
                new Language("书面挪威语", "Written Norwegian", "nob", "S"),
                new Language("斯洛伐克语", "Slovak", "sk", "S"),
                new Language("斯洛文尼亚语", "Slovenian", "slo", "S"),
                new Language("斯瓦希里语", "Swahili", "swa", "S"),
                new Language("索马里语", "Somali", "som", "S"),
                new Language("塞尔维亚语（西里尔）", "Serbian (Cyrillic)", "src", "S"),
                // T
                new Language("泰语", "Thai", "th", "T"),
                new Language("土耳其语", "Turkish", "tr", "T"),
                new Language("塔吉克语", "Tajik", "tgk", "T"),
                new Language("泰米尔语", "Tamil", "tam", "T"),
                new Language("他加禄语", "Tagalog", "tgl", "T"),
                new Language("提格利尼亚语", "Tigrinya", "tir", "T"),
                new Language("泰卢固语", "Telugu", "tel", "T"),
                new Language("突尼斯阿拉伯语", "Tunisian Arabic", "tua", "T"),
                new Language("土库曼语", "Turkmen", "tuk", "T"),
                // W
                new Language("乌克兰语", "Ukrainian", "ukr", "W"),
                new Language("瓦隆语", "Walloon", "wln", "W"),
                new Language("威尔士语", "Welsh", "wel", "W"),
                new Language("文达语", "Wenda", "ven", "W"),
                new Language("沃洛夫语", "Wolof", "wol", "W"),
                new Language("乌尔都语", "Urdu", "urd", "W"),
                // X
                new Language("西班牙语", "Spanish", "spa", "X"),
                new Language("希伯来语", "Hebrew", "heb", "X"),
                new Language("希腊语", "Greek", "el", "X"),
                new Language("匈牙利语", "Hungarian", "hu", "X"),
                new Language("西弗里斯语", "West Frisian", "fry", "X"),
                new Language("西里西亚语", "Silesian", "sil", "X"),
                new Language("希利盖农语", "Hiliganon", "hil", "X"),
                new Language("下索布语", "Lower Sorbian", "los", "X"),
                new Language("夏威夷语", "Hawaiian", "haw", "X"),
                new Language("新挪威语", "New Norwegian", "nno", "X"),
                new Language("西非书面语", "Written West African", "nqo", "X"),
                new Language("信德语", "Xinde", "snd", "X"),
                new Language("修纳语", "suna", "sna", "X"),
                new Language("宿务语", "Ceb", "ceb", "X"),
                new Language("叙利亚语", "Syriac", "syr", "X"),
                new Language("巽他语", "Sundanese", "sun", "X"),
                // Y
                new Language("英文👍🏻", "English👍🏻", "en", "Y"),
                new Language("印地语", "Hindi", "hi", "Y"),
                new Language("印尼语", "Indonesian", "id", "Y"),
                new Language("意大利语", "Italian", "it", "Y"),
                new Language("越南语", "Vietnamese", "vie", "Y"),
                new Language("意第绪语", "Yiddish", "yid", "Y"),
                new Language("因特语", "Internet", "ina", "Y"),
                new Language("亚齐语", "Yaqi", "ach", "Y"),
                new Language("印古什语", "Ingushetia", "ing", "Y"),
                new Language("伊博语", "iBo", "ibo", "Y"),
                new Language("伊多语", "Ido", "ido", "Y"),
                new Language("约鲁巴语", "Yoruba", "yor", "Y"),
                new Language("亚美尼亚语", "Armenian", "arm", "Y"),
                new Language("伊努克提图特语", "Inuktitut", "iku", "Y"),
                //Z
                new Language("中文普通话👍🏻", "Chinese(Mandarin)👍🏻", "zh", "Z"),
                new Language("中文(繁体)", "Chinese(Traditional )", "cht", "Z"),
                new Language("中文(文言文)", "Chinese(Classical )", "wyw", "Z"),
                new Language("中文粤语👍🏻", "Chinese Cantonese👍🏻", "yue", "Z"),
                new Language("扎扎其语", "Zazaki", "zaz", "Z"),
                new Language("中古法语", "Middle French", "frm", "Z"),
                new Language("祖鲁语", "Zulu", "zul", "Z"),
                new Language("爪哇语", "Javanese", "jav", "Z"),


        };
    }

    /**
     * Records that a language was used, with usedKey compared exactly against name and
     * englishName. A language already in the recent list stays where it is and nothing is saved,
     * so using it again does not move it to the front. Otherwise the first catalogue match is
     * copied to index 0, the list is trimmed and saved; an unknown key changes nothing. For
     * example, with six saved entries, a new language makes seven, and the entry that was at index
     * 5 is dropped.
     */
    public void normalLanguageUsed(String usedKey) {
        // Searches the saved recent list first, so a name already there returns early, before any
        // catalogue search or storage write.
        for (Language normalLanguage : normalLanguages) {
            if (normalLanguage.name.equals(usedKey) ||  normalLanguage.englishName.equals(usedKey)) {
                return;
            }
        }
        Language usedLanguage = null;
        for (Language item : allLanguages) {
            if (item.name.equals(usedKey) ||  item.englishName.equals(usedKey)) {
                // Stores a new Language rather than the catalogue object, passing the
                // in_common_use resource string as a fifth argument, the same string
                // PinyinComparator checks sort letters against; the app context must be available
                // at this point.
                usedLanguage = new Language(item.name, item.englishName, item.getCode(), item.getAppKey(), GettingStartedApp.getAppContext().getString(R.string.in_common_use));
                // Stops at the first match, so if two catalogue entries shared a name, only the
                // earlier one would be used.
                break;
            }
        }
        if (usedLanguage != null) {
            // The newest entry goes first, shifting the existing ones one place toward the end.
            normalLanguages.add(0, usedLanguage);
            // Only one entry is added per call, so removing a single trailing element keeps a
            // six-entry list at six.
            if (normalLanguages.size() > 6) {
                normalLanguages.remove(normalLanguages.size() - 1);
            }
            // 保存到本地
            saveToLocal(normalLanguages,KEY_TO_NORMAL_LANGUAGE);
        }
    }

}
