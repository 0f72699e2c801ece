package com.velmefen.seeyou.community.ui.model;

import java.io.Serializable;

/**
 * A hot subject (#tag#) of a post: its id, its title, and the text shown for it in the input.
 */
public class HotSubjectModel implements Serializable {
    public int subject_id;
    public String subject_title;
    public String displayName;
}
