// Stand-in for NeoForge's ResourceHandler: indexed storage of resources with amounts, changed inside transactions.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.Transaction;

public interface ResourceHandler<T> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    default int getAmountAsInt(int index) { return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong(index)); }

    long getCapacityAsLong(int index, T resource);

    /** Inserts up to amount into the slot and returns how much went in; undone if the transaction is not committed. */
    int insert(int index, T resource, int amount, Transaction transaction);
}
