package standin;

/**
 * Plain stand-in for the card server's business-card recognition (scan_busicard, OCR on the server,
 * which nothing here has): every picture sent is answered "not recognised", as a failure with that
 * desc, the message the app shows.
 */
final class CardOcrRequests {

    private CardOcrRequests() {
    }

    static void register() {
        Gateway.on("scan_busicard", request -> Gateway.failure(request, "The card was not recognised"));
    }
}
