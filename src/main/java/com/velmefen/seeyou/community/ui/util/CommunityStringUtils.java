package com.velmefen.seeyou.community.ui.util;

/**
 * The community's text helpers under the name some views use; they are StringUtils' own.
 */
public class CommunityStringUtils extends StringUtils {
}
