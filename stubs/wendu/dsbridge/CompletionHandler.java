// Stand-in for DSBridge's completion handler (DSBridge is not served by Maven Central), with the
// member CocosBridgeHandle.webCall calls: the WebView side implements it, and the bridge hands an
// asynchronous result to it.
package wendu.dsbridge;

/**
 * Declares only complete(T); DSBridge's own interface also has complete() and setProgressData(T),
 * which implementers here need not provide.
 */
public interface CompletionHandler<T> {

    /** Delivers the result to the page's JS. */
    void complete(T retValue);
}
