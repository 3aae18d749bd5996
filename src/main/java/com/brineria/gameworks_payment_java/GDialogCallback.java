/*
 * Takes nothing and returns nothing, so any state it needs is held by the implementation.
 */
package com.brineria.gameworks_payment_java;

/**
 * Called when the user closes a dialog shown by ChannelStoreManager.ShowAlertDialog.
 */
public interface GDialogCallback
{
    void Execute();
}
