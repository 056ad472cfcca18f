package widget;

/**
 * A console view that carries a tip; the console shows it when the view is tapped.
 */
public interface MsgProvider {
    /**
     * The tip, or null when there is none.
     */
    String getMsg();
}
