package com.oblatia.common.bar.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The search bar's suggestion answer: how the home bar shows its words (1 rolls
 * head_search_words, 2 shows the first of them, anything else shows give_words joined, or a hint
 * when there are none).
 */
public class SearchSuggestModel {
    public int show_style;
    public List<String> head_search_words = new ArrayList<>();
    public List<GiveWord> give_words = new ArrayList<>();

    public static class GiveWord {
        public String keyword;
    }
}
