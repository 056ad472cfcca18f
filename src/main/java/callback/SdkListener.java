package callback;

/**
 * Listener of the SDK's state, set with IxtafenSdk.setSdkListener.
 */
public interface SdkListener {
}
