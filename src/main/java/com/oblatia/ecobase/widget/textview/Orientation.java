package com.oblatia.ecobase.widget.textview;

/** The direction GradienTextView's colour change sweeps in. */
public enum Orientation {
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT,
    INNER_TO_OUTER,
    RIGHT_TO_LEFT_FROM_NONE,
    LEFT_TO_RIGHT_FORME_NONE
}
