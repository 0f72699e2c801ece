package com.velmefen.seeyou.ui.activity.community.note.model;

import java.io.Serializable;

/**
 * A published note.
 */
public class NoteModel implements Serializable {
}
