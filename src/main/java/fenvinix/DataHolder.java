/*
 * Pairs one value with an empty HashSet of positions; the no-argument constructor leaves the value
 * null, which getData then returns.
 */
package fenvinix;

import java.util.HashSet;
import java.util.Set;

public class DataHolder<Data, Pos> {
    private Data data;
    private Set<Pos> positions;
    public DataHolder(Data data) {
        this.data = data;
        positions = new HashSet<>();
    }

    public DataHolder() {
        positions = new HashSet<>();
    }

    public Data getData() {
        return data;
    }

}
