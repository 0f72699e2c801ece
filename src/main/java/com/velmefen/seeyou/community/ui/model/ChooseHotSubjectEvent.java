package com.velmefen.seeyou.community.ui.model;

/**
 * A hot subject was chosen from the subject list; the input inserts it when its page is back.
 */
public class ChooseHotSubjectEvent {
    private final int id;
    private final String name;

    public ChooseHotSubjectEvent(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
