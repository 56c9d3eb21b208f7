package com.microblink.platform

/**
 * Listener responsible for delivering the final payment card scan results to the client application.
 *
 * Implement this interface to handle the structured data read from the card.
 */
interface MicroblinkPlatformCardScanResultListener {

    /**
     * Called when the scan is complete and data has been extracted from a payment card.
     *
     * @param cardResult The [CardScanResult] object containing the scanned card data.
     */
    fun onCardScanned(cardResult: CardScanResult)
}
