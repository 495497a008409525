package app.welrora.data;

// Helper class to store transaction totals
public final class TransactionTotals {
    /**
     * Every field starts at zero, so totals over no transactions stay zero.
     */
    public double totalAmount = 0;
    public double cashAmount = 0;
    public double onlineAmount = 0;
    public int count = 0;
}
