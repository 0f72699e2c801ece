package com.velmefen.seeyou.account.sso;

/**
 * Posted when the one-key login views were hidden, so the other login buttons take the room.
 */
public class SsoEvent {
}
