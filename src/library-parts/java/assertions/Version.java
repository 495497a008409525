/*
 * Immutable major.minor.patch version with an optional pre-release text. Ordering compares the
 * BigInteger that each version's bigInteger holder returns from a(). Equality and hashing use only
 * the three numbers, so 1.2.3-beta equals 1.2.3. toString rebuilds the dotted form and adds a
 * suffix derived from preRelease.
 */
package assertions;

import java.math.BigInteger;

import util.StringBuilderFactory;

import z2.j_2;

public final class Version implements Comparable {
    public static final Version DEFAULT;

    public final int patch;

    public final int major;

    public final int minor;

    public final String preRelease;

    public final j2.e_2 bigInteger;

    public Version(int major, int minor, String str, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = str;

        this.bigInteger = new j2.e_2(new LazyValueFunction(this, 0));
    }

    @Override
    public int compareTo( Object other) {
        // A non-Version argument throws ClassCastException and a null argument throws
        // NullPointerException.
        Version other2 =  (Version) other;
        Object obj = this.bigInteger.a();
        BigInteger bigInteger = (BigInteger) obj;
        Object obj2 = other2.bigInteger.a();
        return bigInteger.compareTo((BigInteger) obj2);
    }

    @Override
    public  boolean equals( Object r) {
        if (!(r instanceof Version)) {
            return false;
        }

        Version other = (Version) r;
        int major = other.major;
        return this.major == major && this.minor == other.minor && this.patch == other.patch;
    }


    @Override
    public  int hashCode() {
        // Example: version 1.2.3 gives ((527+1)*31+2)*31+3 = 507473.
        return (((((527 + this.major) * 31) + this.minor) * 31) + this.patch);
    }

    @Override
    public  String toString() {
        String str = this.preRelease;
        String str2 = "";
        // When j_2.j0 returns true for preRelease nothing is appended; otherwise the text from
        // t2.g.g(preRelease, "-") follows the patch number.
        if (!j_2.j0(str)) {
            str2 = t2.g.g(str, "-");
        }

         return  StringBuilderFactory.appendAndBuild(new StringBuilder().append(this.major).append('.').append(this.minor).append('.'), this.patch, str2);
    }

    static  {
        new Version(0, 0, "", 0);

        // DEFAULT is 0.1.0 with an empty pre-release.
        DEFAULT = new Version(0, 1, "", 0);

        new Version(1, 0, "", 0);
    }
}
