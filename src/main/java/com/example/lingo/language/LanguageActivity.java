/*
 * Builds one shared language list, with the recently used entries first and then a sorted copy of
 * the whole catalogue, and shows it through two adapters that differ only in which current choice
 * they highlight. The pair is read from storage on creation and kept in two fields. The swap arrow
 * rewrites storage at once and redraws both lists, while a row click stores the new pair and
 * finishes. The static load and save methods are also what MainActivity calls to read and write
 * the pair, so both keys hold Gson JSON of a whole Language.
 */
package com.example.lingo.language;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.lingo.BaseActivity;
import com.example.lingo.R;
import com.example.lingo.databinding.ActivityLanguageBinding;
import com.example.lingo.databinding.LanguageListItemBinding;
import com.example.lingo.utils.StorageHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Picks the from and the to language. The Intent extra "isFrom" says which list shows first; the
 * toolbar buttons switch lists, the arrow swaps the pair, and a pick stores the pair and closes.
 */
public class LanguageActivity extends BaseActivity {
    /**
     * Keys under which the pair is stored as JSON; saveLanguages writes both in one call.
     */
    private static final String KEY_FROM_LANGUAGE = "key_from_language";
    private static final String KEY_TO_LANGUAGE = "key_to_language";

    private ActivityLanguageBinding binding;
    /**
     * Rows of both lists. Click positions from either list index straight into this list, so its
     * order must match what the adapters show.
     */
    private final List<Language> languages = new ArrayList<>();
    private Language fromLanguage;
    private Language toLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Read once here; afterwards only the arrow changes these fields, and it updates storage
        // in the same step.
        fromLanguage = getFromLanguage();
        toLanguage = getToLanguage();

        // 常用语言在前，其余按字母排序
        languages.addAll(LanguageToMgr.INSTANCE.normalLanguages);
        // clone gives a copy of the array, so sorting leaves the manager's catalogue order
        // untouched. Arrays.asList supports sort because it writes back into that copy.
        List<Language> catalogue = Arrays.asList(LanguageToMgr.INSTANCE.allLanguages.clone());
        Collections.sort(catalogue, new PinyinComparator());
        languages.addAll(catalogue);

        // Both adapters read the same languages list; the flag only picks which current choice is
        // coloured.
        LanguageListAdapter fromAdapter = new LanguageListAdapter(true);
        LanguageListAdapter toAdapter = new LanguageListAdapter(false);
        binding.languageFrom.setAdapter(fromAdapter);
        binding.languageTo.setAdapter(toAdapter);
        binding.languageFrom.setOnItemClickListener((parent, view, position, id) -> pick(true, languages.get(position)));
        binding.languageTo.setOnItemClickListener((parent, view, position, id) -> pick(false, languages.get(position)));

        binding.toolbarLanguageBack.setOnClickListener(v -> finish());
        binding.toolbarLanguageFromLanguage.setOnClickListener(v -> showList(true));
        binding.toolbarLanguageToLanguage.setOnClickListener(v -> showList(false));
        // Swapping saves at once, so leaving with back still keeps the swapped pair. Both adapters
        // are notified because the highlight in each depends on the swapped fields.
        binding.toolbarLanguageArrow.setOnClickListener(v -> {
            Language from = fromLanguage;
            fromLanguage = toLanguage;
            toLanguage = from;
            saveLanguages(fromLanguage, toLanguage);
            updateToolbar();
            fromAdapter.notifyDataSetChanged();
            toAdapter.notifyDataSetChanged();
        });

        updateToolbar();
        // Without the extra, the from list is shown.
        showList(getIntent().getBooleanExtra("isFrom", true));
    }

    /**
     * Only one list is visible at a time; the toolbar label of the visible list takes the theme
     * color and the other is plain black.
     */
    private void showList(boolean isFrom) {
        binding.languageFrom.setVisibility(isFrom ? View.VISIBLE : View.GONE);
        binding.languageTo.setVisibility(isFrom ? View.GONE : View.VISIBLE);
        binding.toolbarLanguageFromLanguage.setTextColor(getResources().getColor(isFrom ? R.color.themeColor : R.color.textBlack));
        binding.toolbarLanguageToLanguage.setTextColor(getResources().getColor(isFrom ? R.color.textBlack : R.color.themeColor));
    }

    private void updateToolbar() {
        binding.toolbarLanguageFromLanguage.setText(fromLanguage.name);
        binding.toolbarLanguageToLanguage.setText(toLanguage.name);
    }

    /**
     * The other side of the pair comes from the fields, which the arrow may have changed since
     * opening. The pick is reported to the manager by name before saving, then the screen closes,
     * and callers see the new pair when they read storage again, as MainActivity does in onResume.
     */
    private void pick(boolean isFrom, Language language) {
        LanguageToMgr.INSTANCE.normalLanguageUsed(language.name);
        if (isFrom) {
            saveLanguages(language, toLanguage);
        } else {
            saveLanguages(fromLanguage, language);
        }
        finish();
    }

    public static Language getFromLanguage() {
        return loadLanguage(KEY_FROM_LANGUAGE, "zh");
    }

    public static Language getToLanguage() {
        return loadLanguage(KEY_TO_LANGUAGE, "en");
    }

    public static void saveLanguages(Language from, Language to) {
        Gson gson = new Gson();
        StorageHelper.saveStorageString(KEY_FROM_LANGUAGE, gson.toJson(from));
        StorageHelper.saveStorageString(KEY_TO_LANGUAGE, gson.toJson(to));
    }

    /**
     * Stored JSON wins over the default. When the key is empty, the catalogue is searched for the
     * first entry with defaultCode, and null is returned if none matches. Gson builds a new
     * Language from the stored fields, so the result is not a catalogue entry; for that reason the
     * adapters compare languages by code.
     */
    private static Language loadLanguage(String key, String defaultCode) {
        String json = StorageHelper.getStorageString(key);
        if (!json.isEmpty()) {
            return new Gson().fromJson(json, Language.class);
        }
        for (Language language : LanguageToMgr.INSTANCE.allLanguages) {
            if (language.getCode().equals(defaultCode)) {
                return language;
            }
        }
        return null;
    }

    private class LanguageListAdapter extends BaseAdapter {
        private final boolean isFrom;

        LanguageListAdapter(boolean isFrom) {
            this.isFrom = isFrom;
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public Object getItem(int position) {
            return languages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are rebound instead of inflated again.
            LanguageListItemBinding item = convertView == null
                    ? LanguageListItemBinding.inflate(getLayoutInflater(), parent, false)
                    : LanguageListItemBinding.bind(convertView);
            Language language = languages.get(position);
            String letters = language.getSortLetters();
            // 每组第一行显示字母
            boolean groupStart = position == 0 || !letters.equals(languages.get(position - 1).getSortLetters());
            // Example: if rows 3 and 4 both have sortLetters B, row 3 shows the B catalog and row
            // 4 hides it. The recently used entries share one tag, so they form a single group at
            // the top.
            item.catalog.setVisibility(groupStart ? View.VISIBLE : View.GONE);
            item.catalog.setText(letters);
            item.title.setText(language.name);
            // Matching is by code, so the chosen language is marked wherever it appears in the
            // list.
            Language chosen = isFrom ? fromLanguage : toLanguage;
            item.title.setTextColor(getResources().getColor(language.getCode().equals(chosen.getCode()) ? R.color.themeColor : R.color.textBlack));
            return item.getRoot();
        }
    }
}
