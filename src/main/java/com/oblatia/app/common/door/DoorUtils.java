package com.oblatia.app.common.door;

/**
 * DoorHelper under the name some callers use.
 */
public class DoorUtils extends DoorHelper {
}
