/*
 * Pair of public key and value strings, filled in that order by the constructor.
 */
package app.model;

public class NamePair {
    public String key;
    public String value;

    public NamePair(String str, String str2) {
        super();
        this.key = str;
        this.value = str2;
    }
}
