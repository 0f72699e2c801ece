package com.oblatia.app.common.door;

/**
 * The door (remote switch) values under the name the video view uses: DoorHelper's.
 */
public class DoorConfig extends DoorHelper {
}
