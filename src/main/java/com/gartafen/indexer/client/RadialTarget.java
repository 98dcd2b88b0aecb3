package com.gartafen.indexer.client;

import net.minecraft.world.item.ItemStack;

/** One item target shown by the radial target selector. */
public record RadialTarget(ItemStack stack, Source source, boolean favorite) {
  /** Why an entry is available. */
  public enum Source { CURRENT, FAVORITE, RECENT }

  public RadialTarget {
    // A null stack becomes EMPTY. The count is normalised to 1 so targets do not depend on stack
    // size. A null source defaults to RECENT.
    stack = stack == null ? ItemStack.EMPTY : stack.copyWithCount(1);
    source = source == null ? Source.RECENT : source;
  }
}
