package com.velmefen.seeyou.ui.activity.community.publish;

import java.io.Serializable;

/**
 * A subject (topic tag) a published post belongs to.
 */
public class SubjectInfo implements Serializable {
}
