/*
 * Base type for chained value checks, in which subclasses supply the held value and a step that
 * tests a condition with a message. It also has two static helpers: one formats a failure message,
 * and the other turns a dotted version string into a Version, or returns null when the string does
 * not fit.
 */
package assertions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import functional.l_2;

import z2.j_2;

public abstract class Validation {
    /**
     * No spacing is added before the message, so withMessage(5, "Too small") gives "Too small
     * value: 5", and a null object prints as "null".
     */
    public static String withMessage(Object known_name, String base_) {
        return base_ + " value: " + known_name;
    }

   public abstract Object getValue();

    public abstract Validation ensure(String str, l_2 condition);
    public static  Version parseVersion(String  v) {
        // A null input, or an input for which j_2.j0 returns true, yields null before any matching
        // is tried.
        if (v == null || j_2.j0(v)) {
            return null;
        }

        // The whole string must match: three dot-separated digit runs, then an optional hyphen and
        // a non-empty suffix. "1.2.3-beta" gives 1, 2, 3 and "beta", while "1.2" or "v1.2.3" fails
        // to match and yields null.
        Matcher matcher =  Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(v);
        if (!matcher.matches()) {
            return null;
        }
         String group = matcher.group(1);
        Integer majorValue;
        if (group == null) {
            majorValue = null;
        } else {
            // A digit run too large for int makes Integer.parseInt throw NumberFormatException,
            // and this method does not catch it.
            majorValue = Integer.parseInt(group);
        }

        if (majorValue == null) {
            return null;
        }
        int know_major =  majorValue.intValue();
         String group2 = matcher.group(2);
        Integer minorValue;
        if (group2 == null) {
            minorValue = null;
        } else {
            minorValue = Integer.parseInt(group2);
        }

        if (minorValue == null) {
            return null;
        }
        int know_minor =  minorValue.intValue();
         String group3 = matcher.group(3);
        Integer patchValue;
        if (group3 == null) {
            patchValue = null;
        } else {
            patchValue = Integer.parseInt(group3);
        }

        if (patchValue == null) {
            return null;
        }
        int patch = patchValue.intValue();
         String group4;
        if (matcher.group(4) != null) {
            group4 = matcher.group(4);
        } else {
            group4 = "";
        }

        Version defaultVersion;

        defaultVersion = Version.DEFAULT;

        // Version's constructor takes the suffix third and the patch last, so the arguments here
        // are not in major.minor.patch order; an absent suffix becomes the empty string.
        return new Version(know_major, know_minor, group4, patch);
    }
}
