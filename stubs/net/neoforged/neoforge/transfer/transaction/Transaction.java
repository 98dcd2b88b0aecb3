// Stand-in for NeoForge's Transaction: changes made inside it are undone on close unless it was committed.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements AutoCloseable {
    private static final ThreadLocal<Transaction> OPEN = new ThreadLocal<>();
    private final List<Runnable> rollbacks = new ArrayList<>();
    private boolean closed;

    private Transaction() {}

    /** Opens the outermost transaction of this thread; only one may be open at a time. */
    public static Transaction openRoot() {
        if (OPEN.get() != null) throw new IllegalStateException("A transaction is already open");
        Transaction transaction = new Transaction();
        OPEN.set(transaction);
        return transaction;
    }

    /** Registers how to undo a change made inside this transaction. */
    public void onRollback(Runnable undo) {
        if (closed) throw new IllegalStateException("Transaction is closed");
        rollbacks.add(undo);
    }

    public void commit() {
        rollbacks.clear();
        close();
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        OPEN.remove();
        for (int i = rollbacks.size() - 1; i >= 0; i--) rollbacks.get(i).run();
        rollbacks.clear();
    }
}
