package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

/** The coin prompts a page may show: each with its message. */
public class PresentUcoinPromptModel implements Serializable {
    public List<PromptArrBean> prompt_arr;

    public static class PromptArrBean implements Serializable {
        public String msg;
    }
}
