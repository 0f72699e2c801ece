/*
 * Stores flags as the bits of one int, starting empty.
 */
package com.oblatia.monitor.common;

public class IntFlagSet implements FlagSet {

  protected int flags = 0;

  public IntFlagSet() {
  }

  @Override
  public void remove(final int flag) {
    this.flags = (this.flags & (~flag));
  }

  @Override
  public void clear() {
    this.flags = 0x00000000;
  }

  @Override
  public void add(final int flag) {
    this.flags |= flag;
  }

  @Override
  public boolean contains(final int flag) {
    // True only if every bit of the mask is set, so a zero mask always passes.
    return ((this.flags & flag) == flag);
  }

  public int getFlags() {
    return flags;
  }
}
