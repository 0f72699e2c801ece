package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

/**
 * How the hospital list is shown: as the hospitals of the user's own city (with a way to change
 * city), and whether it was opened from a circle, which keeps it open until the circle is joined.
 */
public class HospitalUiConfig {
    public boolean isSameCity;
    public boolean fromCircle;
}
