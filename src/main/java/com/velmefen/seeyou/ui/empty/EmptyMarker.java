/*
 * Empty class with no members and no behaviour.
 */
package com.velmefen.seeyou.ui.empty;

public class EmptyMarker {
}
