/*
 * A two-argument operation on plain Objects, returning one Object result.
 */
package functional;

public interface BinaryOperation extends j2.a_2 {

    Object apply(Object left, Object right);
}
