package net.milkbowl.vault.economy;

/** Stand-in for Vault's EconomyResponse: the amount of a transaction and the balance after it. */
public class EconomyResponse {

    public final double amount;
    public final double balance;

    /**
     * Vault's also takes a type and error message.
     */
    public EconomyResponse(double amount, double balance) {
        this.amount = amount;
        this.balance = balance;
    }
}
