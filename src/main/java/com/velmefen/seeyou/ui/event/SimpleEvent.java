/*
 * An empty event type that declares no state or behaviour.
 */
package com.velmefen.seeyou.ui.event;

public class SimpleEvent {


}
