/*
 * Empty abstract base for x0.b_2 implementations, with only a no-argument constructor.
 */
package room.internal;

public abstract class SqliteProgramBase implements x0.b_2 {
    public SqliteProgramBase() {
    }
}
