/*
 * Each channel's billing class supplies this one purchase call, given an id, a name, a description
 * and a consumable flag.
 */
package com.brineria.gameworks_payment_java.payment;

/**
 * The billing side of a channel, given by BaseGameCenterChannel.getPaymentController.
 */
public abstract class BasePaymentController
{
    public abstract void PurchaseItem(String purchaseID, String itemName, String itemDesc, boolean isConsumable);
}
