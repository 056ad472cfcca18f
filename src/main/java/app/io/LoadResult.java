package app.io;

import java.util.ArrayList;

public final class LoadResult {
    /**
     * The required parameter names; starts empty rather than null.
     */
    public ArrayList<String> items = new ArrayList<>();
    public String label;
    public boolean enabled;
}
