/*
 * Read-only record of one wallet transaction; every field, amount and transactedAt included, is
 * kept as the string given, with no parsing or checks.
 */
package app.ui.models;

public class WalletTransaction {

    private String transactionId;
    private String type;
    private String vendorName;
    private String amount;
    private String transactedAt;

    /**
     * All five parameters are Strings, so a swapped argument compiles unnoticed.
     */
    public WalletTransaction(String transactionId, String type, String vendorName, String amount, String transactedAt) {
        this.transactionId = transactionId;
        this.type = type;
        this.vendorName = vendorName;
        this.amount = amount;
        this.transactedAt = transactedAt;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getType() {
        return type;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransactedAt() {
        return transactedAt;
    }
}
