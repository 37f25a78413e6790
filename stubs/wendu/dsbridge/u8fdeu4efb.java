// Stand-in for DSBridge's completion handler (DSBridge is not served by Maven Central), under the
// name CocosBridgeHandle.webCall uses: the WebView side implements it, and the bridge hands an
// asynchronous result to it.
package wendu.dsbridge;

public interface u8fdeu4efb {

    /** Delivers the result to the page's JS. */
    void 香港(String retValue);
}
