package app.io;

import java.util.ArrayList;

public final class LoadResult {
    /**
     * Untyped list that starts empty rather than null.
     */
    public ArrayList items = new ArrayList();
    public String label;
    public boolean enabled;
}
