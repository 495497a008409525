package app.welrora.data;

// Helper class to store transaction totals
public final class TransactionTotals {
    /**
     * Every field starts at zero, so totals over no transactions stay zero.
     */
    public double cashIn = 0;
    public double cashOut = 0;
    public double netBalance = 0;
    public int count = 0;
}
